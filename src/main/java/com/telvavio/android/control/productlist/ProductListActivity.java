/*
 * Shows a paged list of places for the current category and selected city, and waits for the first
 * location fix before loading anything. onCreate starts the location client; the first
 * onReceiveLocation stores the coordinates and runs initDate, which builds the shared poisList and
 * adapter, registers the broadcast receiver and requests the first page. productlistNetListener
 * replaces the list contents, and pullDownRefListener appends further pages, taken either from the
 * city list or from a map centre depending on mapClick, which the map screen's result sets.
 * Broadcasts reload the list or update the favourite count and flags in place, while lat, lon,
 * strLabelType and poisList are shared across all these callbacks.
 */
package com.telvavio.android.control.productlist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.telvavio.android.baidumap.FromPoisListMapActivity;
import com.telvavio.android.custom.CustomListView;
import com.telvavio.android.entity.ProductListInfoEntity;
import com.telvavio.android.entity.WorldCityInfoEntity;
import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.net.ImageLoader;
import com.telvavio.tool.BaiduLocation;
import com.telvavio.travel.CollectionActivity;
import com.telvavio.travel.DetailsActivity;
import com.telvavio.travel.LoginNicknameActivity;
import com.telvavio.travel.SearchActivity;
import com.telvavio.util.MethodUtil;
import com.telvavio.util.ThemeSetting;
import com.telvavio.util.Util;
import com.telvavio.view.MyLoading;
import com.valrotor.dunhuang.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 列表
 */
public class ProductListActivity extends Activity implements View.OnClickListener,
		BDLocationListener {
	private LinearLayout backLin, netHint;
	private LinearLayout dataHint;
	private ImageView guidePageImg;
	/**
	 * Start index of the next page; Refresh recomputes it from the list size before each request.
	 */
	private int begin = 1;
	private String strLabelType;
	private ArrayList<ProductListInfoEntity.Pois> poisList;
	private ProductListAdapter adapter;
	private CustomListView listView;
	private LinearLayout lin_map_img;
	private ImageView titleCollectImg;
	private ImageView titleCollectOffImg;
	private TextView titleCollectNumTxt;
	private LocationClient client;
	/**
	 * Stay 0 until the first fix arrives, but loading starts only after that fix, so every request
	 * carries real coordinates.
	 */
	private double lat, lon;
	/**
	 * Favourite count shown in the title; it is written by the first-page response, by adapter
	 * event 1001 and by the collect-state broadcast.
	 */
	private int collection_sum;
	/** 是否是地图 *true 地图回调时候有值 */
	private boolean mapClick;
	/** 地图中心点 **/
	private float centerLat, centerLng;
	private MyLoading myLoading;
	/**
	 * Makes initDate run once, and also tells onDestroy whether the receiver was registered,
	 * because both change together in onReceiveLocation.
	 */
	private boolean isFirstLoc = true;
	private BaiduLocation baiduLocation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		baiduLocation = new BaiduLocation(this);
		client = baiduLocation.getLocation();
		// The listener is attached before start() so the first fix after starting reaches
		// onReceiveLocation.
		client.registerLocationListener(this);
		client.start();
		// Only binds views and click handlers; list data, adapter and loading dialog are created
		// later in initDate.
		initView();

	}

	private void initView() {
		backLin = (LinearLayout) findViewById(R.id.list_back_lin);
		netHint = (LinearLayout) findViewById(R.id.list_net_lin);
		dataHint = (LinearLayout) findViewById(R.id.list_no_data_lin);
		lin_map_img = (LinearLayout) findViewById(R.id.lin_map_img);
		listView = (CustomListView) findViewById(R.id.list_list);
		guidePageImg = (ImageView) findViewById(R.id.list_guide_page_img);
		titleCollectImg = (ImageView) findViewById(R.id.list_title_collect_img);
		titleCollectOffImg = (ImageView) findViewById(R.id.list_title_name_txt);
		titleCollectNumTxt = (TextView) findViewById(R.id.list_title_collect_mun_txt);

		backLin.setOnClickListener(this);
		lin_map_img.setOnClickListener(this);
		titleCollectImg.setOnClickListener(this);
		guidePageImg.setOnClickListener(this);
		listView.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Reloads strLabelType from preferences on every call, so a type picked from the map result is
	 * replaced by the stored type the next time the title count refreshes.
	 */
	private void initTheme() {
		strLabelType = SharedPreferencesUtil.getCurrentType(getApplicationContext());
		boolean isGuidePage = SharedPreferencesUtil.getListGuidPlayFlag(getApplicationContext());
		// The guide image appears only until the user taps it, which stores the flag as true.
		if (!isGuidePage) {
			guidePageImg.setVisibility(View.VISIBLE);
		}
	}

	TourHttpClient.ClinetNetListener productlistNetListener = new TourHttpClient.ClinetNetListener() {

		@Override
		public void ReturnResult(String data, Boolean isSuccess) {
			// Handles the first page and full reloads: success replaces the list, and failure
			// hides the list and shows the network hint.
			if (isSuccess) {
				myLoading.dissmiss();
				listView.setVisibility(View.VISIBLE);
				Log.i("Success", data);
				ProductListInfoEntity entity = ProductListInfoEntity.toObject(data);
				if (entity.favorite_total_num > 0) {
					collection_sum = entity.favorite_total_num;
					setTitleCollectNum();
				}
				if (entity.pois.size() == 0) {
					dataHint.setVisibility(View.VISIBLE);
				} else {
					dataHint.setVisibility(View.GONE);
					// The header prompt follows the category of the first item, and it is read
					// only when the list is non-empty because get(0) would fail otherwise.
					searchHint(entity.pois.get(0).category);

				}
				// The contents are replaced in place, so poisList stays the same object that was
				// passed to the adapter constructor.
				poisList.clear();
				poisList.addAll(entity.pois);
				// The count is taken even when it is 0, so an empty favourites total switches the
				// title to the off icon.
				collection_sum = entity.favorite_total_num;
				setTitleCollectNum();
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);
				// Position 0 is the search header row, so selecting position 1 scrolls the first
				// real item to the top.
				listView.setSelectionFromTop(1, 0);
				listView.hideHeadView(false);
				// 第一页重新开始，翻页也重新允许
				listView.setPullDownFinish(false);
			} else {
				myLoading.dissmiss();
				netHint.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Util.checkNetDiolog(ProductListActivity.this);
			}
		}
	};

	TourHttpClient.ClinetNetListener pullDownReflistener = new TourHttpClient.ClinetNetListener() {

		@Override
		public void ReturnResult(String data, Boolean isSuccess) {
			if (isSuccess) {
				ProductListInfoEntity entity = ProductListInfoEntity.toObject(data);
				// Each further page is appended after the existing items, and exhausted == 1
				// blocks any more paging until a first-page load or a map result re-enables it.
				poisList.addAll(entity.pois);
				listView.setPullDownCompleteFlag(true);
				adapter.notifyDataSetChanged();
				if (entity.exhausted == 1) {
					listView.setPullDownFinish(true);
				}
			} else {
				// 失败时也结束这次加载，下次滑到底部可以重试
				listView.setPullDownCompleteFlag(true);
			}

		}
	};
	/** 收藏依赖关系适配器接口 */

	ProductListAdapter.ProductListEventListener collectloginListener = new ProductListAdapter.ProductListEventListener() {

		@Override
		public void productListEvent(int eventCode, Object obj) {
			switch (eventCode) {
			// Code 1000 opens the login screen, and code 1001 carries the new favourite count as
			// text; a non-numeric value makes parseInt throw.
			case 1000:
				Intent intent_nickname = new Intent(ProductListActivity.this, LoginNicknameActivity.class);
				startActivityForResult(intent_nickname, 5);
				break;
			case 1001:
				collection_sum = Integer.parseInt(obj.toString());
				setTitleCollectNum();
				break;
			}

		}
	};

	/** 列表项点击：顶部进入搜索，其余进入详情 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Row positions are offset by one because of the header, so the item at position p is
			// poisList index p - 1.
			if (position == 0) {
				// 判断是否点击的顶部
				Intent intentSearch = new Intent(ProductListActivity.this, SearchActivity.class);
				intentSearch.putExtra("lat", lat);
				intentSearch.putExtra("lon", lon);
				intentSearch.setFlags(106);
				startActivity(intentSearch);

			} else {
				// Skips the row one past the last item; with 10 items, position 11 gives index 10,
				// which equals the size and would be out of range for get.
				if (poisList.size() != position - 1) {
					Intent intent = new Intent(ProductListActivity.this, DetailsActivity.class);
					intent.putExtra("id", poisList.get(position - 1).id);
					intent.setFlags(101);
					startActivityForResult(intent, 1);
				}
			}
		}
	}

	private void searchHint(String type) {
		// Any other category leaves the header title as it was.
		if (type.equalsIgnoreCase("eat")) {
			listView.setHeadTitle("想去哪里吃？");
		} else if (type.equalsIgnoreCase("stay")) {
			listView.setHeadTitle("想去哪里住？");
		} else if (type.equalsIgnoreCase("play")) {
			listView.setHeadTitle("想去哪里玩？");
		}
	}

	private void setTitleCollectNum() {
		// initTheme must run first because strLabelType is needed for the text colour below.
		initTheme();
		if (collection_sum > 0) {
			titleCollectNumTxt.setVisibility(View.VISIBLE);
			titleCollectImg.setVisibility(View.VISIBLE);
			titleCollectOffImg.setVisibility(View.GONE);
			titleCollectNumTxt.setText(collection_sum + "");
			Log.e("strLabelType", strLabelType);
			ThemeSetting.init(getApplicationContext())
					.setTextColorTheme(titleCollectNumTxt, strLabelType);
		} else {
			titleCollectNumTxt.setVisibility(View.GONE);
			titleCollectImg.setVisibility(View.GONE);
			titleCollectOffImg.setVisibility(View.VISIBLE);
		}
	}

	private void initDate() {
		myLoading = new MyLoading(this);
		// Called while collection_sum is still 0, mainly so initTheme loads strLabelType before
		// getProductListInfoByJson uses it in the request.
		setTitleCollectNum();
		listView.setPullDownRefListener(pullDownRefListener);
		poisList = new ArrayList<ProductListInfoEntity.Pois>();
		adapter = new ProductListAdapter(this, poisList,
				collectloginListener);
		listView.setAdapter(adapter);
		listView.hideHeadView(true);
		// The receiver is registered only here, which is why onDestroy unregisters it only after
		// the first fix.
		registerBoradcastReceiver();
		// myLoading, poisList and adapter must already exist, because the request shows progress
		// and its callback fills the list.
		getProductListInfoByJson(0);
	}

	/** 上拉加载更多数据 */
	CustomListView.PullDownRefListener pullDownRefListener = new CustomListView.PullDownRefListener() {

		@Override
		public void Refresh() {
			// With 18 items loaded, begin becomes 19 and the request asks for the range 19 to 27.
			begin = poisList.size() + 1;
			String privateToken = "";
			if (SharedPreferencesUtil.getLoginInfo(getApplicationContext()) != null) {
				privateToken = SharedPreferencesUtil.getLoginInfo(getApplicationContext()).private_token;
			}
			WorldCityInfoEntity entity = WorldCityInfoEntity.toObject(SharedPreferencesUtil
					.getCurrentSelectCityInfo(getApplicationContext()));
			String locationKey = entity.location.key;
			// After a map result with map_click set, paging continues around the chosen map centre
			// instead of the city key.
			if (!mapClick) {
				TourHttpClient.getProductListInfo(getApplicationContext(), strLabelType,
						privateToken, locationKey, String.valueOf(begin),
						String.valueOf(begin + 8), lat, lon, pullDownReflistener);
			} else {

				TourHttpClient.getMarkersOfCenterPoisList(getApplicationContext(), centerLat,
						centerLng, privateToken, strLabelType, lat, lon,
						String.valueOf(begin), String.valueOf(begin + 8),
						pullDownReflistener);
			}
		}
	};

	/**
	 * 获取产品列表信息
	 */
	private void getProductListInfoByJson(int begin) {
		// The parameter shadows the field begin, so a reload with 0 asks for 0 to 8 and leaves the
		// paging field untouched.
		myLoading.showProgress();
		String privateToken = "";
		if (SharedPreferencesUtil.getLoginInfo(getApplicationContext()) != null) {
			privateToken = SharedPreferencesUtil.getLoginInfo(getApplicationContext()).private_token;
		}
		WorldCityInfoEntity entity = WorldCityInfoEntity.toObject(SharedPreferencesUtil
				.getCurrentSelectCityInfo(getApplicationContext()));
		String locationKey = entity.location.key;
		TourHttpClient.getProductListInfo(getApplicationContext(), strLabelType,
				privateToken, locationKey, String.valueOf(begin),
				String.valueOf(begin + 8), lat, lon, productlistNetListener);
	}

	@Override
	public void onClick(View v) {
		Intent intentCollection;
		switch (v.getId()) {

		case R.id.list_title_collect_img:
			intentCollection = new Intent(ProductListActivity.this, CollectionActivity.class);
			startActivityForResult(intentCollection, 5);
			break;
		case R.id.list_back_lin:
			finish();
			break;
		case R.id.lin_map_img:
			Intent intent = new Intent(ProductListActivity.this, FromPoisListMapActivity.class);
			// The map screen receives the current items, and its result returns the list it shows
			// as dataList.
			intent.putExtra("listdata", poisList);
			intent.setFlags(101);
			startActivityForResult(intent, 2);
			break;
		case R.id.list_guide_page_img:
			SharedPreferencesUtil.setlistGuidPlayflag(getApplicationContext(), true);
			guidePageImg.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			// Only a RESULT_OK map result changes anything; the list is replaced, the empty hint
			// is toggled and paging is re-enabled.
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<ProductListInfoEntity.Pois> resultPoisList = (ArrayList<ProductListInfoEntity.Pois>) data
						.getSerializableExtra("dataList");
				poisList.clear();
				poisList.addAll(resultPoisList);
				if (poisList.size() > 0) {
					listView.hideHeadView(false);
					listView.setVisibility(View.VISIBLE);
					dataHint.setVisibility(View.GONE);
				} else {
					listView.hideHeadView(true);
					dataHint.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}

				adapter.notifyDataSetChanged();
				mapClick = data.getBooleanExtra("map_click", false);
				listView.setPullDownFinish(false);
				if (mapClick) {
					// clickType values 0, 1 and 2 select eat, stay and play; any other value,
					// including the default -1, keeps the current type.
					int type = data.getIntExtra("clickType", -1);
					// Missing centre extras default to 0, which would then be sent as the paging
					// centre.
					centerLat = data.getFloatExtra("centerLat", 0f);
					centerLng = data.getFloatExtra("centerLng", 0f);
					if (type == 0) {
						strLabelType = "eat";
					} else if (type == 1) {
						strLabelType = "stay";
					} else if (type == 2) {
						strLabelType = "play";
					}
				}

			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key is still passed to super after finish, so the default back handling also
			// runs.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/*******************************************************************************************************
	 * 注册接收器，在onDestroy中取消注册
	 */
	public void registerBoradcastReceiver() {
		// Both actions are handled by mBroadcastReceiver and undone by unregisterListener in
		// onDestroy.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.telvavio.android.USER_CHANGE");// 用户信息改变
		myIntentFilter.addAction("com.telvavio.android.COLLECTSTATE_CHANGE");// 收藏状态改变（改变相关的列表项）
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 取消接收器
	private void unregisterListener() {
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 接收广播：
	 * 用户信息改变时重新加载列表，
	 * 收藏状态改变时更新收藏数和对应列表项的收藏状态;
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.telvavio.android.USER_CHANGE")) {// 用户信息改变
				// A user change reloads the first page, and productlistNetListener then clears the
				// list and refreshes the count.
				getProductListInfoByJson(0);
			} else if (action.equals("com.telvavio.android.COLLECTSTATE_CHANGE")) {
				String pidsStr = intent.getStringExtra("pid");
				long pidlong;
				try {
					// A missing pid also lands here, since Long.valueOf(null) throws
					// NumberFormatException; the broadcast is then ignored, including its count.
					pidlong = Long.valueOf(pidsStr);
				} catch (NumberFormatException e) {
					return;
				}
				boolean iscollect = intent.getBooleanExtra("iscollect", false);
				// A missing collectnum extra counts as 0, so the title switches to the off icon.
				collection_sum = intent.getIntExtra("collectnum", 0);
				setTitleCollectNum();
				modificationCollectState(pidlong, iscollect);
			}
			System.gc();
		}
	};

	/**
	 * 根据pid，修改listview中的收藏状态
	 * 
	 * @param pidlong
	 * @param iscollect
	 *            true,为收藏--------false为取消收藏
	 */
	private void modificationCollectState(long pidlong, boolean iscollect) {
		// Scans every item, so duplicate ids all get the new flag, and the adapter is notified
		// once per match.
		for (int i = 0; i < poisList.size(); i++) {
			if (poisList.get(i).id == pidlong) {
				if (iscollect) {
					poisList.get(i).is_favorite = 1;
				} else {
					poisList.get(i).is_favorite = 0;
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/*
	 * 友盟analyticSession Start
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The same resource string names the page for both onPageStart and onPageEnd, which keeps
		// the start and end calls matched.
		String typeName = getResources().getString(R.string.lists);
		MobclickAgent.onPageStart(typeName);
		MobclickAgent.onResume(this);
	}

	/*
	 * 友盟analyticSession End
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		String typeName = getResources().getString(R.string.lists);
		MobclickAgent.onPageEnd(typeName);
		MethodUtil.init(this).clear();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ThemeSetting.init(getApplicationContext()).clear();
		MethodUtil.init(this).clear();
		// 释放缓存 && imageloader && 对象 置空
		ImageLoader.getInstances().clearBitmap();
		// 接收器在首次定位后的 initDate 中注册，定位之前离开时没有注册
		if (!isFirstLoc) {
			unregisterListener();
		}
		if (client != null) {
			// Stopping and clearing the client ends location updates, so no later fix reaches this
			// destroyed activity.
			client.stop();
			client = null;
		}

	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Every fix refreshes the coordinates used by later requests and by the search screen;
		// isFirstLoc is cleared only after initDate has registered the receiver.
		lat = location.getLatitude();
		lon = location.getLongitude();
		if (isFirstLoc) {
			// 首次定位后加载数据
			initDate();
			isFirstLoc = false;
		}
	}

}
