/*
 * Requests an SMS verification code and runs a once-per-second countdown that subclasses draw on
 * screen. verifyCode sets time to 60 once the server answers. A Timer thread then decrements time
 * each second and posts HANDLER_STRST_TIME, and posts HANDLER_END_TIME once time is 0. The handler
 * passes each message to the matching abstract hook on the main thread. A hook that leaves time
 * below zero silences the ticks until the next request.
 */
package com.telvavio.travel.personal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.util.Util;
import com.telvavio.view.MyLoading;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePersonActivity extends Activity {

	// 注册时填写完信息 激活注册按钮
	protected static final int HANDLER_ACTIVE_REGISTER = 0;
	// 开始计时
	protected static final int HANDLER_STRST_TIME = 2;
	// 结束计时
	protected static final int HANDLER_END_TIME = 3;
	// 合并账号页面的请求码
	protected static final int INTENT_MERGE_BACK = 1;

	protected Timer timer;
	protected TimerTask task;
	/**
	 * Seconds left: above 0 keeps counting, 0 sends the end message on the next tick, below 0
	 * means idle.
	 */
	public int time = 0;
	protected boolean isTiming;// 判断是否正在计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Created while the activity is constructed on the main thread, so the hooks run there even
	 * though the ticks come from the Timer thread.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case HANDLER_ACTIVE_REGISTER:
				setActiveRegister();
				break;

			case HANDLER_STRST_TIME:
				setHandlerStrstTime();
				break;

			case HANDLER_END_TIME:
				setHandlerEndTime();
				break;
			}
		}

	};

	/**
	 * 获取验证码，共用
	 * 
	 * @param cell
	 */

	protected void verifyCode(String cell) {
		final MyLoading loading = new MyLoading(this);
		loading.showProgress();
		TourHttpClient.ClinetNetListener listener = new TourHttpClient.ClinetNetListener() {

			@Override
			public void ReturnResult(String data, Boolean isSuccess) {
				if (isSuccess) {
					loading.dissmiss();
					try {
						JSONObject json = new JSONObject(data);
						// Every readable reply, error or not, starts a 60-second countdown; a
						// reply whose JSON cannot be parsed starts nothing.
						if ("0".equals(json.getString("error"))) {
							time = 60;
							Toast.makeText(BasePersonActivity.this,
									"验证码已发送，5分钟内输入有效！", Toast.LENGTH_SHORT).show();
						} else if ("19".equals(json.getString("error"))) {
							time = 60;
							Util.setToast(BasePersonActivity.this, "验证码获取太频繁，请稍后再试");
						} else {
							time = 60;
							Util.setToast(BasePersonActivity.this, "未知错误，请稍后再试");
						}
						handler.sendEmptyMessage(HANDLER_STRST_TIME);// 开始计时，不可点击
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					loading.dissmiss();
				}
			}
		};
		TourHttpClient.verifyCode(this, "86", cell, listener);
	}
	
	/**
	 * 设置计时器
	 */
	public void setCodeTime() {

		// Builds the ticker only while both fields are null. Example: with time 60, ticks send
		// start messages showing 59 down to 0, and the next tick, seeing 0, sends the end message.
		if (task == null && timer == null) {
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					if (time > 0) {
						time--;
						handler.sendEmptyMessage(HANDLER_STRST_TIME);
					} else if (time == 0) {
						handler.sendEmptyMessage(HANDLER_END_TIME);
					}
				}
			};
			timer.schedule(task, 1000, 1000);
		}
	}

	/**
	 * 停止计时
	 */

	protected abstract void setHandlerEndTime();

	/**
	 * 开始计时
	 */

	protected abstract void setHandlerStrstTime();

	protected abstract void setActiveRegister();
}
