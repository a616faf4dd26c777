/*
 * Parses a reply that lists places and keeps almost every value as a string. toObject stores error
 * and exhausted as text, then creates a ServerPoisInfo for each element of the pois array and
 * calls jsonParse on it, which also builds a Channel list from any channels array. ServerPoisInfo
 * and Channel are inner classes, so each instance holds a reference to its enclosing entity, and
 * serializing a place also serializes that enclosing entity. The list is reached through getList
 * and setList, and the places expose public fields and getters.
 */
package com.telvavio.android.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerPoisInfoListEntity extends BaseEntity {
    
    private static final long           serialVersionUID = -4662549405950483459L;
    
    /**
     * error and exhausted hold the text form of whatever value the reply gave, so a numeric error
     * of 0 is stored as "0"; exhausted is null when its key is absent.
     */
    private String                      error;
    private String                      exhausted;
    /**
     * Empty when the reply has no pois key; null if parsing fails before the list is created.
     */
    private ArrayList<ServerPoisInfo>   list;
    
    public String getError() {
        return error;
    }
    
    public void setError(String error) {
        this.error = error;
    }
    
    public String getExhausted() {
        return exhausted;
    }
    
    public void setExhausted(String exhausted) {
        this.exhausted = exhausted;
    }
    
    /**
     * Never returns null; a JSON error is printed and leaves only the fields that were set before
     * it.
     */
    public static ServerPoisInfoListEntity toObject(String jsonData) {
        ServerPoisInfoListEntity outer = new ServerPoisInfoListEntity();
        try {
            JSONObject obj = new JSONObject(jsonData);
            JSONArray jsonArray;
            
            // get throws when error is missing, so a reply without it keeps every field at its
            // initial null.
            outer.error = obj.get("error").toString();
            if (obj.has("exhausted")) {
                outer.exhausted = obj.get("exhausted").toString();
            } else {
                outer.exhausted = null;
            }
            
            if (!obj.has("pois")) {
                outer.list = new ArrayList<ServerPoisInfo>();
                return outer;
            }
            // The pois value is turned back into text and parsed again into a new JSONArray; a
            // pois that is not an array makes the constructor throw and leaves list null.
            jsonArray = new JSONArray(obj.get("pois").toString());
            outer.list = new ArrayList<ServerPoisInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // outer.new is needed because ServerPoisInfo is an inner class; it binds each
                // place to this entity.
                ServerPoisInfo info = outer.new ServerPoisInfo();
                // jsonParse catches its own JSONException, so a bad element is still added with
                // the fields read before the failure.
                info.jsonParse(jsonArray.getJSONObject(i));
                outer.list.add(info);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outer;
    }
    
    /**
     * One entry of a place's channels array; each of its three strings is null when its key is
     * absent.
     */
    public class Channel implements Serializable
    {
        public String id;
        public String channel_name;
        public String url;
        
        public String getUrl() {
            return url;
        }
    }
    
    /**
     * One place, filled by jsonParse rather than by a constructor, so a new instance holds only
     * nulls and a star of 0 until jsonParse runs.
     */
    public class ServerPoisInfo implements Serializable {
        
        private static final long  serialVersionUID = -4214626297950533262L;
        public String              address;
        public String              category;
        public String              id;
        public String              description;
        /**
         * Coordinates, price, is_favorite and comments_count are stored as strings, unlike the
         * numeric fields of the other place entities.
         */
        public String              lat;
        public String              lon;
        public String              name;
        public String              phone_num;
        public String              updated_at;
        public String              price;
        public String              link;
        public String              link_name;
        public String              is_favorite;
        public String              comments_count;
        public double              star;
        public String              subtitle;
        public List<String>        img_urls;
        public ArrayList<Channel>  channels;
        
        /**
         * Reads each key only when present, in a fixed order inside one try block, so the first
         * JSONException leaves that key and every later one as it was. img_urls and channels stay
         * null unless their arrays are present.
         */
        public void jsonParse(JSONObject obj) {
            try {
                
                if (obj.has("id")) {
                    this.id = obj.getString("id");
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
                if (obj.has("lat")) {
                    this.lat = obj.getString("lat");
                }
                if (obj.has("lon")) {
                    this.lon = obj.getString("lon");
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
                if (obj.has("price")) {
                    this.price = obj.getString("price");
                }
                if (obj.has("link")) {
                    this.link = obj.getString("link");
                }
                if (obj.has("link_name")) {
                    this.link_name = obj.getString("link_name");
                }
                // star is the one numeric read here; a non-numeric star throws and skips subtitle,
                // img_urls, is_favorite, comments_count and channels.
                if (obj.has("star")) {
                    this.star = obj.getDouble("star");
                }
                if (obj.has("subtitle")) {
                    this.subtitle = obj.getString("subtitle");
                }
                if (obj.has("link_name")) {
                    this.link_name = obj.getString("link_name");
                }
                
                if (obj.has("img_urls")) {
                    JSONArray img_arrs = obj.getJSONArray("img_urls");
                    this.img_urls = new ArrayList<String>();
                    for (int i = 0; i < img_arrs.length(); i++) {
                        this.img_urls.add(img_arrs.getString(i));
                    }
                }
                
                if (obj.has("is_favorite")) {
                    this.is_favorite = obj.getString("is_favorite");
                }
                
                if (obj.has("comments_count")) {
                    this.comments_count = obj.getString("comments_count");
                }
                
                if (obj.has("channels")) {
                    JSONArray arrs = obj.getJSONArray("channels");
                    this.channels = new ArrayList<ServerPoisInfoListEntity.Channel>();
                    for (int i = 0; i < arrs.length(); i++) {
                        // new Channel() takes this place's enclosing entity as its outer instance.
                        Channel channel = new Channel();
                        // A channel entry that is not an object throws here, ending the loop with
                        // only the earlier channels in the list.
                        JSONObject json = arrs.getJSONObject(i);
                        if (json.has("id")) {
                            channel.id = json.getString("id");
                        }
                        if (json.has("channel_name")) {
                            channel.channel_name = json.getString("channel_name");
                        }
                        if (json.has("url")) {
                            channel.url = json.getString("url");
                        }
                        
                        this.channels.add(channel);
                    }
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        public String getId() {
            return id;
        }
        
        public String getName() {
            return name;
        }
        
        public String getSubtitle() {
            return subtitle;
        }
        
        public String getCategory() {
            return category;
        }
        
        public String getAddress() {
            return address;
        }
        
        public String getDescription() {
            return description;
        }
        
        public String getPhone_num() {
            return phone_num;
        }
        
        public String getPrice() {
            return price;
        }
        
        public String getLink() {
            return link;
        }
        
        public String getLink_name() {
            return link_name;
        }
        
        public String getIs_favorite() {
            return is_favorite;
        }
        
        /**
         * Narrows the parsed double to float for callers; returns 0 when star was absent.
         */
        public float getStar() {
            return (float) star;
        }
        
        /**
         * Returns the stored list itself, or null when the place had no img_urls key.
         */
        public List<String> getImg_urls() {
            return img_urls;
        }
        
        public ArrayList<Channel> getChannels() {
            return channels;
        }
    }
    
    public ArrayList<ServerPoisInfo> getList() {
        return list;
    }
    
    /**
     * Replaces the stored list with the given one, null included.
     */
    public void setList(ArrayList<ServerPoisInfo> list) {
        this.list = list;
    }
}
