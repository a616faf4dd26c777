package com.telvavio.tool;

/**
 * 定位结果的占位类型：只有 BaiduMapBaseActivity 声明了这个类型的字段，从未赋值或读取。
 * 定位本身由 BaiduLocation 提供的 LocationClient 完成。
 */
public class MyLocation {
}
