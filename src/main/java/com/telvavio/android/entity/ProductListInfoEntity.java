/*
 * Parses a reply that lists places. toObject reads the top-level error, exhausted and
 * favorite_total_num fields, then turns each element of the pois array into a Pois. error is
 * required, while the other keys fall back to 0 or an empty list. Each Pois reads its keys only
 * when present and catches its own JSONException, while a failure at the top level stops the loop
 * and returns the places parsed so far.
 */
package com.telvavio.android.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListInfoEntity extends BaseEntity {

    private static final long serialVersionUID = -4649098225284669683L;
    
    public int                error;
    /**
     * 1 whenever the reply has an exhausted key, even one whose value is 0, and 0 when the key is
     * absent.
     */
    public int                exhausted;
    public int                favorite_total_num;
    /**
     * Empty, not null, when pois is absent; null only if parsing stops before the list is created,
     * for example on a missing error.
     */
    public ArrayList<Pois>    pois;
    
    public static ProductListInfoEntity toObject(String jsonData) {
        ProductListInfoEntity outer = new ProductListInfoEntity();
        try {
            JSONObject obj = new JSONObject(jsonData);
            JSONArray jsonArray;
            
            // Read without has(), so a reply with no error key goes straight to the catch and
            // keeps every field at its default.
            outer.error = obj.getInt("error");
            if (obj.has("exhausted")) {
                outer.exhausted = 1;
            } else {
                outer.exhausted = 0;
            }
            
            if (obj.has("favorite_total_num")) {
                outer.favorite_total_num = obj.getInt("favorite_total_num");
            } else {
                outer.favorite_total_num = 0;
            }
            
            if (!obj.has("pois")) {
                outer.pois = new ArrayList<Pois>();
                return outer;
            }
            
            // getJSONArray throws if pois is not an array, which leaves pois null.
            jsonArray = obj.getJSONArray("pois");
            outer.pois = new ArrayList<Pois>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not an object throws here and ends the loop; a field that
                // fails inside one element is caught by Pois, and the element is still added.
                Pois infos = new Pois(jsonArray.getJSONObject(i));
                outer.pois.add(infos);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outer;
    }
    
    /**
     * One place in the list, with the detail fields plus distance and comments_count, both stored
     * as strings.
     */
    public static class Pois implements Serializable {
        
        private static final long serialVersionUID = 6715048345191584617L;
        
        public String             address;
        public String             category;
        public String             description;
        /**
         * Numeric fields stay 0 when their keys are absent, which looks the same as a real 0.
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
        public String             distance;
        public String             comments_count;
        public int                is_favorite;
        
        public ArrayList<String>  img_urls;
        
        public Pois() {
            
        }
        
        /**
         * Reads keys in a fixed order inside one try block, so the first JSONException leaves that
         * key and every later one unset; is_favorite comes first and survives any later failure.
         */
        public Pois(JSONObject obj) {
            try {
                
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
                
                if (obj.has("comments_count")) {
                    this.comments_count = obj.getString("comments_count");
                }
                if (obj.has("link_name")) {
                    this.link_name = obj.getString("link_name");
                }
                if (obj.has("subtitle")) {
                    this.subtitle = obj.getString("subtitle");
                }
                if (obj.has("distance")) {
                    this.distance = obj.getString("distance");
                }
                
                // img_urls is null when the key is absent and keeps array order when present.
                if (obj.has("img_urls")) {
                    JSONArray array = obj.getJSONArray("img_urls");
                    this.img_urls = new ArrayList<String>();
                    for (int i = 0; i < array.length(); i++) {
                        this.img_urls.add(array.getString(i));
                    }
                    this.subtitle = obj.getString("subtitle");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        // 搜索结果（model.SearchInfo）按文本取 id
        public String getId() {
            // An absent id stays 0, so this returns "0" in that case; an id of 12345 gives
            // "12345".
            return String.valueOf(id);
        }
        
        public String getName() {
            return name;
        }
        
        public String getAddress() {
            return address;
        }
        
        public String getCategory() {
            return category;
        }
    }
}
