/*
 * Turns the launch-screen JSON reply into an entity via toObject. toObject hands the start_screen
 * object to StartScreen, which hands its jump object to MailItemDetailWebViewEntity. Each field is
 * read only when its key exists, so an absent key leaves null, or false for movable. A
 * JSONException stops parsing at that point and is only printed. Fields read before the failure
 * keep their values, and the rest stay at their defaults.
 */
package com.telvavio.android.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页信息：背景图 back、前景图 front 的地址，是否可移动，更新时间和点击跳转。
 * 整个实体用 saveObject 存为 "launchInfo"，所以内部类都可序列化。
 */
public class LaunchImageDowloadEntity extends BaseEntity {
    private static final long serialVersionUID = 7422798383755746458L;
    
    public String             error;
    public StartScreen        start_screen;
    
    public static LaunchImageDowloadEntity toObject(String jsonData) {
        LaunchImageDowloadEntity entity = new LaunchImageDowloadEntity();
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            // 数字也按文本读出，0 得到 "0"
            if (jsonObj.has("error")) {
                entity.error = jsonObj.getString("error");
            }
            
            if (jsonObj.has("start_screen")) {
                entity.start_screen = new StartScreen(jsonObj.getJSONObject("start_screen"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return entity;
    }
    
    public static class StartScreen implements Serializable {
        private static final long            serialVersionUID = 6928812192693774002L;
        
        public String                        back;
        public String                        front;
        public boolean                       movable;
        public String                        update_time;
        // 与消息正文链接同一结构 {type, scheme, location}，没有时为 null
        public MailItemDetailWebViewEntity   jump;
        
        public StartScreen(JSONObject obj) {
            try {
                if (obj.has("back")) {
                    this.back = obj.getString("back");
                }
                if (obj.has("front")) {
                    this.front = obj.getString("front");
                }
                if (obj.has("movable")) {
                    // getBoolean also accepts the strings "true" and "false"; any other value
                    // throws, which skips update_time and jump.
                    this.movable = obj.getBoolean("movable");
                }
                if (obj.has("update_time")) {
                    this.update_time = obj.getString("update_time");
                }
                if (obj.has("jump")) {
                    // The object is round-tripped through toString because toObject takes text.
                    // The result is non-null here even when jump holds none of the expected keys.
                    this.jump = MailItemDetailWebViewEntity.toObject(obj.getJSONObject("jump").toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
