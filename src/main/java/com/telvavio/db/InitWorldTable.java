/*
 * Seeds the WorldTable history on first run. When the table has no rows, init stores the prebuilt
 * Dunhuang entity through SearchWorldDB and records its JSON in shared preferences as the current
 * selected city. The tag lists and city entities are built as fields each time an instance is
 * created. The constructor fetches the SearchWorldDB singleton, so the database is open before
 * init runs.
 */
package com.telvavio.db;

import android.content.Context;

import com.telvavio.android.entity.WorldCityInfoEntity;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.util.Const;

import java.util.ArrayList;

public class InitWorldTable {
	SearchWorldDB worldDB;
	Context context;
	/**
	 * Each tag list is an anonymous ArrayList subclass filled in an instance initializer, which is
	 * why each carries its own serialVersionUID.
	 */
	ArrayList<String> tokyo = new ArrayList<String>(){private static final long serialVersionUID = -7161495220233304616L;{add("夜景");add("度假");}};
	ArrayList<String> seoul = new ArrayList<String>(){private static final long serialVersionUID = -3582966631174588600L;{add("清新");add("美食");}};
	ArrayList<String> sydney = new ArrayList<String>(){private static final long serialVersionUID = -6864450611013220094L;{add("海岛");add("度假");}};
	ArrayList<String> bangkok = new ArrayList<String>(){private static final long serialVersionUID = 2057419353782360938L;{add("夜景");add("人妖");}};
	ArrayList<String> phuket = new ArrayList<String>(){private static final long serialVersionUID = -3722787461674111371L;{add("海岛");add("度假");}};
	ArrayList<String> chiang_mai = new ArrayList<String>(){private static final long serialVersionUID = 5444727932615140917L;{add("文艺");add("清新");}};
	ArrayList<String> dunhuang = new ArrayList<String>(){private static final long serialVersionUID = 6204914263035981218L;{add("丝路");add("沙漠");}};
	
	WorldCityInfoEntity tokyoEntity = new WorldCityInfoEntity(0,
			"0", 
			"tokyo", 
			"东京", 
			"0", 
			"Tokyo", 
			"http://www.cityguide.example/guides/japan/tokyo.html",
			"http://www.cityguide.example/guides/japan/japan_tel.html", 
			"", 
			"assets://explore_tokyo.jpg", 
			tokyo, 
			"2015-04-22T03:36:09Z", 
			"日本", 
			"JPY", 
			"日元", 
			"japan.jpg",
			"19.9432", 
			"0.0501", 
			"2015-04-22T03:36:09Z");
	WorldCityInfoEntity seoulEntity = new WorldCityInfoEntity(0,
			"0", 
			"seoul", 
			"首尔", 
			"0", 
			"Seoul", 
			"http://www.cityguide.example/guides/korea/seoul_guide.html",
			"http://www.cityguide.example/guides/korea/seoul_tel.html", 
			"", 
			"assets://explore_seoul.jpg", 
			seoul, 
			"2015-04-22T03:36:09Z", 
			"韩国", 
			"KRW", 
			"韩元", 
			"korea.jpg",
			"178.5634", 
			"0.0056", 
			"2015-04-22T03:36:09Z");
	/**
	 * The guide URL goes through Const.server, whereas the other entities pass literal URLs.
	 */
	WorldCityInfoEntity dunhuangEntity = new WorldCityInfoEntity(0,
			"0", 
			"dunhuang", 
			"敦煌", 
			"0", 
			"Dunhuang", 
			Const.server("http://203.0.113.10/guides/china/dunhuang.html"),
			"", 
			"", 
			"assets://explore_dunhuang.jpg", 
			dunhuang, 
			"2015-04-22T03:36:09Z", 
			"中国", 
			"CNY", 
			"人民币", 
			"china.jpg",
			"1.0000", 
			"1.0000", 
			"2015-04-22T03:36:09Z");

	/**
	 * Getting the singleton here opens the database and runs DatabaseHelper's table creation if
	 * needed.
	 */
	public InitWorldTable(Context context) {
		worldDB = SearchWorldDB.getInstance(context);
		this.context = context;
	}
	
	public void init() {
		// Seeding depends only on the row count, so once any record exists, later calls change
		// nothing, including the stored current city.
		if(worldDB.getRecordNumFromWorldTable() <= 0 ) {
			worldDB.insterDataToWordTable(dunhuangEntity);
			// 把敦煌存入最后一次查询城市中
			SharedPreferencesUtil.setCurrentSelectCityInfo(context, dunhuangEntity.toJsonObject());
		}
	}
}
