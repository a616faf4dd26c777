/*
 * Read-only bean with private fields and getters only. Values arrive through Gson's reflection and
 * stay null for keys the JSON lacks.
 */
package com.telvavio.model;

/**
 * 一条评论，由 JSONUtil.toBean（Gson）从服务器的 comments 生成。commented_at 形如 "日期 时间"。
 */
public class CommentInfo {
	private String head_image_url;
	private String username;
	private String data_source;
	private String commented_at;
	private String description;

	public String getHead_image_url() {
		return head_image_url;
	}

	public String getUsername() {
		return username;
	}

	public String getData_source() {
		return data_source;
	}

	public String getCommented_at() {
		return commented_at;
	}

	public String getDescription() {
		return description;
	}
}
