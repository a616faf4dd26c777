/*
 * Image carousel for one Pois entry, with one page per image URL and a row of indicator dots. The
 * constructors set nothing, so initView must run before use; it builds the ViewPager and dot row
 * and attaches the adapter. Each page loads one img_urls entry through ImageLoader, and tapping a
 * page opens DetailsImgActivity with the entry as JSON and the page index. onPageSelected moves
 * the highlighted dot. Both touches and scrolling ask two ancestor groups not to intercept touch
 * events, so horizontal swipes stay with the pager.
 */
package com.telvavio.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvavio.android.entity.ProductListInfoEntity;
import com.telvavio.net.ImageLoader;
import com.telvavio.travel.DetailsImgActivity;
import com.telvavio.util.JSONUtil;
import com.valrotor.dunhuang.R;

import java.util.ArrayList;
import java.util.List;

public class MyViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener {
	private Context context;
	private ViewPager viewPager;
	private LinearLayout lin;
	private ArrayList<ImageView> imgviewList;
	private ProductListInfoEntity.Pois serverPoisInfo;
	/**
	 * Serialized once in initView and reused by every page click, so later changes to the entry,
	 * such as is_favorite, do not reach the JSON passed on.
	 */
	private String serverPoisInfoJson;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initView(Context context,
			ProductListInfoEntity.Pois serverPoisInfo) {
		this.context = context;
		this.serverPoisInfo = serverPoisInfo;

		serverPoisInfoJson = JSONUtil.toJSON(serverPoisInfo);
		viewPager = new ViewPager(context);
		viewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The getParent chain climbs a fixed number of levels, so it depends on the exact
				// nesting the card is placed in; the ancestors three and five levels up must be
				// ViewGroups for the casts to hold.
				ViewGroup view = (ViewGroup) viewPager.getParent().getParent()
						.getParent().getParent().getParent();
				view.requestDisallowInterceptTouchEvent(true);
				ViewGroup view2 = (ViewGroup) viewPager
						.getParent().getParent().getParent();
				view2.requestDisallowInterceptTouchEvent(true);
				// Returning false leaves the event to the ViewPager's normal handling.
				return false;
			}
		});

		viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		lin = new LinearLayout(context);
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Dots sit centred at the bottom, drawn over the pager, 10 px above its lower edge.
		lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.bottomMargin = 10;

		addView(viewPager);
		addView(lin, lp1);

		// img_urls must be non-null here; MyMapViewPagerItem calls initView only when the list has
		// at least one URL.
		initViewPager(serverPoisInfo.img_urls);

	}

	private void initViewPager(List<String> imgs) {
		MyAdapter myAdapter = new MyAdapter();
		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(this);

		imgviewList = new ArrayList<ImageView>();

		// One dot per image URL; the first starts highlighted to match page 0.
		for (int i = 0; i < imgs.size(); i++) {
			ImageView iv = new ImageView(context);

			if (i == 0) {
				iv.setImageResource(R.drawable.guide_pass);
			} else {
				iv.setImageResource(R.drawable.guide);
			}

			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			Log.i("tag_dx", getResources().getDimension(
					R.dimen.activity_horizontal_margin)
					+ "");
			// 根据屏幕设置图片点的位置
			int width = (int) (getResources().getDimension(
					R.dimen.activity_horizontal_margin) / 3);
			int hight = (int) (getResources().getDimension(
					R.dimen.activity_horizontal_margin) / 3);
			int margin = (int) (getResources().getDimension(
					R.dimen.activity_horizontal_margin) / 6);

			// Dot size and margin scale with activity_horizontal_margin; with a 16 px dimension,
			// each dot is 5×5 px (16/3 truncated) with 2 px margins on every side (16/6
			// truncated).
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
					hight);
			lp.setMargins(margin, margin, margin, margin);
			iv.setLayoutParams(lp);

			lin.addView(iv);
			imgviewList.add(iv);
		}

	}

	private void initData(ImageView img, String picURL, String category) {
		ImageLoader.getInstances().displayImage(category, picURL, img, false);

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Repeats the touch listener's request on every scroll callback, so the same two ancestors
		// cannot take over the gesture mid-swipe.
		ViewGroup view = (ViewGroup) viewPager.getParent().getParent()
				.getParent().getParent().getParent();
		view.requestDisallowInterceptTouchEvent(true);
		ViewGroup view2 = (ViewGroup) viewPager.getParent()
				.getParent().getParent();
		view2.requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public void onPageSelected(int position) {
		// Exactly one dot is highlighted: the one at the selected position.
		for (int i = 0; i < imgviewList.size(); i++) {
			if (i == position) {
				imgviewList.get(i).setImageResource(R.drawable.guide_pass);
			} else {
				imgviewList.get(i).setImageResource(R.drawable.guide);
			}
		}
	}

	class MyAdapter extends PagerAdapter {

		public MyAdapter() {

		}

		@Override
		public int getCount() {
			// Reads img_urls live, so the page count matches the dot count only while that list
			// keeps the size it had when initView ran.
			return serverPoisInfo.img_urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Each page is inflated fresh, added at index 0 of the pager and returned as its own
			// key, which isViewFromObject matches by identity.
			View view = LayoutInflater.from(context).inflate(
					R.layout.details_pager_item0, null);
			ImageView img = (ImageView) view
					.findViewById(R.id.details_pager_item_img);
			initData(img, serverPoisInfo.img_urls.get(position),
					serverPoisInfo.category);

			((ViewPager) container).addView(view, 0);

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentDetailsImg = new Intent(context,
							DetailsImgActivity.class);
					intentDetailsImg.putExtra("img_json", serverPoisInfoJson);
					// position is final and captured per page, so each page opens the viewer at
					// its own index.
					intentDetailsImg.putExtra("position", position);

					context.startActivity(intentDetailsImg);
				}
			});
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// 删除页卡
			((ViewPager) container).removeView((View) object);
		}

	}

}
