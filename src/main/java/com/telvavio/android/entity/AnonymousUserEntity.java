/*
 * Parses an anonymous-registration JSON reply into public fields. Keys that are absent leave their
 * field null. A malformed reply is caught and printed, so the caller still gets an entity,
 * possibly with every field null, rather than an exception.
 */
package com.telvavio.android.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 匿名注册的返回：error 按文本保存，anonymous_user 里是公共 token。
 */
public class AnonymousUserEntity extends BaseEntity {
    private static final long serialVersionUID = -4952264505972322906L;
    
    public String             error;
    public AnonymousUser      anonymous_user;
    
    public static AnonymousUserEntity toObject(String jsonData) {
        AnonymousUserEntity entity = new AnonymousUserEntity();
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            if (jsonObj.has("error")) {
                // getString turns a numeric error such as 0 into the text "0", so callers compare
                // strings.
                entity.error = jsonObj.getString("error");
            }
            
            if (jsonObj.has("anonymous_user")) {
                entity.anonymous_user = new AnonymousUser(jsonObj.getJSONObject("anonymous_user"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return entity;
    }
    
    public static class AnonymousUser implements Serializable {
        private static final long serialVersionUID = -1002439326414162635L;
        
        public String             private_token;
        
        /**
         * A parse failure here is swallowed as well, leaving private_token null inside a non-null
         * AnonymousUser.
         */
        public AnonymousUser(JSONObject obj) {
            try {
                if (obj.has("private_token")) {
                    this.private_token = obj.getString("private_token");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
