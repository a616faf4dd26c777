/*
 * Parses the detail reply for a single place. toObject reads the top-level error, exhausted and
 * count fields and hands the poi object to the Poi constructor. error is read without a has()
 * check, so a reply lacking it stops parsing at once. Poi reads each key only when present and
 * catches its own JSONException, so a bad poi never aborts toObject but may leave later Poi fields
 * unset.
 */
package com.telvavio.android.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailEntity extends BaseEntity {

    private static final long serialVersionUID = -4556803003899159807L;
    
    public int                error;
    /**
     * exhausted records only whether the reply has an exhausted key: 1 when it is present,
     * whatever its value, and 0 otherwise.
     */
    public int                exhausted;
    public int                favorite_total_num;
    public int                comments_count;
    public int                activities_count;
    /**
     * Null when the reply has no poi key or parsing stops before that key is reached.
     */
    public Poi                poi;
    
    public static ProductDetailEntity toObject(String jsonData) {
        ProductDetailEntity entity = new ProductDetailEntity();
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            // A missing or non-numeric error throws JSONException, and the entity is returned with
            // every field at its default, poi null included.
            entity.error = jsonObj.getInt("error");
            if (jsonObj.has("exhausted")) {
                entity.exhausted = 1;
            } else {
                entity.exhausted = 0;
            }
            
            if (jsonObj.has("favorite_total_num")) {
                entity.favorite_total_num = jsonObj.getInt("favorite_total_num");
            } else {
                entity.favorite_total_num = 0;
            }
            
            // getJSONObject throws if poi is not an object, which skips comments_count and
            // activities_count and leaves them at 0.
            if (jsonObj.has("poi")) {
                JSONObject jsonObj2 = jsonObj.getJSONObject("poi");
                entity.poi = new Poi(jsonObj2);
            } else {
                entity.poi = null;
            }
            
            if (jsonObj.has("comments_count")) {
                entity.comments_count = jsonObj.getInt("comments_count");
            } else {
                entity.comments_count = 0;
            }
            
            if (jsonObj.has("activities_count")) {
                entity.activities_count = jsonObj.getInt("activities_count");
            } else {
                entity.activities_count = 0;
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }
    
    /**
     * Fields of one place. The one-argument constructor builds them from JSON, while the
     * no-argument constructor leaves every field at its default.
     */
    public static class Poi implements Serializable {
        
        private static final long serialVersionUID = 2641934204062199459L;
        
        public String             address;
        public String             category;
        public String             description;
        /**
         * id, lat, lon, star and price stay 0 when their keys are absent, so a 0 cannot be told
         * apart from a missing value.
         */
        public long               id;
        public double             lat;
        public double             lon;
        public String             name;
        public String             phone_num;
        public String             updated_at;
        public int                star;
        public double             price;
        public String             link;
        public String             link_name;
        public String             subtitle;
        public int                is_favorite;
        /**
         * Null, not empty, when the object has no img_urls key.
         */
        public ArrayList<String>  img_urls;
        public ArrayList<String>  channels;
        
        public Poi() {
            
        }
        
        /**
         * Keys are read in a fixed order inside one try block, so the first JSONException stops
         * every read after it. For example, a lat of "north" makes getDouble throw, leaving lat,
         * lon, name and every later field unset.
         */
        public Poi(JSONObject obj) {
            try {
                
                // is_favorite is read first, so it is kept even when a later key fails.
                if (obj.has("is_favorite")) {
                    this.is_favorite = obj.getInt("is_favorite");
                }
                
                if (obj.has("address")) {
                    this.address = obj.getString("address");
                }
                if (obj.has("category")) {
                    this.category = obj.getString("category");
                }
                if (obj.has("description")) {
                    this.description = obj.getString("description");
                }
                if (obj.has("id")) {
                    this.id = obj.getLong("id");
                }
                if (obj.has("lat")) {
                    this.lat = obj.getDouble("lat");
                }
                if (obj.has("lon")) {
                    this.lon = obj.getDouble("lon");
                }
                if (obj.has("name")) {
                    this.name = obj.getString("name");
                }
                if (obj.has("phone_num")) {
                    this.phone_num = obj.getString("phone_num");
                }
                if (obj.has("updated_at")) {
                    this.updated_at = obj.getString("updated_at");
                }
                if (obj.has("star")) {
                    this.star = obj.getInt("star");
                }
                if (obj.has("price")) {
                    this.price = obj.getDouble("price");
                }
                if (obj.has("link")) {
                    this.link = obj.getString("link");
                }
                if (obj.has("link_name")) {
                    this.link_name = obj.getString("link_name");
                }
                if (obj.has("subtitle")) {
                    this.subtitle = obj.getString("subtitle");
                }
                if (obj.has("img_urls")) {
                    JSONArray array = obj.getJSONArray("img_urls");
                    this.img_urls = new ArrayList<String>();
                    // Entries keep the array order; an entry that fails leaves the list holding
                    // only the entries before it.
                    for (int i = 0; i < array.length(); i++) {
                        this.img_urls.add(array.getString(i));
                    }
                    
                    this.subtitle = obj.getString("subtitle");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }
        
    }
    
}
