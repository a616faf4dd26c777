/*
 * Lets the signed-in user edit their nickname and save it to the server. onCreate loads a
 * sensitive-word list from assets, then wires the title bar and an EditText that starts with the
 * stored nickname and whose input is capped by a weighted-length filter. Tapping save checks the
 * text for blankness, blocked words and length before SaveUpdateName posts it. A successful reply
 * is merged into the stored login info, a USER_CHANGE broadcast goes out and the screen closes.
 */
package com.telvavio.travel.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.android.entity.LoginInfoEntity;
import com.telvavio.android.entity.UserInfoEntity;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.util.Const;
import com.telvavio.util.Util;
import com.telvavio.view.BackMainDialog;
import com.telvavio.view.MyLoading;
import com.valrotor.dunhuang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 */
public class UpdateNicknameActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rl_left, rl_right;
	private TextView tv_personal_title, tv_right;
	private EditText et_headname;
	private ImageView iv_cancel;
	/**
	 * Blocked words, one per CRLF-separated line of the asset; if the asset can't be read the list
	 * stays empty and no name is rejected as sensitive.
	 */
	private ArrayList<String> list_words;
	/**
	 * Reset to false on every save tap before the scan, so a blocked word from an earlier attempt
	 * does not carry over.
	 */
	private boolean errorName;
	/**
	 * Shared by the input filter, where weight is ASCII 1 and other chars 2 (16 allows 8 Chinese
	 * characters), and by the save check, which compares raw char length.
	 */
	final int maxLen = 16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatenickname);

		// Loaded before initView so list_words is non-null by the time save can be tapped.
		initSensitiveWord();
		initView();
	}

	/**
	 * 初始化敏感词汇
	 */
	private void initSensitiveWord() {
		list_words = new ArrayList<String>();
		InputStream in = null;
		try {

			in = getResources().getAssets().open("sensitiveword.txt");
			// available() is taken as the whole asset size and read in one call; any exception
			// leaves list_words with whatever was added, and the stream is closed in finally.
			int length = in.available();

			byte[] buffer = new byte[length];

			in.read(buffer);
			String[] words = EncodingUtils.getString(buffer, "UTF-8").split(
					"\r\n");
			for (int i = 0; i < words.length; i++) {
				list_words.add(words[i]);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void initView() {
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		tv_personal_title = (TextView) findViewById(R.id.tv_personal_title);
		tv_right = (TextView) findViewById(R.id.tv_right);

		tv_personal_title.setText("昵称");
		rl_left.setOnClickListener(this);

		tv_right.setText("保存");
		rl_right.setOnClickListener(this);

		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);

		et_headname = (EditText) findViewById(R.id.et_headname);
		// The filter is installed before setText, so the prefilled stored nickname also passes
		// through the weighted-length cap.
		et_headname.setFilters(new InputFilter[]{filter});
		String name = SharedPreferencesUtil.getLoginInfo(getApplicationContext()).nickname;
		if (!"".equals(name)) {
			et_headname.setText(name);
			et_headname.setSelection(et_headname.length());
		}
		et_headname.setOnClickListener(this);
		et_headname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
										int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
											int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while there is text; when the field is emptied, the
				// hint restates the 8-character limit.
				if (s.toString().length() > 0) {
					iv_cancel.setVisibility(View.VISIBLE);
				} else {
					iv_cancel.setVisibility(View.GONE);
					et_headname.setHint("昵称限定8个汉字以内");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(
				R.string.updatenickname));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(
				R.string.updatenickname));
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_left:
				finish();
				break;
			case R.id.rl_right:
				errorName = false;
				String name = et_headname.getText().toString();
				for (int i = 0; i < list_words.size(); i++) {
					// Empty entries are skipped because every string contains the empty string, so
					// a blank line in the asset would otherwise reject every name; matching is a
					// substring test on the trimmed name.
					if (name.trim().contains(list_words.get(i)) && (!"".equals(list_words.get(i)))) {
						errorName = true;
						break;
					}
				}
				// Checks run in order: an all-whitespace name is refused first, then one
				// containing a blocked word, and only then is the request sent; e.g. "  " gives
				// the empty toast even though it is under the limit.
				if (name.length() == 0 || name.length() <= maxLen) {
					if ("".equals(name.trim())) {
						Util.setToast(this, "昵称不可为空");
					} else {
						if (errorName) {
							Util.setToast(this, "昵称包含非法字符");
						} else {
							SaveUpdateName();
						}
					}
				} else {
					Util.setToast(this, "昵称限定8个汉字以内");
				}
				break;
			case R.id.iv_cancel:
				// Clearing the text also fires the watcher, which hides the button and resets the
				// hint as well.
				et_headname.setText("");
				iv_cancel.setVisibility(View.GONE);
				et_headname.setHint("昵称限定8个汉字以内");
				break;

			default:
				break;
		}
	}

	/**
	 * 修改昵称请求
	 */
	private void SaveUpdateName() {
		// Builds {private_token, user: {nickname}} with the trimmed nickname and posts it as JSON
		// with a 10 s timeout; the loading dialog is dismissed on both failure and success.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		HttpEntity httpEntery = null;
		JSONObject paramsJson = new JSONObject();
		JSONObject jsonRel = new JSONObject();
		String nickname = et_headname.getText().toString().trim();
		try {
			if (nickname != null) {
				jsonRel.put("nickname", nickname);
			}
			paramsJson.put("private_token", SharedPreferencesUtil.getLoginInfo(getApplicationContext()).private_token);
			paramsJson.put("user", jsonRel);
			Log.i("update", jsonRel.toString());
			httpEntery = new StringEntity(paramsJson.toString(), "utf-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final MyLoading loading = new MyLoading(this);
		loading.showProgress();
		client.post(this, Const.server("https://203.0.113.10/api/users/update_info.json"), httpEntery, "application/json", new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				loading.dissmiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println(new String(responseBody));
				loading.dissmiss();
				UserInfoEntity entity = UserInfoEntity.toObject(new String(responseBody));
				// Only error 0 updates the stored login info, broadcasts USER_CHANGE and closes;
				// 12 and 9 open a BackMainDialog, and any other code just leaves the screen open.
				if (entity.error == 0) {
					LoginInfoEntity loginInfoEntity = SharedPreferencesUtil.getLoginInfo(getApplicationContext());
					loginInfoEntity.setLoginEntity(entity);
					SharedPreferencesUtil.setLoginInfo(
							getApplicationContext(), loginInfoEntity);
					Intent mIntent = new Intent("com.telvavio.android.USER_CHANGE");
					sendBroadcast(mIntent);
					finish();
				} else if (12 == entity.error) {
					new BackMainDialog(UpdateNicknameActivity.this).showProgress("错误", "当前帐号已在其他地方登陆！", true);
				} else if (9 == entity.error) {
					new BackMainDialog(UpdateNicknameActivity.this).showProgress("错误", "未知错误，请重新操作！", false);
				}
			}
		});
	}

	// 按字符计长度限制输入：ASCII 计 1，其他字符计 2，总长不超过 maxLen
	InputFilter filter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
									Spanned dest, int dstart, int dend) {
			// The first pass weighs the existing text dest in full, including any range being
			// replaced, and stops as soon as the total passes maxLen.
			int dindex = 0;
			int count = 0;
			while (count <= maxLen && dindex < dest.length()) {
				char c = dest.charAt(dindex++);
				if (c < 128) {
					count = count + 1;
				} else {
					count = count + 2;
				}
			}
			if (count > maxLen) {
				return dest.subSequence(0, dindex - 1);
			}
			int sindex = 0;
			// The second pass adds incoming characters until the total passes maxLen, and the one
			// that overshoots is dropped. E.g. dest weighs 15 and source is one Chinese char:
			// 15+2=17 > 16, sindex goes back to 0 and the insertion is rejected. With dest at 14
			// the total is exactly 16 and the char is kept.
			while (count <= maxLen && sindex < source.length()) {
				char c = source.charAt(sindex++);
				if (c < 128) {
					count = count + 1;
				} else {
					count = count + 2;
				}
			}
			if (count > maxLen) {
				sindex--;
			}
			return source.subSequence(0, sindex);
		}
	};
}
