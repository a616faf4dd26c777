/*
 * Binds a list of menu labels to rows, one label per row. The extra marker view appears on the
 * fourth row (index 3) only while the hasNewVersion flag given at construction is true. Rows are
 * recycled through a ViewHolder stored as the view tag, so findViewById runs only once per
 * inflated row.
 */
package com.telvavio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrotor.dunhuang.R;

import java.util.List;

/**
 * 首页左侧菜单列表适配器，有新版本时在“检查更新”一项上显示 new 标记
 */
public class HomeLeftMenuListAdapter extends BaseAdapter {
	/** 检查更新所在的行 */
	private static final int UPDATE_POSITION = 3;

	private Context context;
	private List<String> list;
	/**
	 * Fixed at construction and never changed, so showing or hiding the marker later needs a new
	 * adapter.
	 */
	private boolean hasNewVersion;

	public HomeLeftMenuListAdapter(Context context, List<String> list, boolean hasNewVersion) {
		this.context = context;
		this.list = list;
		this.hasNewVersion = hasNewVersion;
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
			convertView = View.inflate(context, R.layout.item_home_left_menu, null);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.home_left_menu_item_txt);
			holder.newTxt = (TextView) convertView.findViewById(R.id.home_left_menu_item_new_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTxt.setText(list.get(position));
		// Both branches set visibility because a recycled row may still carry the marker from
		// index 3; for example, a view reused at position 5 is hidden again here.
		if (hasNewVersion && position == UPDATE_POSITION) {
			holder.newTxt.setVisibility(View.VISIBLE);
		} else {
			holder.newTxt.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameTxt;
		TextView newTxt;
	}
}
