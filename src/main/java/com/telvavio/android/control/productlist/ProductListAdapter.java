/*
 * Binds a list of Pois records to list rows and lets each row's CheckImageView toggle a favourite
 * through TourHttpClient. getView fills a row from the record at its position, including the check
 * state from is_favorite. A tap shows the shared MyLoading and sends an add or cancel request, and
 * the matching response listener dismisses it, updates the view and the list record, and reports
 * the new total through ProductListEventListener. Without saved login info no request is sent and
 * event 1000 goes to the listener instead.
 */
package com.telvavio.android.control.productlist;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.android.custom.CheckImageView;
import com.telvavio.android.entity.AddAndCancelCollectEntity;
import com.telvavio.android.entity.ProductListInfoEntity.Pois;
import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.android.net.http.TourHttpClient.ClinetNetImageCheckListener;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.net.ImageLoader;
import com.telvavio.util.ThemeSetting;
import com.telvavio.view.BackMainDialog;
import com.telvavio.view.MyLoading;
import com.valrotor.dunhuang.R;

import java.util.ArrayList;

public class ProductListAdapter  extends BaseAdapter{
	ArrayList<Pois> list;
	Context context;
	MyLoading loading;
	private ViewHolder mHolder;
	ProductListEventListener listener;
	/**
	 * obj is the row's record, attached in getView through setImageInfoByObj, and isselect chooses
	 * add or cancel. The entity id becomes both the request id and the listener's pid, so the
	 * response can find the record again.
	 */
	CheckImageView.ImageSelectClickListener imageClickListener=new CheckImageView.ImageSelectClickListener() {
		@Override
		public void onclick(CheckImageView v, boolean isselect,Object obj) {
			if (SharedPreferencesUtil.getLoginInfo(context)!=null) {
				Pois entity=(Pois) obj;
				loading.showProgress();
				if (isselect) {
					TourHttpClient.addCollectProduct(context, SharedPreferencesUtil.getLoginInfo(context).private_token, String.valueOf(entity.id), new AddCollectProductListener(entity.id), v, String.valueOf( entity.id));
				} else {
					TourHttpClient.cancelCollectProduct(context, SharedPreferencesUtil.getLoginInfo(context).private_token, String.valueOf(entity.id), new CancleCollectProductListener(entity.id), v, String.valueOf( entity.id));
				}
			} else {
				if (listener!=null) {
					listener.productListEvent(1000, null);
				}
			}
		}
	};
	/**
	 * The list is stored by reference, so modificationCollectState changes the caller's records
	 * and later getView calls see them.
	 */
	public ProductListAdapter(Context context,ArrayList<Pois> list,ProductListEventListener collectloginListener){
		this.context = context;
		this.list = list;
		this.listener=collectloginListener;
		loading=new MyLoading(context);
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only the inflate branch wires imageClickListener, so recycled rows keep the listener set
	 * when they were created. mHolder is an adapter field reassigned on every call, so it only
	 * ever refers to the current row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView=View.inflate(context, R.layout.list_item, null);
			mHolder=new ViewHolder();
			mHolder.title=(TextView) convertView.findViewById(R.id.list_item_title_txt);
			mHolder.cuisine=(TextView) convertView.findViewById(R.id.list_item_cuisine_txt);
			mHolder.urlImg=(ImageView) convertView.findViewById(R.id.list_item_img);
			mHolder.star=(RatingBar) convertView.findViewById(R.id.list_item_rat);
			mHolder.tv_comment_count=(TextView) convertView.findViewById(R.id.tv_comment_count);
			mHolder.ivlabel=(CheckImageView) convertView.findViewById(R.id.list_item_label_iv);
			mHolder.ivlabel.setOnImageSelectClickListener(imageClickListener);
			mHolder.tv_distance=(TextView) convertView.findViewById(R.id.tv_distance);
			convertView.setTag(mHolder);
		} else {
			mHolder=(ViewHolder)convertView.getTag();
		}
		if (list.size()>0) {
			
			mHolder.title.setText(list.get(position).name);
			mHolder.cuisine.setText(list.get(position).subtitle);
			mHolder.tv_comment_count.setText(list.get(position).comments_count);
			mHolder.ivlabel.setImageInfoByObj(list.get(position));
			mHolder.tv_distance.setText(list.get(position).distance);
			// With at least one URL only the first is loaded; with none, ThemeSetting sets a
			// default image chosen by category.
			if(list.get(position).img_urls.size()>0){
				Log.e("img", position+"//"+list.get(position).img_urls.size()+"");
				ImageLoader.getInstances().displayImage(list.get(position).category,list.get(position).img_urls.get(0) ,mHolder.urlImg,false);
			}else{
				Log.e("imgssssssssss", position+"//"+list.get(position).img_urls.size()+"");
				ThemeSetting.init(context).setLoadDefaultTheme(mHolder.urlImg, list.get(position).category);
			}
			mHolder.star.setRating(list.get(position).star);
			ThemeSetting.init(context).setStarColor(mHolder.star, list.get(position).category);
			// Set on every call so a reused row never keeps the previous record's state; any
			// non-zero value, 1 or 2 alike, selects the label.
			if(list.get(position).is_favorite != 0){
				mHolder.ivlabel.setSelect(true);
			}else{
				mHolder.ivlabel.setSelect(false);
			}
		}
		return convertView;
	}
	/**
	 * The loading is dismissed whether or not the request succeeded, and the view and list change
	 * only when the parsed error is 0. Code 12 shows a BackMainDialog, and other codes or failed
	 * requests leave the state as it was.
	 */
	class CancleCollectProductListener implements ClinetNetImageCheckListener{
		long pid;
		public CancleCollectProductListener(long pid){
			this.pid=pid;
		}
		public void ReturnResult(String dataStr, Boolean isSuccess, View view,Object object) {
			loading.dissmiss();
			if (isSuccess) {
				AddAndCancelCollectEntity entity=AddAndCancelCollectEntity.toObject(dataStr);
				if (entity.error==0) {
					CheckImageView checkview=(CheckImageView) view;
					checkview.setSelect(false);
					modificationCollectState(pid, false);
					listener.productListEvent(1001, entity.favorite_total_num);
					Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT).show();
				}else if(12 == entity.error){
					new BackMainDialog(context).showProgress("错误", "当前帐号已在其他地方登陆！", true);
				}
			}
		}
	}
	/**
	 * The 1001 event fires before modificationCollectState, so a receiver reading the list during
	 * that call still sees the old is_favorite.
	 */
	class AddCollectProductListener implements ClinetNetImageCheckListener{
		long pid;
		public AddCollectProductListener(long pid){
			this.pid=pid;
		}
		public void ReturnResult(String dataStr, Boolean isSuccess, View view,Object object) {
			loading.dissmiss();
			if (isSuccess) {
				AddAndCancelCollectEntity entity=AddAndCancelCollectEntity.toObject(dataStr);
				if (entity.error==0) {
					CheckImageView checkview=(CheckImageView) view;
					checkview.setSelect(true);
					
					listener.productListEvent(1001, entity.favorite_total_num);
					modificationCollectState(pid, true);
					Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
				}else if(12 == entity.error){
					new BackMainDialog(context).showProgress("错误", "当前帐号已在其他地方登陆！", true);
				}
			}
		}
	}
	private class ViewHolder{
		TextView title;
		TextView cuisine;
		ImageView urlImg;
		RatingBar star;
		TextView tv_comment_count;
		CheckImageView ivlabel;
		TextView tv_distance;
	}
	 /**
	  * Every record whose id matches is set to 1 or 0, so duplicates change together; with no
	  * match nothing changes.
	  */
	 private void modificationCollectState(long id,boolean iscollect){
		 for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id==id) {
				if (iscollect) {
					list.get(i).is_favorite=1;
				} else {
					list.get(i).is_favorite=0;
				}
			}
		}
		 
	 }
	/**
	 * For 1001, data is favorite_total_num taken from the response.
	 */
	public interface ProductListEventListener{
		public void productListEvent(int  message_what,Object data );
		//1000 未登录，data为空
		//1001 回调最新收藏数量
	}
}
