/*
 * Reads the three jump fields, type, scheme and location, as strings from JSON text; each field
 * stays null when its key is absent.
 */
package com.telvavio.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转信息：消息正文中的链接和启动页的 jump 都是这个结构。type 为 "url"、"poi" 或 "activity"，
 * url 时打开 scheme + "://" + location，其余 location 是对应的 id。
 */
public class MailItemDetailWebViewEntity extends BaseEntity {
    private static final long serialVersionUID = -802796167191774516L;
    
    public String             type;
    public String             scheme;
    public String             location;
    
    /**
     * 不是 JSON 时返回 type 为 null 的实体。
     */
    public static MailItemDetailWebViewEntity toObject(String jsonData) {
        MailItemDetailWebViewEntity entity = new MailItemDetailWebViewEntity();
        try {
            // Input that is not a JSON object throws here, before any field is set. Numbers under
            // these keys come back as text, so a location of 42 gives "42".
            JSONObject jsonObj = new JSONObject(jsonData);
            if (jsonObj.has("type")) {
                entity.type = jsonObj.getString("type");
            }
            
            if (jsonObj.has("scheme")) {
                entity.scheme = jsonObj.getString("scheme");
            }
            
            if (jsonObj.has("location")) {
                entity.location = jsonObj.getString("location");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return entity;
    }
}
