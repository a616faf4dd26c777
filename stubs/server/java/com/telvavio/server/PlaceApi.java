// Stand-in for the app's backend, places part: place lists by city, map centre and name, place details,
// comments (list and post), favourites, activities (create, detail, list, the user's own), and the place and
// booking pages that the place links point at.
package com.telvavio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvavio.server.TourServer.Activity;
import com.telvavio.server.TourServer.Req;
import com.telvavio.server.TourServer.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class PlaceApi {
	private final TourServer s;

	PlaceApi(TourServer s) {
		this.s = s;
		s.route("/api/pois/location_search.json", this::locationSearch);
		s.route("/api/pois/map_center_search.json", this::mapSearch);
		s.route("/api/pois/poi_search.json", this::nameSearch);
		s.route("/api/pois/more_comments.json", this::moreComments);
		s.route("/api/pois/*.json", this::detail);
		s.route("/api/favorites/add.json", this::addFavorite);
		s.route("/api/favorites/remove.json", this::removeFavorite);
		s.route("/api/favorites/list.json", this::favorites);
		s.route("/api/comments/create.json", this::comment);
		s.route("/api/activities/create.json", this::createActivity);
		s.route("/api/activities/detail.json", this::activityDetail);
		s.route("/api/activities/list.json", this::activityList);
		s.route("/api/activities/my_list.json", this::myActivities);
		s.route("/pois/*.html", this::page);
		s.route("/booking/*.html", this::booking);
	}

	// ---------------------------------------------------------------- 列表

	/** {private_token?, location, category, begin, end, current_location:{lat,lon}|""} */
	private Object locationSearch(Req r) {
		String key = r.str("location"), category = r.str("category");
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject p : s.places.values()) {
			if ((key.isEmpty() || s.city(key) != null) && (category.isEmpty() || category.equals(str(p, "category")))) {
				all.add(p);
			}
		}
		return list(r, all, r.i(1, "begin"), r.i(8, "end"), r.d("current_location", "lat"), r.d("current_location", "lon"));
	}

	/** {category ""=全部, center:{lat,lon}, delta:{lat,lon}, current_location, begin?, end?}：中心 ± delta 内的地点 */
	private Object mapSearch(Req r) {
		String category = r.str("category");
		double lat = r.d("center", "lat"), lon = r.d("center", "lon");
		double dlat = r.d("delta", "lat"), dlon = r.d("delta", "lon");
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject p : s.places.values()) {
			if ((category.isEmpty() || category.equals(str(p, "category"))) && Math.abs(num(p, "lat") - lat) <= dlat
					&& Math.abs(num(p, "lon") - lon) <= dlon) {
				all.add(p);
			}
		}
		double clat = r.d("current_location", "lat"), clon = r.d("current_location", "lon");
		if (Double.isNaN(clat) || Double.isNaN(clon)) {
			clat = lat;
			clon = lon;
		}
		return list(r, all, r.i(1, "begin"), r.i(Integer.MAX_VALUE, "end"), clat, clon);
	}

	/** {q, location ""=全部, category ""=全部, current_location}：名字含 q 的地点，没有 → 5 */
	private Object nameSearch(Req r) {
		String q = r.str("q").toLowerCase(), key = r.str("location"), category = r.str("category");
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject p : s.places.values()) {
			if (!q.isEmpty() && str(p, "name").toLowerCase().contains(q) && (key.isEmpty() || s.city(key) != null)
					&& (category.isEmpty() || category.equals(str(p, "category")))) {
				all.add(p);
			}
		}
		JsonObject o = TourServer.err(all.isEmpty() ? 5 : 0);
		JsonArray pois = new JsonArray();
		for (JsonObject p : all) {
			pois.add(poi(r, p, s.user(r), r.d("current_location", "lat"), r.d("current_location", "lon")));
		}
		o.add("pois", pois);
		return o;
	}

	/**
	 * 列表回复（ProductListInfoEntity）：给了当前位置时按距离排序；begin..end 一页；exhausted 只在最后一页出现；
	 * 一个也没有 → 5。
	 */
	private JsonObject list(Req r, List<JsonObject> all, int begin, int end, double lat, double lon) {
		User u = s.user(r);
		if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
			all.sort(Comparator.comparingDouble(p -> meters(lat, lon, num(p, "lat"), num(p, "lon"))));
		}
		JsonObject o = TourServer.err(all.isEmpty() ? 5 : 0);
		JsonArray pois = new JsonArray();
		for (JsonObject p : TourServer.page(all, begin, end)) {
			pois.add(poi(r, p, u, lat, lon));
		}
		o.add("pois", pois);
		if (end >= all.size()) {
			o.addProperty("exhausted", 1);
		}
		o.addProperty("favorite_total_num", u == null ? 0 : u.favorites.size());
		return o;
	}

	/** 一个地点：is_favorite 按 token 的用户，distance 按当前位置（没有为 ""），图片和链接在本服务器 */
	private JsonObject poi(Req r, JsonObject p, User u, double lat, double lon) {
		long id = p.get("id").getAsLong();
		JsonObject o = new JsonObject();
		o.addProperty("is_favorite", u != null && u.favorites.contains(id) ? 1 : 0);
		o.addProperty("address", str(p, "address"));
		o.addProperty("category", str(p, "category"));
		o.addProperty("description", str(p, "description"));
		o.addProperty("id", id);
		o.addProperty("lat", num(p, "lat"));
		o.addProperty("lon", num(p, "lon"));
		o.addProperty("name", str(p, "name"));
		o.addProperty("phone_num", str(p, "phone"));
		o.addProperty("updated_at", str(p, "updated_at"));
		o.addProperty("star", p.get("star").getAsInt());
		o.add("price", p.get("price"));
		o.addProperty("link", str(p, "link_name").isEmpty() ? "" : r.host + "/pois/" + id + ".html");
		o.addProperty("comments_count", String.valueOf(s.comments.get(id).size()));
		o.addProperty("link_name", str(p, "link_name"));
		o.addProperty("subtitle", str(p, "subtitle"));
		if (Double.isNaN(lat) || Double.isNaN(lon)) {
			o.addProperty("distance", "");
		} else {
			double m = meters(lat, lon, num(p, "lat"), num(p, "lon"));
			o.addProperty("distance", m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000));
		}
		JsonArray images = new JsonArray();
		for (int k = 1; k <= p.get("images").getAsInt(); k++) {
			images.add(TourServer.image(r, "poi" + id + "_" + k));
		}
		o.add("img_urls", images);
		return o;
	}

	// ---------------------------------------------------------------- 详情与评论

	/** GET /api/pois/{id}.json[?private_token=]：地点（带预订渠道）、前 5 条评论和各计数；没有这个地点 → 5 */
	private Object detail(Req r) {
		JsonObject p = place(r.tail);
		if (p == null) {
			return TourServer.err(5);
		}
		long id = p.get("id").getAsLong();
		User u = s.user(r);
		JsonObject poi = poi(r, p, u, Double.NaN, Double.NaN);
		JsonArray channels = new JsonArray();
		JsonArray names = p.getAsJsonArray("channels");
		for (int k = 0; k < names.size(); k++) {
			JsonObject c = new JsonObject();
			c.addProperty("id", String.valueOf(k + 1));
			c.addProperty("channel_name", names.get(k).getAsString());
			c.addProperty("url", r.host + "/booking/" + id + "/" + (k + 1) + ".html");
			channels.add(c);
		}
		poi.add("channels", channels);
		int count = 0;
		for (Activity a : s.activities) {
			if (String.valueOf(id).equals(poiId(a))) {
				count++;
			}
		}
		JsonObject o = comments(r, id, 1, 5);
		o.add("poi", poi);
		o.addProperty("favorite_total_num", u == null ? 0 : u.favorites.size());
		o.addProperty("comments_count", s.comments.get(id).size());
		o.addProperty("activities_count", count);
		return o;
	}

	/** 表单 poi_id, begin, end（"" 时取 8 条）：一页评论，exhausted 总是给出（1 = 已到最后） */
	private Object moreComments(Req r) {
		JsonObject p = place(r.str("poi_id"));
		if (p == null) {
			return TourServer.err(5);
		}
		int begin = Math.max(1, r.i(1, "begin"));
		JsonObject o = comments(r, p.get("id").getAsLong(), begin, r.i(begin + 7, "end"));
		o.addProperty("exhausted", o.has("exhausted") ? 1 : 0);
		return o;
	}

	/** {private_token, comment:{poi_id, description}} → 新评论在前，回复前 5 条和总数 */
	private Object comment(Req r) {
		User u = s.user(r);
		if (u == null) {
			return TourServer.err(12);
		}
		JsonObject p = place(r.str("comment", "poi_id"));
		if (p == null) {
			return TourServer.err(5);
		}
		String text = r.str("comment", "description");
		if (text.isEmpty()) {
			return TourServer.err(9);
		}
		long id = p.get("id").getAsLong();
		JsonObject c = new JsonObject();
		c.addProperty("head_image_url", u.headimgurl);
		c.addProperty("username", u.nickname);
		c.addProperty("data_source", "千年敦煌");
		c.addProperty("commented_at", s.now());
		c.addProperty("description", text);
		s.comments.get(id).add(0, c);
		JsonObject o = comments(r, id, 1, 5);
		o.addProperty("comments_count", s.comments.get(id).size());
		return o;
	}

	/** error 0、comments 一页（没有头像的给一个本服务器上的），最后一页时带 exhausted */
	private JsonObject comments(Req r, long id, int begin, int end) {
		List<JsonObject> all = s.comments.get(id);
		JsonArray list = new JsonArray();
		for (JsonObject c : TourServer.page(all, begin, end)) {
			JsonObject o = c.deepCopy();
			if (!o.has("head_image_url")) {
				o.addProperty("head_image_url", TourServer.image(r, "head_" + Math.floorMod(str(c, "username").hashCode(), 8)));
			}
			list.add(o);
		}
		JsonObject o = TourServer.ok();
		o.add("comments", list);
		if (end >= all.size()) {
			o.addProperty("exhausted", 1);
		}
		return o;
	}

	// ---------------------------------------------------------------- 收藏

	/** {private_token, favorite:{rel_id}} → error、favorite_total_num */
	private Object addFavorite(Req r) {
		return favorite(r, true);
	}

	private Object removeFavorite(Req r) {
		return favorite(r, false);
	}

	private Object favorite(Req r, boolean add) {
		User u = s.user(r);
		if (u == null) {
			return TourServer.err(12);
		}
		JsonObject p = place(r.str("favorite", "rel_id"));
		if (p == null) {
			return TourServer.err(5);
		}
		Long id = p.get("id").getAsLong();
		u.favorites.remove(id);
		if (add) {
			u.favorites.add(0, id);
		}
		JsonObject o = TourServer.ok();
		o.addProperty("favorite_total_num", u.favorites.size());
		return o;
	}

	/** {private_token, favorite:{begin, end}}：收藏的地点，新收藏的在前；没有收藏 → 5 */
	private Object favorites(Req r) {
		User u = s.user(r);
		if (u == null) {
			return TourServer.err(12);
		}
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Long id : u.favorites) {
			all.add(s.places.get(id));
		}
		return list(r, all, r.i(1, "favorite", "begin"), r.i(8, "favorite", "end"), Double.NaN, Double.NaN);
	}

	// ---------------------------------------------------------------- 活动

	/** {private_token, activity:{location_key, poi_id, name, activity_type, started_at, ended_at, contact, description}} */
	private Object createActivity(Req r) {
		User u = s.user(r);
		if (u == null) {
			return TourServer.err(12);
		}
		String poiId = r.str("activity", "poi_id"), name = r.str("activity", "name");
		JsonObject p = poiId.isEmpty() ? null : place(poiId);
		if (!poiId.isEmpty() && p == null) {
			return TourServer.err(5);
		}
		if (name.isEmpty()) {
			return TourServer.err(9);
		}
		Activity a = new Activity();
		a.id = ++s.lastActivity;
		a.owner = u;
		a.key = r.str("activity", "location_key").isEmpty() ? s.city.get("key").getAsString() : r.str("activity", "location_key");
		a.data = new JsonObject();
		a.data.addProperty("name", name);
		for (String k : new String[] { "description", "started_at", "ended_at", "activity_type", "contact" }) {
			a.data.addProperty(k, r.str("activity", k));
		}
		a.data.addProperty("created_at", s.now());
		a.data.addProperty("poi_id", p == null ? "" : String.valueOf(p.get("id").getAsLong()));
		JsonArray images = new JsonArray();
		if (p != null && p.get("images").getAsInt() > 0) {
			images.add("poi" + p.get("id").getAsLong() + "_1");
		}
		a.data.add("images", images);
		s.activities.add(0, a);
		JsonObject o = TourServer.ok();
		o.add("activity", activity(r, a));
		return o;
	}

	/** 表单 id → activity；没有 → 5 */
	private Object activityDetail(Req r) {
		for (Activity a : s.activities) {
			if (String.valueOf(a.id).equals(r.str("id"))) {
				JsonObject o = TourServer.ok();
				o.add("activity", activity(r, a));
				return o;
			}
		}
		return TourServer.err(5);
	}

	/** 表单 poi_id（优先）或 location_key, begin, end：新建的在前；exhausted 0/1 */
	private Object activityList(Req r) {
		String poiId = r.str("poi_id"), key = r.str("location_key");
		List<Activity> all = new ArrayList<Activity>();
		for (Activity a : s.activities) {
			if (!poiId.isEmpty() ? poiId.equals(poiId(a)) : key.isEmpty() || key.equalsIgnoreCase(a.key)) {
				all.add(a);
			}
		}
		int end = r.i(8, "end");
		JsonObject o = TourServer.ok();
		o.add("activities", activities(r, TourServer.page(all, r.i(1, "begin"), end)));
		o.addProperty("exhausted", end >= all.size() ? 1 : 0);
		return o;
	}

	/** 表单 private_token, begin, end：这个用户发起的活动；没有 → 5；exhausted 只在最后一页出现 */
	private Object myActivities(Req r) {
		User u = s.user(r);
		if (u == null) {
			return TourServer.err(12);
		}
		List<Activity> all = new ArrayList<Activity>();
		for (Activity a : s.activities) {
			if (a.owner == u) {
				all.add(a);
			}
		}
		if (all.isEmpty()) {
			return TourServer.err(5);
		}
		int end = r.i(9, "end");
		JsonObject o = TourServer.ok();
		o.add("activities", activities(r, TourServer.page(all, r.i(1, "begin"), end)));
		if (end >= all.size()) {
			o.addProperty("exhausted", 1);
		}
		return o;
	}

	private JsonArray activities(Req r, List<Activity> list) {
		JsonArray array = new JsonArray();
		for (Activity a : list) {
			array.add(activity(r, a));
		}
		return array;
	}

	/** 一个活动（ActivityListItemEntity.Activities 的键，全是文本，img_urls 为数组） */
	private JsonObject activity(Req r, Activity a) {
		JsonObject user = new JsonObject();
		if (a.owner != null) {
			user.addProperty("head_img_url", a.owner.headimgurl);
			user.addProperty("nickname", a.owner.nickname);
		} else {
			JsonObject seedUser = a.data.getAsJsonObject("user");
			user.addProperty("head_img_url", TourServer.image(r, str(seedUser, "head")));
			user.addProperty("nickname", str(seedUser, "nickname"));
		}
		JsonObject o = new JsonObject();
		o.add("user", user);
		o.addProperty("id", String.valueOf(a.id));
		for (String k : new String[] { "name", "description", "started_at", "ended_at", "created_at", "activity_type", "contact" }) {
			o.addProperty(k, str(a.data, k));
		}
		String poiId = poiId(a);
		JsonObject p = poiId.isEmpty() ? null : place(poiId);
		o.addProperty("poi_id", poiId);
		o.addProperty("poi_name", p == null ? "" : str(p, "name"));
		o.addProperty("category", p == null ? "" : str(p, "category"));
		o.addProperty("location_key", a.key);
		JsonObject city = s.city(a.key);
		o.addProperty("location_name", city == null ? "" : str(city, "name"));
		JsonArray images = new JsonArray();
		for (JsonElement e : a.data.getAsJsonArray("images")) {
			images.add(TourServer.image(r, e.getAsString()));
		}
		o.add("img_urls", images);
		return o;
	}

	private static String poiId(Activity a) {
		return a.data.has("poi_id") ? a.data.get("poi_id").getAsString() : "";
	}

	// ---------------------------------------------------------------- 链接指向的网页

	/** 地点的链接页 /pois/{id}.html */
	private Object page(Req r) {
		JsonObject p = place(r.tail);
		if (p == null) {
			return null;
		}
		return TourServer.html(str(p, "name"), str(p, "subtitle") + "\n" + str(p, "description") + "\n地址：" + str(p, "address")
				+ "\n电话：" + str(p, "phone") + "\n参考价格：" + p.get("price").getAsString() + "元", "");
	}

	/** 预订渠道页 /booking/{poi}/{渠道序号}.html */
	private Object booking(Req r) {
		String[] parts = r.tail.split("/");
		JsonObject p = parts.length == 2 ? place(parts[0]) : null;
		int k;
		try {
			k = Integer.parseInt(parts[parts.length - 1]);
		} catch (NumberFormatException e) {
			return null;
		}
		if (p == null || k < 1 || k > p.getAsJsonArray("channels").size()) {
			return null;
		}
		String channel = p.getAsJsonArray("channels").get(k - 1).getAsString();
		return TourServer.html(channel + "预订 · " + str(p, "name"), "价格：" + p.get("price").getAsString() + "元起\n预订电话："
				+ str(p, "phone") + "\n" + str(p, "address"), "");
	}

	// ---------------------------------------------------------------- 小工具

	private JsonObject place(String id) {
		try {
			return s.places.get(Long.parseLong(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static double num(JsonObject o, String key) {
		return o.get(key).getAsDouble();
	}

	/** 两点间的球面距离（米） */
	private static double meters(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
