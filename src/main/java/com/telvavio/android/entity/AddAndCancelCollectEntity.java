/*
 * Parses a reply holding an error code and a favorite_total_num count; either stays 0 when its key
 * is absent, and a JSON error is printed and leaves only the fields read before it.
 */
package com.telvavio.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAndCancelCollectEntity extends BaseEntity {
    
    private static final long serialVersionUID = 6742006476561991503L;
    
    public int                error;
    public int                favorite_total_num;
    
    public static AddAndCancelCollectEntity toObject(String jsonString) {
        AddAndCancelCollectEntity entity = new AddAndCancelCollectEntity();
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            if (jsonObj.has("error")) {
                entity.error = jsonObj.getInt("error");
            }
            
            if (jsonObj.has("favorite_total_num")) {
                // The count is read whatever value error has; nothing here looks at error before
                // going on.
                entity.favorite_total_num = jsonObj.getInt("favorite_total_num");
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }
}
