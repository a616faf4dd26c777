/*
 * Parses a notification-detail reply. toObject fills error and, when the key is present, builds a
 * Notification from the nested object; its constructor reads only url. Missing keys leave nulls
 * and JSON errors are printed rather than thrown, so callers must null-check both notification and
 * notification.url.
 */
package com.telvavio.android.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情（和删除消息）的返回。notification.url 是正文页面的相对地址。
 */
public class MailItemDetailEntity extends BaseEntity {
    private static final long serialVersionUID = 6480682968763342426L;
    
    public String             error;
    public Notification       notification;
    
    public static MailItemDetailEntity toObject(String jsonData) {
        MailItemDetailEntity entity = new MailItemDetailEntity();
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            if (jsonObj.has("error")) {
                entity.error = jsonObj.getString("error");
            }
            
            if (jsonObj.has("notification")) {
                // getJSONObject throws if notification is not an object, for example a JSON null.
                // That leaves notification null while error is already set.
                entity.notification = new Notification(jsonObj.getJSONObject("notification"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return entity;
    }
    
    public static class Notification implements Serializable {
        private static final long serialVersionUID = 1270350001977603882L;
        
        public String             url;
        
        public Notification(JSONObject obj) {
            try {
                if (obj.has("url")) {
                    this.url = obj.getString("url");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
