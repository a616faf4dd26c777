/*
 * Shows a list of BoutiqueAppEntity items, each as a row with icon, name and description, reusing
 * rows through a ViewHolder kept in the view tag. getView sets or clears every field for each
 * position, so recycled rows show nothing from earlier items.
 */
package com.telvavio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvavio.android.entity.BoutiqueAppEntity;
import com.valrotor.dunhuang.R;

import java.util.List;

/**
 * 应用中心适配器
 */
public class BoutiqueAppAdapter extends BaseAdapter{
    /**
     * Held by reference from the constructor; the count and the items are read from it on every
     * call.
     */
    List<BoutiqueAppEntity> appInfoList;
    Context context;
	public BoutiqueAppAdapter(Context context,List<BoutiqueAppEntity> datalist) {
		this.context=context;
		this.appInfoList=datalist;
	}
	
	@Override
	public int getCount() {
		return appInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return appInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Any non-null convertView is taken as a row from this adapter, and its tag as a
		// ViewHolder.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.adapter_boutiqueapplist, null);
			holder.appName = (TextView)convertView.findViewById(R.id.adapter_bouutiqueappname);
			holder.appDescription = (TextView)convertView.findViewById(R.id.adapter_bouutiqueappdescription);
			holder.appicon = (ImageView)convertView.findViewById(R.id.adapter_bouutiqueappicon);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon is set only for a positive resource id. With resid 0 or less it is cleared, so
		// a reused row never shows the previous item's icon.
		if(appInfoList.get(position).resid>0){
			holder.appicon.setImageResource(appInfoList.get(position).resid);
		}else{
			holder.appicon.setImageDrawable(null);
		}
		
		// A null name or description shows empty text rather than leaving the recycled row's old
		// text.
		if(appInfoList.get(position).appName!=null){
			holder.appName.setText(appInfoList.get(position).appName);
		}else{
			holder.appName.setText("");
		}
		
		if(appInfoList.get(position).appDescription!=null){
			holder.appDescription.setText(appInfoList.get(position).appDescription);
		}else{
			holder.appDescription.setText("");
		}

		return convertView;
	}
	
	class ViewHolder {
        TextView appName;
        TextView appDescription;
        ImageView appicon;
    }

}
