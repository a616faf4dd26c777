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
}
