/*
 * Opens the SQLite file mydata.db at schema version 3 and creates three tables: WorldTable, which
 * holds JSON snapshots per location key; collection; and searchworld, which holds one text row per
 * location. onUpgrade simply reruns onCreate. Each statement uses IF NOT EXISTS, so a table that
 * already exists keeps its columns and rows, and only missing tables are added.
 */
package com.telvavio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, "mydata.db", null, 3);
    }
    public void onCreate(SQLiteDatabase db) {
        String sql="create table if not exists collection (_id INTEGER PRIMARY KEY AUTOINCREMENT, id integer, private_token varchar,json varchar);";
        String sql_search_world = "create table if not exists searchworld (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id varchar, " +
                "name varchar, " +
                "english_name varchar, " +
                "updated_at varchar, " +
                "key varchar, " +
                "local1 varchar, " +
                "local2 varchar, " +
                "guide_url varchar, " +
                "help_url varchar, " +
                "ex_updated_at varchar, " +
                "rmb_to_other varchar, " +
                "currency_name varchar, " +
                "currency_code varchar, " +
                "other_to_rmb varchar, " +
                "country varchar);";
        String worldtableString = "CREATE TABLE IF NOT EXISTS WorldTable (id INTEGER PRIMARY KEY AUTOINCREMENT,locationId INTEGER,locationKey TEXT,jasonData TEXT,UTCUpdateTIme TEXT)";
        // WorldTable's own key column is named id, while the other two tables use _id as the key
        // and keep id as an ordinary column.
        db.execSQL(worldtableString);// 执行sql语句
        db.execSQL(sql);
        db.execSQL(sql_search_world);
    };
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    };
}
