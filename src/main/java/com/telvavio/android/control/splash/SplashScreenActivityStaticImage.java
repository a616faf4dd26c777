/*
 * Shows a still launch picture with a tappable overlay during a three-second countdown, then opens
 * the guide or the home screen. onCreate runs initView (screen size, spacer height, first tick
 * scheduled), resets the shared countdown, and loads either the bundled drawables or the saved
 * downloaded images chosen by the stored "launchInfo" object. The countdown runnable, the skip bar
 * and the overlay tap share one handler, and every path that leaves removes the pending tick
 * before starting the next screen. The background is set as the view's image and does not move.
 */
package com.telvavio.android.control.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.android.control.home.HomeActivity;
import com.telvavio.android.entity.LaunchImageDowloadEntity;
import com.telvavio.android.savedatautil.Imagesave.ImageSaveUtil;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.travel.GuideActivity;
import com.telvavio.travel.actives.ActiveDetailsActivity;
import com.telvavio.util.ImageUtil;
import com.telvavio.util.MethodUtil;
import com.valrotor.dunhuang.R;

public class SplashScreenActivityStaticImage extends Activity {

	/** 跳过 **/
	private TextView skipTextView;
	/** 屏幕宽度及高度 **/
	float screenheight;
	/**
	 * Both come from the default display's metrics in initView; the height is a float so the scale
	 * ratios below are worked out in floating point.
	 */
	int screenWidth;

	/** 倒计时 **/
	static int time;
	/** 间隔 **/
	private View spaceView;
	/** 跳过按钮布局 **/
	private RelativeLayout skipRelativeLayout;
	/** 图片 **/
	private ImageView splashImageView;
	/** 功能按钮 **/
	private ImageButton splashImageButton;

	/**
	 * Created during construction on the main thread, so countdown ticks run on the UI thread and
	 * can set the skip text directly.
	 */
	Handler handler = new Handler();
	/**
	 * The post-decrement shows the count before lowering it: the text reads 3, 2 and 1 a second
	 * apart, and after the third tick time is 0, so the screen leaves about three seconds after
	 * onCreate; time stays 0 until the next creation resets it.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// 剩余跳过时间
			skipTextView.setText(String.valueOf(time--));
			if (time < 1) {
				// Drops any tick still queued so nothing runs after this activity starts leaving.
				handler.removeCallbacks(runnable);

				/** 旧版本 **/
				int version_old = Integer.parseInt(SharedPreferencesUtil.getVersionCode(getApplicationContext()));
				if (version_old != MethodUtil.init(getApplicationContext()).getVersionCode()) {
					Intent intentGuide = new Intent(SplashScreenActivityStaticImage.this, GuideActivity.class);
					startActivity(intentGuide);
				} else {
					Intent intentFrist = new Intent(SplashScreenActivityStaticImage.this, HomeActivity.class);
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
		setContentView(R.layout.splash_screen_static_image);

		// initView queues the first tick before initData sets time; that tick cannot run until
		// onCreate returns and a second has passed.
		initView();
		initData();

		getSplashImageByheight();
	}

	private void initData() {
		// time is static and shared by every instance of this class, so each creation resets it to
		// 3.
		time = 3;
	}

	private void initView() {
		// 控件
		splashImageButton = (ImageButton) findViewById(R.id.splashStaticImageButton);
		splashImageView = (ImageView) findViewById(R.id.splashStaticImage);
		skipTextView = (TextView) findViewById(R.id.splashskipsectext);
		skipRelativeLayout = (RelativeLayout) findViewById(R.id.splashskipbuttonlayout);
		spaceView = findViewById(R.id.splashstaticview);

		splashImageButton.setOnClickListener(new imageButtonClickListener());
		skipRelativeLayout.setOnClickListener(new skipButtonClickListener());

		// 屏幕宽度及高度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenheight = metric.heightPixels;
		screenWidth = metric.widthPixels;

		// 间隔
		RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) spaceView.getLayoutParams();
		// The spacer is 12% of the screen height, e.g. 1280 × 0.12 = 153.6, truncated to 153 px.
		viewParams.height = (int) (screenheight * 0.12);
		spaceView.setLayoutParams(viewParams);
		handler.postDelayed(runnable, 1000);

	}

	/**
	 * 根据屏幕高度获取本地图片
	 */
	@SuppressLint("NewApi")
	public void getSplashImageByheight() {
		// With no saved "launchInfo" object the bundled drawables are used; otherwise the
		// background and overlay files named by its start_screen entry.
		LaunchImageDowloadEntity netentity = (LaunchImageDowloadEntity) SharedPreferencesUtil.readObject(this,
				"launchInfo");

		if (netentity == null) {

			/**背景图 **/
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), R.drawable.launch, options);
			float bmpheight = options.outHeight;
			// The width follows the height ratio: a 1200×800 image on a 720×1280 screen gives rate
			// 1.6 and imageWidth 1920.
			float bmpwidth = options.outWidth;
			// 获取比例,高居中
			float rate = screenheight / bmpheight;
			// 截取的宽度
			int imageWidth = (int) (bmpwidth * rate);

			Bitmap bmp = ImageUtil.decodeSampledBitmapFromResFile(getResources(), R.drawable.launch, imageWidth, (int) screenheight);
			Bitmap tmp = ImageUtil.zoomImg(bmp, imageWidth, (int) screenheight);
			// Set as the view's image rather than its background.
			splashImageView.setImageBitmap(tmp);

			/** 透明图 **/
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), R.drawable.launch_text, options);

			// 设置照片宽高
			RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) splashImageButton.getLayoutParams();
			lParams1.width = screenWidth;
			// The overlay spans the screen width and keeps its aspect ratio: a 600×200 image on a
			// 720 px wide screen gives rate 1.2 and height 240.
			rate = (float) screenWidth / (float) options.outWidth;
			lParams1.height = (int) (rate * (float) options.outHeight);
			splashImageButton.setLayoutParams(lParams1);

			// Both branches decode the overlay to the layout size just set and use it as the
			// button's background.
			Bitmap fontbmp = ImageUtil.decodeSampledBitmapFromResFile(getResources(), R.drawable.launch_text, lParams1.width, lParams1.height);
			Bitmap fonttmp = ImageUtil.zoomImg(fontbmp, lParams1.width, lParams1.height);
			// 透明图
			splashImageButton.setBackground(new BitmapDrawable(getResources(),fonttmp));

		} else {

			// 背景图
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Only the bounds of the saved background file for start_screen.back are read here.
			BitmapFactory.decodeFile(ImageSaveUtil.getPicturePath(netentity.start_screen.back), options);
			float bmpheight = options.outHeight;
			float bmpwidth = options.outWidth;
			// 比例
			float rate = screenheight / bmpheight;

			int imageWidth = (int) (rate * bmpwidth);

			Bitmap bmp = ImageUtil.decodeSampledBitmapFromlocalFile(ImageSaveUtil.getPicturePath(netentity.start_screen.back), imageWidth, (int) screenheight);
			Bitmap tmp = ImageUtil.zoomImg(bmp, imageWidth, (int) screenheight);
			splashImageView.setImageBitmap(tmp);

			// 图片
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(ImageSaveUtil.getPicturePath(netentity.start_screen.front), options);

			// 设置照片宽高
			RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) splashImageButton.getLayoutParams();
			lParams1.width = screenWidth;
			rate = (float) screenWidth / (float) options.outWidth;
			lParams1.height = (int) (rate * (float) options.outHeight);
			splashImageButton.setLayoutParams(lParams1);
			
			// The downloaded overlay is decoded and resized to the width and height on its layout
			// params.
			Bitmap fontbmp = ImageUtil.decodeSampledBitmapFromlocalFile(ImageSaveUtil.getPicturePath(netentity.start_screen.front), lParams1.width, lParams1.height);
			Bitmap fonttmp = ImageUtil.zoomImg(fontbmp, lParams1.width, lParams1.height);
			// 透明图
			splashImageButton.setBackground(new BitmapDrawable(getResources(),fonttmp));

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止倒计时：关掉（或转屏重建）的闪屏不再打开下一个界面
		handler.removeCallbacks(runnable);
	}

	/**
	 * 功能按钮事件
	 */
	class imageButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Re-reads "launchInfo" at click time instead of reusing the object loaded at startup.
			LaunchImageDowloadEntity netentity = (LaunchImageDowloadEntity) SharedPreferencesUtil.readObject(SplashScreenActivityStaticImage.this,
					"launchInfo");
			// With nothing stored, the tap opens SplashWebview on a fixed page address sent as the
			// "splashurl" extra.
			if (netentity == null) {
				// 停止倒计时
				handler.removeCallbacks(runnable);

				Intent intent = new Intent();
				String urlString = "http://www.splash.example/internal/sydenyopera.html";
				intent.putExtra("splashurl", urlString);
				intent.setClass(SplashScreenActivityStaticImage.this, SplashWebview.class);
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
						intent.setClass(SplashScreenActivityStaticImage.this, SplashWebview.class);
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
						intent.setClass(SplashScreenActivityStaticImage.this, ActiveDetailsActivity.class);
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

			// Removing the queued tick first keeps the countdown from opening a second screen
			// after this one leaves.
			handler.removeCallbacks(runnable);

			/** 旧版本 **/
			int version_old = Integer.parseInt(SharedPreferencesUtil.getVersionCode(getApplicationContext()));
			// Same choice as at the end of the countdown: a differing stored version code opens
			// the guide, otherwise home.
			if (version_old != MethodUtil.init(getApplicationContext()).getVersionCode()) {
				Intent intentGuide = new Intent(SplashScreenActivityStaticImage.this, GuideActivity.class);
				startActivity(intentGuide);
			} else {
				Intent intentFrist = new Intent(SplashScreenActivityStaticImage.this, HomeActivity.class);
				startActivity(intentFrist);
			}
			finish();

		}
	}

}
