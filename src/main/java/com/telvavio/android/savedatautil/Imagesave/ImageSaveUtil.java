/*
 * Maps a URL to a file in a fixed folder on external storage, named by url.hashCode(). It writes
 * downloaded bytes to that file and deletes it on request. Two URLs with the same hash share one
 * file, a negative hash gives a name such as "-1234", and a null url throws NullPointerException.
 */
package com.telvavio.android.savedatautil.Imagesave;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 启动页图片的本地保存：每个图片地址对应 SD 卡 dunhuang/launch/ 下的一个文件，文件名取地址的 hashCode。
 */
public class ImageSaveUtil {

	private static String getDir() {
		return Environment.getExternalStorageDirectory() + "/dunhuang/launch/";
	}

	/**
	 * 图片地址对应的本地文件路径（文件不一定存在）
	 */
	public static String getPicturePath(String url) {
		return getDir() + url.hashCode();
	}

	/**
	 * 保存下载的图片数据
	 */
	public static void savePicture(byte[] data, String url) {
		File dir = new File(getDir());
		if (!dir.exists()) {
			// The result of mkdirs is ignored; a failure shows up as an IOException from the
			// stream below, which is only printed.
			dir.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(getPicturePath(url));
			fos.write(data);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 删除图片地址对应的本地文件
	 */
	public static void deletePicture(String url) {
		File file = new File(getPicturePath(url));
		if (file.exists()) {
			file.delete();
		}
	}
}
