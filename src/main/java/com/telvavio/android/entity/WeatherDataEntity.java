/*
 * Holds one city's weather, parsed from a JSON string nested as query, then results, then channel,
 * then item, where item carries the current condition and a list of daily forecasts, plus an
 * update time in milliseconds. toObject starts the walk, and each class's constructor parses its
 * own level and hands the child object to the next constructor, leaving the child null when its
 * key is absent. Every level prints and swallows its own JSONException, so a bad inner level does
 * not stop the outer ones. The instance helpers turn numeric code strings into a Chinese label or
 * one of two drawable resource ids, and turn Fahrenheit strings into whole Celsius strings.
 */
package com.telvavio.android.entity;

import com.valrotor.dunhuang.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 單個城市的天氣實體類
 *
 */
public class WeatherDataEntity extends BaseEntity {

	private static final long serialVersionUID = -2575877777821506653L;
	/**
	 * Set from the "updateTimeByTimeMillis" key in toObject, or 0 when that key is absent, and can
	 * be overwritten later through setupdateTimeByTimeMillis.
	 */
	public long updateTimeByTimeMillis;
	public Query query;

	public static class Query implements Serializable {
		private static final long serialVersionUID = -2379832521825325691L;
		public Results results;

		/**
		 * Leaves results null when "results" is missing; if it is present but not an object,
		 * getJSONObject throws, the exception is printed, and results also stays null.
		 */
		public Query(JSONObject jsondata) {
			try {
				if (jsondata.has("results")) {
					results = new Results(jsondata.getJSONObject("results"));
				} else {
					results = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	public static class Results implements Serializable {
		private static final long serialVersionUID = 8369503049588081480L;
		public Channel channel;

		public Results(JSONObject jsondata) {
			try {
				if (jsondata.has("channel")) {
					channel = new Channel(jsondata.getJSONObject("channel"));
				} else {
					channel = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static class Channel implements Serializable {
		private static final long serialVersionUID = -7829963085955510387L;
		public Item item;

		public Channel(JSONObject jsondata) {
			try {

				if (jsondata.has("item")) {
					item = new Item(jsondata.getJSONObject("item"));
				} else {
					item = null;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	public static class Item implements Serializable {
		private static final long serialVersionUID = 8619486386256041012L;
		public Condition condition;
		/**
		 * Created with the field, so forecast is an empty list rather than null when "forecast" is
		 * missing or parsing stops before the loop.
		 */
		public ArrayList<Forecast> forecast = new ArrayList<Forecast>();

		public Item(JSONObject jsondata) {
			try {
				// Forecasts are parsed before the condition, so a JSONException inside the loop
				// keeps the entries added so far and skips the condition, which stays null.
				if (jsondata.has("forecast")) {
					JSONArray jsonArray = jsondata.getJSONArray("forecast");
					// Entries are appended in array order, so index 0 is the first element of the
					// JSON array.
					for (int i = 0; i < jsonArray.length(); i++) {

						Forecast cast = new Forecast(jsonArray.getJSONObject(i));
						forecast.add(cast);
					}
				}

				if (jsondata.has("condition")) {
					condition = new Condition(
							jsondata.getJSONObject("condition"));
				} else {
					condition = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	public static class Forecast implements Serializable {
		private static final long serialVersionUID = -4174661839648203931L;
		public String code;
		public String date;
		public String day;
		public String high;
		public String low;
		public String text;

		/**
		 * All values are kept as strings; code is a numeric string that the code-mapping methods
		 * parse, so a non-numeric code makes those methods throw.
		 */
		public Forecast(JSONObject jsondata) {
			try {
				if (jsondata.has("code")) {
					code=jsondata.getString("code");
				} else {
					code = null;
				}

				if (jsondata.has("date")) {
					date=jsondata.getString("date");
				} else {
					date = null;
				}

				if (jsondata.has("day")) {
					day = jsondata.getString("day");
				} else {
					day = null;
				}

				if (jsondata.has("high")) {
					high = jsondata.getString("high");
				} else {
					high = null;
				}

				if (jsondata.has("low")) {
					low = jsondata.getString("low");
				} else {
					low = null;
				}

				if (jsondata.has("text")) {
					text = jsondata.getString("text");
				} else {
					text = null;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				
			}

		}

	}

	public static class Condition implements Serializable {
		private static final long serialVersionUID = 5003260396116390944L;
		public String code;
		public String date;
		public String temp;
		public String text;

		/**
		 * A key that is absent leaves its field null; a caller passing temp or code on must check
		 * for null first, since the converters parse it directly.
		 */
		public Condition(JSONObject jsondata) {
			try {
				if (jsondata.has("code")) {
					code=jsondata.getString("code");
				}else {
					code = null;
				}

				if (jsondata.has("date")) {
					date=jsondata.getString("date");
				}else {
					date = null;
				}

				if (jsondata.has("temp")) {
					temp=jsondata.getString("temp");
				}else {
					temp = null;
				}

				if (jsondata.has("text")) {
					text=jsondata.getString("text");
				}else {
					text = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Overwrites whatever toObject read from JSON or defaulted to 0.
	 */
	public void setupdateTimeByTimeMillis(long time) {
		this.updateTimeByTimeMillis = time;
	}

	/**
	 * 構造方法
	 */
	public WeatherDataEntity() {
	}

	/**
	 * json對像解析
	 * 
	 */
	public static WeatherDataEntity toObject(String jsonString) {
		WeatherDataEntity entity = new WeatherDataEntity();
		// A null or empty string returns an empty entity, with query null and time 0, instead of
		// null.
		if (jsonString == null|| "".equals(jsonString)) {
			return entity;
		}
		try {
			JSONObject json = new JSONObject(jsonString);
			// JSON without "query" returns null, unlike the empty-string case, so callers must
			// handle both a null result and an entity whose query is null.
			if (json.has("query")) {
				entity.query = new Query(json.getJSONObject("query"));
			}
			else {
				return null;
			}

			// Read after the query; if getJSONObject("query") throws because "query" is not an
			// object, this step is skipped, and the entity comes back with a null query and time
			// 0.
			if (json.has("updateTimeByTimeMillis")) {
				entity.updateTimeByTimeMillis=json.getLong("updateTimeByTimeMillis");
			}
			else {
				entity.updateTimeByTimeMillis=0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * 翻譯天氣代碼
	 * 
	 */
	public String codeTOChinese(String code) {
		// parseInt throws NumberFormatException for null or non-numeric input, and this method
		// does not catch it.
		int code_int = Integer.parseInt(code);
		String codeToStr = "";
		// Codes 0 to 47 each have a label and several share one, for example 11, 12 and 40 all
		// give 阵雨; any other number, such as -1 or 48, falls to the default label.
		switch (code_int) {
		case 0:
			codeToStr = "龙卷风";
			break;
		case 1:
			codeToStr = "热带风暴";
			break;
		case 2:
			codeToStr = "飓风";
			break;
		case 3:
			codeToStr = "强雷暴";
			break;
		case 4:
			codeToStr = "雷暴";
			break;
		case 5:
			codeToStr = "雨夹雪";
			break;
		case 6:
			codeToStr = "冰雹";
			break;
		case 7:
			codeToStr = "雪夹冰雹";
			break;
		case 8:
			codeToStr = "冻雨";
			break;
		case 9:
			codeToStr = "小雨";
			break;
		case 10:
			codeToStr = "冻雨";
			break;
		case 11:
			codeToStr = "阵雨";
			break;
		case 12:
			codeToStr = "阵雨";
			break;
		case 13:
			codeToStr = "阵雪";
			break;
		case 14:
			codeToStr = "小阵雪";
			break;
		case 15:
			codeToStr = "风雪";
			break;
		case 16:
			codeToStr = "雪";
			break;
		case 17:
			codeToStr = "冰雹";
			break;
		case 18:
			codeToStr = "雨夹雪";
			break;
		case 19:
			codeToStr = "扬尘";
			break;
		case 20:
			codeToStr = "雾";
			break;
		case 21:
			codeToStr = "轻雾";
			break;
		case 22:
			codeToStr = "霾";
			break;
		case 23:
			codeToStr = "大风";
			break;
		case 24:
			codeToStr = "多风";
			break;
		case 25:
			codeToStr = "寒冷";
			break;
		case 26:
			codeToStr = "阴";
			break;
		case 27:
			codeToStr = "多云(夜间)";
			break;
		case 28:
			codeToStr = "多云";
			break;
		case 29:
			codeToStr = "晴间多云(夜间)";
			break;
		case 30:
			codeToStr = "晴间多云";
			break;
		case 31:
			codeToStr = " 晴(夜间)";
			break;
		case 32:
			codeToStr = "晴";
			break;
		case 33:
			codeToStr = "晴朗(夜间)";
			break;
		case 34:
			codeToStr = "晴朗";
			break;
		case 35:
			codeToStr = "雨夹冰雹";
			break;
		case 36:
			codeToStr = "炎热";
			break;
		case 37:
			codeToStr = "局部雷雨";
			break;
		case 38:
			codeToStr = "雷阵雨";
			break;
		case 39:
			codeToStr = "雷阵雨";
			break;
		case 40:
			codeToStr = "阵雨";
			break;
		case 41:
			codeToStr = "大雪";
			break;
		case 42:
			codeToStr = "零星阵雪";
			break;
		case 43:
			codeToStr = "大雪";
			break;
		case 44:
			codeToStr = "晴间多云";
			break;
		case 45:
			codeToStr = "雷阵雨";
			break;
		case 46:
			codeToStr = "阵雪";
			break;
		case 47:
			codeToStr = "局部雷阵雨";
			break;
		default:
			codeToStr = "暂无数据";
			break;
		}
		return codeToStr;
	}

	/**
	 * 根據代碼顯示顏色圖片
	 * 
	 */
	public int codeToWeatherColorIcon(String code) {
		// Parses the same way as codeTOChinese, so non-numeric input throws here too.
		int code_int = Integer.parseInt(code);
		int codePicId = 0;
		// Codes that share a drawable are grouped, e.g. 6 and 17 both give wc_6_17. Numbers
		// outside 0 to 47 hit the empty default and return 0, which Android never assigns as a
		// resource id, so callers must check for 0 before using the result.
		switch (code_int) {
		case 0:
			codePicId = R.drawable.w_c_0;
			break;
		case 1:
			codePicId = R.drawable.wc_1_2;
			break;
		case 2:
			codePicId = R.drawable.wc_1_2;
			break;
		case 3:
			codePicId = R.drawable.wc_3_4;
			break;
		case 4:
			codePicId = R.drawable.wc_3_4;
			break;
		case 5:
			codePicId = R.drawable.wc_5_18;
			break;
		case 6:
			codePicId = R.drawable.wc_6_17;
			break;
		case 7:
			codePicId = R.drawable.wc_7;
			break;
		case 8:
			codePicId = R.drawable.wc_8_9_10;
			break;
		case 9:
			codePicId = R.drawable.wc_8_9_10;
			break;
		case 10:
			codePicId = R.drawable.wc_8_9_10;
			break;
		case 11:
			codePicId = R.drawable.wc_11_12_40;
			break;
		case 12:
			codePicId = R.drawable.wc_11_12_40;
			break;
		case 13:
			codePicId = R.drawable.wc_13_14_42_46;
			break;
		case 14:
			codePicId = R.drawable.wc_13_14_42_46;
			break;
		case 15:
			codePicId = R.drawable.wc_15_16_41_43;
			break;
		case 16:
			codePicId = R.drawable.wc_15_16_41_43;
			break;
		case 17:
			codePicId = R.drawable.wc_6_17;
			break;
		case 18:
			codePicId = R.drawable.wc_5_18;
			break;
		case 19:
			codePicId = R.drawable.wc_19;
			break;
		case 20:
			codePicId = R.drawable.wc_20_21;
			break;
		case 21:
			codePicId = R.drawable.wc_20_21;
			break;
		case 22:
			codePicId = R.drawable.wc_22;
			break;
		case 23:
			codePicId = R.drawable.wc_23_24;
			break;
		case 24:
			codePicId = R.drawable.wc_23_24;
			break;
		case 25:
			codePicId = R.drawable.wc_25_26;
			break;
		case 26:
			codePicId = R.drawable.wc_25_26;
			break;
		case 27:
			codePicId = R.drawable.wc_27_29;
			break;
		case 28:
			codePicId = R.drawable.wc_28_30_44;
			break;
		case 29:
			codePicId = R.drawable.wc_27_29;
			break;
		case 30:
			codePicId = R.drawable.wc_28_30_44;
			break;
		case 31:
			codePicId = R.drawable.wc_31_33;
			break;
		case 32:
			codePicId = R.drawable.wc_32_34_36;
			break;
		case 33:
			codePicId = R.drawable.wc_31_33;
			break;
		case 34:
			codePicId = R.drawable.wc_32_34_36;
			break;
		case 35:
			codePicId = R.drawable.wc_35;
			break;
		case 36:
			codePicId = R.drawable.wc_32_34_36;
			break;
		case 37:
			codePicId = R.drawable.wc_37_38_39_45_47;
			break;
		case 38:
			codePicId = R.drawable.wc_37_38_39_45_47;
			break;
		case 39:
			codePicId = R.drawable.wc_37_38_39_45_47;
			break;
		case 40:
			codePicId = R.drawable.wc_11_12_40;
			break;
		case 41:
			codePicId = R.drawable.wc_15_16_41_43;
			break;
		case 42:
			codePicId = R.drawable.wc_13_14_42_46;
			break;
		case 43:
			codePicId = R.drawable.wc_15_16_41_43;
			break;
		case 44:
			codePicId = R.drawable.wc_28_30_44;
			break;
		case 45:
			codePicId = R.drawable.wc_37_38_39_45_47;
			break;
		case 46:
			codePicId = R.drawable.wc_13_14_42_46;
			break;
		case 47:
			codePicId = R.drawable.wc_37_38_39_45_47;
			break;
		default:
			break;
		}
		return codePicId;
	}

	/**
	 * 根據代碼顯示圖片
	 * 
	 */
	public int codeToWeatherSmallIcon(String code) {
		// Uses the same code grouping as codeToWeatherColorIcon, but takes its images from the
		// small icon set; unknown codes also return 0.
		int code_int = Integer.parseInt(code);
		int codePicId = 0;
		switch (code_int) {
		case 0:
			codePicId = R.drawable.icon_weather0;
			break;
		case 1:
			codePicId = R.drawable.icon_weather1_2;
			break;
		case 2:
			codePicId = R.drawable.icon_weather1_2;
			break;
		case 3:
			codePicId = R.drawable.icon_weather_3_4;
			break;
		case 4:
			codePicId = R.drawable.icon_weather_3_4;
			break;
		case 5:
			codePicId = R.drawable.icon_weather_5_18;
			break;
		case 6:
			codePicId = R.drawable.icon_w_6_17;
			break;
		case 7:
			codePicId = R.drawable.icon_w_7;
			break;
		case 8:
			codePicId = R.drawable.icon_w_8_9_10;
			break;
		case 9:
			codePicId = R.drawable.icon_w_8_9_10;
			break;
		case 10:
			codePicId = R.drawable.icon_w_8_9_10;
			break;
		case 11:
			codePicId = R.drawable.icon_w_11_12_40;
			break;
		case 12:
			codePicId = R.drawable.icon_w_11_12_40;
			break;
		case 13:
			codePicId = R.drawable.icon_w_13_14_42_46;
			break;
		case 14:
			codePicId = R.drawable.icon_w_13_14_42_46;
			break;
		case 15:
			codePicId = R.drawable.icon_w_15_16_41_43;
			break;
		case 16:
			codePicId = R.drawable.icon_w_15_16_41_43;
			break;
		case 17:
			codePicId = R.drawable.icon_w_6_17;
			break;
		case 18:
			codePicId = R.drawable.icon_weather_5_18;
			break;
		case 19:
			codePicId = R.drawable.icon_w_19;
			break;
		case 20:
			codePicId = R.drawable.icon_w_20_21;
			break;
		case 21:
			codePicId = R.drawable.icon_w_20_21;
			break;
		case 22:
			codePicId = R.drawable.icon_w_22;
			break;
		case 23:
			codePicId = R.drawable.icon_w_23_24;
			break;
		case 24:
			codePicId = R.drawable.icon_w_23_24;
			break;
		case 25:
			codePicId = R.drawable.icon_w_25_26;
			break;
		case 26:
			codePicId = R.drawable.icon_w_25_26;
			break;
		case 27:
			codePicId = R.drawable.icon_w_27_29;
			break;
		case 28:
			codePicId = R.drawable.icon_w_28_30_44;
			break;
		case 29:
			codePicId = R.drawable.icon_w_27_29;
			break;
		case 30:
			codePicId = R.drawable.icon_w_28_30_44;
			break;
		case 31:
			codePicId = R.drawable.icon_w_31_33;
			break;
		case 32:
			codePicId = R.drawable.icon_w_32_34_36;
			break;
		case 33:
			codePicId = R.drawable.icon_w_31_33;
			break;
		case 34:
			codePicId = R.drawable.icon_w_32_34_36;
			break;
		case 35:
			codePicId = R.drawable.icon_w_35;
			break;
		case 36:
			codePicId = R.drawable.icon_w_32_34_36;
			break;
		case 37:
			codePicId = R.drawable.icon_w_37_38_39_45_47;
			break;
		case 38:
			codePicId = R.drawable.icon_w_37_38_39_45_47;
			break;
		case 39:
			codePicId = R.drawable.icon_w_37_38_39_45_47;
			break;
		case 40:
			codePicId = R.drawable.icon_w_11_12_40;
			break;
		case 41:
			codePicId = R.drawable.icon_w_15_16_41_43;
			break;
		case 42:
			codePicId = R.drawable.icon_w_13_14_42_46;
			break;
		case 43:
			codePicId = R.drawable.icon_w_15_16_41_43;
			break;
		case 44:
			codePicId = R.drawable.icon_w_28_30_44;
			break;
		case 45:
			codePicId = R.drawable.icon_w_37_38_39_45_47;
			break;
		case 46:
			codePicId = R.drawable.icon_w_13_14_42_46;
			break;
		case 47:
			codePicId = R.drawable.icon_w_37_38_39_45_47;
			break;
		default:
			break;
		}
		return codePicId;
	}

	/**
	 * 華氏溫度轉攝氏溫度
	 *
	 */
	public String fahrenheitToCelsius(String Fahrenheit) {
		// Parses as float, so "72.5" works, but null or non-numeric input throws
		// NumberFormatException.
		float fahrenheitValue = Float.parseFloat(Fahrenheit);
		float temp = (fahrenheitValue - 32) / 1.8f;
		// The int cast truncates toward zero rather than rounding: "100" gives 68 / 1.8 = 37.78
		// and returns "37", and "30" gives -1.11 and returns "-1".
		int temp_integer = (int) temp;
		return String.valueOf(temp_integer);

	}
}
