/*
 * Keeps one shared SQLiteDatabase handle, opened through DatabaseHelper, and serves two tables
 * with it. WorldTable is a short history of city snapshots: each row stores an entity's JSON with
 * its location id, key and update time, the oldest rows are trimmed as new ones go in, and reads
 * come back newest first. searchworld caches one row per location key with names, two tags, guide
 * and help URLs and exchange-rate text; internt, updataInfo and updateRate write it, and the query
 * methods read it back by key. getInstance must run before any method, and clear closes the handle
 * and resets the singleton.
 */
package com.telvavio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvavio.android.entity.WorldCityInfoEntity;
import com.telvavio.model.locationInfo;
import com.telvavio.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SearchWorldDB {
    private static SearchWorldDB searchWorldDB = null;
    private SQLiteDatabase sqlLiteDB = null;
    /**
     * Opening here runs DatabaseHelper's onCreate or onUpgrade if the file is new or older than
     * version 3. getReadableDatabase normally hands back a writable handle, which the insert,
     * update and delete methods below use.
     */
    private SearchWorldDB(Context context){
        DatabaseHelper database = new DatabaseHelper(context);
        sqlLiteDB= database.getReadableDatabase();
    }

    /**
     * Only the first call's context reaches the constructor; later contexts are ignored until
     * clear resets the field.
     */
    public static SearchWorldDB getInstance(Context context){
        if(searchWorldDB == null){
            searchWorldDB = new SearchWorldDB(
                    context);
        }
        return searchWorldDB;
    }

    /**
     * Plain insert with no cap and no check on locationKey, so the same key can appear in several
     * rows.
     */
    public void insterDataToTable(WorldCityInfoEntity searchCityEntity){
    	ContentValues values = new ContentValues();
    	values.put("locationId", searchCityEntity.location.id);
    	values.put("locationKey", searchCityEntity.location.key);
    	values.put("jasonData", searchCityEntity.toJsonObject());
    	values.put("UTCUpdateTIme", searchCityEntity.location.updated_at);
    	sqlLiteDB.insert("WorldTable", null, values);
    }
    
    /**
     * Rows are matched on locationKey; when none matches, nothing is written and no row is added.
     */
    public void updateDataToTable(WorldCityInfoEntity searchCityEntity) {
    	ContentValues values = new ContentValues();
    	values.put("locationId", searchCityEntity.location.id);
    	values.put("locationKey", searchCityEntity.location.key);
    	values.put("jasonData", searchCityEntity.toJsonObject());
    	values.put("UTCUpdateTIme", searchCityEntity.location.updated_at);
    	sqlLiteDB.update("WorldTable", values, "locationKey" + "=?", new String[]{searchCityEntity.location.key});
    }
    
    /**
     * Trace: with 16 rows the check fails and the insert makes 17; with 17 rows one row is deleted
     * and the insert restores 17, so writes through this method hold the table at 17. Only one row
     * goes per call, so a table already above 17 from other inserts does not shrink.
     */
    public void insterDataToWordTable(WorldCityInfoEntity searchCityEntity) {
    	// 记录超过16条时先删除最早的一条
    	if(getRecordNumFromTable("WorldTable") > 16){
    		deleteMinRecordToWorldTable();	
    	}
    	insterDataToTable(searchCityEntity);
    }

    /**
     * min(id) picks the row with the smallest AUTOINCREMENT key, which is the earliest inserted.
     * On an empty table min is NULL, so the IN clause matches nothing.
     */
    private void deleteMinRecordToWorldTable() {
    	String deleteString = "delete from " + "WorldTable" + " where id in (select min(id) from " + "WorldTable" + ")";
    	sqlLiteDB.execSQL(deleteString);
	}

	/**
	 * Sorted by id descending, so the newest insert comes first. Only the JSON column is returned,
	 * and an empty table yields an empty list.
	 */
	public List<String> getAllRecordFromWorldTable() {
    	ArrayList<String> strList = new ArrayList<String>();
    	Cursor c = sqlLiteDB.query("WorldTable", null, null, null,
                null, null, "id DESC");
    	int cc = c.getCount();
    	for(int i = 0; i < cc; i++){
            c.moveToPosition(i);
            String json = c.getString(c.getColumnIndex("jasonData"));
            strList.add(json);
        }
        c.close();	
        return strList;
    }
    
    public int getRecordNumFromWorldTable() {
    	return getRecordNumFromTable("WorldTable");
    }

    /**
     * Counts by loading every row into a cursor rather than with COUNT(*); the result is the same.
     */
    private int getRecordNumFromTable(String table) {
    	Cursor c = sqlLiteDB.query(table, null, null, null,
                null, null, null);
        int sum = c.getCount();
        c.close();	
        return sum;
    }
    
    /**
     * Inserts a new searchworld row without checking whether the key already exists; queryKey
     * answers that. Only the first two tags are kept, and a missing tag or a null exchange leaves
     * those columns NULL. updated_at is stored after Util.formatUpdateTime, and that stored form
     * is what queryTime returns.
     */
    public void internt(locationInfo locinfo){
        ContentValues values = new ContentValues();
        values.put("id", locinfo.getId());
        values.put("name", locinfo.getName());
        values.put("english_name",locinfo.getEnglish_name());
        values.put("updated_at", Util.formatUpdateTime(locinfo.getUpdated_at()));
        values.put("key",locinfo.getKey());
        if (locinfo.getTags()!=null && locinfo.getTags().size() > 0)
            values.put("local1",locinfo.getTags().get(0));
        if (locinfo.getTags()!=null && locinfo.getTags().size() > 1)
            values.put("local2",locinfo.getTags().get(1));
        values.put("guide_url",locinfo.getGuide_url());
        values.put("help_url",locinfo.getHelp_url());

        if (locinfo.getExchange()!=null) {
            values.put("ex_updated_at", locinfo.getExchange().updated_at);
            values.put("rmb_to_other", locinfo.getExchange().rmb_to_other);
            values.put("currency_name", locinfo.getExchange().currency_name);
            values.put("currency_code", locinfo.getExchange().currency_code);
            values.put("other_to_rmb", locinfo.getExchange().other_to_rmb);
            values.put("country", locinfo.getExchange().country);
        }
        sqlLiteDB.insert("searchworld", null, values);
    }
    public int querySum(){
        Cursor c = sqlLiteDB.query("searchworld", null, null, null, null, null, null);
        int sum = c.getCount();
        c.close();
        return sum;
    }
    /**
     * True when one or more rows carry the key, so duplicates from repeated internt calls still
     * count as found.
     */
    public boolean queryKey(String key){
        Cursor c = sqlLiteDB.query("searchworld", null, "key"+"=?",
                new String[]{key}, null, null, null);
        int sum = c.getCount();
        c.close();
        boolean flag;
        if (sum > 0)
            flag=true;
        else
            flag=false;
        return flag;

    }
    /**
     * moveToFirst runs before the count check. On an empty cursor it returns false, and the check
     * skips the read, leaving "".
     */
    public String queryTime(String key){
        String time = "";
        Cursor c = sqlLiteDB.query("searchworld", new String[]{"updated_at"}, "key"+"=?",
                new String[]{key}, null, null, null);
        c.moveToFirst();
        if (c.getCount() > 0)
            time = c.getString(c.getColumnIndex("updated_at"));
        c.close();
        return time;
    }
    /**
     * No ORDER BY, so "first" is whatever row the query returns first. Returns "" when the table
     * has no rows.
     */
    public String queryFirstID(){
        String id = "";
        Cursor c = sqlLiteDB.query("searchworld", new String[]{"id"}, null,
                null, null, null, null);
        if (c.moveToFirst())
            id = c.getString(c.getColumnIndex("id"));
        c.close();
        return id;
    }
    /**
     * Walks the cursor from its last row to its first, so the list is the reverse of the query's
     * unordered row order. Each tags list always has two entries, which may be null for tags that
     * internt left empty or the string "null" for tags written by updataInfo. The exchange values
     * fill the Exchange object that the new locationInfo already holds.
     */
    public List<locationInfo> queryAllInfo(){
        ArrayList<locationInfo> list=new ArrayList<locationInfo>();
        Cursor c = sqlLiteDB.query("searchworld", null, null,
                null, null, null, null);
        for (int i=c.getCount()-1;i>=0;i--){
            locationInfo info = new locationInfo();
            c.moveToPosition(i);
            info.setId(c.getString(c.getColumnIndex("id")));
            info.setName(c.getString(c.getColumnIndex("name")));
            info.setEnglish_name(c.getString(c.getColumnIndex("english_name")));
            info.setUpdated_at(c.getString(c.getColumnIndex("updated_at")));
            info.setKey(c.getString(c.getColumnIndex("key")));
            List tags = new ArrayList<String>();
            tags.add(c.getString(c.getColumnIndex("local1")));
            tags.add(c.getString(c.getColumnIndex("local2")));
            info.setTags(tags);
            locationInfo.Exchange exchange =info.exchange;
            exchange.updated_at = c.getString(c.getColumnIndex("ex_updated_at"));
            exchange.country = c.getString(c.getColumnIndex("country"));
            exchange.currency_code = c.getString(c.getColumnIndex("currency_code"));
            exchange.currency_name = c.getString(c.getColumnIndex("currency_name"));
            exchange.other_to_rmb = c.getString(c.getColumnIndex("other_to_rmb"));
            exchange.rmb_to_other = c.getString(c.getColumnIndex("rmb_to_other"));
            info.setExchange(exchange);
            info.setHelp_url(c.getString(c.getColumnIndex("help_url")));
            info.setGuide_url(c.getString(c.getColumnIndex("guide_url")));
            list.add(info);
        }
        c.close();
        return list;
    }
    /**
     * Deletes by the "id" column, not _id, so every row sharing that id value is removed. An
     * empty table matches nothing.
     */
    public void delete(){
        String id = queryFirstID();
        sqlLiteDB.delete("searchworld", "id" + "=?",
                new String[] { id });
    }
    /**
     * Closes the database and drops the static reference; the next getInstance opens a fresh
     * helper.
     */
    public void clear(){
        // Other code holding this instance keeps pointing at the closed database; only a fresh
        // getInstance call gives a working one.
        if(searchWorldDB != null){
        	searchWorldDB.sqlLiteDB.close();
        	searchWorldDB = null;
        }
    }
    /**
     * Updates by key and, unlike internt, writes the literal string "null" when a tag is missing.
     * Exchange columns are left as they are; updateRate changes the rates.
     */
    public void updataInfo(locationInfo locinfo){
        ContentValues values = new ContentValues();
        values.put("id", locinfo.getId());
        values.put("name", locinfo.getName());
        values.put("english_name",locinfo.getEnglish_name());
        values.put("updated_at", Util.formatUpdateTime(locinfo.getUpdated_at()));
        values.put("key",locinfo.getKey());
        if (locinfo.getTags()!=null && locinfo.getTags().size() > 0)
            values.put("local1",locinfo.getTags().get(0));
        else
            values.put("local1","null");
        if (locinfo.getTags()!=null && locinfo.getTags().size() > 1)
            values.put("local2",locinfo.getTags().get(1));
        else
            values.put("local2","null");
        values.put("guide_url",locinfo.getGuide_url());
        values.put("help_url",locinfo.getHelp_url());
        sqlLiteDB.update("searchworld", values, "key" + "=?",
                new String[] { locinfo.getKey() });
    }
    /**
     * Only id and the exchange fields are read; name, URLs and tags stay at the defaults of a new
     * locationInfo. When no row has the key, the object comes back with none of these set.
     */
    public locationInfo queryExchange(String key){
        locationInfo locationInfo = new locationInfo();
        Cursor c = sqlLiteDB.query("searchworld", new String[]{"id","ex_updated_at","rmb_to_other","currency_name","currency_code","other_to_rmb","country"}, "key"+"=?",
                new String[]{key}, null, null, null);
        c.moveToFirst();
        if (c.getCount()>0) {
            locationInfo.Exchange exchange = locationInfo.exchange;
            exchange.updated_at = c.getString(c.getColumnIndex("ex_updated_at"));
            exchange.rmb_to_other = c.getString(c.getColumnIndex("rmb_to_other"));
            exchange.currency_name = c.getString(c.getColumnIndex("currency_name"));
            exchange.currency_code = c.getString(c.getColumnIndex("currency_code"));
            exchange.other_to_rmb = c.getString(c.getColumnIndex("other_to_rmb"));
            exchange.country = c.getString(c.getColumnIndex("country"));
            locationInfo.setExchange(exchange);
            locationInfo.setId(c.getString(c.getColumnIndex("id")));
        }
        c.close();
        return locationInfo;
    }
    /**
     * Returns the help_url of the first row with the key, or "" when none matches. The three
     * lookups below follow the same pattern for other columns.
     */
    public String queryHelpURL(String key){
        String url="";
        Cursor c = sqlLiteDB.query("searchworld", new String[]{"help_url"}, "key"+"=?",
                new String[]{key}, null, null, null);
        if (c.getCount()>0){
            c.moveToFirst();
            url = c.getString(c.getColumnIndex("help_url"));
        }
        c.close();
        return url;
    }
    public String queryGuideURL(String key){
        String url="";
        Cursor c = sqlLiteDB.query("searchworld", new String[]{"guide_url"}, "key"+"=?",
                new String[]{key}, null, null, null);
        if (c.getCount()>0){
            c.moveToFirst();
            url = c.getString(c.getColumnIndex("guide_url"));
        }
        c.close();
        return url;
    }
    public String queryEnglishName(String key){
        String englishName="";
        Cursor c = sqlLiteDB.query("searchworld", new String[]{"english_name"}, "key"+"=?",
                new String[]{key}, null, null, null);
        if (c.getCount()>0){
            c.moveToFirst();
            englishName = c.getString(c.getColumnIndex("english_name"));
        }
        c.close();
        return englishName;
    }
    public String queryChineseName(String key){
        String name="";
        Cursor c = sqlLiteDB.query("searchworld", new String[]{"name"}, "key"+"=?",
                new String[]{key}, null, null, null);
        if (c.getCount()>0){
            c.moveToFirst();
            name = c.getString(c.getColumnIndex("name"));
        }
        c.close();
        return name;
    }
    /**
     * Rows are chosen by currency_code, not key, so every location sharing that currency gets the
     * same three rate values. Name, code and country stay unchanged.
     */
    public void updateRate(String currency_code, locationInfo locationInfo){
        ContentValues values = new ContentValues();
        values.put("ex_updated_at", locationInfo.getExchange().updated_at);
        values.put("rmb_to_other", locationInfo.getExchange().rmb_to_other);
        values.put("other_to_rmb", locationInfo.getExchange().other_to_rmb);
        sqlLiteDB.update("searchworld", values, "currency_code" + "=?",
                new String[] { currency_code});
    }
    /**
     * Clears searchworld only; the WorldTable history is kept. With AUTOINCREMENT, new rows still
     * get _id values above those removed.
     */
    public void deleteAll(){
        sqlLiteDB.execSQL("delete from searchworld;");

    }
}
