/*
 * Shows a welcome image, initializes the database, then asks the server for version info before
 * moving on to a splash screen. returnListen saves the response, compares the online version with
 * the installed one, and either opens UpdateDialog or calls startSplashActivity.
 * startSplashActivity picks a static or animated splash from the saved launchInfo object and
 * finishes this activity, so the launch screen leaves the back stack.
 */
package com.telvavio.android.control.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.telvavio.android.custom.ApkDownloadkit;
import com.telvavio.android.entity.AppVersionInfoEntity;
import com.telvavio.android.entity.LaunchImageDowloadEntity;
import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.db.InitWorldTable;
import com.telvavio.util.MethodUtil;
import com.valrotor.dunhuang.R;

public class LaunchActivity extends Activity{
	private boolean isAgainCompareVersion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView view=new ImageView(this);
		view.setBackgroundDrawable(getResources().getDrawable(R.drawable.welcome));
		setContentView(view);
		
		//初始化数据库
		new InitWorldTable(getApplicationContext()).init();
		//检查版本信息
		TourHttpClient.getAppVersionInfo(getApplicationContext(), returnListen);
	}
	TourHttpClient.ClinetNetListener returnListen = new TourHttpClient.ClinetNetListener() {
		// When isSuccess is false, the request is retried once through isAgainCompareVersion. A
		// second failure goes straight to the splash.
		public void ReturnResult(String data, Boolean isSuccess) {
			if(isSuccess){
				// Saved before parsing, so the data is stored even when error is non-zero.
				SharedPreferencesUtil.setAppVersionInfoByJson(getApplicationContext(), data);
				AppVersionInfoEntity entity_app =  AppVersionInfoEntity.toObject(data);
				if(entity_app.error == 0)
				{
					// Versions compare number by number. For example, online "1.10" against
					// installed "1.9" prompts an update.
					String version_online = entity_app.version;
					String version_offline = MethodUtil.init(LaunchActivity.this).getVersionName();
					if(MethodUtil.compareVersion(version_online, version_offline) > 0){
						// Any non-zero is_forced is handled as forced.
						if(entity_app.is_forced == 0){//0非强制，1强制
							UpdateDialog(entity_app,false);
						}else{
							UpdateDialog(entity_app,true);
						}
					}else{
						startSplashActivity();
					}
				}else{
					startSplashActivity();
				}
			}else{
				if (!isAgainCompareVersion) {
					isAgainCompareVersion=true;
					TourHttpClient.getAppVersionInfo(getApplicationContext(), returnListen);
				} else {
					startSplashActivity();
				}
			}
		}
	};
	private void startSplashActivity() {
		// Only a saved entity whose start_screen.movable is false gets the static splash; a
		// missing entity falls back to the animated one.
		LaunchImageDowloadEntity netentity =(LaunchImageDowloadEntity)SharedPreferencesUtil.readObject(this, "launchInfo");
		try {
			// Blocks the calling thread for 200 ms before the next activity starts.
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		Intent intentFrist;
		if(netentity!=null){
			if(!netentity. start_screen.movable){
				intentFrist = new Intent(this,SplashScreenActivityStaticImage.class);
			}else{
				intentFrist = new Intent(this,SplashScreenActivityAnimationImage.class);
			}
		}else{
			intentFrist = new Intent(this,SplashScreenActivityAnimationImage.class);
		}
		startActivity(intentFrist);
		overridePendingTransition(R.anim.welcome_alpha_out, R.anim.welcome_alpha_in);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MethodUtil.init(this).clear();
	}

	/**
	 * The dialog cannot be cancelled, so a button must be pressed. In forced mode there is no
	 * negative button and the positive button only starts the download, so the app never reaches
	 * the splash from here; in non-forced mode another downloadApk overload gets layout and
	 * drawable resources and the splash follows at once.
	 */
	private void UpdateDialog(final AppVersionInfoEntity app , final boolean isFouced){
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT)
		.setTitle(app.title)
		.setCancelable(false)
		.setMessage(app.description)
		.setPositiveButton("确定", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(isFouced){
					ApkDownloadkit.getOBject(LaunchActivity.this).downloadApk(LaunchActivity.this,app.url);
				}else{
						ApkDownloadkit.getOBject(getApplicationContext()).downloadApk(app.url,
							R.drawable.logo_middle, R.id.pb,
							R.layout.layout,
							R.id.down_img,
							R.drawable.logo_icon, "千年敦煌", 0);
					startSplashActivity();
				}
			}
		});
		if(!isFouced){
			builder.setNegativeButton("取消", new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					startSplashActivity();
				}
			});
		}
		builder.create().show();	
	}
}
