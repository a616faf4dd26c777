/*
 * Lists the user's messages in a pull-to-refresh swipe list, pages through
 * TourHttpClient.getMailMessageList eight rows at a time, and lets a row be opened or deleted. All
 * screens share one static MailListEntity. returnListener replaces it with the first page and a
 * new adapter, while the refresh, paging, filter, delete and detail listeners change entity.list
 * in place and then notify the adapter. The right-hand label doubles as the filter state: "查看全部"
 * pairs with the request value "0", and anything else pairs with "2". Each request that shows
 * loadingDialog dismisses it in its listener, on success and on failure alike.
 */
package com.telvavio.android.control.mailInfo;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.telvavio.adapter.MailListInfoAdaper;
import com.telvavio.android.control.base.BaseActivity;
import com.telvavio.android.entity.MailItemDetailEntity;
import com.telvavio.android.entity.MailListEntity;
import com.telvavio.android.entity.WorldCityInfoEntity;
import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.util.Const;
import com.telvavio.view.MyLoading;
import com.telvavio.view.ToolTipDialog;
import com.valrotor.dunhuang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 消息首页，列表以查看消息详细内容
 *
 */
public class MailListActivity extends BaseActivity {
	private ImageView   navigationReturnImageView;
	private TextView    navigationTitleTextView;
	private TextView    navigationRightTextView;
	private String      privateToken;
	private String      locationKey; 
	private RelativeLayout  maillistnodataLayout;
	private PullToRefreshListView  maiListView;
	/**
	 * Page size, passed as a string to every list request.
	 */
	private static String listItemNum = "8";
	/**
	 * Static, so it outlives this activity instance. Its anchor, exhausted and error fields drive
	 * paging, and its list holds the rows the adapter shows.
	 */
	private static MailListEntity            entity;
	private MyLoading   loadingDialog;
	private MailListInfoAdaper adapter;
	/**
	 * Index into entity.list of the row being deleted or opened. It is set before each request and
	 * read again in that request's listener.
	 */
	private int   selectPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_mailinfo_list);
	    initView();
	    initData();
	}
	
	void initView() {
		navigationTitleTextView  = (TextView)findViewById(R.id.tv_personal_title);
		navigationReturnImageView = (ImageView)findViewById(R.id.iv_back);
		navigationRightTextView  = (TextView)findViewById(R.id.tv_right);
		maillistnodataLayout     = (RelativeLayout)findViewById(R.id.maillistnodatalayout);
		navigationReturnImageView.setOnClickListener(new imageButtonClickListener());
		navigationRightTextView.setOnClickListener(new rightTextClickListener());
		
		maiListView  = (PullToRefreshListView)findViewById(R.id.maillist);
		maiListView.setOnRefreshListener(new updownRefreshListener());
		maiListView.getRefreshableView().setMenuCreator(creator);
		maiListView.getRefreshableView().setOnMenuItemClickListener(new deleteButtonClickListener());
		maiListView.setOnItemClickListener(new ListViewItemClickListener());
		// 列表先是空的，第一页到了再换成它的：第一页没到（请求失败、还没有 token）时，下拉和切换查看也有列表可填
		entity = new MailListEntity();
		adapter = new MailListInfoAdaper(this, entity.list);
		maiListView.setAdapter(adapter);
		
		
		// The public token is the fallback; a stored login replaces it with that user's private
		// token.
		privateToken = SharedPreferencesUtil.getPublicToken(getApplicationContext());
		if (SharedPreferencesUtil.getLoginInfo(getApplicationContext()) != null) {
			privateToken = SharedPreferencesUtil.getLoginInfo(getApplicationContext()).private_token;
		}
		
		WorldCityInfoEntity  worldCityInfoEntity  = WorldCityInfoEntity.toObject(SharedPreferencesUtil.getCurrentSelectCityInfo(getApplicationContext()));
		
		// Location key of the currently selected city, sent with every list request.
		locationKey = worldCityInfoEntity.location.key;

		
		// 没有 token 时也要有加载框：点行、点切换查看都会显示它
		loadingDialog = new MyLoading(this);
		// Without a token no first page is requested, so the list stays on the empty entity set
		// above.
		if (privateToken != null) {
		   TourHttpClient.getMailMessageList(this, privateToken, locationKey, listItemNum,
						"2", null, returnListener);

	   	   // Shown after the request is issued; returnListener dismisses it on both success and
	   	   // failure.
	   	   loadingDialog.showProgress();
		}
	}
	
	void  initData()  {
		// BOTH enables pulling from the top (onPullDownToRefresh) and from the bottom
		// (onPullUpToRefresh).
		maiListView.setMode(PullToRefreshBase.Mode.BOTH);
		maiListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		maiListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
		maiListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		maiListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		maiListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		maiListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		navigationTitleTextView.setText("我的消息");
		navigationRightTextView.setText("查看未读");
		
	}
	
	/**
	 * 创建列表项的滑动删除菜单
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {

			SwipeMenuItem deleteItem = new SwipeMenuItem(
					getApplicationContext());
			deleteItem.setBackground(R.color.del_gray);
			// Width in pixels of the delete button revealed by swiping a row.
			deleteItem.setWidth(180);
			deleteItem.setIcon(R.drawable.ic_delete);
			deleteItem.setTitle("删除");

			// Only one item is added, so it arrives in onMenuItemClick as index 0.
			menu.addMenuItem(deleteItem);
		}
	};

	
	/**
	 * 为列表中的列添加一个点击事件，弹出删除提示
	 *
	 */
	class deleteButtonClickListener  implements SwipeMenuListView.OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			switch (index) {
			case 0:
				// Remembered so that the dialog's confirm button and deleteItemClickListener know
				// which row to delete.
				MailListActivity.this.selectPosition = position;
				ToolTipDialog dialog = new ToolTipDialog(
							MailListActivity.this,
							dialogButtonListener);
                dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
			    dialog.show();
				
				break;
			 default:
				break;
			}
			return false;
		}
	}
	
	/**
	 * 列表项的点击事件，请求消息详情后打开正文界面
	 *
	 */
	class  ListViewItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			loadingDialog.showProgress();
			// 列表带有下拉刷新头部，位置需减一
			MailListActivity.this.selectPosition = position - 1; 
			// pid is the server id of the tapped row; getMailMessageDetail answers in
			// detailItemClickListener.
			String pid = entity.list.get(selectPosition).id;
			TourHttpClient.getMailMessageDetail(MailListActivity.this, privateToken, pid,
				detailItemClickListener);
		}
	}
	
	
	/**
	 * 删除确认对话框的按钮事件
	 */
	ToolTipDialog.ButtonListenerResult dialogButtonListener = new ToolTipDialog.ButtonListenerResult() {	
		@Override
		public void ClickItem(int index, ToolTipDialog dialog) {
			if (index == 0) {    //取消按钮
				dialog.dismiss();
			} else if (index == 1){   //确定按钮
				// The dialog closes at once, but the row is removed only when the server answers
				// error "0". The loading dialog blocks other taps until then, so selectPosition
				// still points at this row.
				loadingDialog.showProgress();
				TourHttpClient.deleteMailMessage(MailListActivity.this, privateToken, entity.list.get(selectPosition).id, deleteItemClickListener);
				dialog.dismiss();
			}
		}
	};

	

	
	
	class imageButtonClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}

	}
	
	class rightTextClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// The label text is the filter state: tapping swaps it and reloads the first page with
			// the matching request value, and messageListener replaces the list.
			if ("查看未读".equals(navigationRightTextView.getText().toString())) {
				navigationRightTextView.setText("查看全部");
				loadingDialog.showProgress();
				TourHttpClient.getMailMessageList(MailListActivity.this, privateToken, locationKey, listItemNum,
						"0", null, messageListener);
			} else {
				navigationRightTextView.setText("查看未读");
				loadingDialog.showProgress();
				TourHttpClient.getMailMessageList(MailListActivity.this, privateToken, locationKey, listItemNum,
						"2", null, messageListener);
			}	
			
		}
	}
	
	
	class  updownRefreshListener  implements PullToRefreshBase.OnRefreshListener2<SwipeMenuListView> {
		  @Override
		  public void onPullDownToRefresh(
				  PullToRefreshBase<SwipeMenuListView> refreshView) {
			  // Reloads from the first page (null anchor) with the request value that matches the
			  // current label.
			  if ("查看全部".equals(navigationRightTextView.getText().toString())) {
				  TourHttpClient.getMailMessageList(MailListActivity.this, privateToken, locationKey, listItemNum,
							"0", null, PullDownToRefreshListener);
			  } else {
				  TourHttpClient.getMailMessageList(MailListActivity.this, privateToken, locationKey, listItemNum,
							"2", null, PullDownToRefreshListener);
			  }
			  
		  }
		  
		  @Override
          public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView){
			  // No request is made when the last stored error is "5" or when exhausted is anything
			  // but "0". In that case the refresh footer is still closed after 500 ms so the pull
			  // does not keep spinning; for example, exhausted "1" or null ends here.
			  if ( "5".equals(entity.error) || (entity.exhausted == null) || !entity.exhausted.equals("0")) {
				  new Handler().postDelayed(new Runnable() {
					  @Override
					  public void run() {
						  maiListView.onRefreshComplete();
					  }
				  }, 500);
			  } else {
				  if ("查看全部".equals(navigationRightTextView.getText().toString())) {
					  // Sends the anchor stored from the last reply, and PullUpToRefreshListener
					  // appends the rows that come back.
					  TourHttpClient.getMailMessageList(MailListActivity.this, privateToken, locationKey, listItemNum,
							  "0", entity.anchor, PullUpToRefreshListener);
				  } else {
					  TourHttpClient.getMailMessageList(MailListActivity.this, privateToken, locationKey, listItemNum,
							  "2", entity.anchor, PullUpToRefreshListener);
				  }
				  
			  }
	      
		  }
		  
	}
	
	/**
	 * 第一次初始化请求邮件列表回复监听器
	 */
	TourHttpClient.ClinetNetListener returnListener = new TourHttpClient.ClinetNetListener() {
		
		@Override
		public void ReturnResult(String data, Boolean isSuccess) {
			// Data is parsed only when the request succeeded.
			if (isSuccess) {
				// The placeholder entity and adapter created in initView are discarded here.
				entity = MailListEntity.toObject(data);
				// The empty-state layout is shown for zero rows and hidden otherwise (INVISIBLE,
				// so it keeps its space).
				if (entity.list.size() <= 0) {
					maillistnodataLayout.setVisibility(View.VISIBLE);
				} else {
					maillistnodataLayout.setVisibility(View.INVISIBLE);
				}
				adapter  = new MailListInfoAdaper(MailListActivity.this,
						entity.list);
				maiListView.setAdapter(adapter);
				loadingDialog.dissmiss();
			} else {
				loadingDialog.dissmiss();
			}
			
		}
	};
	
	TourHttpClient.ClinetNetListener messageListener = new TourHttpClient.ClinetNetListener() {
		
		@Override
		public void ReturnResult(String data, Boolean isSuccess) {
			if (isSuccess) {
				MailListEntity tmpentityEntity = MailListEntity.toObject(data);
				// Any error other than "5" or "0" leaves the current list untouched.
				if (!tmpentityEntity.error.equals("5") && !tmpentityEntity.error.equals("0")) {
					loadingDialog.dissmiss();
				 } else {
				   if (entity.list.size() > 0) {
					 // The list is cleared and refilled in place rather than swapped for
					 // tmpentityEntity.list, which keeps the list the adapter was built over.
					 entity.list.clear();
				   }
				   if (tmpentityEntity.list.size() > 0) {
					  entity.list.addAll(tmpentityEntity.list);
				   }
				   if (entity.list.size() <= 0) {
					   maillistnodataLayout.setVisibility(View.VISIBLE);
				   } else {
					   maillistnodataLayout.setVisibility(View.INVISIBLE);
				    }
				   // error, exhausted and anchor are copied, as a first load with these rows would
				   // leave them for onPullUpToRefresh.
				   entity.error       = tmpentityEntity.error;
				   entity.exhausted   = tmpentityEntity.exhausted;						   
				   entity.anchor      = tmpentityEntity.anchor;
				   adapter.notifyDataSetChanged();
				   loadingDialog.dissmiss();
			    }											
			} else {
				loadingDialog.dissmiss();
			}
			
		}
	};
	
	
	
	TourHttpClient.ClinetNetListener deleteItemClickListener = new TourHttpClient.ClinetNetListener() {
		
		@Override
		public void ReturnResult(String data, Boolean isSuccess) {
			if (isSuccess) {
				MailItemDetailEntity detailentity = MailItemDetailEntity.toObject(data);
				// Only error "0" removes the row; any other reply, or a failed request, just
				// closes the loading dialog.
				if (!detailentity.error.equals("0")) {
					loadingDialog.dissmiss();
				} else {
					// Removes the row the swipe menu recorded: for example, selectPosition 2
					// removes the third row and shifts the later rows up.
					entity.list.remove(selectPosition);
					adapter.notifyDataSetChanged();
					maiListView.invalidate();
					loadingDialog.dissmiss();
				}
			} else {
				loadingDialog.dissmiss();
			}
		}
	};
		
	TourHttpClient.ClinetNetListener detailItemClickListener = new TourHttpClient.ClinetNetListener() {
		
		@Override
		public void ReturnResult(String data, Boolean isSuccess) {
			if (isSuccess) {
				MailItemDetailEntity detailentity = MailItemDetailEntity.toObject(data);
				if (!detailentity.error.equals("0")) {
					loadingDialog.dissmiss();
				} else {
					// The read flag is set only on the local row; the list is not reloaded.
					entity.list.get(selectPosition).read = true;
					adapter.notifyDataSetChanged();
					Intent intent = new Intent();
					intent.setClass(MailListActivity.this, MailItemDetailActivity.class);
					// The body URL is the server base from Const.server plus the notification's
					// path, passed under the key that MailItemDetailActivity reads.
					intent.putExtra("MailDetailUrl", Const.server("http://203.0.113.1") + detailentity.notification.url);
					
					MailListActivity.this.startActivity(intent);
					loadingDialog.dissmiss();
				}  
			} else {
				loadingDialog.dissmiss();
			}
			
			
		}
	};
	
	
	TourHttpClient.ClinetNetListener PullDownToRefreshListener = new TourHttpClient.ClinetNetListener() {
		
		@Override
		public void ReturnResult(String data, Boolean isSuccess) {
			if (isSuccess) {
				MailListEntity tmpentityEntity = MailListEntity.toObject(data);
				// Error "5" clears the shown list and shows the empty-state layout, while any
				// other error except "0" keeps the current rows.
				if (tmpentityEntity.error.equals("5")) {
					maiListView.onRefreshComplete();
					entity.list.clear();
					adapter.notifyDataSetChanged();
					maillistnodataLayout.setVisibility(View.VISIBLE);
					return;
				} else if (!tmpentityEntity.error.equals("0")) {
					maiListView.onRefreshComplete();
					return;
				} else {
					// A "0" reply replaces the rows, anchor and exhausted, so the next pull-up
					// continues from this fresh first page.
					entity.error        = tmpentityEntity.error;
					entity.exhausted    = tmpentityEntity.exhausted;
					entity.list.clear();
					entity.list.addAll(tmpentityEntity.list);
					entity.anchor       = tmpentityEntity.anchor;
					adapter.notifyDataSetChanged();
					maillistnodataLayout.setVisibility(View.INVISIBLE);
					maiListView.onRefreshComplete();
				}
			} else {
				// 请求失败也要结束下拉
				maiListView.onRefreshComplete();
				return;
			}
			
			
			// When exhausted is "0", the footer labels are reset to their pull-to-load text,
			// undoing any "已全部加载" label that earlier paging left behind.
			if ("0".equals(entity.exhausted)) {
				maiListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
				maiListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
				maiListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
			}
		}
	};
	
	TourHttpClient.ClinetNetListener PullUpToRefreshListener = new TourHttpClient.ClinetNetListener() {
		
		
		@Override
		public void ReturnResult(String data, Boolean isSuccess) {
			if (isSuccess) {
				MailListEntity tmpentityEntity = MailListEntity.toObject(data);
				if (!tmpentityEntity.error.equals("0")) {
					loadingDialog.dissmiss();
					maiListView.onRefreshComplete();
					return;
				} else {
					// New rows are appended, and the anchor moves to the one in this reply so the
					// next pull-up continues after them.
					entity.exhausted    = tmpentityEntity.exhausted;
					entity.list.addAll(tmpentityEntity.list);
					entity.anchor       = tmpentityEntity.anchor;	
					adapter.notifyDataSetChanged();
					maiListView.onRefreshComplete();
				}
			} else {
				// 请求失败也要结束上拉
				maiListView.onRefreshComplete();
				return;
			}
			
			// Exhausted "1" sets the footer's refreshing label to "已全部加载", and onPullUpToRefresh
			// then sends no more requests because exhausted is not "0".
			if ("1".equals(entity.exhausted)) {
				maiListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
				maiListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
				maiListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("已全部加载");
			}
		}
	};
}
