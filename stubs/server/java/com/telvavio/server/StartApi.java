// Stand-in for the app's backend, start and home part: version check and .apk files, anonymous sign-up,
// launch screen and its generated images, the weather query (YQL shape) and the city's weather description,
// and the city guide pages.
package com.telvavio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvavio.server.TourServer.Raw;
import com.telvavio.server.TourServer.Req;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class StartApi {
	private static final Pattern SIZE = Pattern.compile("_(\\d+)x(\\d+)$");
	private static final Pattern LOCATION = Pattern.compile("text='([^']*)'");
	private final TourServer s;

	StartApi(TourServer s) {
		this.s = s;
		s.route("/api/updates/latest.json", this::latest);
		s.route("/tour_server/*.apk", this::apk);
		s.route("/api/users/anonymous_sign_up.json", this::anonymous);
		s.route("/api/start_screen_pics/the_latest.json", this::launch);
		s.route("/images/*.png", this::image);
		s.route("/v1/public/yql", this::weather);
		s.route("/api/weather_infos/detail.json", this::weatherInfo);
		s.route("/guides/*.html", this::guide);
	}

	/** 表单 type=android,key → 最新版本，安装包在本服务器 /tour_server/dunhuang_<version>.apk */
	private Object latest(Req r) {
		if (!"android".equals(r.str("type"))) {
			return TourServer.err(5);
		}
		String version = s.version.get("version").getAsString();
		JsonObject o = TourServer.ok();
		o.addProperty("version", version);
		o.addProperty("title", s.version.get("title").getAsString());
		o.addProperty("url", r.host + "/tour_server/dunhuang_" + version + ".apk");
		o.addProperty("description", s.version.get("description").getAsString());
		o.addProperty("is_forced", s.version.get("is_forced").getAsInt());
		return o;
	}

	/** 任意 /tour_server/<name>.apk：说明文件加 16 KB 不压缩的空 classes.dex 的 zip（下载时像真的安装包一样分几次读到） */
	private Object apk(Req r) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.setLevel(Deflater.NO_COMPRESSION);
				zip.putNextEntry(new ZipEntry("assets/README.txt"));
				zip.write(("Stand-in package " + r.tail + ".apk from the replacement server\n").getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
				// The archive has no AndroidManifest.xml and no signature, and its classes.dex is
				// 16 KB of zero bytes, so Android's package installer would not install it the way
				// it installs a real .apk; only the download itself behaves like one.
				zip.putNextEntry(new ZipEntry("classes.dex"));
				zip.write(new byte[16 * 1024]);
				zip.closeEntry();
			}
			return new Raw(out.toByteArray(), "application/vnd.android.package-archive");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** {anonymous_user:{info}} → 新的公共 token */
	private Object anonymous(Req r) {
		String token = s.newToken();
		s.anonymous.add(token);
		s.signUps++;
		JsonObject user = new JsonObject();
		user.addProperty("private_token", token);
		JsonObject o = TourServer.ok();
		o.add("anonymous_user", user);
		return o;
	}

	private Object launch(Req r) {
		JsonObject l = s.launch;
		JsonObject screen = new JsonObject();
		screen.addProperty("back", TourServer.image(r, l.get("back").getAsString()));
		screen.addProperty("front", TourServer.image(r, l.get("front").getAsString()));
		screen.addProperty("movable", l.get("movable").getAsBoolean());
		screen.addProperty("update_time", l.get("update_time").getAsString());
		if (l.has("jump")) {
			JsonObject jump = l.getAsJsonObject("jump").deepCopy();
			jump.addProperty("location", jump.get("location").getAsString().replace("{host}", r.host.substring("http://".length())));
			screen.add("jump", jump);
		}
		JsonObject o = TourServer.ok();
		o.add("start_screen", screen);
		return o;
	}

	/** /images/<name>.png：名字定颜色，名字以 _<w>x<h> 结尾时定大小（默认 160x120） */
	private Object image(Req r) {
		int w = 160, h = 120;
		Matcher m = SIZE.matcher(r.tail);
		if (m.find()) {
			w = Math.max(1, Math.min(2000, Integer.parseInt(m.group(1))));
			h = Math.max(1, Math.min(2000, Integer.parseInt(m.group(2))));
		}
		int hash = r.tail.hashCode();
		int rgb = (0x40 + (hash & 0x7f)) << 16 | (0x40 + (hash >> 8 & 0x7f)) << 8 | (0x40 + (hash >> 16 & 0x7f));
		return new Raw(TourServer.png(w, h, rgb), "image/png");
	}

	/**
	 * GET q=select ... where text='<key>') &format=json → YQL 形状的天气：当前和 5 天预报（°F），由城市的
	 * 月平均气温和日期算出（同一天同一城市结果相同）。不认识的城市 → 没有 "query" 的回复。
	 */
	private Object weather(Req r) {
		Matcher m = LOCATION.matcher(r.str("q"));
		JsonObject city = m.find() ? s.city(m.group(1)) : null;
		if (city == null) {
			JsonObject e = new JsonObject();
			e.addProperty("lang", "en-US");
			e.addProperty("description", "No weather for this location");
			JsonObject o = new JsonObject();
			o.add("error", e);
			return o;
		}
		// Conditions and forecast are computed from the seed's monthly averages and Randoms seeded
		// from the city key and date, unlike the YQL weather tables, which returned reported
		// conditions; the same city on the same day always gives the same numbers here.
		ZonedDateTime now = ZonedDateTime.now(ZoneId.of(city.get("time_zone").getAsString()));
		JsonArray forecast = new JsonArray();
		for (int i = 0; i < 5; i++) {
			LocalDate d = now.toLocalDate().plusDays(i);
			double[] t = day(city, d);
			JsonObject f = new JsonObject();
			f.addProperty("code", code(city, d, t[0]));
			f.addProperty("date", d.format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH)));
			f.addProperty("day", d.format(DateTimeFormatter.ofPattern("EEE", Locale.ENGLISH)));
			f.addProperty("high", fahrenheit(t[0]));
			f.addProperty("low", fahrenheit(t[1]));
			f.addProperty("text", text(code(city, d, t[0])));
			forecast.add(f);
		}
		double[] t = day(city, now.toLocalDate());
		double hour = now.getHour() + now.getMinute() / 60.0;
		// 凌晨 4 点最低，下午 4 点最高
		double temp = t[1] + (t[0] - t[1]) * (1 - Math.cos(2 * Math.PI * (hour - 4) / 24)) / 2;
		JsonObject condition = new JsonObject();
		String code = code(city, now.toLocalDate(), t[0]);
		condition.addProperty("code", code);
		condition.addProperty("date", now.format(DateTimeFormatter.ofPattern("EEE, d MMM yyyy hh:mm a z", Locale.ENGLISH)));
		condition.addProperty("temp", fahrenheit(temp));
		condition.addProperty("text", text(code));
		JsonObject item = new JsonObject();
		item.add("condition", condition);
		item.add("forecast", forecast);
		JsonObject channel = new JsonObject();
		channel.add("item", item);
		JsonObject results = new JsonObject();
		results.add("channel", channel);
		JsonObject query = new JsonObject();
		query.addProperty("count", 1);
		query.addProperty("created", now.withNano(0).format(DateTimeFormatter.ISO_INSTANT));
		query.addProperty("lang", "en-US");
		query.add("results", results);
		JsonObject o = new JsonObject();
		o.add("query", query);
		return o;
	}

	/** 某天的最高、最低气温（°C）：月平均按日期在相邻两月间插值，再加每天固定的 ±3 度 */
	private double[] day(JsonObject city, LocalDate d) {
		JsonObject climate = city.getAsJsonObject("climate");
		JsonArray hi = climate.getAsJsonArray("high"), lo = climate.getAsJsonArray("low");
		int m = d.getMonthValue() - 1;
		double f = (d.getDayOfMonth() - 15) / 30.0;
		int other = f < 0 ? (m + 11) % 12 : (m + 1) % 12;
		Random rnd = new Random((city.get("key").getAsString() + d).hashCode());
		double high = hi.get(m).getAsDouble() + (hi.get(other).getAsDouble() - hi.get(m).getAsDouble()) * Math.abs(f)
				+ rnd.nextInt(7) - 3;
		double low = lo.get(m).getAsDouble() + (lo.get(other).getAsDouble() - lo.get(m).getAsDouble()) * Math.abs(f)
				+ rnd.nextInt(7) - 3;
		return new double[] { high, Math.min(low, high - 4) };
	}

	/** 某天的天气代码：少数日子下雨（最高气温低于 3 度时下雪），其余按城市常见天气 */
	private String code(JsonObject city, LocalDate d, double high) {
		JsonObject climate = city.getAsJsonObject("climate");
		Random rnd = new Random((d + city.get("key").getAsString()).hashCode());
		if (rnd.nextInt(100) < 8) {
			return climate.get(high < 3 ? "snow" : "wet").getAsString();
		}
		JsonArray codes = climate.getAsJsonArray("codes");
		return codes.get(rnd.nextInt(codes.size())).getAsString();
	}

	private String text(String code) {
		JsonObject texts = s.seed.getAsJsonObject("weather_texts");
		return texts.has(code) ? texts.get(code).getAsString() : "Unknown";
	}

	private static String fahrenheit(double c) {
		return String.valueOf(Math.round(c * 9 / 5 + 32));
	}

	/** 表单 location_key → 城市的气候描述与最佳季节 */
	private Object weatherInfo(Req r) {
		JsonObject city = s.city(r.str("location_key"));
		if (city == null) {
			return TourServer.err(5);
		}
		JsonObject o = TourServer.ok();
		o.addProperty("local", city.get("local").getAsString());
		o.addProperty("best_season", city.get("best_season").getAsString());
		return o;
	}

	/** 种子里的攻略页 */
	private Object guide(Req r) {
		JsonObject pages = s.seed.getAsJsonObject("pages");
		if (!pages.has(r.path)) {
			return null;
		}
		JsonObject p = pages.getAsJsonObject(r.path);
		return TourServer.html(p.get("title").getAsString(), p.get("body").getAsString(), "");
	}
}
