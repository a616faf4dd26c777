/*
 * Shows the signed-in user's saved places in a swipeable list and lets a swipe remove one entry on
 * the server and in the list. Pages of rows come from TourHttpClient.getCollectionList into the
 * shared collectlist, and the network callbacks post messages to the handler. The handler switches
 * between the empty view and the list, sets the footer text, and either builds the adapter once or
 * refreshes it. Scrolling idle onto the footer, or a delete that leaves fewer than eight rows,
 * asks for the next range computed from the list size. Coming back from the detail or map screen
 * finishes this screen and starts a fresh one, which reloads from the first page.
 */
package com.telvavio.travel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.telvavio.android.baidumap.FromCollectListMapActivity;
import com.telvavio.android.entity.AddAndCancelCollectEntity;
import com.telvavio.android.entity.ProductListInfoEntity;
import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.net.ImageLoader;
import com.telvavio.util.MethodUtil;
import com.telvavio.util.ThemeSetting;
import com.telvavio.util.Util;
import com.telvavio.view.BackMainDialog;
import com.telvavio.view.MyLoading;
import com.valrotor.dunhuang.R;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 收藏界面
 */
@SuppressLint("NewApi")
public class CollectionActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	/**
	 * Message code that asks the handler for more rows after a delete; it only has to differ from
	 * HANDLER so the two switch cases stay apart.
	 */
	protected static final int CANCEL_REFRESH_LIST = 3;
	/**
	 * Request code for the map screen; onActivityResult restarts this activity when it returns.
	 */
	private static final int INTENT_MAP_BACK = 2;
	/**
	 * Message code for "results are ready"; the constructor sets it to 0 so it lands in case 0 of
	 * the handler.
	 */
	private final int HANDLER ;
	/**
	 * First position of the next requested range, 1-based, recomputed from the list size before
	 * each follow-up request.
	 */
	private int begin;
	/**
	 * End of the next requested range, always begin + 8 when recomputed.
	 */
	private int end;
	private ProgressBar pro;
	private TextView txt;
	private View view_foot;
	private String private_token;
	TourHttpClient.ClinetNetListener listener;
	private ArrayList<ProductListInfoEntity.Pois> collectlist;
	private MyAdapter myAdapter;
	private RelativeLayout backRel;
	private RelativeLayout mapRel;
	private ImageView mapImg;
	private TextView titleTxt;
	private LinearLayout noneLin;
	private SwipeMenuListView swipeMenuListView;
	/**
	 * One past the last visible position, footer included, updated by onScroll and read in
	 * onScrollStateChanged.
	 */
	private int lastItem;
	/** 是否已到数据结尾-后台返回 */
	private boolean isOver;
	/** 是否正在加载下一页 */
	private boolean isScroll;
	private MyLoading loading;
	/**
	 * Row position whose delete is awaiting a reply; cancleCollectProductListener removes this
	 * index on success.
	 */
	private int removeIndex;
	/**
	 * Fallback picture most recently decoded by getView for a row without image URLs; onDestroy
	 * recycles it.
	 */
	private Bitmap bm;

	/**
	 * Starts paging at range 1..8, the same range initData requests first, and builds the
	 * list-reply listener.
	 */
	public CollectionActivity() {
		super();
		this.HANDLER = 0;
		begin = 1;
		end = 8;
		isScroll = false;
		listener = new TourHttpClient.ClinetNetListener() {
			@Override
			public void ReturnResult(String data, Boolean isSuccess) {
				System.out.println(data);

				// Cleared on every reply, failed ones too, so a later scroll can ask again.
				isScroll = false;
				ProductListInfoEntity entity_pois = ProductListInfoEntity
						.toObject(data);
				// A failed request parses to error 0 with no pois, so it is left out here.
				if (isSuccess && entity_pois.error == 0) {
					// exhausted == 1 marks the last page; the handler then hides the footer
					// spinner and scrolling stops requesting.
					isOver = entity_pois.exhausted == 1 ? true : false;
					// The first page creates the list; later pages, and a refill after the list
					// emptied, are appended to it, since the adapter holds this same list.
					if (collectlist == null) {
						collectlist = entity_pois.pois;
					} else {
						collectlist.addAll(entity_pois.pois);
					}
					// UI work is left to the handler rather than done in this callback.
					handler.sendEmptyMessage(HANDLER);
				} else if (5 == entity_pois.error) {
					// Error 5 replaces the list reference with the returned pois instead of
					// appending.
					collectlist = entity_pois.pois;
					handler.sendEmptyMessage(HANDLER);
				} else if (12 == entity_pois.error) {
					// Error 12 only shows the dialog; the list and isScroll are left as they are.
					new BackMainDialog(CollectionActivity.this).showProgress(
							"错误", "当前帐号已在其他地方登陆！", true);
				}
			}
		};
	}

	/**
	 * Handles the delete reply; object is the poi id string passed as the last argument of
	 * cancelCollectProduct.
	 */
	TourHttpClient.ClinetNetImageCheckListener cancleCollectProductListener = new TourHttpClient.ClinetNetImageCheckListener() {
		@Override
		public void ReturnResult(String dataStr, Boolean isSuccess, View view,
				Object object) {
			// Rows are removed only when isSuccess is true and error is 0; the loading dialog
			// closes on any reply.
			loading.dissmiss();
			if (isSuccess) {
				AddAndCancelCollectEntity entity = AddAndCancelCollectEntity
						.toObject(dataStr);
				if (entity.error == 0) {
					// Removing from collectlist also removes the row from MyAdapter, which holds
					// the same list object.
					collectlist.remove(removeIndex);
					myAdapter.notifyDataSetChanged();
					Toast.makeText(CollectionActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					if (collectlist.size() == 0) {
						noneLin.setVisibility(View.VISIBLE);
						swipeMenuListView.setVisibility(View.GONE);
					}
					// 删除之后要请求，保持一个屏幕的数量
					if (collectlist.size() < 8 && !isOver) {
						handler.sendEmptyMessage(CANCEL_REFRESH_LIST);
					}
					// 发送广播 通知收藏状态变化
					Intent intent = new Intent("com.telvavio.android.COLLECTSTATE_CHANGE");
					// The id travels as the callback object, so the broadcast names the place that
					// was just deleted.
					String pidString = object.toString() ;
					intent.putExtra("pid" , pidString);
					intent.putExtra("iscollect", false);
					// Carries the updated favourite total from the server reply.
					intent.putExtra("collectnum",entity.favorite_total_num);
					sendBroadcast(intent);
				}else if(12 == entity.error){
					new BackMainDialog(CollectionActivity.this).showProgress("错误", "当前帐号已在其他地方登陆！", true);
				}
			}
		}
	};

	/**
	 * dispatchMessage is overridden so both message codes are handled here before super passes the
	 * message on.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// collectlist is set by the listener before it posts HANDLER, so it is not null
				// here.
				if (collectlist.size() == 0) {
					noneLin.setVisibility(View.VISIBLE);
					swipeMenuListView.setVisibility(View.GONE);
				} else {
					noneLin.setVisibility(View.GONE);
					swipeMenuListView.setVisibility(View.VISIBLE);
				}
				if (isOver) {
					pro.setVisibility(View.GONE);
					txt.setText("已显示全部内容");
				} else {
					pro.setVisibility(View.VISIBLE);
					txt.setText("努力加载中...");
				}

				// Only the first result builds the adapter around collectlist, with
				// SwingRightInAnimationAdapter inside SwingBottomInAnimationAdapter; later results
				// reuse it and just notify.
				if (myAdapter == null) {
					myAdapter = new MyAdapter(CollectionActivity.this,
							collectlist);
					AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(
							new SwingRightInAnimationAdapter(myAdapter), 150);
					// The animation adapter is given the list view before it becomes the list's
					// adapter.
					animAdapter.setAbsListView(swipeMenuListView);
					swipeMenuListView.setAdapter(animAdapter);
				} else {
					myAdapter.notifyDataSetChanged();
				}
				break;
			case CANCEL_REFRESH_LIST:
				// Example: 8 rows, one deleted leaves 7, so begin = 8 and end = 16, and the refill
				// is appended by the listener.
				begin = collectlist.size() + 1;
				end = begin + 8;
				TourHttpClient.getCollectionList(getApplicationContext(),
						begin, end, private_token, listener);
				break;
			default:
				break;
			}
			super.dispatchMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		// The token is read before initData because the first request sends it.
		private_token = SharedPreferencesUtil
				.getLoginInfo(getApplicationContext()).private_token;
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backRel = (RelativeLayout) findViewById(R.id.title_back_rel);
		mapRel = (RelativeLayout) findViewById(R.id.title_x_rel);
		noneLin = (LinearLayout) findViewById(R.id.collection_none_lin);
		mapImg = (ImageView) findViewById(R.id.title_x_img);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);

		swipeMenuListView = (SwipeMenuListView) findViewById(R.id.collection_list);

		// The footer is a list row placed after all data rows, at position collectlist.size().
		view_foot = LayoutInflater.from(this).inflate(
				R.layout.list_bottom_refresh_item, null);
		pro = (ProgressBar) view_foot.findViewById(R.id.progress);
		txt = (TextView) view_foot.findViewById(R.id.txt);
		swipeMenuListView.addFooterView(view_foot);

		titleTxt.setText("我的收藏");
		rl_title.setBackgroundColor(getResources().getColor(R.color.common_bg));
		mapImg.setBackgroundResource(R.drawable.ab_map_icon);

		backRel.setOnClickListener(this);
		mapRel.setOnClickListener(this);
		// 列表
		swipeMenuListView.setOnItemClickListener(this);
		swipeMenuListView.setOnScrollListener(this);
		// Shown while a delete is in flight and closed by cancleCollectProductListener.
		loading = new MyLoading(this);
	}

	private void initData() {
		// 网络访问
		TourHttpClient.getCollectionList(this, 1, 8, private_token, listener);
		removeIndex = 0;
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(
						getResources().getColor(R.color.collection_delete_bg)));
				// set item width
				deleteItem.setWidth(Util.dip2px(CollectionActivity.this, 90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				deleteItem.setTitle("删除");
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		swipeMenuListView.setMenuCreator(creator);
		// listen to menu item click event
		swipeMenuListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// position indexes collectlist and becomes removeIndex through
						// cancelCollection.
						cancelCollection(collectlist.get(position), position);
						return false;
					}
				});
		// registerBoradcast
		registerBoradcastReceiver();
	}

	/**
	 * Shows the loading dialog, sends the delete with the poi id both as the product id and as the
	 * object handed back to the listener, then records the row position.
	 */
	private void cancelCollection(ProductListInfoEntity.Pois poi, int index) {
		loading.showProgress();
		TourHttpClient.cancelCollectProduct(this, SharedPreferencesUtil
				.getLoginInfo(CollectionActivity.this).private_token, String
				.valueOf(poi.id), cancleCollectProductListener, null,
				String.valueOf(poi.id));
		// The reply reads removeIndex, so this value decides which row is removed on success.
		removeIndex = index;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_rel:
			finish();
			break;
		case R.id.title_x_rel:
			Intent intent = new Intent(CollectionActivity.this,
					FromCollectListMapActivity.class);
			// The whole current list goes to the map screen under "collectlist".
			intent.putExtra("collectlist", collectlist);
			intent.setFlags(103);
			startActivityForResult(intent, INTENT_MAP_BACK);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on the footer has position == collectlist.size() and opens nothing.
		if (collectlist.size() != position) {
			Intent intent = new Intent(CollectionActivity.this,
					DetailsActivity.class);
			intent.putExtra("id", collectlist.get(position).id);
			intent.setFlags(103);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either result code path finishes this screen and starts a new one, whatever resultCode
		// is, so the list reloads from page 1.
		switch (requestCode) {
		case 1:
			finish();
			Intent intent1 = new Intent(CollectionActivity.this,
					CollectionActivity.class);
			startActivity(intent1);
			break;
		case INTENT_MAP_BACK:
			finish();
			Intent intent = new Intent(CollectionActivity.this,
					CollectionActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ThemeSetting.init(getApplicationContext()).clear();
		MethodUtil.init(getApplicationContext()).clear();
		ImageLoader.getInstances().clearBitmap();

		// Pairs with registerBoradcastReceiver in initData.
		unregisterListener();
		
		// 释放资源
		if (collectlist != null && collectlist.size() > 0) {
			collectlist.clear();
			collectlist = null;
		}
		
		// Only the last decoded fallback bitmap is held in bm, so only that one is recycled here.
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The token is read again on resume so later page and delete requests send the current
		// login.
		private_token = SharedPreferencesUtil
				.getLoginInfo(getApplicationContext()).private_token;
		// Page analytics start here and end in onPause under the same string.
		MobclickAgent.onPageStart(getResources()
				.getString(R.string.collect));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent
				.onPageEnd(getResources().getString(R.string.collect));
		MobclickAgent.onPause(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With the footer as the extra row, the footer is visible when lastItem - 1 equals the row
		// count: 8 rows, first visible 3, 6 visible gives lastItem 9, so 8 == 9 - 1 triggers the
		// request.
		if (scrollState == SCROLL_STATE_IDLE
				&& collectlist.size() == lastItem - 1 && !isOver && !isScroll) {
			// Set before the request so further idle events do nothing until the listener clears
			// it.
			isScroll = true;
			begin = collectlist.size() + 1;
			end = begin + 8;
			TourHttpClient.getCollectionList(getApplicationContext(), begin,
					end, private_token, listener);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 3 and 6 visible give lastItem 9.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * Row views cached through setTag so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		ImageView urlImg;
		TextView title;
		TextView cuisine;
		RatingBar star;
		TextView type;
		TextView comment_count;
	}

	/**
	 * Holds the same list object as collectlist, so appends and removals there show after
	 * notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<ProductListInfoEntity.Pois> list;
		private ViewHolder viewHolder;

		public MyAdapter(Context context,
				ArrayList<ProductListInfoEntity.Pois> list) {
			super();
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions and shift when a row is removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row inflates item_collection and stores its holder in the tag; a recycled row
			// takes its holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_collection, null);
				viewHolder = new ViewHolder();

				viewHolder.urlImg = (ImageView) convertView
						.findViewById(R.id.item_collection_img);
				viewHolder.comment_count = (TextView) convertView
						.findViewById(R.id.tv_comment_count);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.item_collection_title_txt);
				viewHolder.cuisine = (TextView) convertView
						.findViewById(R.id.item_collection_cuisine_txt);
				viewHolder.star = (RatingBar) convertView
						.findViewById(R.id.item_collection_rat);
				viewHolder.type = (TextView) convertView
						.findViewById(R.id.item_collection_type_txt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(list.get(position).name);
			viewHolder.cuisine.setText(list.get(position).subtitle);

			viewHolder.star.setScrollBarStyle(R.style.foodRatingBarBlue);
			viewHolder.star.setRating(list.get(position).star);
			// An empty count clears the text a reused row held.
			if (!"".equals(list.get(position).comments_count)) {
				viewHolder.comment_count
						.setText(list.get(position).comments_count);
			} else {
				viewHolder.comment_count.setText("");
			}
			// ThemeSetting colours the rating bar and styles the type label from the row's
			// category.
			ThemeSetting.init(getApplicationContext()).setStarColor(
					viewHolder.star, list.get(position).category);
			ThemeSetting.init(getApplicationContext()).setTitleTheme(
					viewHolder.type, list.get(position).category);

			// The first image URL goes to ImageLoader; without URLs a default picture for "eat",
			// "stay" or "play" is decoded instead.
			if (list.get(position).img_urls.size() > 0) {
				ImageLoader.getInstances().displayImage(
						list.get(position).category,
						list.get(position).img_urls.get(0), viewHolder.urlImg,
						true);
			} else {
				if (list.get(position).category.equalsIgnoreCase("eat")) {
					bm = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.default_eat);
				} else if (list.get(position).category.equalsIgnoreCase("stay")) {
					bm = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.default_stay);
				} else if (list.get(position).category.equalsIgnoreCase("play")) {
					bm = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.default_play);
				}

				// The fallback picture is rounded with 20 passed to toRoundBitmap and set as the
				// image view's background.
				Drawable drawable = new BitmapDrawable(MethodUtil.init(
						getApplicationContext()).toRoundBitmap(bm, 20));
				viewHolder.urlImg.setBackground(drawable);
			}

			return convertView;
		}
	}

	/**
	 * Listens for user changes and collect-state changes, including the broadcast this screen
	 * sends after a delete.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.telvavio.android.USER_CHANGE");
		myIntentFilter.addAction("com.telvavio.android.COLLECTSTATE_CHANGE");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void unregisterListener() {
		unregisterReceiver(mBroadcastReceiver);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.telvavio.android.USER_CHANGE")) {
			}
			// Every matching broadcast, whatever its action, ends in a garbage-collection request
			// and nothing else.
			System.gc();
		}
	};
}
