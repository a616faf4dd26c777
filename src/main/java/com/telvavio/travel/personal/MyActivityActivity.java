/*
 * Shows the signed-in user's activities in a list that loads more pages as the user scrolls to the
 * bottom. onResume resets the page start to 1 and calls initData. The asynchronous response
 * handler of initData replaces or extends the shared list, records in isOver whether more pages
 * exist, and builds the animated adapter on the first load. onScroll records how far down the list
 * is visible, and onScrollStateChanged uses that to request the next page once scrolling stops.
 * Tapping a row opens the details screen for that entry's id.
 */
package com.telvavio.travel.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvavio.adapter.MyActivityAdapter;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.model.ActivitysInfo;
import com.telvavio.travel.actives.ActiveDetailsActivity;
import com.telvavio.util.Const;
import com.telvavio.util.JSONUtil;
import com.telvavio.util.MethodUtil;
import com.telvavio.util.Util;
import com.telvavio.view.BackMainDialog;
import com.valrotor.dunhuang.R;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyActivityActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

	/** 标题左侧返回键 **/
	private RelativeLayout date_back_rel;
	
	private ListView activity_list;
	private MyActivityAdapter myAdapter;
	/**
	 * Filled in place by every response, so notifyDataSetChanged is enough after the adapter
	 * exists.
	 */
	private List<ActivitysInfo> list;
	
	private LinearLayout activity_none; // 没有约拍提示
	private LinearLayout netHint;               //网络异常提示
    private LinearLayout dataHint;              //数据异常提示
	
	/**
	 * 1-based start of the last requested page. Each page covers nine items, so pages start at 1,
	 * 10, 19 and so on.
	 */
	private int begin = 1;
	private boolean isOver; //判断是否还有更多数据
	/**
	 * Count of rows shown down to the bottom of the screen, kept by onScroll.
	 */
	private int lastItem;
	private View view_foot; // 加载更多显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_activity);

		initView();
		list = new ArrayList<ActivitysInfo>();
		begin = 1;
	}
	
	/**
	 * 获取我的约拍列表
	 */
	private void initData(int begin) {

		// Requests items begin through begin + 8 with the stored login token; for begin 10 that
		// asks for 10 to 18.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String private_token = SharedPreferencesUtil.getLoginInfo(
				getApplicationContext()).private_token;
		params.put("private_token", private_token);
		params.put("begin", begin);
		params.put("end", begin + 8);

		client.post(Const.server("https://203.0.113.10/api/activities/my_list.json"), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// 请求成功,请求码200 查看HTTP 状态码和定义
						if (statusCode == 200) {
							String jsonstr = new String(responseBody);
							System.out.println(jsonstr);
							dataHint.setVisibility(View.GONE);
							// 第一页替换，之后的页接在后面
							if (begin == 1 && list.size() > 0) {
								list.clear();
							}
							try {
								JSONObject json = new JSONObject(jsonstr);
								if ("0".equals(json.getString("error"))) {
									// The presence of the key, not its value, marks the last page.
									isOver = json.has("exhausted");
									JSONArray activities = json
											.getJSONArray("activities");
									for (int i = 0; i < activities.length(); i++) {
										String activity = activities
												.getString(i);
										ActivitysInfo activitysInfo = JSONUtil
												.toBean(activity,
														ActivitysInfo.class);
										list.add(activitysInfo);
									}
									// Checked after appending, so the empty hint shows only when
									// no rows are loaded at all.
									if (list.size() == 0) {
										activity_none
												.setVisibility(View.VISIBLE);
									} else {
										activity_none
												.setVisibility(View.GONE);
									}
									// Built once. The right-swing adapter is wrapped in the
									// bottom-swing one with 150 as its delay, and it is given the
									// list view so it can animate rows as they appear.
									if (myAdapter == null) {
										myAdapter = new MyActivityAdapter(
												MyActivityActivity.this, list, isOver);

										AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(
												new SwingRightInAnimationAdapter(
														myAdapter), 150);
										animAdapter
												.setAbsListView(activity_list);
										activity_list.setAdapter(animAdapter);
									} else {
										myAdapter.notifyDataSetChanged();
									}
								} else if ("5".equals(json.getString("error"))) {
									activity_none.setVisibility(View.VISIBLE);
								}else if("12".equals(json.getString("error"))){
									new BackMainDialog(MyActivityActivity.this)
									.showProgress("错误",
											"当前帐号已在其他地方登陆！",
											true);
								}
							} catch (Exception e) {
								e.printStackTrace();
								dataHint.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// begin is not rolled back here, so the next scroll load moves on past the
						// page that failed.
						netHint.setVisibility(View.VISIBLE);
						Util.checkNetDiolog(MyActivityActivity.this);
					}
				});
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		date_back_rel = (RelativeLayout) this
				.findViewById(R.id.date_back_rel);

		activity_list = (ListView) findViewById(R.id.activity_list);
		activity_list.setOnItemClickListener(this);
		activity_list.setOnScrollListener(this);

		activity_none = (LinearLayout) findViewById(R.id.activity_none_lin);
		netHint = (LinearLayout)findViewById(R.id.list_net_lin);
	    dataHint = (LinearLayout)findViewById(R.id.list_no_data_lin);
		date_back_rel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date_back_rel:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to the screen reloads from the first page, which replaces the list rather
		// than adding to it.
		begin = 1;
		initData(begin);
		MobclickAgent.onPageStart(getResources().getString(R.string.my_activities)); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.my_activities)); // 保证 onPageEnd 在onPause 之前调用,因为 onPause
														// 中会保存信息
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MethodUtil.init(MyActivityActivity.this).clear();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when scrolling has stopped with the last loaded row on screen. With 9 rows,
		// firstVisibleItem 3 and 6 visible rows give lastItem 9, so begin moves from 1 to 10.
		if (scrollState == SCROLL_STATE_IDLE && list.size() == lastItem
				&& !isOver) {
			begin += 9;
			initData(begin);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent_details = new Intent(MyActivityActivity.this, ActiveDetailsActivity.class);
		// No header views are added to the list view, so position indexes list directly.
		intent_details.putExtra("id", list.get(position).getId());
		startActivity(intent_details);
	}
}
