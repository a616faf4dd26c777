/*
 * Parses a JSON string into an error code and two optional strings, local and best_season. Each
 * key is read only when present, so a missing "error" leaves 0 and missing strings become null; a
 * JSONException is printed and swallowed, and the fields read before it are kept.
 */
package com.telvavio.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天氣所在城市信息查詢实体类
 * 
 */
public class WeatherLocationInfoEntity extends BaseEntity {
	private static final long serialVersionUID = -2147701547809701341L;
	public int error;
	public String local;
	public String best_season;

	/**
	 * json對像解析
	 * 
	 */
	public static WeatherLocationInfoEntity toObject(String jsonString) {
		WeatherLocationInfoEntity entity = new WeatherLocationInfoEntity();
		try {
			JSONObject json = new JSONObject(jsonString);
			if (json.has("error")) {
				entity.error = json.getInt("error");
			}
			if (json.has("local")) {
				entity.local = json.getString("local");
			} else {
				entity.local = null;
			}
			if (json.has("best_season")) {
				entity.best_season = json.getString("best_season");
			} else {
				entity.best_season = null;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entity;
	}
}
