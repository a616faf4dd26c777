/*
 * Stores and reads values in the app's default SharedPreferences, with one fixed key per setting.
 * Strings and booleans pass straight through baseSetData, baseGetData and their boolean
 * counterparts. Whole objects are Java-serialized, Base64-encoded and stored as a string by
 * saveObject, and readObject reverses those steps. The named setters and getters only fix the key,
 * so each setter and its getter must use the same key string. Every write goes through commit,
 * which writes synchronously and returns whether it succeeded.
 */
package com.telvavio.android.savedatautil.sharedsave;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.telvavio.android.entity.LoginInfoEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * 本地的数据存储工具类
 */

public class SharedPreferencesUtil {

    /**
     * 保存对象
     *
     * @param context
     * @param tag
     * @param ser
     */
    public static void saveObject(Context context, String tag, Object ser) {
        // The object must be Serializable. If it is not, writeObject throws an IOException, which
        // is caught here and logged, and the old stored value stays in place. The result of commit
        // is ignored, so the caller cannot tell whether the save worked.
        try {
            SharedPreferences sharedata = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = sharedata.edit();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(ser);
            // Base64.DEFAULT may break long output into lines; readObject decodes with the same
            // flag.
            String objectStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // 将字符串保存到文件中
            edit.putString(tag, objectStr);
            edit.commit();

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("", "保存obj失败");
        }
    }

    /**
     * 读取对象
     *
     * @param context
     * @param tag
     * @return
     */
    public static Object readObject(Context context, String tag) {
        // Returns null when the key is missing, when the stored string is empty, or when decoding
        // fails. A corrupt stream or a class that can no longer be found is caught and logged
        // rather than thrown.
        Object readMessage = null;
        try {
            SharedPreferences sharedata = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedata.contains(tag)) {
                String string = sharedata.getString(tag, "");
                if (string == null) {
                    return null;
                } else {
                    if (TextUtils.isEmpty(string)) {
                        return null;
                    } else {
                        // Reverses saveObject: the Base64 text goes back to bytes, and the bytes
                        // go back to the object graph.
                        byte[] stringToBytes = Base64.decode(string.getBytes(), Base64.DEFAULT);
                        ByteArrayInputStream bais = new ByteArrayInputStream(
                                stringToBytes);
                        ObjectInputStream ois = new ObjectInputStream(bais);
                        readMessage = ois.readObject();
                    }
                }
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return readMessage;
    }

    /**
     * @param context
     * @param tag
     * @param data
     * @return
     */
    public static boolean baseSetData(Context context, String tag, String data) {
        // Returns the commit result, which is true only when the value was written to storage.
        SharedPreferences sharedata = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedata.edit();
        edit.putString(tag, data);
        return edit.commit();
    }

    //获取
    public static String baseGetData(Context context, String tag) {
        SharedPreferences sharedata = PreferenceManager.getDefaultSharedPreferences(context);
        // null means the key was never set. A stored empty string comes back as empty, so callers
        // such as getVersionCode must check for it separately.
        String resultStr = null;
        if (sharedata.contains(tag)) {// 判断sharedpreference中是否包含某个值
            resultStr = sharedata.getString(tag, "");
        }
        return resultStr;
    }

    //储存
    public static boolean baseSetDataforbool(Context context, String tag, boolean data) {
        SharedPreferences sharedata = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedata.edit();
        edit.putBoolean(tag, data);
        return edit.commit();
    }

    //获取
    public static boolean baseGetDataforbool(Context context, String tag) {
        SharedPreferences sharedata = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key and a stored false both give false, so callers cannot tell them apart.
        boolean resultStr = false;
        if (sharedata.contains(tag)) {// 判断sharedpreference中是否包含某个值
            resultStr = sharedata.getBoolean(tag, false);
        }
        return resultStr;
    }

    /**
     * 删除基础的唯一数据储存单位
     *
     * @param context
     * @param key
     * @return
     */
    private static boolean baseDeleteRecord(Context context, String key) {

        // After removal, readers of this key treat it as never set, and baseGetData and readObject
        // both return null.
        SharedPreferences sharedata = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedata.edit();

        edit.remove(key);

        return edit.commit();
    }

    /**
     * 保持token
     *
     * @param context
     * @param tokenvalue
     * @return
     */
    public static boolean setPublicToken(Context context, final String tokenvalue) {
        // Uses the key publicToken; getPublicToken returns null until this has been called.
        return baseSetData(context, "publicToken", tokenvalue);
    }

    //获取token
    public static String getPublicToken(Context context) {
        return baseGetData(context, "publicToken");
    }

    /**
     * 保存登陆信息
     *
     * @param context
     * @param obj
     */
    public static void setLoginInfo(Context context, LoginInfoEntity obj) {
        saveObject(context, "loginfo", obj);
    }

    /**
     * 获取登陆信息
     *
     * @param context
     * @return
     */
    public static LoginInfoEntity getLoginInfo(Context context) {
        // The cast assumes that only setLoginInfo writes the loginfo key. null is returned when
        // nothing is stored or when the stored bytes cannot be read.
        return (LoginInfoEntity) readObject(context, "loginfo");
    }

    /**
     * 删除登陆信息
     *
     * @param context
     * @return
     */
    public static boolean deleteLoginInfo(Context context) {
        // After this, getLoginInfo returns null because readObject finds no key.
        return baseDeleteRecord(context, "loginfo");
    }


    /**
     * 保持当前用户选择的城市信息
     *
     * @param context
     * @param cityinfo
     * @return
     */
    public static boolean setCurrentSelectCityInfo(Context context, final String cityinfo) {
        // Shares the key currentcotyinfo with getCurrentSelectCityInfo, so the two must change
        // together.
        return baseSetData(context, "currentcotyinfo", cityinfo);
    }

    /**
     * 获取当前的城市 信息
     *
     * @param context
     * @return
     */
    public static String getCurrentSelectCityInfo(Context context) {
        return baseGetData(context, "currentcotyinfo");
    }

    /**
     * 微信授权流水号
     *
     * @param context
     * @param seqcode
     * @return
     */
    public static boolean setWXSeqCode(Context context, final String seqcode) {
        return baseSetData(context, "seqcode", seqcode);
    }

    /**
     * 获取微信授权流水号
     *
     * @param context
     * @return
     */
    public static String getWXSeqCode(Context context) {
        return baseGetData(context, "seqcode");
    }

    /**
     * listfragment的 引导动画是否播放
     *
     * @param context
     * @param flag
     * @return
     */
    public static boolean setlistGuidPlayflag(Context context, final boolean flag) {
        // Returns the commit result; getListGuidPlayFlag reads false until a value is saved.
        return baseSetDataforbool(context, "listguidflag", flag);
    }

    public static boolean getListGuidPlayFlag(Context context) {
        return baseGetDataforbool(context, "listguidflag");
    }

    /**
     * mapfragment的引导动画是否播放
     *
     * @param context
     * @param flag
     * @return
     */
    public static boolean setMapGuidflag(Context context, final boolean flag) {
        return baseSetDataforbool(context, "mapguidflag", flag);
    }

    public static boolean getMapGuidFlag(Context context) {
        return baseGetDataforbool(context, "mapguidflag");
    }

    /**
     * 记录选择的 菜单类型
     *
     * @param context
     * @param Type
     * @return
     */
    public static boolean setCurrentType(Context context, final String Type) {
        // Uses the key eatstayplay; getCurrentType returns null until a value is set.
        return baseSetData(context, "eatstayplay", Type);
    }

    public static String getCurrentType(Context context) {
        return baseGetData(context, "eatstayplay");
    }

    /**
     * 设置当前城市的 天气信息
     *
     * @param context
     * @param cityweather
     * @return
     */
    public static boolean setCurrentCityWeatherInfo(Context context, final String cityweather) {
        // Stored as an opaque string under cityweather, in whatever format the caller passes.
        return baseSetData(context, "cityweather", cityweather);
    }

    public static String getCurrentCityWeatherInfo(Context context) {
        return baseGetData(context, "cityweather");
    }

    /**
     * 设置app的版本信息
     *
     * @param context
     * @param appVersionJsonData
     * @return
     */
    public static boolean setAppVersionInfoByJson(Context context, final String appVersionJsonData) {
        // Keeps the raw JSON text; parsing is left to the caller.
        return baseSetData(context, "appversionnetinfo", appVersionJsonData);
    }

    public static String getAppVersionInfoByJson(Context context) {
        return baseGetData(context, "appversionnetinfo");
    }

    /**
     * 用来记录引导版本号
     *
     * @param context
     * @param versionCode
     * @return
     */
    public static boolean setVersionCode(Context context, final String versionCode) {
        // Stored as a string, so a caller that needs a number must parse the text that
        // getVersionCode returns.
        return baseSetData(context, "guide_version", versionCode);
    }

    public static String getVersionCode(Context context) {
        String vc = baseGetData(context, "guide_version");
        // Falls back to "0" both when the key was never set (null) and when an empty string was
        // stored, so this never returns null.
        if (vc == null || "".equals(vc)) {
            vc = "0";
        }
        return vc;
    }

}
