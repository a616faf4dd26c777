/*
 * Form for starting an activity at the place given by "poi_id". The type spinner shows TYPE_NAMES
 * while submit sends TYPES at the same index, and ActiveDetailsActivity maps back through both
 * arrays, so they must stay aligned. The start and end fields are filled by a date picker followed
 * by a time picker. submit checks the fields, reads the city key and login token from shared
 * preferences and posts the request. On success the listener sets SUCCESS_LAUNCH as the result and
 * finishes.
 */
package com.telvavio.travel.actives;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telvavio.android.entity.WorldCityInfoEntity;
import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.android.net.http.TourHttpClient.ClinetNetListener;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.util.ThemeSetting;
import com.telvavio.util.Util;
import com.telvavio.view.BackMainDialog;
import com.telvavio.view.MyLoading;
import com.valrotor.dunhuang.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起活动：在详情页的地点(poi_id)发起一个活动，发布成功后返回结果码301
 */
public class LaunchActivesActivity extends Activity implements View.OnClickListener {

	/**
	 * Result code returned through setResult, which the caller compares against in
	 * onActivityResult.
	 */
	public static final int SUCCESS_LAUNCH = 301;
	/** 活动类型：上传的值与显示的名称 **/
	static final String[] TYPES = { "party", "trip", "shopping", "couch", "other" };
	static final String[] TYPE_NAMES = { "聚会", "旅行", "购物", "沙发客", "其他" };

	private RelativeLayout titleRel, backRel;
	private EditText nameEdt, contactEdt, descriptionEdt;
	private Spinner typeSpinner;
	private TextView startTxt, endTxt, submitTxt;
	private String poi_id;
	private MyLoading loading;

	/**
	 * 发起活动接口
	 */
	ClinetNetListener createActivityListener = new ClinetNetListener() {

		@Override
		public void ReturnResult(String data, Boolean isSuccess) {
			// The dialog is dismissed before any branch, so it never stays up after a response.
			loading.dissmiss();
			if (isSuccess) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					String error = jsonObject.getString("error");
					if ("0".equals(error)) {
						Util.setToast(LaunchActivesActivity.this, "发布成功");
						setResult(SUCCESS_LAUNCH, new Intent());
						finish();
					} else if ("12".equals(error)) {
						new BackMainDialog(LaunchActivesActivity.this).showProgress("错误",
								"当前帐号已在其他地方登陆！", true);
					} else {
						// Any other error code keeps the form filled so the user can resubmit.
						Util.setToast(LaunchActivesActivity.this, "发布失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Util.checkNetDiolog(LaunchActivesActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch_actives);
		poi_id = getIntent().getStringExtra("poi_id");
		String category = getIntent().getStringExtra("category");
		loading = new MyLoading(this);

		titleRel = (RelativeLayout) findViewById(R.id.launch_title_rel);
		backRel = (RelativeLayout) findViewById(R.id.launch_back_rel);
		nameEdt = (EditText) findViewById(R.id.launch_name_edt);
		typeSpinner = (Spinner) findViewById(R.id.launch_type_spinner);
		startTxt = (TextView) findViewById(R.id.launch_start_txt);
		endTxt = (TextView) findViewById(R.id.launch_end_txt);
		contactEdt = (EditText) findViewById(R.id.launch_contact_edt);
		descriptionEdt = (EditText) findViewById(R.id.launch_description_edt);
		submitTxt = (TextView) findViewById(R.id.launch_submit_txt);

		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, TYPE_NAMES);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);

		ThemeSetting.init(getApplicationContext()).setTitleTheme(titleRel, category);
		ThemeSetting.init(getApplicationContext()).setBtnTheme(submitTxt, category);

		backRel.setOnClickListener(this);
		startTxt.setOnClickListener(this);
		endTxt.setOnClickListener(this);
		submitTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.launch_back_rel:
			finish();
			break;
		case R.id.launch_start_txt:
		case R.id.launch_end_txt:
			pickTime((TextView) v);
			break;
		case R.id.launch_submit_txt:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 先选日期再选时间，结果写成 yyyy-MM-dd HH:mm（上传时补上秒）
	 */
	private void pickTime(final TextView timeTxt) {
		// A new Calendar is created for each pick and seeded with the current time. The pickers
		// therefore open on now, not on a value chosen earlier.
		final Calendar calendar = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Only the date part is set. The hour and minute written out come from the time
				// picker's arguments.
				calendar.set(year, monthOfYear, dayOfMonth);
				new TimePickerDialog(LaunchActivesActivity.this, new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Calendar.MONTH is zero-based, hence the +1. Locale.US keeps ASCII digits
						// whatever the device language. For example, month index 2 with hour 9 and
						// minute 5 gives "-03-" and "09:05".
						timeTxt.setText(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
								calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
								calendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute));
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void submit() {
		String name = nameEdt.getText().toString().trim();
		// The time fields are read without trim. They stay empty until a picker sets them.
		String started_at = startTxt.getText().toString();
		String ended_at = endTxt.getText().toString();
		String contact = contactEdt.getText().toString().trim();
		if ("".equals(name)) {
			Util.setToast(this, "请输入活动名称");
			return;
		} else if ("".equals(started_at) || "".equals(ended_at)) {
			Util.setToast(this, "请选择开始和结束时间");
			return;
		} else if ("".equals(contact)) {
			Util.setToast(this, "请输入联系方式");
			return;
		}
		// The city key is parsed from the stored current city on every submit.
		String location_key = WorldCityInfoEntity.toObject(SharedPreferencesUtil
				.getCurrentSelectCityInfo(getApplicationContext())).location.key;
		loading.showProgress();
		TourHttpClient.createActivity(LaunchActivesActivity.this,
				SharedPreferencesUtil.getLoginInfo(getApplicationContext()).private_token,
				location_key, poi_id, name, TYPES[typeSpinner.getSelectedItemPosition()],
				started_at + ":00", ended_at + ":00", contact, descriptionEdt.getText().toString().trim(),
				createActivityListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(R.string.page_launch_actives));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.page_launch_actives));
		MobclickAgent.onPause(this);
	}
}
