/*
 * Single-method callback; the implementer returns a boolean for each message.
 */
package com.telvavio.android.server;

/**
 * 消息服务的推送回调：BackService 收到新消息时调用（message 为 "1"）
 */
public interface IBackService {
	boolean responseMessage(String message);
}
