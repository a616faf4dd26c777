/*
 * Builds one card of the map pager from a Pois entry and lets the user toggle it as a favourite.
 * setData fills the text, rating, phone row, images and favourite toggle. A toggle click calls
 * TourHttpClient to add or cancel the favourite. On success it broadcasts COLLECTSTATE_CHANGE with
 * the item id and the server's total count. The list constructor reads the stored login for the
 * token, registers an IsVisiableReceiver for "com.telvavio.isVisiable" and adds that receiver to
 * the caller's receiverList; unregister undoes both. Toggle visibility follows the static
 * Const.isVisable flag, which the receiver also writes.
 */
package com.telvavio.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.android.custom.CheckImageView;
import com.telvavio.android.entity.AddAndCancelCollectEntity;
import com.telvavio.android.entity.ProductListInfoEntity;
import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.travel.LoginNicknameActivity;
import com.telvavio.util.Const;
import com.telvavio.util.ThemeSetting;
import com.valrotor.dunhuang.R;

import java.util.ArrayList;

/**
 * Map pager card for one place: text fields, rating, images and a favourite toggle. Also listens
 * for "com.telvavio.isVisiable" to show or hide the toggle.
 */
public class MyMapViewPagerItem extends LinearLayout {
	private TextView name;
	private TextView cuisine;
	private RatingBar star;
	private ImageView img;
	private MyViewPager myViewPager;
	private TextView address;
	private TextView phone;
	private TextView description;
	private LinearLayout phoneLin;
	/**
	 * Favourite toggle; setData sets it from is_favorite, and the request callbacks set it again
	 * after a successful reply.
	 */
	public CheckImageView cb_lable;
	private Context context;
	/**
	 * The entry last passed to setData; the reply callbacks read its id and write its is_favorite,
	 * so a setData call made while a request is pending changes which entry that reply updates.
	 */
	private ProductListInfoEntity.Pois serverPoisInfo;
	// 收藏
	protected static final int ADD_COLLECTION = 0;
	// 取消收藏
	protected static final int CANCEL_COLL = 1;

	/**
	 * Empty string when no login is stored; each toggle click refreshes it from storage before a
	 * request is sent.
	 */
	private String private_token;

	private IsVisiableReceiver receiver_isVisable;
	/**
	 * The constructor sets this from whether any login info is stored; the toggle click recomputes
	 * it and then also requires isTelNumLogin or isWeiXinLogin to be true.
	 */
	private boolean isLogin;
	/**
	 * Shared with the caller; each card adds its own receiver on construction and removes it in
	 * unregister.
	 */
	private ArrayList<IsVisiableReceiver> receiverList;
	private boolean isVisable;

	public MyMapViewPagerItem(Context context,
			ArrayList<IsVisiableReceiver> receiverList) {
		super(context);
		this.context = context;
		this.receiverList = receiverList;
		this.initView();
		// A non-null stored login counts as logged in, and only then is its private_token read.
		if (SharedPreferencesUtil.getLoginInfo(getContext()) != null) {
			isLogin = true;
		} else {
			isLogin = false;
		}

		if (isLogin) {
			private_token = SharedPreferencesUtil.getLoginInfo(getContext()).private_token;
		} else {
			private_token = "";
		}

		// 注册广播
		try {
			// If registration throws, the trace is printed and construction goes on; the receiver
			// object is still added to receiverList.
			IntentFilter filter2 = new IntentFilter("com.telvavio.isVisiable");
			receiver_isVisable = new IsVisiableReceiver();
			context.registerReceiver(receiver_isVisable, filter2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		receiverList.add(receiver_isVisable);
	}

	/**
	 * Only inflates the layout; context and receiverList stay null, no receiver is registered and
	 * no login is read.
	 */
	public MyMapViewPagerItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// Inflated without a parent, so the layout root's own size params are dropped and the
		// MATCH_PARENT/WRAP_CONTENT given to addView apply instead.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.map_pager_item, null);
		name = (TextView) view.findViewById(R.id.map_pager_title_txt);
		cuisine = (TextView) view.findViewById(R.id.map_pager_cuisine_txt);
		star = (RatingBar) view.findViewById(R.id.map_pager_rat);
		img = (ImageView) view.findViewById(R.id.map_pager_img);
		myViewPager = (MyViewPager) view.findViewById(R.id.map_pager_my_pager);
		address = (TextView) view.findViewById(R.id.map_pager_address_txt);
		cb_lable = (CheckImageView) view.findViewById(R.id.cb_lable);
		phone = (TextView) view.findViewById(R.id.map_pager_phone_txt);
		description = (TextView) view.findViewById(R.id.map_pager_description_txt);
		phoneLin = (LinearLayout) view.findViewById(R.id.map_pager_phone_lin);
		addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setData(ProductListInfoEntity.Pois info) {
		serverPoisInfo = info;

		name.setText(serverPoisInfo.name);
		cuisine.setText(serverPoisInfo.subtitle);
		star.setRating(serverPoisInfo.star);

		ThemeSetting.init(context).setStarColor(star, serverPoisInfo.category);

		address.setText(serverPoisInfo.address);
		// An empty phone_num hides the whole phone row; otherwise tapping the row opens the dialer
		// with "tel:" followed by the number.
		if (serverPoisInfo.phone_num.equals("")) {
			phoneLin.setVisibility(View.GONE);
		} else {
			phoneLin.setVisibility(View.VISIBLE);
			phoneLin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							"android.intent.action.DIAL",
							Uri.parse("tel:"
									+ serverPoisInfo.phone_num));
					// NEW_TASK lets the dial screen start even when context is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);

				}
			});

			phone.setText(serverPoisInfo.phone_num);
		}
		
		description.setText(serverPoisInfo.description);
		
		// Starting visibility comes from the static flag the receiver writes, so a card built
		// after a broadcast matches the latest broadcast value.
		if (Const.isVisable) {
			cb_lable.setVisibility(View.VISIBLE);
		} else {
			cb_lable.setVisibility(View.GONE);
		}

		// Only is_favorite == 1 selects the toggle; 0 or any other value leaves it unselected.
		if (1 == serverPoisInfo.is_favorite) {
			cb_lable.setSelect(true);
		} else {
			cb_lable.setSelect(false);
		}

		cb_lable.setOnImageSelectClickListener(new CheckImageView.ImageSelectClickListener() {

			@Override
			public void onclick(CheckImageView v, boolean isselect, Object obj) {
				// Storage is read again on every click, so a login or sign-out that happens after
				// construction is picked up.
				if (SharedPreferencesUtil.getLoginInfo(getContext()) != null) {
					isLogin = (SharedPreferencesUtil.getLoginInfo(getContext()).isTelNumLogin || SharedPreferencesUtil
							.getLoginInfo(getContext()).isWeiXinLogin);
				} else {
					isLogin = false;
				}

				if (SharedPreferencesUtil.getLoginInfo(getContext()) != null) {
					private_token = SharedPreferencesUtil.getLoginInfo(getContext()).private_token;
				}

				if (isLogin) {
					if (isselect) {
						addCollection(serverPoisInfo);
					} else {
						deleteCollection(serverPoisInfo);
					}
				} else {
					// Without a qualifying login no request is sent; the toggle is forced back to
					// unselected and the login screen opens.
					cb_lable.setSelect(false);
					Intent intent_nickname = new Intent(context,
							LoginNicknameActivity.class);
					context.startActivity(intent_nickname);
				}

			}
		});

		// With at least one image URL the carousel replaces the static image; a null or empty list
		// shows the category's default image instead.
		if (serverPoisInfo.img_urls != null
				&& serverPoisInfo.img_urls.size() > 0) {
			img.setVisibility(View.GONE);
			myViewPager.initView(context, serverPoisInfo);
		} else {
			img.setVisibility(View.VISIBLE);
			ThemeSetting.init(context).setLoadDefaultTheme(img,
					serverPoisInfo.category);
		}

	}

	/**
	 * Undoes the list constructor's registration and list entry, then clears the field.
	 */
	public void unregister() {
		context.unregisterReceiver(receiver_isVisable);
		receiverList.remove(receiver_isVisable);
		receiver_isVisable = null;
	}

	/* 添加收藏 */
	private void addCollection(ProductListInfoEntity.Pois info) {
		// A new loading indicator is created for each request and closed in both the success and
		// failure branches of the reply.
		final MyLoading loading = new MyLoading(context);
		loading.showProgress();
		TourHttpClient.ClinetNetImageCheckListener returnlistener = new TourHttpClient.ClinetNetImageCheckListener() {

			@Override
			public void ReturnResult(String dataStr, Boolean isSuccess, View view,
					Object object) {
				if (isSuccess) {
					System.out.println(dataStr);

					loading.dissmiss();
					AddAndCancelCollectEntity entity = AddAndCancelCollectEntity
							.toObject(dataStr);

					// Error 0 means success: is_favorite becomes 1, the toggle is selected and the
					// broadcast carries iscollect true, the id as a string and favorite_total_num
					// as collectnum.
					if (entity.error == 0) {

						serverPoisInfo.is_favorite = 1;
						// 添加收藏成功，发送广播
						int collectNum = entity.favorite_total_num;
						Intent intent_add = new Intent();
						intent_add
								.setAction("com.telvavio.android.COLLECTSTATE_CHANGE");
						intent_add.putExtra("iscollect", true);
						intent_add.putExtra("pid",
								String.valueOf(serverPoisInfo.id));
						intent_add.putExtra("collectnum", collectNum);
						cb_lable.setSelect(true);
						context.sendBroadcast(intent_add);

						Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT)
								.show();
					} else if (12 == entity.error) {
						// Error 12 passes isOut true, so confirming the alert clears the stored
						// login, broadcasts USER_CHANGE and opens the home screen; any other
						// non-zero error only shows an alert that closes.
						new BackMainDialog(context).showProgress("错误",
								"当前帐号已在其他地方登陆！", true);
					} else {
						new BackMainDialog(context).showProgress("错误",
								"未知错误，请重新操作！", false);
					}
				} else {
					// On a failed request only the indicator is closed; is_favorite and the toggle
					// are left unchanged here.
					loading.dissmiss();
				}
			}
		};
		TourHttpClient.addCollectProduct(context, private_token,
				String.valueOf(info.id), returnlistener, null, null);
	}

	/* 取消收藏操作 */
	private void deleteCollection(ProductListInfoEntity.Pois info) {
		final MyLoading loading = new MyLoading(context);
		loading.showProgress();
		TourHttpClient.ClinetNetImageCheckListener returnListener = new TourHttpClient.ClinetNetImageCheckListener() {

			@Override
			public void ReturnResult(String dataStr, Boolean isSuccess, View view,
					Object object) {
				if (isSuccess) {
					System.out.println(dataStr);

					loading.dissmiss();
					AddAndCancelCollectEntity entity = AddAndCancelCollectEntity
							.toObject(dataStr);
					// Follows addCollection with is_favorite 0 and iscollect false; a non-zero
					// error other than 12 shows no alert here.
					if (entity.error == 0) {
						serverPoisInfo.is_favorite = 0;
						int collectNum = entity.favorite_total_num;
						Intent intent_del = new Intent();
						intent_del
								.setAction("com.telvavio.android.COLLECTSTATE_CHANGE");
						intent_del.putExtra("iscollect", false);
						intent_del.putExtra("pid",
								String.valueOf(serverPoisInfo.id));
						intent_del.putExtra("collectnum", collectNum);
						context.sendBroadcast(intent_del);

						cb_lable.setSelect(false);
						Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT)
								.show();
					} else if (12 == entity.error) {
						new BackMainDialog(context).showProgress("错误",
								"当前帐号已在其他地方登陆！", true);
					}
				} else {
					loading.dissmiss();
				}
			}
		};
		TourHttpClient.cancelCollectProduct(context, private_token,
				String.valueOf(info.id), returnListener, null, null);
	}

	/**
	 * Every card's receiver writes the same static Const.isVisable, so one broadcast updates all
	 * registered cards; a missing "isVisable" extra counts as false.
	 */
	public class IsVisiableReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			isVisable = intent.getBooleanExtra("isVisable", false);
			Const.isVisable = isVisable;
			if (isVisable) {
				cb_lable.setVisibility(View.VISIBLE);
			} else {
				cb_lable.setVisibility(View.GONE);
			}
		}

	}
}
