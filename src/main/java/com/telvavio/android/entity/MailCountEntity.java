/*
 * Reads error as text and count as an int from the unread-count reply. A malformed reply is
 * printed and yields an entity whose error is null and whose count is 0.
 */
package com.telvavio.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未读消息数的返回。error 按文本保存，count 缺省为 0。
 */
public class MailCountEntity extends BaseEntity {
    private static final long serialVersionUID = 1140088516169280250L;
    
    public String             error;
    public int                count;
    
    public static MailCountEntity toObject(String jsonData) {
        MailCountEntity entity = new MailCountEntity();
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            if (jsonObj.has("error")) {
                entity.error = jsonObj.getString("error");
            }
            
            if (jsonObj.has("count")) {
                // getInt also accepts numeric strings such as "3" and truncates fractions, so 2.9
                // becomes 2.
                entity.count = jsonObj.getInt("count");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return entity;
    }
}
