/*
 * Applies the look of the eat, stay and play categories: colors for title bars, buttons, text and
 * rating stars, plus the default and arrow images. The color setters share getColorRes and do
 * nothing for an unknown category; the image setters match the same three names
 * case-insensitively. setThemeStyle, setStarColor and setTextColorTheme read the held context, so
 * init must come first; clear drops the context.
 */
package com.telvavio.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.valrotor.dunhuang.R;

/**
 * 吃/住/玩 三个分类的主题（颜色、默认图）
 */
public class ThemeSetting {
	private static ThemeSetting themeSetting;
	private Context context;

	private ThemeSetting() {
	}

	/**
	 * Every call keeps the single shared instance but replaces its context with the one passed in.
	 */
	public static ThemeSetting init(Context context) {
		if (themeSetting == null) {
			themeSetting = new ThemeSetting();
		}
		themeSetting.context = context;
		return themeSetting;
	}

	/** 记下当前分类（eat/stay/play），列表页与搜索页据此显示 **/
	public void setThemeStyle(String category) {
		// Stores the category in shared preferences through SharedPreferencesUtil, so the choice
		// outlives this object.
		SharedPreferencesUtil.setCurrentType(context, category);
	}

	/** 标题栏背景色 **/
	public void setTitleTheme(View view, String category) {
		int color = getColorRes(category);
		// 0 is how getColorRes marks an unknown category. Skipping keeps the view's current
		// background instead of passing an invalid resource id.
		if (color != 0) {
			view.setBackgroundResource(color);
		}
	}

	/** 评分星星颜色 **/
	public void setStarColor(RatingBar ratingBar, String category) {
		int color = getColorRes(category);
		if (color != 0) {
			// A tint list needs a color value rather than a resource id, so the id is resolved
			// through the held context first.
			ratingBar.setProgressTintList(ColorStateList.valueOf(context
					.getResources().getColor(color)));
		}
	}

	/** 没有图片时的默认图 **/
	public void setLoadDefaultTheme(ImageView imageView, String category) {
		// The literal comes first in each comparison, so a null category matches nothing and
		// leaves the image unchanged.
		if ("eat".equalsIgnoreCase(category)) {
			imageView.setImageResource(R.drawable.default_eat);
		} else if ("stay".equalsIgnoreCase(category)) {
			imageView.setImageResource(R.drawable.default_stay);
		} else if ("play".equalsIgnoreCase(category)) {
			imageView.setImageResource(R.drawable.default_play);
		}
	}

	/** 按钮背景色 **/
	public void setBtnTheme(TextView textView, String category) {
		int color = getColorRes(category);
		if (color != 0) {
			textView.setBackgroundResource(color);
		}
	}

	/** “更多”箭头图标 **/
	public void setGoTheme(ImageView imageView, String category) {
		if ("eat".equalsIgnoreCase(category)) {
			imageView.setImageResource(R.drawable.eat_go);
		} else if ("stay".equalsIgnoreCase(category)) {
			imageView.setImageResource(R.drawable.stay_go);
		} else if ("play".equalsIgnoreCase(category)) {
			imageView.setImageResource(R.drawable.play_go);
		}
	}

	/** 文字颜色 **/
	public void setTextColorTheme(TextView textView, String category) {
		int color = getColorRes(category);
		if (color != 0) {
			// Resolved through the context the same way as the star color, because setTextColor
			// takes a color value.
			textView.setTextColor(context.getResources().getColor(color));
		}
	}

	public void clear() {
		context = null;
	}

	/** 分类对应的颜色资源，未知分类返回 0 **/
	private int getColorRes(String category) {
		// The match ignores case, so "Eat" and "EAT" also get the eat color.
		if ("eat".equalsIgnoreCase(category)) {
			return R.color.theme_eat;
		} else if ("stay".equalsIgnoreCase(category)) {
			return R.color.theme_stay;
		} else if ("play".equalsIgnoreCase(category)) {
			return R.color.theme_play;
		}
		return 0;
	}
}
