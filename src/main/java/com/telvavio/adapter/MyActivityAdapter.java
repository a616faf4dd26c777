/*
 * Binds a list of ActivitysInfo to rows of the my-activity layout: image, first-line name, type
 * label and a place line. Rows are reused through a ViewHolder in the view tag, and every field is
 * set or cleared for each position, so nothing carries over from a recycled row. When an item has
 * a poi id, the place text becomes clickable and opens DetailsActivity for that id. Otherwise it
 * shows the location name and has no click handler.
 */
package com.telvavio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvavio.model.ActivitysInfo;
import com.telvavio.net.ImageLoader;
import com.telvavio.travel.DetailsActivity;
import com.valrotor.dunhuang.R;

import java.util.List;

public class MyActivityAdapter extends BaseAdapter {

	private Context context;
	private List<ActivitysInfo> list;
	private boolean isOver;
	/**
	 * @param context
	 * @param list
	 * @param isOver 活动是否已经结束
	 */
	public MyActivityAdapter(Context context, List<ActivitysInfo> list,boolean isOver) {
		this.context = context;
		this.list = list;
		this.isOver = isOver;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.my_activity_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_item);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.location = (ImageView) convertView.findViewById(R.id.iv_location);
			holder.style = (TextView) convertView.findViewById(R.id.style_activity);
			holder.poi = (TextView) convertView.findViewById(R.id.tv_poi);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = list.get(position).getName();
		// Only the text before the first newline is shown, so "Market\nEvening" becomes "Market".
		if (name.contains("\n")) {
			String name_last = name.substring(0, name.indexOf("\n"));
			holder.name.setText(name_last);
		} else {
			holder.name.setText(list.get(position).getName());
		}
		if (list.get(position).getImg_urls().size() > 0) {
			// The first image URL is loaded with the last argument true, while the other adapters
			// here pass false for their list images.
			ImageLoader.getInstances().displayImage("", list.get(position).getImg_urls().get(0), holder.icon, true);
		}else {
			// With no image URL, the default goes into the background and the image drawable a
			// reused row still holds is cleared, so it does not cover the default.
			holder.icon.setImageDrawable(null);
			holder.icon.setBackgroundResource(R.drawable.default_activity);
		}
		holder.location.setBackgroundResource(R.drawable.default_location);
		String type = list.get(position).getActivity_type();
		// Known type keys map to fixed labels. An unknown, null or empty type shows no label, so a
		// reused row keeps no old one.
		holder.style.setText("");
		if (type != null && !"".equals(type)) {
			if (("party").equals(type)) {
				holder.style.setText("美食汇");
			}
			if (("trip").equals(type)) {
				holder.style.setText("结伴行");
			}
			if (("shopping").equals(type)) {
				holder.style.setText("开心购");
			}
			if (("couch").equals(type)) {
				holder.style.setText("沙发客");
			}
			if (("other").equals(type)) {
				holder.style.setText("更多欢乐");
			}
		}
		
		// Declared final so the click listener can capture it. The id is parsed as a long only
		// when the text is clicked, so a non-numeric id throws NumberFormatException then, not
		// while binding.
		final String poi_id = list.get(position).getPoi_id();
		if (poi_id != null && !"".equals(poi_id)) {
			holder.poi.setText(list.get(position).getPoi_name());
			holder.poi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DetailsActivity.class);
					intent.putExtra("id", Long.parseLong(poi_id));
					intent.setFlags(106);
					context.startActivity(intent);
				}
			});
		}else {
			holder.poi.setText(list.get(position).getLocation_name());
			// Clearing the listener keeps a recycled row from opening the place of the item it
			// showed before.
			holder.poi.setOnClickListener(null);
		}
		
		return convertView;
	}

	class ViewHolder{
		private ImageView icon;
		private TextView name;
		private ImageView location;
		private TextView style;
		private TextView poi;
	}
}
