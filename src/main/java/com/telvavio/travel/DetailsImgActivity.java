/*
 * Full-screen image browser. onCreate parses the "img_json" extra into a list of image URLs and a
 * category, then gives both to a ViewPager adapter that builds one ImageView per page as it is
 * needed. The category is passed with every URL to the shared ImageLoader, and tapping any page
 * closes the activity. Both fields must be filled before setAdapter, because the adapter reads
 * them directly.
 */
package com.telvavio.travel;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.telvavio.net.ImageLoader;
import com.valrotor.dunhuang.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大图浏览：img_json 为地点的 JSON（取 img_urls 与 category），从 position 那张开始左右翻看，点击图片关闭
 */
public class DetailsImgActivity extends Activity {

	private ViewPager viewPager;
	private List<String> imgUrls;
	private String category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_img);
		viewPager = (ViewPager) findViewById(R.id.details_img_viewpager);

		// These defaults are set before parsing, so malformed JSON leaves an empty list and an
		// empty category rather than null fields, and getCount then returns 0.
		imgUrls = new ArrayList<String>();
		category = "";
		try {
			JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("img_json"));
			category = jsonObject.optString("category");
			// Unlike optString above, getJSONArray throws when "img_urls" is absent. In that case
			// the category is kept and the pager stays empty.
			JSONArray jsonArray = jsonObject.getJSONArray("img_urls");
			for (int i = 0; i < jsonArray.length(); i++) {
				imgUrls.add(jsonArray.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		viewPager.setAdapter(new ImgAdapter());
		// The start page comes from the "position" extra. ViewPager clamps an index past the end
		// to the last page, so with three images a position of 5 shows the third.
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	class ImgAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, so an identity check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = new ImageView(DetailsImgActivity.this);
			img.setScaleType(ScaleType.FIT_CENTER);
			// The image is requested whenever a page is created. A page removed by destroyItem and
			// swiped back to later is built and requested again.
			ImageLoader.getInstances().displayImage(category, imgUrls.get(position), img, false);
			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Mirrors instantiateItem: the view added there is the object removed here.
			container.removeView((View) object);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(R.string.page_details_img));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.page_details_img));
		MobclickAgent.onPause(this);
	}
}
