/*
 * Parses a version-check reply into an error code, version text, title, url, description and an
 * is_forced number. Each key is read only when present, so absent strings stay null and absent
 * ints stay 0. A JSON error is printed and the partly filled entity is still returned.
 */
package com.telvavio.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionInfoEntity extends BaseEntity {
    private static final long serialVersionUID = 6699162564272415545L;
    
    public int                error;
    public String             version;
    public String             title;
    public String             url;
    public String             description;
    public int                is_forced;
    
    public static AppVersionInfoEntity toObject(String jsonData) {
        AppVersionInfoEntity entity = new AppVersionInfoEntity();
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            if(jsonObj.has("error")){
                entity.error = jsonObj.getInt("error");
            }
            
            if(jsonObj.has("version")){
                entity.version = jsonObj.getString("version");
            }
            
            if(jsonObj.has("title")){
                entity.title = jsonObj.getString("title");
            }
            
            if(jsonObj.has("url")){
                entity.url = jsonObj.getString("url");
            }
            
            if(jsonObj.has("description")){
                entity.description = jsonObj.getString("description");
            }
            
            if(jsonObj.has("is_forced")){
                // is_forced is kept as the raw int with no check limiting it to 0 or 1, and a
                // missing key reads as 0.
                entity.is_forced = jsonObj.getInt("is_forced");
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return entity;
    }
}
