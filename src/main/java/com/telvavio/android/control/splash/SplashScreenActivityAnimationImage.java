/*
 * Shows a launch picture scaled to the screen height that slides sideways for three seconds under
 * a one-second countdown, then opens the guide or the home screen. onCreate runs initView (screen
 * size, skip bar and spacer sizing, first countdown tick), resets the shared countdown, loads
 * either the bundled drawables or the saved downloaded images chosen by the stored "launchInfo"
 * object, and then starts the slide. getSplashImageByheight must run before splashAnimation
 * because it computes imageWidth, which sets how far the picture travels. Tapping the overlay
 * picture may open a web page or an activity detail screen, and the skip bar leaves at once; every
 * path that leaves first removes the pending tick.
 */
package com.telvavio.android.control.splash;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.android.control.home.HomeActivity;
import com.telvavio.android.entity.LaunchImageDowloadEntity;
import com.telvavio.android.savedatautil.Imagesave.ImageSaveUtil;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.travel.GuideActivity;
import com.telvavio.travel.actives.ActiveDetailsActivity;
import com.telvavio.util.Const;
import com.telvavio.util.ImageUtil;
import com.telvavio.util.MethodUtil;
import com.valrotor.dunhuang.R;

public class SplashScreenActivityAnimationImage extends Activity {

	/** 跳过 **/
	private TextView skipTextView;
	/** 屏幕宽度及高度 **/
	float screenheight;
	/**
	 * Both come from the default display's metrics in initView; the height stays a float so the
	 * scale ratios in getSplashImageByheight are worked out in floating point.
	 */
	int screenWidth;

	/** 屏幕截取宽度 **/
	int imageWidth;

	/** 倒计时 **/
	static int time;
	/** 间隔 **/
	private View spaceView;
	/** 跳过按钮布局 **/
	private RelativeLayout skipRelativeLayoutlLayout, skipRelativeLayout;
	/** 全屏图片 **/
	private ImageView splashImageView;
	/** 透明图片 **/
	private ImageView splashImageButton;

	/** 图片平移动画对象 **/
	private ValueAnimator animator;

	/**
	 * Created during construction on the main thread, so the countdown ticks run on the UI thread
	 * and may update views directly.
	 */
	Handler handler = new Handler();
	/**
	 * Each tick shows the current count and then lowers it: starting from 3 the text reads 3, 2
	 * and 1 a second apart, and on the third tick time falls to 0, is set back to 1 and the screen
	 * leaves, about three seconds after onCreate, matching the 3000 ms slide.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// 剩余跳过时间
			skipTextView.setText(String.valueOf(time));
			time--;
			if (time < 1) {
				time = 1;

				// 停止动画
				animator.cancel();
				// Drops any tick still queued so nothing runs after this activity starts leaving.
				handler.removeCallbacks(runnable);

				/** 旧版本 **/
				int version_old = Integer.parseInt(SharedPreferencesUtil.getVersionCode(getApplicationContext()));
				if (version_old != MethodUtil.init(getApplicationContext()).getVersionCode()) {
					Intent intentGuide = new Intent(SplashScreenActivityAnimationImage.this, GuideActivity.class);
					startActivity(intentGuide);
				} else {
					Intent intentFrist = new Intent(SplashScreenActivityAnimationImage.this, HomeActivity.class);
					startActivity(intentFrist);
				}
				// Finishing takes the splash off the back stack, so Back from the next screen does
				// not return here.
				finish();

			} else {
				// Re-posts this same runnable, chaining one-second ticks until the count runs out.
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen_animation_image);

		// initView queues the first tick before iniData sets time, which works because that tick
		// cannot run until onCreate returns and a second has passed.
		initView();
		iniData();

		// Must come before splashAnimation, which reads the imageWidth computed here.
		getSplashImageByheight();
		splashAnimation();
	}

	private void iniData() {
		// time is static and so shared by every instance of this class; each creation resets it to
		// 3 here.
		time = 3;
	}

	private void initView() {
		// 控件
		splashImageButton = (ImageView) findViewById(R.id.splashImageButton);
		splashImageView = (ImageView) findViewById(R.id.splashimage);
		skipRelativeLayoutlLayout = (RelativeLayout) findViewById(R.id.splashskipbuttonlayoutlayout);
		skipRelativeLayout = (RelativeLayout) findViewById(R.id.splashskipbuttonlayout);
		skipTextView = (TextView) findViewById(R.id.splashskipsectext);
		spaceView = findViewById(R.id.splashview);

		splashImageButton.setOnClickListener(new imageButtonClickListener());
		skipRelativeLayout.setOnClickListener(new skipButtonClickListener());

		// 屏幕宽度及高度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenheight = metric.heightPixels;
		screenWidth = metric.widthPixels;

		// 设置跳过按钮外层布局宽度
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) skipRelativeLayoutlLayout.getLayoutParams();
		// The skip bar's outer layout is stretched to the full screen width.
		lParams.width = screenWidth;
		skipRelativeLayoutlLayout.setLayoutParams(lParams);

		// 间隔
		RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) spaceView.getLayoutParams();
		// The spacer is 12% of the screen height, e.g. 1920 × 0.12 = 230.4, truncated to 230 px.
		viewParams.height = (int) (screenheight * 0.12);
		spaceView.setLayoutParams(viewParams);
		handler.postDelayed(runnable, 1000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止倒计时：关掉（或转屏重建）的闪屏不再打开下一个界面
		handler.removeCallbacks(runnable);
	}

	/**
	 * 根据屏幕高度获取本地图片
	 */
	@SuppressLint("NewApi")
	public void getSplashImageByheight() {

		// With no saved "launchInfo" object the bundled launch drawables are used; otherwise the
		// background and overlay files named by its start_screen entry.
		LaunchImageDowloadEntity netentity = (LaunchImageDowloadEntity) SharedPreferencesUtil.readObject(this,
				"launchInfo");

		if (netentity == null) {

			/** 原图 **/
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
			// target size can be worked out first.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), R.drawable.launch, options);
			// The picture is scaled to the screen height and its width follows the same ratio: a
			// 1500×1000 image on a 1080×1920 screen gives rate 1.92 and imageWidth 2880, leaving
			// 1800 px beyond the screen width for the slide.
			float bmpheight = options.outHeight;
			float bmpwidth = options.outWidth;
			// 获取比例,高居中
			float rate = screenheight / bmpheight;
			// 截取的宽度
			imageWidth = (int) (bmpwidth * rate);

			/** 背景图 **/
			Bitmap bmp = ImageUtil.decodeSampledBitmapFromResFile(getResources(), R.drawable.launch, imageWidth,
					(int) screenheight);
			Bitmap tmp = ImageUtil.zoomImg(bmp, imageWidth, (int) screenheight);
			splashImageView.setBackground(new BitmapDrawable(getResources(), tmp));

			/** 透明图 **/
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), R.drawable.launch_text, options);

			// 设置照片宽高
			RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) splashImageButton.getLayoutParams();
			lParams1.width = screenWidth;
			// The overlay spans the screen width and keeps its aspect ratio: a 750×300 image on a
			// 1080 px wide screen gives rate 1.44 and height 432.
			rate = (float) screenWidth / (float) options.outWidth;
			lParams1.height = (int) (rate * (float) options.outHeight);
			splashImageButton.setLayoutParams(lParams1);

			// In this branch the overlay drawable is set directly as the background instead of
			// being decoded to the measured size as the downloaded overlay is.
			splashImageButton.setBackgroundResource(R.drawable.launch_text);

		} else {

			/** 原图 **/
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// 图片地址
			String imagePath = ImageSaveUtil.getPicturePath(netentity.start_screen.back);
			// Only the bounds of the saved background file for start_screen.back are read here;
			// the same height-based ratio as the bundled case then gives imageWidth.
			BitmapFactory.decodeFile(imagePath, options);
			// 原始图宽高
			float bmpheight = options.outHeight;
			float bmpwidth = options.outWidth;
			// 比例
			float rate = screenheight / bmpheight;
			// 根据屏幕来截取
			imageWidth = (int) (rate * bmpwidth);

			/** 背景图 **/
			Bitmap bmp = ImageUtil.decodeSampledBitmapFromlocalFile(ImageSaveUtil.getPicturePath(netentity.start_screen.back), imageWidth, (int) screenheight);
			Bitmap tmp = ImageUtil.zoomImg(bmp, imageWidth, (int) screenheight);
			splashImageView.setBackground(new BitmapDrawable(getResources(), tmp));

			/** 透明图 **/
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(ImageSaveUtil.getPicturePath(netentity.start_screen.front), options);

			// 设置照片宽高
			RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) splashImageButton.getLayoutParams();
			lParams1.width = screenWidth;
			rate = (float) screenWidth / (float) options.outWidth;
			lParams1.height = (int) (rate * (float) options.outHeight);
			splashImageButton.setLayoutParams(lParams1);

			// The downloaded overlay is decoded and resized to the width and height just set on
			// its layout params.
			Bitmap fontbmp = ImageUtil.decodeSampledBitmapFromlocalFile(ImageSaveUtil.getPicturePath(netentity.start_screen.front), lParams1.width, lParams1.height);
			Bitmap fonttmp = ImageUtil.zoomImg(fontbmp, lParams1.width, lParams1.height);
			splashImageButton.setBackground(new BitmapDrawable(getResources(), fonttmp));
		}
	}

	/**
	 * 背景图动画设置
	 */
	public void splashAnimation() {
		// Slides from 0 to the negative overflow: with imageWidth 2880 and screenWidth 1080 the
		// picture moves 1800 px left, ending with its right edge at the screen's right edge; a
		// picture narrower than the screen gives a positive end value and moves right.
		animator = ValueAnimator.ofFloat(0, 0 - (imageWidth - screenWidth));
		// 为背景图设置动画效果
		animator.setTarget(splashImageView);
		// 设置动画持续时间
		animator.setDuration(3000).start();
		// 为动画的更新事件添加监听器：
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			// Each animation frame copies the current value into the background view's horizontal
			// translation.
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 获取当前属性值
				splashImageView.setTranslationX((Float) animation.getAnimatedValue());
			}
		});

	}

	/**
	 * Only delegates to the default key handling, so Back behaves as in any activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 功能按钮事件
	 */
	class imageButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Re-reads "launchInfo" at click time instead of reusing the object loaded in
			// getSplashImageByheight.
			LaunchImageDowloadEntity netentity = (LaunchImageDowloadEntity) SharedPreferencesUtil.readObject(SplashScreenActivityAnimationImage.this, "launchInfo");
			// With nothing stored, the tap opens SplashWebview on a fixed page address passed
			// through Const.server, sent as the "splashurl" extra.
			if (netentity == null) {
				// 停止倒计时
				handler.removeCallbacks(runnable);

				Intent intent = new Intent();
				String urlString = Const.server("http://203.0.113.10/guides/starting_screen/dunhuang.html");
				intent.putExtra("splashurl", urlString);
				intent.setClass(SplashScreenActivityAnimationImage.this, SplashWebview.class);
				startActivity(intent);
				finish();
			} else {
				// A null jump makes the tap do nothing, and the countdown keeps running.
				if (netentity.start_screen.jump != null) {
					if (netentity.start_screen.jump.type.equals("url")) {
						// 停止倒计时
						handler.removeCallbacks(runnable);

						Intent intent = new Intent();
						// The page address is the jump's scheme and location joined by "://".
						String urlString = netentity.start_screen.jump.scheme + "://" + netentity.start_screen.jump.location;
						intent.putExtra("splashurl", urlString);
						intent.setClass(SplashScreenActivityAnimationImage.this, SplashWebview.class);
						startActivity(intent);

					} else if (netentity.start_screen.jump.type.equals("poi")) {
						// 地图详情
						return;
					} else if (netentity.start_screen.jump.type.equals("activity")) {
						// 活动详情
						// 停止倒计时
						handler.removeCallbacks(runnable);

						Intent intent = new Intent();
						// The jump location goes out as the "id" extra, with "from" set to
						// "splash".
						intent.putExtra("id", netentity.start_screen.jump.location);
						intent.putExtra("from", "splash");
						intent.setClass(SplashScreenActivityAnimationImage.this, ActiveDetailsActivity.class);
						startActivity(intent);

					} else {
						// Any other type, like "poi" above, returns before finish, so the splash
						// stays and the countdown continues.
						return;
					}
					// Reached only for "url" and "activity", both of which have already started
					// the next screen.
					finish();
				}
			}

		}
	}

	/**
	 * 跳过按钮点击事件
	 */
	class skipButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// 停止动画
			animator.cancel();
			// Stopping the slide and the queued tick before leaving keeps the countdown from
			// opening a second screen.
			handler.removeCallbacks(runnable);

			/** 旧版本 **/
			int version_old = Integer.parseInt(SharedPreferencesUtil.getVersionCode(getApplicationContext()));
			// Same choice as at the end of the countdown: a stored version code that differs from
			// the running one opens the guide, otherwise home.
			if (version_old != MethodUtil.init(getApplicationContext()).getVersionCode()) {
				Intent intentGuide = new Intent(SplashScreenActivityAnimationImage.this, GuideActivity.class);
				startActivity(intentGuide);
			} else {
				Intent intentFrist = new Intent(SplashScreenActivityAnimationImage.this, HomeActivity.class);
				startActivity(intentFrist);
			}
			finish();

		}
	}

}
