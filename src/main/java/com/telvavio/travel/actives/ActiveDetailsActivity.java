/*
 * Activity detail screen. onCreate reads "from" and "id", shows a loading dialog and requests the
 * detail. The listener turns the response into an Activities entity kept in a field, and
 * showActivity fills the views from it. The place click reads poi_id from that entity. Both the
 * back bar and the hardware back key go through back(), which decides whether to open the home
 * screen first.
 */
package com.telvavio.travel.actives;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.android.control.home.HomeActivity;
import com.telvavio.android.entity.ActivityListItemEntity;
import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.android.net.http.TourHttpClient.ClinetNetListener;
import com.telvavio.net.ImageLoader;
import com.telvavio.net.HeadImageLoader;
import com.telvavio.travel.DetailsActivity;
import com.telvavio.util.Util;
import com.telvavio.view.MyLoading;
import com.valrotor.dunhuang.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情：名称、类型、时间、地点、介绍、图片、发起人和联系方式；
 * 地点可点进地点详情；从启动页(from=splash)进来时返回到首页
 */
public class ActiveDetailsActivity extends Activity implements View.OnClickListener {

	private RelativeLayout backRel;
	private TextView nameTxt, typeTxt, timeTxt, placeTxt, descriptionTxt, userTxt, contactTxt;
	private ImageView headImg;
	private LinearLayout imgLin;
	private String from;
	/**
	 * Set only by a successful detail response. showActivity and the place click both read it.
	 */
	private ActivityListItemEntity.Activities activities;
	private MyLoading loading;

	/**
	 * 活动详情接口
	 */
	ClinetNetListener activityDetailListener = new ClinetNetListener() {

		@Override
		public void ReturnResult(String data, Boolean isSuccess) {
			loading.dissmiss();
			if (isSuccess) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// getString turns a numeric error value into text, so both "0" and 0 in the
					// JSON match here.
					if ("0".equals(jsonObject.getString("error"))) {
						activities = new ActivityListItemEntity.Activities(
								jsonObject.getJSONObject("activity"));
						showActivity();
					} else {
						Util.setToast(ActiveDetailsActivity.this, "活动不存在");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Util.checkNetDiolog(ActiveDetailsActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_details);
		from = getIntent().getStringExtra("from");
		loading = new MyLoading(this);

		backRel = (RelativeLayout) findViewById(R.id.active_details_back_rel);
		nameTxt = (TextView) findViewById(R.id.active_details_name_txt);
		typeTxt = (TextView) findViewById(R.id.active_details_type_txt);
		timeTxt = (TextView) findViewById(R.id.active_details_time_txt);
		placeTxt = (TextView) findViewById(R.id.active_details_place_txt);
		descriptionTxt = (TextView) findViewById(R.id.active_details_description_txt);
		userTxt = (TextView) findViewById(R.id.active_details_user_txt);
		contactTxt = (TextView) findViewById(R.id.active_details_contact_txt);
		headImg = (ImageView) findViewById(R.id.active_details_head_img);
		imgLin = (LinearLayout) findViewById(R.id.active_details_img_lin);
		backRel.setOnClickListener(this);
		placeTxt.setOnClickListener(this);

		loading.showProgress();
		TourHttpClient.getActivityDetail(ActiveDetailsActivity.this,
				getIntent().getStringExtra("id"), activityDetailListener);
	}

	private void showActivity() {
		nameTxt.setText(activities.name);
		typeTxt.setText(activities.activity_type);
		// The raw type is shown first and replaced when it matches an entry of TYPES. For example,
		// "trip" is found at index 1 and shown as TYPE_NAMES[1], while an unknown value stays as
		// sent.
		for (int i = 0; i < LaunchActivesActivity.TYPES.length; i++) {
			if (LaunchActivesActivity.TYPES[i].equals(activities.activity_type)) {
				typeTxt.setText(LaunchActivesActivity.TYPE_NAMES[i]);
			}
		}
		timeTxt.setText(Util.stander2chineseTime(activities.started_at) + " ~ "
				+ Util.stander2chineseTime(activities.ended_at));
		// 有地点id时显示地点名称并可点进地点详情，否则只显示城市名
		if (activities.poi_id != null && !"".equals(activities.poi_id)) {
			placeTxt.setText(activities.poi_name);
			placeTxt.setEnabled(true);
		} else {
			placeTxt.setText(activities.location_name);
			placeTxt.setEnabled(false);
		}
		descriptionTxt.setText(activities.description);
		contactTxt.setText(activities.contact);
		if (activities.user != null && activities.user.nickname != null
				&& !"".equals(activities.user.nickname)) {
			// When there is no user, or the nickname is empty, a fixed default name is shown
			// instead.
			userTxt.setText(activities.user.nickname);
		} else {
			userTxt.setText("千年敦煌");
		}
		if (activities.user != null && activities.user.head_img_url != null
				&& !"".equals(activities.user.head_img_url)) {
			new HeadImageLoader(this).DisplayImage(activities.user.head_img_url, headImg, false, 100);
		} else {
			// The default head image is set explicitly, so a head image never stays empty when the
			// user has no URL.
			headImg.setImageResource(R.drawable.default_detail_head);
		}
		// Clearing first means a second call does not add duplicate images.
		imgLin.removeAllViews();
		for (String url : activities.img_urls) {
			ImageView img = new ImageView(this);
			img.setScaleType(ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(this, 200));
			lp.topMargin = Util.dip2px(this, 8);
			img.setLayoutParams(lp);
			// An empty category is passed, unlike the browser, which passes the place's category.
			ImageLoader.getInstances().displayImage("", url, img, false);
			imgLin.addView(img);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.active_details_back_rel:
			back();
			break;
		case R.id.active_details_place_txt:
			Intent intent = new Intent(ActiveDetailsActivity.this, DetailsActivity.class);
			// This is reached only when showActivity enabled placeTxt, that is, when poi_id is
			// non-empty. DetailsActivity receives the id as a long, so it must parse as a number.
			intent.putExtra("id", Long.parseLong(activities.poi_id));
			intent.putExtra("isActiveDetails", true);
			intent.setFlags(101);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 从启动页进来时没有首页在下面，返回时打开首页
	 */
	private void back() {
		// Opened from the splash screen, this activity has no home screen under it. Without this,
		// finishing would leave the app.
		if ("splash".equals(from)) {
			Intent intent = new Intent(ActiveDetailsActivity.this, HomeActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of the back key is handled and consumed, so back() runs once per
		// press. All other keys take the default path.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(R.string.page_active_details));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.page_active_details));
		MobclickAgent.onPause(this);
	}
}
