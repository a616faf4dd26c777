/*
 * Builds the parent from an empty JSONObject, then replaces exchange with a new Exchange that is
 * also parsed from an empty object.
 */
package com.telvavio.model;

import org.json.JSONObject;

import com.telvavio.android.entity.WorldCityInfoEntity;

/**
 * 城市信息（SearchWorldDB 的一行）。字段、getter/setter 和 Exchange 都在 WorldCityInfoEntity.Location 中；
 * 新建时 exchange 已是一个空的 Exchange，可直接填写。
 */
public class locationInfo extends WorldCityInfoEntity.Location {

	private static final long serialVersionUID = -7416206713839917412L;

	public locationInfo() {
		super(new JSONObject());
		exchange = new Exchange(new JSONObject());
	}
}
