/*
 * Binds a list of ActivitysInfo to rows of the activities list layout for a list view. getView
 * reuses a row when the recycled view is a RelativeLayout, taking its ViewHolder from the tag;
 * otherwise it inflates a new row and stores the holder there. Each call then sets every field of
 * the holder from the item at that position, so a reused row carries nothing from its previous
 * item. setListTemp supplies a second list, and only its size is used, to pick one position whose
 * image is reset to the default first.
 */
package com.telvavio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.model.ActivitysInfo;
import com.telvavio.net.ImageLoader;
import com.telvavio.net.HeadImageLoader;
import com.telvavio.util.Util;
import com.valrotor.dunhuang.R;

import java.util.List;

/**
 * Adapter over the caller's own list. Each row shows the first image, the first line of the name,
 * the owner's head image and nickname, and the start and end times.
 */
public class ActiveListAdaper extends BaseAdapter {
	Context context;
	/**
	 * Held by reference, not copied; getCount and getView read it on every call, so the caller's
	 * edits appear after notifyDataSetChanged.
	 */
	List<ActivitysInfo> list;
	private List<ActivitysInfo> list_temp;

	public ActiveListAdaper(Context context, List<ActivitysInfo> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView != null && convertView instanceof RelativeLayout) {
			mHolder = (ViewHolder) convertView.getTag();
		} else {
			mHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.activities_list_item,
					null);
			mHolder.urlImg = (ImageView) convertView
					.findViewById(R.id.iv_item_img);
			mHolder.title = (TextView) convertView
					.findViewById(R.id.list_item_title_txt);
			mHolder.headImg = (ImageView) convertView.findViewById(R.id.iv_head_img);
			mHolder.user = (TextView) convertView.findViewById(R.id.tv_user);
			mHolder.time = (TextView) convertView.findViewById(R.id.tv_endtime);
			convertView.setTag(mHolder);
		}
		if (list_temp != null) {
			// With list_temp set, the row at list.size() minus list_temp.size() is reset to the
			// default image first; for 25 items and 5 in list_temp that is position 20. The next
			// block still replaces it when that item has an image URL.
			if (position == list.size() - list_temp.size()) {
				mHolder.urlImg.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.default_activity));
			}
		}
		if (list.get(position).getImg_urls().size() > 0) {
			ImageLoader.getInstances().displayImage("", list.get(position)
					.getImg_urls().get(0), mHolder.urlImg, false);
		} else {
			mHolder.urlImg.setImageDrawable(context.getResources().getDrawable(
					R.drawable.default_activity));
		}
		String name = list.get(position).getName();
		// Only the text before the first newline is shown, so "Cave tour\nDay 2" becomes "Cave
		// tour".
		if (name.contains("\n")) {
			String name_last = name.substring(0, name.indexOf("\n"));
			mHolder.title.setText(name_last);
		} else {
			mHolder.title.setText(list.get(position).getName());
		}
		if (list.get(position).getUser() != null
				&& list.get(position).getUser().head_img_url != null
				&& !"".equals(list.get(position).getUser().head_img_url)) {
			// A new HeadImageLoader is created for every row bound with a head image URL.
			HeadImageLoader loader_head_img = new HeadImageLoader(context);
			mHolder.headImg.setBackgroundResource(R.drawable.image_round);
			loader_head_img.DisplayImage(list.get(position).getUser().head_img_url, mHolder.headImg, false, 100);
		}else {
			mHolder.headImg.setImageResource(R.drawable.default_detail_head);
			mHolder.headImg.setBackgroundResource(R.drawable.image_round);
		}
		// 发起人和起止时间，与首页活动页（MyAdapter）相同
		if (list.get(position).getUser() != null && list.get(position).getUser().nickname != null
				&& !"".equals(list.get(position).getUser().nickname)) {
			mHolder.user.setText("by " + list.get(position).getUser().nickname);
		} else {
			mHolder.user.setText("by 千年敦煌");
		}
		mHolder.time.setText(Util.stander2chineseTime(list.get(position).getStarted_at()) + " ~ "
				+ Util.stander2chineseTime(list.get(position).getEnded_at()));
		return convertView;
	}

	class ViewHolder {

		ImageView headImg; 
		ImageView urlImg;
		TextView title;
		TextView user;
		TextView time;
	}
	public void setListTemp(List<ActivitysInfo> list) {
		this.list_temp = list;
	}
}
