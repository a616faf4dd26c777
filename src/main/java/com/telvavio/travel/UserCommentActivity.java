/*
 * Shows the comments for one place, whose id arrives in the intent extra "id", as a list that
 * grows one page at a time. Each page comes from a POST carrying the begin field. The reply's
 * comments are appended to commentArrayList, which MyAdapter draws. The scroll callbacks record
 * how far the list is shown. When the footer is reached with no request running and more data
 * left, they advance begin by 8 and ask again. The loading, exhausted and begin fields are shared
 * between the scroll callbacks and the network callbacks.
 */
package com.telvavio.travel;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.model.CommentInfo;
import com.telvavio.net.HeadImageLoader;
import com.telvavio.util.Const;
import com.telvavio.util.JSONUtil;
import com.telvavio.util.MethodUtil;
import com.telvavio.util.ThemeSetting;
import com.telvavio.util.Util;
import com.valrotor.dunhuang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCommentActivity extends Activity implements OnScrollListener {

	private LinearLayout backLin;
	private ListView listview;

	private View footerView;
	private TextView refreshTxt;
	private ProgressBar refreshPro;

	private ArrayList<CommentInfo> commentArrayList;
	private MyAdapter myAdapter;
	private RelativeLayout titleBg;

	private String id;
	private int lastItem;// 最后一条显示在界面上的下标
	/**
	 * Start offset sent as "begin" for the next page; the first request uses 1 and each further
	 * page adds 8, so pages start at 1, 9, 17 and so on.
	 */
	private int begin = 1;
	private boolean loading, exhausted;// 有一页在路上；已显示全部

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_comment);
		initView();
		initData();
	}

	private void initView() {
		titleBg = (RelativeLayout) findViewById(R.id.comment_title_rel);
		backLin = (LinearLayout) findViewById(R.id.comment_back_lin);
		listview = (ListView) findViewById(R.id.comment_list);

		footerView = LayoutInflater.from(this).inflate(
				R.layout.list_bottom_refresh_item, null);

		refreshPro = (ProgressBar) footerView.findViewById(R.id.progress);
		refreshTxt = (TextView) footerView.findViewById(R.id.txt);

		listview.setOnScrollListener(this);

		backLin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		commentArrayList = new ArrayList<CommentInfo>();
		myAdapter = new MyAdapter();
		// The footer is added before setAdapter, which older Android versions require; it sits as
		// one extra item after the comments, and the scroll check counts it.
		listview.addFooterView(footerView);
		listview.setAdapter(myAdapter);
		id = getIntent().getStringExtra("id");

		// Only the first page, with begin 1, is requested here; every later page is requested from
		// onScrollStateChanged.
		httpGetComment(id, begin);

		// The title bar is styled from the "category" intent extra.
		ThemeSetting.init(getApplicationContext()).setTitleTheme(
				titleBg,
				getIntent().getStringExtra("category"));
	}

	private void httpGetComment(String id, final int begin) {
		// Set before the request so that a scroll stop cannot start a second one; both callbacks
		// clear it, onSuccess before parsing, so a reply that fails to parse also clears it.
		loading = true;
		AsyncHttpClient client = new AsyncHttpClient();
		// The timeout is in milliseconds, so a request gives up after 20 seconds.
		client.setTimeout(20000);
		RequestParams params = new RequestParams();
		params.put("poi_id", id);
		params.put("begin", begin);
		params.put("end", "");

		client.post(Const.server("http://203.0.113.7/api/pois/more_comments.json"),
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						loading = false;
						String json = new String(responseBody);
						Log.e("usercomm", json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							// A reply without an "error" key throws here and is only printed by
							// the catch, leaving the list, the footer and begin as they were.
							String error = jsonObject.getString("error");
							if ("0".equals(error)) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("comments");
								if (jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										commentArrayList.add(JSONUtil
												.toBean(jsonArray
														.getString(i),
														CommentInfo.class));
									}
								}
								// When the server reports "exhausted" as "1", the spinner is
								// hidden and the footer text says everything is shown. Scrolling
								// then asks for no more pages.
								if ("1".equals(jsonObject.getString("exhausted"))) {
									exhausted = true;
									refreshPro.setVisibility(View.GONE);
									refreshTxt.setText("已显示全部内容");
								}
								myAdapter.notifyDataSetChanged();
							} else if ("5".equals(error)) {
								// Error "5" takes the same path as a network failure: begin is
								// stepped back by 8 from this request's value and
								// Util.checkNetDiolog is called.
								UserCommentActivity.this.begin = begin - 8;
								Util.checkNetDiolog(UserCommentActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						loading = false;
						// 这一页下次再要
						UserCommentActivity.this.begin = begin - 8;
						Util.checkNetDiolog(UserCommentActivity.this);
					}
				});
	}

	/**
	 * lastItem is one past the last visible position and the footer sits right after the comments,
	 * so with 8 comments the check holds when lastItem is 9, that is, when the footer is on
	 * screen.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// load the next page once the footer is reached and scrolling stops
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& commentArrayList.size() + 1 == lastItem && !loading && !exhausted) {
			// The field moves forward before the request, so the next trigger asks for the page
			// after this one; a failed page moves it back.
			begin = begin + 8;
			httpGetComment(id, begin);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MethodUtil.init(UserCommentActivity.this).clear();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Updated on every scroll event and read only when scrolling stops.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * Binds each comment to a comment_item row and reuses rows through a ViewHolder kept in the
	 * row's tag; the viewHolder field is only a scratch slot that every getView call overwrites.
	 */
	class MyAdapter extends BaseAdapter {

		ViewHolder viewHolder;

		@Override
		public int getCount() {
			return commentArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(UserCommentActivity.this)
						.inflate(R.layout.comment_item, null);
				viewHolder = new ViewHolder();
				viewHolder.haedImg = (ImageView) convertView
						.findViewById(R.id.comment_item_head_img);
				viewHolder.nameTxt = (TextView) convertView
						.findViewById(R.id.comment_item_name_txt);
				viewHolder.sourceTxt = (TextView) convertView
						.findViewById(R.id.comment_item_source_txt);
				viewHolder.dateTxt = (TextView) convertView
						.findViewById(R.id.comment_item_date_txt);
				viewHolder.contentTxt = (TextView) convertView
						.findViewById(R.id.comment_item_content_txt);
				viewHolder.openLin = (LinearLayout) convertView
						.findViewById(R.id.comment_item_open_lin);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				// A recycled row still shows its old comment, so its texts are cleared and openLin
				// hidden before the new values are set.
				viewHolder.nameTxt.setText(null);
				viewHolder.sourceTxt.setText(null);
				viewHolder.dateTxt.setText(null);
				viewHolder.contentTxt.setText(null);
				viewHolder.openLin.setVisibility(View.GONE);
			}
			viewHolder.nameTxt.setText(commentArrayList.get(position)
					.getUsername());
			viewHolder.sourceTxt.setText(commentArrayList.get(position)
					.getData_source());
			// A new loader is built for each bound row to put the head image into haedImg.
			HeadImageLoader loader = new HeadImageLoader(UserCommentActivity.this);
			loader.DisplayImage(
					commentArrayList.get(position).getHead_image_url(),
					viewHolder.haedImg, false, 100);
			// Only the part of commented_at before its first space is shown, so a value "A B"
			// shows "A".
			viewHolder.dateTxt.setText(commentArrayList
					.get(position)
					.getCommented_at()
					.substring(
							0,
							commentArrayList.get(position).getCommented_at()
									.indexOf(" ")));

			viewHolder.contentTxt.setText(commentArrayList.get(position)
					.getDescription());

			// The content is shown on as many lines as it needs, undoing any single-line or
			// ellipsis setting the row may carry.
			viewHolder.contentTxt.setSingleLine(false);
			viewHolder.contentTxt.setEllipsize(null);
			return convertView;
		}

	}

	private class ViewHolder {
		ImageView haedImg;
		TextView nameTxt, sourceTxt, dateTxt, contentTxt;
		LinearLayout openLin;
	}

	private class OpenTextListener implements OnClickListener {

		@Override
		public void onClick(View v) {
		}

	}

}
