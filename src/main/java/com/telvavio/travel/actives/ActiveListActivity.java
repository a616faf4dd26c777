/*
 * Paged list of activities. loadPage requests the next window of eight, starting after the items
 * already held. The listener appends the page to the list shared with the adapter and updates
 * isOver, the footer text and the empty view. onScroll records the last visible row, and
 * onScrollStateChanged requests the next page when scrolling stops on the footer. isLoading and
 * isOver prevent duplicate or pointless requests. Both poi_id and location_key are always sent,
 * and either may be null.
 */
package com.telvavio.travel.actives;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.adapter.ActiveListAdaper;
import com.telvavio.android.entity.ActivityListItemEntity;
import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.android.net.http.TourHttpClient.ClinetNetListener;
import com.telvavio.model.ActivitysInfo;
import com.telvavio.util.JSONUtil;
import com.telvavio.util.Util;
import com.telvavio.view.MyLoading;
import com.valrotor.dunhuang.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表：首页按城市(location_key)、详情页按地点(poi_id)列出活动，每页8条，滑到底部加载下一页
 */
public class ActiveListActivity extends Activity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private RelativeLayout backRel;
	private ListView listView;
	private LinearLayout noneLin;
	private View footerView;
	private ProgressBar refreshPro;
	private TextView refreshTxt;

	private ActiveListAdaper adapter;
	private List<ActivitysInfo> list;
	private String poi_id, location_key;
	private MyLoading loading;
	private boolean isOver; // 服务器已无更多数据
	private boolean isLoading; // 正在请求
	/**
	 * Number of rows up to and including the last visible one. This count includes the footer and
	 * is set by onScroll.
	 */
	private int lastItem;

	/**
	 * 活动列表接口
	 */
	ClinetNetListener activityListListener = new ClinetNetListener() {

		@Override
		public void ReturnResult(String data, Boolean isSuccess) {
			loading.dissmiss();
			// isLoading is cleared on every outcome, including a network failure, so the next idle
			// stop on the footer retries.
			isLoading = false;
			if (isSuccess) {
				ActivityListItemEntity entity = ActivityListItemEntity.toObject(data);
				if (entity.error == 0 && entity.activities != null) {
					List<ActivitysInfo> page = new ArrayList<ActivitysInfo>();
					for (ActivityListItemEntity.Activities activities : entity.activities) {
						// Each entity is converted to ActivitysInfo by serialising it to JSON and
						// parsing it back.
						page.add(JSONUtil.toBean(JSONUtil.toJSON(activities), ActivitysInfo.class));
					}
					// list is the adapter's own backing list, so appending here adds rows.
					// setListTemp receives only the new page.
					list.addAll(page);
					adapter.setListTemp(page);
					adapter.notifyDataSetChanged();
				}
				// A nonzero error also ends paging, not only exhausted == 1. For example, a page
				// of 5 items with exhausted 1 shows those items and then the "all shown" footer.
				isOver = entity.error != 0 || entity.exhausted == 1;
				if (isOver) {
					refreshPro.setVisibility(View.GONE);
					refreshTxt.setText("已显示全部内容");
				}
				// The empty view appears only when nothing has loaded at all, for example when the
				// first response has no items.
				noneLin.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
			} else {
				Util.checkNetDiolog(ActiveListActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_list);
		poi_id = getIntent().getStringExtra("poi_id");
		location_key = getIntent().getStringExtra("location_key");
		loading = new MyLoading(this);

		backRel = (RelativeLayout) findViewById(R.id.active_list_back_rel);
		listView = (ListView) findViewById(R.id.active_list);
		noneLin = (LinearLayout) findViewById(R.id.active_list_none_lin);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.list_bottom_refresh_item, null);
		refreshPro = (ProgressBar) footerView.findViewById(R.id.progress);
		refreshTxt = (TextView) footerView.findViewById(R.id.txt);

		list = new ArrayList<ActivitysInfo>();
		adapter = new ActiveListAdaper(this, list);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		backRel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		loading.showProgress();
		loadPage();
	}

	/**
	 * 请求下一页：begin = 已有条数+1，end = begin+7
	 */
	private void loadPage() {
		isLoading = true;
		// The window is inclusive and one-based. With 16 items loaded, begin is 17 and end is 24.
		// The first call asks for 1 to 8.
		int begin = list.size() + 1;
		TourHttpClient.getActivityList(ActiveListActivity.this, poi_id, location_key,
				String.valueOf(begin), String.valueOf(begin + 7), activityListListener);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动且底部加载行可见时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && lastItem == list.size() + 1
				&& !isOver && !isLoading) {
			loadPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 底部加载行不响应
		if (position < list.size()) {
			Intent intent = new Intent(ActiveListActivity.this, ActiveDetailsActivity.class);
			intent.putExtra("id", list.get(position).getId());
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(R.string.page_active_list));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.page_active_list));
		MobclickAgent.onPause(this);
	}
}
