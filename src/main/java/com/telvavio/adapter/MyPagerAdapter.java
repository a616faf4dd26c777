/*
 * Pages a list of point entries, creating a new map page item for each position and giving every
 * item the same receiver list. destroyItem unregisters the item and removes it. unRegister
 * unregisters every receiver in the shared list from the context and empties the list.
 */
package com.telvavio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telvavio.android.entity.ProductListInfoEntity;
import com.telvavio.view.MyMapViewPagerItem;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
	private List<ProductListInfoEntity.Pois> list;
	private Context context;
	protected final static int ADD_COLLECTION=0;
	protected final static int CANCEL_COLL=1;

	private int mChildCount;//记录更新次数
	
	private ArrayList<MyMapViewPagerItem.IsVisiableReceiver> receiverList;

	public MyPagerAdapter(Context context, List<ProductListInfoEntity.Pois> list) {
		mChildCount=0;
		this.context = context;
		this.list = list;
		receiverList = new ArrayList<MyMapViewPagerItem.IsVisiableReceiver>();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((MyMapViewPagerItem) object).unregister();
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View view) {

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Pages are never reused; each position gets a new item bound to its entry.
		MyMapViewPagerItem view = new MyMapViewPagerItem(context, receiverList);
		view.setData(list.get(position));
		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	public void unRegister(){
		for(MyMapViewPagerItem.IsVisiableReceiver r : receiverList){
			context.unregisterReceiver(r);
		}
		receiverList.clear();
	}

    @Override
    public int getItemPosition(Object object) {
        int result = 0;
        if (mChildCount > 0) {
            mChildCount--;
            result = POSITION_NONE;
        } else {
            //一定要调用父类的方法
            result = super.getItemPosition(object);
        }
        return result;
    }

    @Override
    public void notifyDataSetChanged() {
        // Arms getItemPosition before the base class asks about each page. With 4 items, the next
        // 4 calls return POSITION_NONE, so ViewPager destroys those pages and recreates them from
        // the current list. After that, calls fall back to the base result.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }
}
