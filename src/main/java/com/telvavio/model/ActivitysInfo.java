/*
 * Gives Gson a no-argument constructor by passing an empty JSONObject to the parent's JSONObject
 * constructor.
 */
package com.telvavio.model;

import org.json.JSONObject;

import com.telvavio.android.entity.ActivityListItemEntity;

/**
 * 活动信息，由 JSONUtil.toBean（Gson）生成。字段和 getter 都在 ActivityListItemEntity.Activities 中；
 * 用空对象构造，img_urls 缺省为空列表。
 */
public class ActivitysInfo extends ActivityListItemEntity.Activities {

	private static final long serialVersionUID = 3528870432186471065L;

	public ActivitysInfo() {
		super(new JSONObject());
	}
}
