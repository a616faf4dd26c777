/*
 * Shows one place's detail page: it reads a numeric id from the starting Intent, requests the
 * product detail with the current login token, and fills the title, rating, address, picture pager
 * with dot indicators, links and comments from the returned JSON. The request is sent from
 * initData and again after returning from the map, the collection list or the login screen, and
 * each reply rebuilds the pager, dots and comment adapter. The CheckImageView toggle sends add or
 * cancel requests whose replies update collection_sum, redraw the title count through
 * setTitleCollectNum and broadcast the new state. Login state and private_token are reread in
 * every onResume, so a reload after login carries the new token. serverPoisInfo is set only by a
 * successful detail reply, so the click handlers that read it rely on that reply having arrived.
 */
package com.telvavio.travel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.android.baidumap.FromDetailPoiMapActivity;
import com.telvavio.android.custom.CheckImageView;
import com.telvavio.android.custom.CheckImageView.ImageSelectClickListener;
import com.telvavio.android.entity.AddAndCancelCollectEntity;
import com.telvavio.android.entity.ProductDetailEntity;
import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.android.net.http.TourHttpClient.ClinetNetImageCheckListener;
import com.telvavio.android.net.http.TourHttpClient.ClinetNetListener;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.model.CommentInfo;
import com.telvavio.model.ServerPoisInfo;
import com.telvavio.net.ImageLoader;
import com.telvavio.net.HeadImageLoader;
import com.telvavio.travel.actives.ActiveListActivity;
import com.telvavio.travel.actives.LaunchActivesActivity;
import com.telvavio.util.Const;
import com.telvavio.util.JSONUtil;
import com.telvavio.util.MethodUtil;
import com.telvavio.util.ThemeSetting;
import com.telvavio.util.Util;
import com.telvavio.view.BackMainDialog;
import com.telvavio.view.ExpandableListView;
import com.telvavio.view.HintDialog.finishActivityListener;
import com.telvavio.view.MyLoading;
import com.telvavio.view.VerticalScrollView;
import com.valrotor.dunhuang.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情Activity
 */
public class DetailsActivity extends Activity implements
		OnPageChangeListener, finishActivityListener {
	/**
	 * Request code for the launch screen; the comment screen is also started with request code 0,
	 * so its results land in this same case.
	 */
	private static final int SUCCESS_LAUNCH = 0;
	private static final int INTENT_MAP_BACK = 2;
	private static final int INTENT_LOGIN_BACK = 4;
	/**
	 * Result code checked for every request code; the returning screen must supply a "comments"
	 * JSON array string and a "comments_count" extra.
	 */
	public static final int COMMENTS_RESULT = 100;
	private RelativeLayout frontRel;
	private LinearLayout backLin,mapLin;
	private TextView detailsTitleTxt, priceTxt, cuisineTxt, addressTxt,
			nameTxt,descriptionTLabelTxt;
	private ViewPager picPager;
	private TextView descriptionTxt;
	private ImageView picImg,commentGoImg,iv_flag;
	private RatingBar ratBar;
	private LinearLayout recommendLin, commentLin;
	private ArrayList<CommentInfo> commentArrayList;
	private LinearLayout linearLayout;
	private ArrayList<ImageView> imgviewList;
	private RelativeLayout titleRel;
	private ImageView titleCollectImg,iv_map,iv_phone,iv_comment;
	private ImageView titleCollectOffImg;
	private TextView titleCollectNumTxt;
	private TextView linkNameTxt;
	private ServerPoisInfo serverPoisInfo;
	private RelativeLayout rl_map,rl_phone, rl_flags,rl_orderRestaurant;
	/**
	 * id is the long "id" extra as text; serverPoisInfoJson keeps the raw poi object for the
	 * picture viewer and the map.
	 */
	private String id, serverPoisInfoJson;
	private VerticalScrollView verticalScrollView;
	private RelativeLayout lookRel;
	private ExpandableListView commentListView;
	private LinearLayout commentListLin;
	private int index;
	/**
	 * Total favorites count, taken from the detail reply or from add and cancel replies, and drawn
	 * by setTitleCollectNum.
	 */
	private int collection_sum;
	private TextView allCommentTxt;
	private RelativeLayout allCommentRel;

	private TextView tv_launchactivity;
	private CheckImageView labelRel;
	/**
	 * Refreshed in onResume; gates the launch and comment buttons.
	 */
	private boolean isLogin;
	private MyLoading loading;
	private String private_token = "";
	private ProductDetailEntity productDetailEntity;
	/**
	 * When true, the activities icon stays disabled whatever activities_count says.
	 */
	private boolean isActiveDet;

	/**
	 * 产品详情接口
	 */
	ClinetNetListener productDetailInfoListener = new ClinetNetListener() {

		// Only a reply with error "0" fills the page. Any JSONException, such as a missing key,
		// stops the remaining steps with frontRel still visible, because frontRel is hidden last.
		@Override
		public void ReturnResult(String data, Boolean isSuccess) {
			if (isSuccess) {
				loading.dissmiss();
				// Parsed from the whole reply before the error check; this entity is what enterMap
				// hands to the map screen.
				productDetailEntity = ProductDetailEntity.toObject(data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String error = jsonObject.getString("error");
					if ("0".equals(error)) {
						String poi = jsonObject.getJSONObject("poi").toString();
						// Optional key; when absent collection_sum keeps its previous value, which
						// is 0 on the first load.
						if (jsonObject.has("favorite_total_num")) {
							collection_sum = jsonObject
									.getInt("favorite_total_num");
						}
						serverPoisInfo = JSONUtil.toBean(poi,
								ServerPoisInfo.class);
						serverPoisInfoJson = poi;
						detailsTitleTxt.setText(serverPoisInfo.getName());
						cuisineTxt.setText(serverPoisInfo.getSubtitle());
						ratBar.setRating(serverPoisInfo.getStar());
						ThemeSetting.init(getApplicationContext()).setStarColor(
								ratBar, serverPoisInfo.getCategory());
						addressTxt.setText(serverPoisInfo.getAddress());
						// An empty phone number disables the dial button.
						if (serverPoisInfo.getPhone_num().equals("")) {
							iv_phone.setEnabled(false);
						} else {
							iv_phone.setEnabled(true);
						}
						// Compared as text: "3" with isActiveDet false enables the icon; "0", or
						// any value when opened from an activity detail, disables it.
						if (!"0".equals(jsonObject
								.getString("activities_count"))
								&& !isActiveDet) {
							iv_flag.setEnabled(true);
						} else {
							iv_flag.setEnabled(false);
						}

						// The order block shows only when there is at least one channel; its click
						// handler opens the first channel's url.
						if (serverPoisInfo.getChannels() != null && serverPoisInfo.getChannels().size()>0) {
							rl_orderRestaurant.setVisibility(View.VISIBLE);
						} else {
							rl_orderRestaurant.setVisibility(View.GONE);
						}
						// An empty link hides the recommend block; link name and price are set
						// only when a link exists.
						if (serverPoisInfo.getLink().equals("")) {
							recommendLin.setVisibility(View.GONE);
						} else {
							recommendLin.setVisibility(View.VISIBLE);
							linkNameTxt.setText(serverPoisInfo.getLink_name());
							priceTxt.setText(serverPoisInfo.getPrice());
						}
						descriptionTxt.setText(serverPoisInfo.getDescription());
						// With pictures the pager is built; with none, the static picImg shows the
						// category's default image.
						if (serverPoisInfo.getImg_urls().size() > 0) {
							initViewPager(serverPoisInfo.getImg_urls());
						} else {
							picImg.setVisibility(View.VISIBLE);
							ThemeSetting.init(getApplicationContext())
									.setLoadDefaultTheme(
											picImg,
											serverPoisInfo.getCategory());
						}
						ThemeSetting.init(getApplicationContext()).setTitleTheme(
								titleRel, serverPoisInfo.getCategory());
						// Must run after serverPoisInfo is assigned, because it reads the
						// category.
						setTitleCollectNum();
						// serverPoisInfo is stored on the toggle and returned as obj in
						// imageClickListener.
						labelRel.setImageInfoByObj(serverPoisInfo);
						if (serverPoisInfo.getIs_favorite().equals("1")) {
							labelRel.setSelect(true);
						} else {
							labelRel.setSelect(false);
						}
						String comments_count = jsonObject
								.getString("comments_count");
						// comments_count arrives as text. For example, "12" with 5 comments in the
						// array shows a count of 12 and the more row; with 3 comments the row is
						// hidden. The threshold of 5 matches the one MyListAdapter uses to
						// truncate text.
						if (!comments_count.equals("0")) {
							commentLin.setVisibility(View.VISIBLE);
							allCommentTxt.setText("查看全部"+comments_count+"条评论");
							if(jsonObject.getJSONArray("comments").length() < 5) {
								allCommentRel.setVisibility(View.GONE);
							} else {
								allCommentRel.setVisibility(View.VISIBLE);
							}
							initCommentInfo(jsonObject
									.getJSONArray("comments"));
						} else {
							commentLin.setVisibility(View.GONE);
						}
						
						ThemeSetting.init(getApplicationContext()).setBtnTheme(tv_launchactivity,
								serverPoisInfo.getCategory());
						ThemeSetting.init(getApplicationContext()).setGoTheme(commentGoImg,
								serverPoisInfo.getCategory());
						// Hiding the cover last makes it stay whenever an earlier step throws.
						frontRel.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A failed request only dismisses the progress; the page keeps its previous
				// content.
				loading.dissmiss();
			}

		}
	};

	/**
	 * isselect picks between the add and cancel requests; on success the reply listeners set the
	 * selection again explicitly. Without login, the login screen opens with INTENT_LOGIN_BACK,
	 * and its result reloads the details.
	 */
	CheckImageView.ImageSelectClickListener imageClickListener = new ImageSelectClickListener() {

		@Override
		public void onclick(CheckImageView v, boolean isselect, Object obj) {
			if (SharedPreferencesUtil.getLoginInfo(getApplicationContext()) != null) {
				loading.showProgress();
				// Local copy that shadows the field; it is the object stored by setImageInfoByObj.
				ServerPoisInfo serverPoisInfo = (ServerPoisInfo) obj;
				if (isselect) {
					// The id is passed twice: once as the request parameter and once as the object
					// echoed back to the listener, which puts it in the broadcast's "pid".
					TourHttpClient
							.addCollectProduct(
									DetailsActivity.this,
									SharedPreferencesUtil
											.getLoginInfo(getApplicationContext()).private_token,
									serverPoisInfo.getId(),
									addCollectProductListener, v,
									serverPoisInfo.getId());
				} else {
					TourHttpClient
							.cancelCollectProduct(
									DetailsActivity.this,
									SharedPreferencesUtil
											.getLoginInfo(getApplicationContext()).private_token,
									serverPoisInfo.getId(),
									cancleCollectProductListener, v,
									serverPoisInfo.getId());
				}
			} else {
				Intent intent = new Intent(DetailsActivity.this,LoginNicknameActivity.class);
				startActivityForResult(intent, INTENT_LOGIN_BACK);
			}
		}
	};
	/**
	 * 添加收藏
	 */
	ClinetNetImageCheckListener addCollectProductListener = new ClinetNetImageCheckListener() {

		// error 0 selects the toggle, updates the count, shows a toast and broadcasts; error 12
		// opens a dialog; any other error or failure changes nothing except closing the progress.
		@Override
		public void ReturnResult(String dataStr, Boolean isSuccess, View view,
				Object object) {
			loading.dissmiss();
			if (isSuccess) {
				final AddAndCancelCollectEntity entity = AddAndCancelCollectEntity
						.toObject(dataStr);
				if (entity.error == 0) {
					CheckImageView checkview = (CheckImageView) view;
					checkview.setSelect(true);
					collection_sum = entity.favorite_total_num;
					setTitleCollectNum();
					Toast.makeText(DetailsActivity.this, "收藏成功",
							Toast.LENGTH_SHORT).show();
					// Other screens listening for this action can sync their state from the pid,
					// iscollect and collectnum extras.
					Intent intent = new Intent("com.telvavio.android.COLLECTSTATE_CHANGE");  
					            String pidString = object.toString();
					intent.putExtra("pid", pidString);// 产品id
					intent.putExtra("iscollect", true);// 是否被收藏
					intent.putExtra("collectnum", entity.favorite_total_num);// 收藏数
					sendBroadcast(intent);
				} else if (12 == entity.error) {
					new BackMainDialog(DetailsActivity.this).showProgress("错误",
							"当前帐号已在其他地方登陆！", true);
				}

			}
		}

	};

	/**
	 * 取消收藏
	 */
	ClinetNetImageCheckListener cancleCollectProductListener = new ClinetNetImageCheckListener() {

		// Mirrors the add listener, but deselects the toggle and broadcasts iscollect false.
		@Override
		public void ReturnResult(String dataStr, Boolean isSuccess, View view,
				Object object) {
			loading.dissmiss();
			if (isSuccess) {
				final AddAndCancelCollectEntity entity = AddAndCancelCollectEntity
						.toObject(dataStr);
				if (entity.error == 0) {
					CheckImageView checkview = (CheckImageView) view;
					checkview.setSelect(false);
					collection_sum = entity.favorite_total_num;
					setTitleCollectNum();
					Toast.makeText(DetailsActivity.this, "取消成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent("com.telvavio.android.COLLECTSTATE_CHANGE");  
					            String pidString = object.toString();
					intent.putExtra("pid", pidString);// 产品id
					intent.putExtra("iscollect", false);// 是否被收藏
					intent.putExtra("collectnum", entity.favorite_total_num);// 收藏数
					sendBroadcast(intent);
				} else if (12 == entity.error) {
					new BackMainDialog(DetailsActivity.this).showProgress("错误",
							"当前帐号已在其他地方登陆！", true);
				}
			}
		}
	};

	// 前一页的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes only choose a reload or flag update; the comments refresh below runs from
		// the result code alone.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SUCCESS_LAUNCH:

			// Only a launch result enables the activities icon and asks the home screen to
			// refresh; a comment screen result passes through here unchanged.
			if (resultCode == LaunchActivesActivity.SUCCESS_LAUNCH) {
				iv_flag.setEnabled(true);
				Const.isRefreshHome = true;
			}

			break;
		case INTENT_MAP_BACK:
			httpGetData();

			break;
		// Returning from the collection list, which the title icon starts with request code 3,
		// reloads the details.
		case 3:
			httpGetData();
			break;
		case INTENT_LOGIN_BACK:
			httpGetData();
			break;

		default:
			break;
		}
		// An exception while reading the extras or parsing is printed and skips the remaining
		// steps of this block.
		if (resultCode == COMMENTS_RESULT) {
			try {
				JSONArray comments = new JSONArray(data.getStringExtra("comments"));
				initCommentInfo(comments);
				allCommentTxt.setText("查看全部"+data.getStringExtra("comments_count")+"条评论");
				if(comments.length() < 5) {
					allCommentRel.setVisibility(View.GONE);
				} else {
					allCommentRel.setVisibility(View.VISIBLE);
				}
				commentLin.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);

		// If no one is logged in, private_token stays "" here, so the first request from initData
		// goes out without a token, as later reloads do.
		isLogin = SharedPreferencesUtil.getLoginInfo(getApplicationContext()) != null;
		if(SharedPreferencesUtil.getLoginInfo(getApplicationContext())!=null){
			private_token = SharedPreferencesUtil.getLoginInfo(getApplicationContext()).private_token;
		}
		// Shared progress dialog: every request shows it and each reply listener dismisses it.
		loading = new MyLoading(this);
		imgviewList = new ArrayList<ImageView>();
		
		// Views must be bound before initData sends the request whose reply writes into them.
		initView();
		initData();
	}

	/**
	 * Binds every view, keeps the front cover shown until the first successful load, and attaches
	 * click handlers. Most handlers read serverPoisInfo.
	 */
	private void initView() {
		frontRel = (RelativeLayout) findViewById(R.id.details_front_rel);
		frontRel.setVisibility(View.VISIBLE);
		verticalScrollView = (VerticalScrollView) findViewById(R.id.details_scroll);
		verticalScrollView.smoothScrollTo(0, 0);
		backLin = (LinearLayout) findViewById(R.id.details_back_lin);
		mapLin = (LinearLayout) findViewById(R.id.details_map_lin);
		recommendLin = (LinearLayout) findViewById(R.id.details_recommend_lin);
		titleRel = (RelativeLayout) findViewById(R.id.details_title_rel);
		labelRel = (CheckImageView) findViewById(R.id.details_label_box);
		detailsTitleTxt = (TextView) findViewById(R.id.details_title_txt);
		nameTxt = (TextView) findViewById(R.id.details_title_name_txt);
		cuisineTxt = (TextView) findViewById(R.id.details_cuisine_txt);
		addressTxt = (TextView) findViewById(R.id.details_address_txt);
		descriptionTLabelTxt = (TextView) findViewById(R.id.details_title_description_txt);
		descriptionTxt = (TextView) findViewById(R.id.details_description_txt);
		picImg = (ImageView) findViewById(R.id.details_img);
		picPager = (ViewPager) findViewById(R.id.details_viewpager);
		linearLayout = (LinearLayout) findViewById(R.id.details_lin);
		ratBar = (RatingBar) findViewById(R.id.details_rat);
		titleCollectImg = (ImageView) findViewById(R.id.details_title_collect_img);
		titleCollectOffImg = (ImageView) findViewById(R.id.details_title_no_collect_img);
		titleCollectNumTxt = (TextView) findViewById(R.id.details_title_collect_mun_txt);
		linkNameTxt = (TextView) findViewById(R.id.details_link_name_txt);
		priceTxt = (TextView) findViewById(R.id.details_price_txt);
		lookRel = (RelativeLayout) findViewById(R.id.details_look_rel);
		commentLin = (LinearLayout) findViewById(R.id.details_comment_lin);
		commentListLin = (LinearLayout) findViewById(R.id.details_comment_list_lin);
		commentListView = (ExpandableListView) findViewById(R.id.details_comment_list);
		allCommentRel = (RelativeLayout) findViewById(R.id.details_more_comment_rel);
		allCommentTxt = (TextView) findViewById(R.id.details_more_comment_txt);
		commentGoImg = (ImageView) findViewById(R.id.details_more_comment_img);
		tv_launchactivity = (TextView) findViewById(R.id.tv_launchactivity);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		rl_map = (RelativeLayout) findViewById(R.id.rl_map);
		iv_map = (ImageView) findViewById(R.id.iv_map);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_flags = (RelativeLayout) findViewById(R.id.rl_flags);
		iv_flag = (ImageView) findViewById(R.id.iv_flage);
		rl_orderRestaurant = (RelativeLayout) findViewById(R.id.rl_orderRestaurant);//在线订馆
		titleCollectImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentCollection = new Intent(DetailsActivity.this,
						CollectionActivity.class);
				// Request code 3 makes onActivityResult reload the details on return.
				startActivityForResult(intentCollection, 3);

			}
		});
		tv_launchactivity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isLogin comes from the last onResume; the login screen is started without a
				// result, and the next onResume refreshes the state.
				if (isLogin) {
					Intent intent_launcch = new Intent(DetailsActivity.this,LaunchActivesActivity.class);
					intent_launcch.putExtra("poi_id", serverPoisInfo.getId());
					intent_launcch.putExtra("category", serverPoisInfo.getCategory());
					startActivityForResult(intent_launcch, SUCCESS_LAUNCH);
				}else {
					Intent intent_nickname = new Intent(DetailsActivity.this,LoginNicknameActivity.class);
					startActivity(intent_nickname);
				}
			}
		});
		
		//在线订馆
		rl_orderRestaurant.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each network-dependent navigation first checks connectivity and shows a dialog
				// instead when offline.
				if(!MethodUtil.init(DetailsActivity.this).isPhoneNetAvailable()){
					Util.checkNetDiolog(DetailsActivity.this);
				} else{
					Intent intent_hotel = new Intent(DetailsActivity.this,HotelActivity.class);
					// Only the first channel's url is used.
					intent_hotel.putExtra("url", serverPoisInfo.getChannels().get(0).getUrl());
					startActivity(intent_hotel);
				}
			}
		});

		backLin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mapLin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The map row opens the map without the connectivity check that iv_map applies.
				enterMap();
			}
		});
		lookRel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentTelvaVioWeb = new Intent(DetailsActivity.this,
						TelvaVioWebActivity.class);
				String link = serverPoisInfo.getLink();
				intentTelvaVioWeb.putExtra("link", link);
				intentTelvaVioWeb.putExtra("category",
						serverPoisInfo.getCategory());
				intentTelvaVioWeb.putExtra("link_name",
						serverPoisInfo.getLink_name());

				startActivity(intentTelvaVioWeb);
			}
		});
		allCommentRel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!MethodUtil.init(DetailsActivity.this).isPhoneNetAvailable()){
					Util.checkNetDiolog(DetailsActivity.this);
				} else{
					enterAllComment();
				}
			}
		});
		iv_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!MethodUtil.init(DetailsActivity.this).isPhoneNetAvailable()){
					Util.checkNetDiolog(DetailsActivity.this);
				} else {
					if (isLogin) {
						Intent comment_intent = new Intent(DetailsActivity.this,CommentActivity.class);
						// The whole info object goes as "ser"; request code 0 routes the result to
						// the SUCCESS_LAUNCH case and the COMMENTS_RESULT check.
						comment_intent.putExtra("ser", serverPoisInfo);
						startActivityForResult(comment_intent, 0);
						DetailsActivity.this.overridePendingTransition(R.anim.tran_in,
								R.anim.tran_middle);
					} else {
						Intent intent_nickname = new Intent(DetailsActivity.this,LoginNicknameActivity.class);
						startActivity(intent_nickname);
					}
				}
			}
		});
		iv_map.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!MethodUtil.init(DetailsActivity.this).isPhoneNetAvailable()){
					Util.checkNetDiolog(DetailsActivity.this);
				} else{
					enterMap();
				}
				
			}
		});

		// 打电话
		iv_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the dialer with the number; nothing is called until
				// the user confirms.
				if (serverPoisInfo != null) {

					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + serverPoisInfo.getPhone_num()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});

		iv_flag.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!MethodUtil.init(DetailsActivity.this).isPhoneNetAvailable()){
					Util.checkNetDiolog(DetailsActivity.this);
				} else{
					Intent intent_activities = new Intent(DetailsActivity.this,
							ActiveListActivity.class);
					// The activity list is keyed by this poi id.
					intent_activities.putExtra("poi_id", serverPoisInfo.getId());
					startActivity(intent_activities);
				}
			}
		});

		labelRel.setOnImageSelectClickListener(imageClickListener);

	}

	/**
	 * A missing "id" extra defaults to 0, giving "0"; an extra of 42 gives "42".
	 */
	private void initData() {
		Intent intent = getIntent();
		long getInternId = intent.getLongExtra("id", 0);
		id = String.valueOf(getInternId);
		isActiveDet = intent.getBooleanExtra("isActiveDetails", false);
		httpGetData();
		commentArrayList = new ArrayList<CommentInfo>();
	}

	/**
	 * Sends the current private_token, so the reply's favorite state matches the logged-in user;
	 * the reply is handled by productDetailInfoListener.
	 */
	private void httpGetData() {
		loading.showProgress();
		TourHttpClient.getProductDetailInfo(DetailsActivity.this,
				private_token, id, productDetailInfoListener);//检验收藏状态（收藏或未收藏）
	}

	/**
	 * 功能：点评列表点评初始化
	 */
	private void initCommentInfo(JSONArray jb) {

		// 如果有数据需要清除
		if (commentArrayList.size() != 0) {
			// The same list instance is reused across reloads; a new adapter wraps it below.
			commentArrayList.clear();
		}
		for (int i = 0; i < jb.length(); i++) {
			try {
				// A comment that fails to parse is skipped with a printed trace, so the list can
				// be shorter than the array.
				commentArrayList.add(JSONUtil.toBean(jb.getString(i),
						CommentInfo.class));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		MyListAdapter myListAdapter = new MyListAdapter(commentArrayList);
		commentListView.setAdapter(myListAdapter);
	}

	/**
	 * 初始化轮播图
	 */
	private void initViewPager(List<String> imgUrlList) {

		// One page view per URL; each page's picture is loaded later in instantiateItem.
		ArrayList<View> pagerList = new ArrayList<View>();
		for (int i = 0; i < imgUrlList.size(); i++) {
			View view = LayoutInflater.from(DetailsActivity.this).inflate(
					R.layout.details_pager_item0, null);
			pagerList.add(view);
		}
		MyAdapter myAdapter = new MyAdapter(pagerList);
		picPager.setAdapter(myAdapter);
		picPager.setOnPageChangeListener(this);
		// On a reload the old dots are removed, so dots don't pile up after several replies.
		if (imgviewList.size() > 0) {
			imgviewList.clear();
			linearLayout.removeAllViews();
		}
		for (int i = 0; i < imgUrlList.size(); i++) {
			ImageView iv = new ImageView(DetailsActivity.this);
			// The first dot starts highlighted to match the pager's initial page 0.
			if (i == 0) {
				iv.setImageResource(R.drawable.guide_pass);
			} else {
				iv.setImageResource(R.drawable.guide);
			}
			iv.setScaleType(ScaleType.FIT_XY);
			Log.i("tag_dx", getResources().getDimension(R.dimen.activity_horizontal_margin) +"");
			// Dot size comes from one dimension: 48 px gives 16×16 dots with 8 px margins; the int
			// casts truncate fractions.
			int width = (int) (getResources().getDimension(
					R.dimen.activity_horizontal_margin)/3);
			int hight = (int) (getResources().getDimension(
					R.dimen.activity_horizontal_margin)/3);
			int margin = (int) (getResources().getDimension(
					R.dimen.activity_horizontal_margin)/6);
			LayoutParams lp = new LayoutParams(width, hight);
			lp.setMargins(margin, margin, margin, margin);

			iv.setLayoutParams(lp);
			linearLayout.addView(iv);
			imgviewList.add(iv);
		}
	}

	/**
	 * Overload used by MyAdapter to load one pager picture through the shared ImageLoader, passing
	 * the category along.
	 */
	private void initData(ImageView img, String picURL, String category) {
		ImageLoader.getInstances().displayImage(category, picURL, img, false);
	}

	/**
	 * 进入所有用户评论
	 */
	private void enterAllComment() {
		// Does nothing before the details have loaded.
		if (serverPoisInfo != null) {
			Intent intentUserComment = new Intent(DetailsActivity.this,
					UserCommentActivity.class);
			intentUserComment.putExtra("id", serverPoisInfo.getId());
			intentUserComment.putExtra("category",
					serverPoisInfo.getCategory());
			DetailsActivity.this.startActivity(intentUserComment);
		}
	}

	private void enterMap() {

		JSONArray ja = new JSONArray();

		try {
			JSONObject jo = new JSONObject(serverPoisInfoJson);

			ja.put(jo);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The map gets the parsed productDetailEntity; request code INTENT_MAP_BACK reloads the
		// details on return.
		Intent intentMap = new Intent(DetailsActivity.this,
				FromDetailPoiMapActivity.class);
		intentMap.putExtra("productdetailInfo", productDetailEntity);
		intentMap.setFlags(102);
		startActivityForResult(intentMap, INTENT_MAP_BACK);
	}

	/**
	 * Pages are pre-inflated views reused by position; position also indexes
	 * serverPoisInfo.getImg_urls, which matches because both lists come from the same URL list.
	 */
	class MyAdapter extends PagerAdapter {

		public List<View> mListViews;

		public MyAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are returned as their own key objects, so identity is the test.
			return view == object;
		}

		@Override
		public Object instantiateItem(final View container, final int position) {
			View view = mListViews.get(position);
			ImageView img = (ImageView) view
					.findViewById(R.id.details_pager_item_img);
			// The picture is requested again each time the pager instantiates the page.
			initData(img, serverPoisInfo.getImg_urls().get(position),
					serverPoisInfo.getCategory());
			((ViewPager) container).addView(mListViews.get(position), 0);
			// Tapping a page opens the picture viewer with the full poi JSON and the tapped
			// position.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentDetailsImg = new Intent(
							DetailsActivity.this, DetailsImgActivity.class);
					intentDetailsImg.putExtra("img_json", serverPoisInfoJson);
					intentDetailsImg.putExtra("position", position);
					startActivity(intentDetailsImg);
				}
			});
			return mListViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}
	}

	/**
	 * 功能：点评列表适配器
	 */
	class MyListAdapter extends BaseAdapter {
		/**
		 * getView inflates a fresh row on every call and ignores convertView; the viewHolder field
		 * is overwritten per row.
		 */
		private ArrayList<CommentInfo> arrayList;
		private ViewHolder viewHolder;

		public MyListAdapter(ArrayList<CommentInfo> arrayList) {
			this.arrayList = arrayList;

		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(DetailsActivity.this).inflate(
					R.layout.comment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.haedImg = (ImageView) view
					.findViewById(R.id.comment_item_head_img);
			viewHolder.nameTxt = (TextView) view
					.findViewById(R.id.comment_item_name_txt);
			viewHolder.sourceTxt = (TextView) view
					.findViewById(R.id.comment_item_source_txt);
			viewHolder.dateTxt = (TextView) view
					.findViewById(R.id.comment_item_date_txt);
			viewHolder.contentTxt = (TextView) view
					.findViewById(R.id.comment_item_content_txt);
			view.setTag(viewHolder);

			// A non-empty head URL is loaded by a new HeadImageLoader per row; an empty one shows
			// the bundled default picture.
			if (!"".equals(arrayList.get(position).getHead_image_url())) {
				HeadImageLoader loader = new HeadImageLoader(DetailsActivity.this);
				loader.DisplayImage(arrayList.get(position).getHead_image_url(),
						viewHolder.haedImg, false, 100);
			} else {

				Bitmap bitmap = BitmapFactory.decodeResource(
						DetailsActivity.this.getResources(),
						R.drawable.default_haed);
				viewHolder.haedImg.setImageBitmap(bitmap);
			}
			viewHolder.nameTxt.setText(arrayList.get(position).getUsername());
			viewHolder.sourceTxt.setText(arrayList.get(position).getData_source());
			// Keeps only the text before the first space, so "day time" shows as "day".
			viewHolder.dateTxt.setText(arrayList.get(position).getCommented_at()
					.substring(
							0,
							arrayList.get(position).getCommented_at()
									.indexOf(" ")));
			// Fewer than 5 comments show full text; 5 or more are cut to 3 lines with an ellipsis,
			// the same threshold as the more row.
			if(arrayList.size() < 5) {
				viewHolder.contentTxt.setEllipsize(null);
				viewHolder.contentTxt.setSingleLine(false);
			} else {
				viewHolder.contentTxt.setEllipsize(TextUtils.TruncateAt.END);
				viewHolder.contentTxt.setMaxLines(3);
			}
			viewHolder.contentTxt.setText(arrayList.get(position)
					.getDescription());
			return view;
		}

	}

	/**
	 * Holds one row's views; it is attached as the row's tag.
	 */
	private class ViewHolder {
		ImageView haedImg;
		TextView nameTxt;
		TextView sourceTxt;
		TextView dateTxt;
		TextView contentTxt;
	}

	/**
	 * The title depends on the launch Intent's flags: 101, 105 and 106 show the count, 103 shows
	 * the name, and other values leave visibility as it is. For example, flag 105 with
	 * collection_sum 7 shows "7" and the filled icon; with 0 it shows the off icon.
	 */
	private void setTitleCollectNum() {
		Intent intent = getIntent();
		int flag = intent.getFlags();
		if ((flag == 101)
				|| (flag == 105)
				|| (flag == 106)) {
			nameTxt.setVisibility(View.GONE);
			if (collection_sum > 0) {
				titleCollectNumTxt.setVisibility(View.VISIBLE);
				titleCollectImg.setVisibility(View.VISIBLE);
				titleCollectOffImg.setVisibility(View.GONE);
				titleCollectNumTxt.setText(collection_sum + "");
				ThemeSetting.init(getApplicationContext()).setTextColorTheme(
						titleCollectNumTxt, serverPoisInfo.getCategory());
			} else {
				titleCollectNumTxt.setVisibility(View.GONE);
				titleCollectImg.setVisibility(View.GONE);
				titleCollectOffImg.setVisibility(View.VISIBLE);
			}
		} else if (flag == 103) {
			nameTxt.setVisibility(View.VISIBLE);
			titleCollectNumTxt.setVisibility(View.GONE);
			titleCollectImg.setVisibility(View.GONE);
			titleCollectOffImg.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * With 3 pages and position 1, the dots become guide, guide_pass, guide.
	 */
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < imgviewList.size(); i++) {
			if (i == position) {
				imgviewList.get(i).setImageResource(R.drawable.guide_pass);
			} else {
				imgviewList.get(i).setImageResource(R.drawable.guide);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared theme, method and image caches when the page goes away.
		ThemeSetting.init(getApplicationContext()).clear();
		MethodUtil.init(this).clear();
		ImageLoader.getInstances().clearBitmap();
	}

	/**
	 * Called back by the dialog through finishActivityListener to close this page.
	 */
	@Override
	public void finishActivity() {
		finish();

	}
	@Override
	public void onResume() {
		super.onResume();
		// 友盟页面统计
		MobclickAgent.onPageStart(getResources().getString(R.string.detail));
		MobclickAgent.onResume(this);
		// Rereading login state here means a login done elsewhere takes effect in the next request
		// and in the button checks.
		isLogin = SharedPreferencesUtil.getLoginInfo(getApplicationContext()) != null;
		if(SharedPreferencesUtil.getLoginInfo(getApplicationContext())!=null){
			private_token = SharedPreferencesUtil.getLoginInfo(getApplicationContext()).private_token;
		}else{
			private_token = "";
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Clears the shared MethodUtil on every pause; the network checks call init again when
		// they need it.
		MethodUtil.init(this).clear();
		MobclickAgent.onPageEnd(getResources().getString(R.string.detail));
		MobclickAgent.onPause(this);
	}
}
