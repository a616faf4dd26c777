/*
 * Global state kept in plain static fields that any class reads and writes directly. Three helpers
 * let the system properties "tour.server" and "tour.push.port" replace the host used for HTTP
 * calls and for the push connection.
 */
package com.telvavio.util;

/**
 * 全局共享的常量与状态
 */
public class Const {
	/** 屏幕宽高（像素），TourApplication 启动时写入 **/
	public static int width;
	public static int height;
	/** 地图详情条目的展开状态，各条目共用 **/
	public static boolean isVisable = false;
	/** 首页是否需要刷新（发起活动成功后置为 true） **/
	public static boolean isRefreshHome;

	/**
	 * 服务器设置：系统属性 tour.server（如 http://127.0.0.1:8080）把代码给出的固定地址指向这台机器，
	 * 路径不变；未设置时保留原地址。推送长连接用同一主机，端口取 tour.push.port。
	 */
	public static String server(String url) {
		String server = System.getProperty("tour.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		// Only the scheme and authority at the start are replaced, and the path and query are
		// kept. A URL that does not start with http or https is returned unchanged.
		return url.replaceFirst("^https?://[^/]+", server);
	}

	public static String pushHost(String host) {
		String server = System.getProperty("tour.server");
		// Only the host part of the server URL is used, since the push port comes separately from
		// pushPort.
		return server == null || server.length() == 0 ? host : android.net.Uri.parse(server).getHost();
	}

	public static int pushPort(int port) {
		// The given port is the fallback. A non-numeric property throws NumberFormatException.
		return Integer.parseInt(System.getProperty("tour.push.port", String.valueOf(port)));
	}
}
