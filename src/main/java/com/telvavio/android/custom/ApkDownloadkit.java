/*
 * Downloads an APK over the network through TourHttpClient, saves it in the app's cache directory
 * and starts the system installer on it. There are two modes. The notification mode updates a
 * custom notification's progress bar and toasts on failure. The dialog mode shows a blocking
 * progress dialog and ends the process after the installer starts, or after the user confirms a
 * network-error dialog. Both modes share one process-wide instance and its map of URLs in flight,
 * which keeps the same URL from being downloaded twice at once.
 */
package com.telvavio.android.custom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.telvavio.android.net.http.TourHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ApkDownloadkit {
	Context context ;
	/** 正在下载的url集合 */
	HashMap<String, String> downUrlmap;
	NotificationManager notificationManager;
	/**
	 * Lazily created single instance; the context given on the first getOBject call is the one
	 * kept for file paths, toasts, notifications and installing.
	 */
	static ApkDownloadkit apkDownloadkit;
	
	public static ApkDownloadkit getOBject(Context context){
		synchronized (context) {
			if(apkDownloadkit == null){
				apkDownloadkit = new ApkDownloadkit(context);
			}
		}
		return apkDownloadkit;
	}
	
	
	private ApkDownloadkit(Context context){
		this.context = context ;
		this.downUrlmap = new HashMap<String,String>();
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/***
	 * 通过 异步的方式从网络下载APk文件 并将进度改变情况 通知给通知栏
	 * @param String
	 *            url 文件的完整的url目的地址
	 * @param int
	 *            resid 通知视图中进度的资源id
	 * @param int
	 *            layoutid 通知视图中的main资源id
	 * @param int
	 *            imageviewId 通知视图中的图片控件id
	 * @param int
	 *            drawableid 通知视图中的图片资源id
	 * @param String
	 *            texttitle 通知的提示文本
	 * @param int
	 *            iconid 通知状态栏左上角图片资源id
	 * @param int
	 *            onleykey 区分每条消息的唯一码
	 */
	public void downloadApk(String url, int iconid, int resid,
		int layoutid, int imageviewId, int drawableid,String texttitle, int onleykey) {
		// The URL stays in the map from here until its result callback runs, and both success and
		// failure remove it, so a repeated call during a download is silently ignored.
		if (downUrlmap.get(url) == null) {
			downUrlmap.put(url, url);
			Notification notification = new Notification(iconid,texttitle, System.currentTimeMillis());
			// The custom layout's image is set now; only the progress bar is updated later, by the
			// progress listener.
			notification.contentView = new RemoteViews(context.getPackageName(), layoutid);
			notification.contentView.setImageViewResource(imageviewId, drawableid);
			TourHttpClient.getApkFileByNetWorkByAsynchronization(context, url,
					new ClinetApkDownloadListenerExByAsynchronization(onleykey),new FileDownloadProgressListenerExByAsynchronization(notification,resid,onleykey));
		}
	}
	
	/***
	 * 通过 同步方式从网络下载APk文件 有进度对话框显示下载进度
	 * 不能是子线程  Activity context
	 * @param String
	 *            url 文件的完整的url目的地址
	 */
	public void downloadApk(Context context,String url){
		// The passed context is used for the progress dialog, but saving and installing still go
		// through the context stored in the singleton.
		if (downUrlmap.get(url) == null) {
			downUrlmap.put(url, url);
			TourHttpClient.getApkFileByNetWorkBySynchronization(context, url,
					returnListener,new FileDownloadProgressListenerExBySynchronization(context));
		}
	}
	

	/**
	 * 异步的方式接受APKfile文件返回的监听类
	 */
	class ClinetApkDownloadListenerExByAsynchronization implements TourHttpClient.ClinetApkDownloadListener {
		int onlykey;
		public ClinetApkDownloadListenerExByAsynchronization(int onlykey) {
			this.onlykey = onlykey;
		}

		@Override
		public void ReturnResult(byte[] filebyte, Boolean nwmonitorflag,
				String urlpath) {
			// A false flag means the network request failed; the notification is then cancelled so
			// no stale progress bar remains.
			if (nwmonitorflag) {// 无网络异常才处理
				File apkfile = getFileFromServer(urlpath, filebyte);
				downUrlmap.remove(urlpath);
				installApk(apkfile);
			} else {
				handler.sendEmptyMessage(0);
				notificationManager.cancel(onlykey);
				downUrlmap.remove(urlpath);
			}
		}
	}
	
	/**
	 * 同步的方式接受APKfile文件返回的监听类
	 */
	TourHttpClient.ClinetApkDownloadListener returnListener = new TourHttpClient.ClinetApkDownloadListener() {
		@Override
		public void ReturnResult(byte[] filebyte, Boolean nwmonitorflag, String urlpath) {
			if (nwmonitorflag) {// 无网络异常才处理
				File apkfile = getFileFromServer(urlpath, filebyte);
				downUrlmap.remove(urlpath);
				installApk(apkfile);
				// The process is terminated as soon as the installer activity has been requested,
				// so nothing after this line in the app keeps running.
				System.exit(0);//关闭进程
			} else {
				downUrlmap.remove(urlpath);
				// In dialog mode a failure shows a dialog whose only button exits the process,
				// instead of a toast.
				setDialog();
			}
		}
	};
	/**
	 * 异步方式 通知通知栏的下载进度
	 */
	class FileDownloadProgressListenerExByAsynchronization implements
			TourHttpClient.FileDownloadProgressListener {
		Object notifobject;
		int resid;
		int onlykey;
		/**
		 * Byte count at which the next notification refresh happens, stepped in tenths of the
		 * total size to limit notify calls.
		 */
		int progressNum;

		public FileDownloadProgressListenerExByAsynchronization(
				Object notifobject, int resid, int onlykey) {
			this.notifobject = notifobject;
			this.resid = resid;
			this.onlykey = onlykey;
			this.progressNum = 0;
		}

		@Override
		public void ProgressListener(long countSize, long totalSize) {
			if (notifobject instanceof Notification) {
				if (progressNum == 0) {
					// For example, with totalSize 1000 this is first set to 100; the bar is
					// refreshed once countSize reaches 100, 200, 300 and so on, which gives about
					// ten updates.
					progressNum = (int) totalSize / 10;
				}
				if (countSize >= progressNum) {
					progressNum += (int) totalSize / 10;
					Notification notification = (Notification) notifobject;
					notification.contentView.setProgressBar(resid,
							(int) totalSize, (int) countSize, false);
					notificationManager.notify(onlykey, notification);
				}
				// The notification is removed once the whole file has arrived, before the result
				// callback saves and installs it.
				if (countSize >= totalSize) {
					notificationManager.cancel(onlykey);
				}
			}
		}
	}
	/**
	 * 同步方式 通知APP界面的对话框下载进度
	 */
	class FileDownloadProgressListenerExBySynchronization implements
			TourHttpClient.FileDownloadProgressListener {
		final ProgressDialog progressDialog;
		int progressNum;

		public FileDownloadProgressListenerExBySynchronization(Context context) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("正在下载更新");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			this.progressNum = 0;
		}

		@Override
		public void ProgressListener(long countSize, long totalSize) {
			// The maximum is reset on every callback, so the dialog never needs the total size in
			// advance.
			progressDialog.setMax((int)totalSize);
			progressDialog.setProgress((int)countSize);
			if (countSize >= totalSize) {
				progressDialog.dismiss();
			}

		}
	}
	
	
	/**
	 * 将下载好的APK文件存在应用自己的缓存目录（别的应用改不了）并返回存储的文件以便安装；写不成返回 null
	 */
	public File getFileFromServer(String url, byte[] bytes) {
		File file = null;
		// substring keeps the slash, so for ".../app.apk" the name is "/app.apk" and the file is
		// the cache directory joined with that name.
		int i = url.lastIndexOf("/");
		String apkname = url.substring(i);
		file = new File(context.getCacheDir() + "/" + apkname);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bytes);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A null result tells installApk to show the download-failed toast instead of
			// installing.
			return null;
		}
		return file;
	}
	
	

	/**
	 * 安装APK；文件没存成（null）时提示下载失败
	 * 
	 * @param file
	 *            下载好的apk文件
	 */
	protected void installApk(File file) {
		if (file == null) {
			handler.sendEmptyMessage(0);
			return;
		}
		Intent intent = new Intent();
		// NEW_TASK is required because the stored context may not be an Activity, and starting an
		// activity from a non-Activity context needs that flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 安装器经应用的 FileProvider 读缓存目录里的文件
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);

		// 设置intent的数据和类型
		intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	/***
	 * 同步 用 的对话框
	 */
	private void setDialog() {
		AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
				.setTitle("网络错误").setMessage("请检查当前设备网络是否正常")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming the network-error dialog ends the whole process.
						System.exit(0);
					}
				}).create();
		dialog.show();
	}
}
