// Stand-in for the app's backend, messages part: a city's messages with read and removed state per reader
// (the account of a logged-in token, else the token), unread count, detail (marks read) and removal, and the
// message pages whose links carry the 7-character prefix "tour://" and URL-encoded JSON {type, scheme, location}.
package com.telvavio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvavio.server.TourServer.Msg;
import com.telvavio.server.TourServer.Req;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class MessageApi {
	/** 新的在前：发送时间，其次 id */
	private static final Comparator<Msg> NEWEST = Comparator.comparing((Msg m) -> m.sent).thenComparingInt(m -> m.id).reversed();
	private final TourServer s;

	MessageApi(TourServer s) {
		this.s = s;
		s.route("/api/notifications/list.json", this::list);
		s.route("/api/notifications/new_count.json", this::newCount);
		s.route("/api/notifications/detail.json", this::detail);
		s.route("/api/notifications/remove.json", this::remove);
		s.route("/notifications/*.html", this::page);
	}

	/** 这个读者能看到的城市消息（没删的），新的在前 */
	private List<Msg> visible(String key, String reader) {
		List<Msg> list = new ArrayList<Msg>();
		for (Msg m : s.messages) {
			if (m.key.equalsIgnoreCase(key) && !m.removed.contains(reader)) {
				list.add(m);
			}
		}
		list.sort(NEWEST);
		return list;
	}

	/**
	 * {private_token, notification:{location_key, limit, read?("0" 未读 / "1" 已读)}, anchor?}：anchor 之后的 limit 条；
	 * exhausted "0"/"1"，anchor 为本页最后一条；第一页就没有消息 → 5。
	 */
	private Object list(Req r) {
		String reader = s.reader(r.str("private_token")), read = r.s("notification", "read");
		String anchorSent = r.s("anchor", "sent_time");
		int anchorId = r.i(0, "anchor", "id");
		List<Msg> all = new ArrayList<Msg>();
		for (Msg m : visible(r.str("notification", "location_key"), reader)) {
			boolean isRead = m.read.contains(reader);
			if ((read == null || read.equals(isRead ? "1" : "0"))
					&& (anchorSent == null || m.sent.compareTo(anchorSent) < 0 || m.sent.equals(anchorSent) && m.id < anchorId)) {
				all.add(m);
			}
		}
		int limit = Math.max(1, r.i(8, "notification", "limit"));
		JsonObject o = TourServer.err(all.isEmpty() && anchorSent == null ? 5 : 0);
		JsonArray array = new JsonArray();
		for (Msg m : TourServer.page(all, 1, limit)) {
			array.add(message(m, reader));
		}
		o.add("notifications", array);
		o.addProperty("exhausted", all.size() > limit ? "0" : "1");
		if (!all.isEmpty()) {
			Msg last = all.get(Math.min(limit, all.size()) - 1);
			JsonObject anchor = new JsonObject();
			anchor.addProperty("id", last.id);
			anchor.addProperty("sent_time", last.sent);
			o.add("anchor", anchor);
		} else if (r.json != null && r.json.has("anchor")) {
			o.add("anchor", r.json.get("anchor"));
		}
		return o;
	}

	/** {private_token, location_key} → 未读条数 */
	private Object newCount(Req r) {
		String reader = s.reader(r.str("private_token"));
		int count = 0;
		for (Msg m : visible(r.str("location_key"), reader)) {
			if (!m.read.contains(reader)) {
				count++;
			}
		}
		JsonObject o = TourServer.ok();
		o.addProperty("count", count);
		return o;
	}

	/** {private_token, notification:{id}} → 标为已读，返回消息和正文页地址；没有（或已删） → 5 */
	private Object detail(Req r) {
		String reader = s.reader(r.str("private_token"));
		Msg m = find(r, reader);
		if (m == null) {
			return TourServer.err(5);
		}
		m.read.add(reader);
		JsonObject n = message(m, reader);
		n.addProperty("url", "/notifications/" + m.id + ".html");
		JsonObject o = TourServer.ok();
		o.add("notification", n);
		return o;
	}

	/** {private_token, notification:{id}} → 对这个读者删掉，之后不再出现 */
	private Object remove(Req r) {
		String reader = s.reader(r.str("private_token"));
		Msg m = find(r, reader);
		if (m == null) {
			return TourServer.err(5);
		}
		m.removed.add(reader);
		return TourServer.ok();
	}

	private Msg find(Req r, String reader) {
		for (Msg m : s.messages) {
			if (String.valueOf(m.id).equals(r.str("notification", "id")) && !m.removed.contains(reader)) {
				return m;
			}
		}
		return null;
	}

	private JsonObject message(Msg m, String reader) {
		JsonObject o = new JsonObject();
		o.addProperty("id", m.id);
		o.addProperty("title", m.title);
		o.addProperty("content", m.content);
		o.addProperty("sent_time", m.sent);
		o.addProperty("read", m.read.contains(reader));
		return o;
	}

	/** 正文页：链接为 "tour://" + URL 编码的 {type, scheme, location}（location 里的 {host} 换成本服务器） */
	private Object page(Req r) {
		for (Msg m : s.messages) {
			if (String.valueOf(m.id).equals(r.tail)) {
				StringBuilder links = new StringBuilder();
				for (JsonElement e : m.links) {
					JsonObject l = e.getAsJsonObject();
					JsonObject jump = new JsonObject();
					jump.addProperty("type", l.get("type").getAsString());
					jump.addProperty("scheme", l.get("scheme").getAsString());
					jump.addProperty("location", l.get("location").getAsString().replace("{host}", r.host.substring("http://".length())));
					links.append("<p><a href=\"tour://").append(URLEncoder.encode(jump.toString(), StandardCharsets.UTF_8))
							.append("\">").append(TourServer.escape(l.get("text").getAsString())).append("</a></p>");
				}
				return TourServer.html(m.title, m.sent + "\n" + m.body, links.toString());
			}
		}
		return null;
	}
}
