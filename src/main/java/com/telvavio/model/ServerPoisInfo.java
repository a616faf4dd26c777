/*
 * The constructor's qualified super call binds the inner parent class to a fresh
 * ServerPoisInfoListEntity instance that is used for nothing else.
 */
package com.telvavio.model;

import com.telvavio.android.entity.ServerPoisInfoListEntity;

/**
 * 详情页的poi信息，由 JSONUtil.toBean（Gson）从服务器的 poi 生成，并作为 "ser" 传给评论页。
 * 字段和 getter 都在 ServerPoisInfoListEntity.ServerPoisInfo 中；那是内部类，这里给它一个外层实例。
 */
public class ServerPoisInfo extends ServerPoisInfoListEntity.ServerPoisInfo {

	private static final long serialVersionUID = -1939691125471158137L;

	public ServerPoisInfo() {
		new ServerPoisInfoListEntity().super();
	}
}
