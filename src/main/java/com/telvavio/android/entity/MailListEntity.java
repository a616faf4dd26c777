/*
 * Parses one page of the message list. The top-level status strings and the anchor object are
 * copied as they are. Each element of notifications becomes a MailInfo, added in array order.
 * Parsing stops at the first JSONException, which is printed. Messages already added stay in list,
 * so a bad element at index 3 still leaves the first three.
 */
package com.telvavio.android.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表的返回。error "0" 成功、"5" 没有消息；exhausted "0" 还有下一页、"1" 已全部加载；
 * anchor 原样带回下一页请求。list 不会为 null。
 */
public class MailListEntity extends BaseEntity {
    private static final long    serialVersionUID = -4343079021710161569L;
    
    public String                error;
    public String                exhausted;
    public JSONObject            anchor;
    public ArrayList<MailInfo>   list = new ArrayList<MailInfo>();
    
    public static MailListEntity toObject(String jsonData) {
        MailListEntity entity = new MailListEntity();
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            if (jsonObj.has("error")) {
                entity.error = jsonObj.getString("error");
            }
            
            if (jsonObj.has("exhausted")) {
                entity.exhausted = jsonObj.getString("exhausted");
            }
            
            if (jsonObj.has("anchor")) {
                entity.anchor = jsonObj.getJSONObject("anchor");
            }
            
            if (jsonObj.has("notifications")) {
                JSONArray jsonArray = jsonObj.getJSONArray("notifications");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws on an element that is not an object, such as a string.
                    // That ends the loop and drops every later element.
                    entity.list.add(new MailInfo(jsonArray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return entity;
    }
    
    /**
     * 一条消息。read 为 true 表示已读。
     */
    public static class MailInfo implements Serializable {
        private static final long serialVersionUID = -4949548425218716441L;
        
        public String             id;
        public String             title;
        public String             content;
        public String             sent_time;
        /**
         * Stays false when the key is missing, so a message without read comes through as unread.
         */
        public boolean            read;
        
        /**
         * Fields are read in the order id, title, content, sent_time, read. A failing key keeps
         * the fields before it and leaves the rest null or false.
         */
        public MailInfo(JSONObject obj) {
            try {
                if (obj.has("id")) {
                    this.id = obj.getString("id");
                }
                if (obj.has("title")) {
                    this.title = obj.getString("title");
                }
                if (obj.has("content")) {
                    this.content = obj.getString("content");
                }
                if (obj.has("sent_time")) {
                    this.sent_time = obj.getString("sent_time");
                }
                if (obj.has("read")) {
                    this.read = obj.getBoolean("read");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
