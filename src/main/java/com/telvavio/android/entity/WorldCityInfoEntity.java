/*
 * Models a world city record: an error code plus a Location holding ids, names, links, image
 * fields, a tag list and a nested exchange-rate record. It is filled in one of two ways. toObject
 * parses a JSON string and passes "location" to Location's JSON constructor, which in turn passes
 * "exchange" to the Exchange JSON constructor. The long positional constructors instead pass flat
 * values down, and Location builds its Exchange from the last seven arguments. Missing keys become
 * null, and a JSONException is printed and swallowed, leaving any later fields unset.
 */
package com.telvavio.android.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 世界城市信息实体类
 * 
 */
public class WorldCityInfoEntity extends BaseEntity {

	private static final long serialVersionUID = 5850744978652536164L;
	public int error;
	public Location location;

	/**
	 * Getters and setters cover only some fields; activities_count, android_list_image and
	 * image_url are read and written directly.
	 */
	public static class Location implements Serializable {
		private static final long serialVersionUID = -5892953059480600160L;
		public String id;
		public String key;
		public String name;// 城市名
		public String activities_count;// 活动的数量
		public String english_name;// 城市英文名称
		public String guide_url;// 城市页面
		public String help_url;// 指南帮助页面
		public String android_list_image;// 图片
		public String image_url;// 图片
		public ArrayList<String> tags;// 标签
		public Exchange exchange;// 汇率
		public String updated_at;// 更新时间

		/**
		 * Arguments are positional, so callers must keep this order. The last seven go to
		 * Exchange, and updated_at here belongs to the city while updatedtime belongs to the
		 * exchange record.
		 */
		public Location(String id, String key, String name,
				String activities_count, String english_name, String guide_url,
				String help_url, String android_list_image, String image_url,
				ArrayList<String> tags, String updated_at, String country,
				String currency_code, String currency_name, String icon_url,
				String rmb_to_other, String other_to_rmb, String updatedtime) {
			// The exchange's updated_at comes from updatedtime, not from the updated_at parameter.
			this.exchange = new Exchange(country, currency_code, currency_name,
					icon_url, rmb_to_other, other_to_rmb, updatedtime);
			this.id = id;
			this.key = key;
			this.name = name;
			this.activities_count = activities_count;
			this.english_name = english_name;
			this.guide_url = guide_url;
			this.help_url = help_url;
			this.android_list_image = android_list_image;
			this.image_url = image_url;
			this.tags = tags;
			this.updated_at = updated_at;

		}

		public Location(JSONObject jsonData) {
			try {
				// The exchange is parsed first; if "exchange" is present but not an object,
				// getJSONObject throws and every later field, from id to updated_at, stays null.
				if (jsonData.has("exchange")) {
					exchange = new Exchange(jsonData.getJSONObject("exchange"));
				} else {
					exchange = null;
				}

				if (jsonData.has("id")) {
					id = jsonData.getString("id");
				} else {
					id = null;
				}
				if (jsonData.has("key")) {
					key = jsonData.getString("key");
				} else {
					key = null;
				}
				if (jsonData.has("name")) {
					name = jsonData.getString("name");
				} else {
					name = null;
				}
				if (jsonData.has("activities_count")) {
					activities_count = jsonData.getString("activities_count");
				} else {
					activities_count = null;
				}
				if (jsonData.has("english_name")) {
					english_name = jsonData.getString("english_name");
				} else {
					english_name = null;
				}
				if (jsonData.has("guide_url")) {
					guide_url = jsonData.getString("guide_url");
				} else {
					guide_url = null;
				}
				if (jsonData.has("help_url")) {
					help_url = jsonData.getString("help_url");
				} else {
					help_url = null;
				}
				if (jsonData.has("android_list_image")) {
					android_list_image = jsonData
							.getString("android_list_image");
				} else {
					android_list_image = null;
				}
				if (jsonData.has("image_url")) {
					image_url = jsonData.getString("image_url");
				} else {
					image_url = null;
				}
				// tags is null when the key is absent but an empty list when the array is empty; a
				// JSONException partway through keeps the earlier tags and leaves updated_at null.
				if (jsonData.has("tags")) {
					JSONArray jsonArray = jsonData.getJSONArray("tags");
					tags = new ArrayList<String>();
					for (int i = 0; i < jsonArray.length(); i++) {
						tags.add(jsonArray.getString(i));
					}
				} else {
					tags = null;
				}

				if (jsonData.has("updated_at")) {
					updated_at = jsonData.getString("updated_at");
				} else {
					updated_at = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 同名子类，不加字段：Location 里的 Exchange 都指它，所以 exchange 字段和
		 * model.locationInfo.Exchange（SearchWorldDB）是同一类型，字段仍在外层 Exchange。
		 */
		public static class Exchange extends WorldCityInfoEntity.Exchange {
			private static final long serialVersionUID = 8899823341924954975L;

			public Exchange(String country, String currency_code,
					String currency_name, String icon_url, String rmb_to_other,
					String other_to_rmb, String updatedtime) {
				super(country, currency_code, currency_name, icon_url,
						rmb_to_other, other_to_rmb, updatedtime);
			}

			public Exchange(JSONObject jsonData) {
				super(jsonData);
			}
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getEnglish_name() {
			return english_name;
		}

		public void setEnglish_name(String english_name) {
			this.english_name = english_name;
		}

		public String getGuide_url() {
			return guide_url;
		}

		public void setGuide_url(String guide_url) {
			this.guide_url = guide_url;
		}

		public String getHelp_url() {
			return help_url;
		}

		public void setHelp_url(String help_url) {
			this.help_url = help_url;
		}

		public String getUpdated_at() {
			return updated_at;
		}

		public void setUpdated_at(String updated_at) {
			this.updated_at = updated_at;
		}

		/**
		 * Returns the stored list itself, so changes made by the caller show up in this Location.
		 */
		public List<String> getTags() {
			return tags;
		}

		public void setTags(List<String> tags) {
			// Copies the argument, so later changes to the caller's list do not reach this object;
			// passing null throws NullPointerException from the ArrayList constructor.
			this.tags = new ArrayList<String>(tags);
		}

		public Exchange getExchange() {
			return exchange;
		}

		public void setExchange(Exchange exchange) {
			this.exchange = exchange;
		}
	}

	/**
	 * Rates and currency details are all kept as strings, exactly as they appear in the source.
	 */
	public static class Exchange implements Serializable {
		private static final long serialVersionUID = -7367328129606396267L;
		public String country;
		public String currency_code;
		public String currency_name;
		public String icon_url;
		public String rmb_to_other;
		public String other_to_rmb;
		public String updated_at;// 更新时间

		public Exchange(String country, String currency_code,
				String currency_name, String icon_url, String rmb_to_other,
				String other_to_rmb, String updatedtime) {
			this.country = country;
			this.currency_code = currency_code;
			this.currency_name = currency_name;
			this.icon_url = icon_url;
			this.rmb_to_other = rmb_to_other;
			this.other_to_rmb=other_to_rmb;
			// The updatedtime parameter is stored in updated_at, the same field that the JSON
			// constructor fills from the "updated_at" key.
			this.updated_at = updatedtime;
		}

		/**
		 * Each key is optional; one try block covers all of them, so a JSONException stops the
		 * copy and leaves the remaining fields null.
		 */
		public Exchange(JSONObject jsonData) {
			try {

				if (jsonData.has("country")) {
					country = jsonData.getString("country");
				} else {
					country = null;
				}
				if (jsonData.has("currency_code")) {
					currency_code = jsonData.getString("currency_code");
				} else {
					currency_code = null;
				}
				if (jsonData.has("currency_name")) {
					currency_name = jsonData.getString("currency_name");
				} else {
					currency_name = null;
				}
				if (jsonData.has("icon_url")) {
					icon_url = jsonData.getString("icon_url");
				} else {
					icon_url = null;
				}
				if (jsonData.has("rmb_to_other")) {
					rmb_to_other = jsonData.getString("rmb_to_other");
				} else {
					rmb_to_other = null;
				}
				if (jsonData.has("other_to_rmb")) {
					other_to_rmb = jsonData.getString("other_to_rmb");
				} else {
					other_to_rmb = null;
				}
				if (jsonData.has("updated_at")) {
					updated_at = jsonData.getString("updated_at");
				} else {
					updated_at = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * The first argument is the error code; the rest are passed to Location's positional
	 * constructor in the same order.
	 */
	public WorldCityInfoEntity(int error, String id, String key, String name,
			String activities_count, String english_name, String guide_url,
			String help_url, String android_list_image, String image_url,
			ArrayList<String> tags, String updated_at, String country,
			String currency_code, String currency_name, String icon_url,
			String rmb_to_other, String other_to_rmb, String updatedtime) {
		this.error = error;
		this.location = new Location(id, key, name, activities_count,
				english_name, guide_url, help_url, android_list_image,
				image_url, tags, updated_at, country, currency_code,
				currency_name, icon_url, rmb_to_other, other_to_rmb, updatedtime);
	}

	/**
	 * Leaves error 0 and location null, which is the state toObject starts from before parsing.
	 */
	public WorldCityInfoEntity() {

	}

	/**
	 * json對像解析
	 * 
	 * 
	 */
	public static WorldCityInfoEntity toObject(String jsonString) {
		WorldCityInfoEntity entity = new WorldCityInfoEntity();
		try {
			JSONObject json = new JSONObject(jsonString);

			// A missing "error" leaves 0 instead of throwing, so the location is still parsed.
			if (json.has("error")) {
				entity.error = json.getInt("error");
			}

			// A "location" value that is not an object makes getJSONObject throw, and the entity
			// is returned with location null.
			if (json.has("location")) {
				entity.location = new Location(json.getJSONObject("location"));
			} else {
				entity.location = null;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entity;

	}

}
