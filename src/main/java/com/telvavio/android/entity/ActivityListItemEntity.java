/*
 * Turns a JSON reply into a list of activity records. toObject reads the top-level error and
 * exhausted numbers, then builds one Activities per element of the activities array, and each
 * Activities builds its nested User from its user object. Every step checks has() first, so a
 * missing key leaves an int at 0 or a reference at null. A JSONException at any depth is printed
 * and swallowed, so callers get a partly filled entity rather than an exception.
 */
package com.telvavio.android.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListItemEntity extends BaseEntity {

    private static final long serialVersionUID = 1094459056378764830L;
    
    public int                    error;
    public int                    exhausted;
    /**
     * Non-null after a parse that gets past the top-level numbers, even when the reply has no
     * activities key; it stays null if parsing fails earlier, for example on malformed JSON text
     * or a non-numeric error.
     */
    public ArrayList<Activities>  activities;
    
    /**
     * Parses the whole reply text and never returns null; on a JSON error the result keeps
     * whatever fields were set before the failure.
     */
    public static ActivityListItemEntity toObject(String jsonString) {
        ActivityListItemEntity outer = new ActivityListItemEntity();
        
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            JSONArray jsonArray;
            
            if (jsonObj.has("error")) {
                outer.error = jsonObj.getInt("error");
            }
            
            if (jsonObj.has("exhausted")) {
                outer.exhausted = jsonObj.getInt("exhausted");
            }
            
            // With no activities array the method returns early with an empty list, so callers can
            // iterate without a null check.
            if (jsonObj.has("activities")) {
                jsonArray = jsonObj.getJSONArray("activities");
            } else {
                outer.activities = new ArrayList<Activities>();
                return outer;
            }
            
            outer.activities = new ArrayList<Activities>();
            // Elements are kept in reply order; an element that is not an object makes
            // getJSONObject throw, which ends the loop and leaves the list holding only the
            // earlier elements.
            for (int i = 0; i < jsonArray.length(); i++) {
                // A field error inside one element does not stop this loop, because the Activities
                // constructor catches its own JSONException and the half-filled element is still
                // added.
                Activities activties = new Activities(jsonArray.getJSONObject(i));
                outer.activities.add(activties);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return outer;
    }
    
    /**
     * Author of one activity, built only from the user object nested in an Activities element;
     * either string is null when its key is absent.
     */
    public static class User implements Serializable {
        
        private static final long serialVersionUID = 4800873203079396065L;
        
        public String             head_img_url;
        public String             nickname;
        
        public User(JSONObject jsonObj) {
            super();
            
            try {
                if (jsonObj.has("head_img_url")) {
                    this.head_img_url = jsonObj.getString("head_img_url");
                } else {
                    this.head_img_url = null;
                }
                
                if (jsonObj.has("nickname")) {
                    this.nickname = jsonObj.getString("nickname");
                } else {
                    this.nickname = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * One element of the activities array. The constructor reads every field from one JSON object
     * in a fixed order inside one try block, so a JSONException on one key leaves that key and
     * every later one null.
     */
    public static class Activities implements Serializable {
        
        private static final long serialVersionUID = 6585146727925548345L;
        
        public User               user;
        public String             id;
        public String             name;
        public String             description;
        public String             started_at;
        public String             ended_at;
        public String             created_at;
        public String             activity_type;
        public String             contact;
        public String             poi_id;
        public String             poi_name;
        public String             category;
        public String             location_key;
        public String             location_name;
        public ArrayList<String>  img_urls;
        
        public Activities(JSONObject jsonObj) {
            super();
            
            try {
                // A user value that is not an object throws here before any other key is read, so
                // id, name and the rest stay null and img_urls stays null too.
                if (jsonObj.has("user")) {
                    this.user = new User(jsonObj.getJSONObject("user"));
                } else {
                    this.user = null;
                }
                
                if (jsonObj.has("id")) {
                    this.id = jsonObj.getString("id");
                } else {
                    this.id = null;
                }
                
                if (jsonObj.has("name")) {
                    this.name = jsonObj.getString("name");
                } else {
                    this.name = null;
                }
                
                if (jsonObj.has("description")) {
                    this.description = jsonObj.getString("description");
                } else {
                    this.description = null;
                }
                
                if (jsonObj.has("started_at")) {
                    this.started_at = jsonObj.getString("started_at");
                } else {
                    this.started_at = null;
                }
                
                if (jsonObj.has("ended_at")) {
                    this.ended_at = jsonObj.getString("ended_at");
                } else {
                    this.ended_at = null;
                }
                
                if (jsonObj.has("created_at")) {
                    this.created_at = jsonObj.getString("created_at");
                } else {
                    this.created_at = null;
                }
                
                if (jsonObj.has("activity_type")) {
                    this.activity_type = jsonObj.getString("activity_type");
                } else {
                    this.activity_type = null;
                }
                
                if (jsonObj.has("contact")) {
                    this.contact = jsonObj.getString("contact");
                } else {
                    this.contact = null;
                }
                
                if (jsonObj.has("poi_id")) {
                    this.poi_id = jsonObj.getString("poi_id");
                } else {
                    this.poi_id = null;
                }
                
                if (jsonObj.has("poi_name")) {
                    this.poi_name = jsonObj.getString("poi_name");
                } else {
                    this.poi_name = null;
                }
                
                if (jsonObj.has("category")) {
                    this.category = jsonObj.getString("category");
                } else {
                    this.category = null;
                }
                
                if (jsonObj.has("location_key")) {
                    this.location_key = jsonObj.getString("location_key");
                } else {
                    this.location_key = null;
                }
                
                if (jsonObj.has("location_name")) {
                    this.location_name = jsonObj.getString("location_name");
                } else {
                    this.location_name = null;
                }
                
                // The list is created before the has() check, so a parse that reaches this point
                // leaves img_urls non-null, empty when the key is missing; entries keep array
                // order.
                this.img_urls = new ArrayList<String>();
                if (jsonObj.has("img_urls")) {
                    JSONArray array = jsonObj.getJSONArray("img_urls");
                    for (int i = 0; i < array.length(); i++) {
                        this.img_urls.add(array.getString(i));
                    }
                }
            } catch (JSONException e) {
                // Caught here so that one bad element does not abort the loop in toObject.
                e.printStackTrace();
            }
        }
        
        public User getUser() {
            return user;
        }
        
        public String getId() {
            return id;
        }
        
        public String getName() {
            return name;
        }
        
        public String getStarted_at() {
            return started_at;
        }
        
        public String getEnded_at() {
            return ended_at;
        }
        
        public String getActivity_type() {
            return activity_type;
        }
        
        public String getPoi_id() {
            return poi_id;
        }
        
        public String getPoi_name() {
            return poi_name;
        }
        
        public String getLocation_name() {
            return location_name;
        }
        
        /**
         * Returns the list object held by this activity, so changes made through it show up here
         * too.
         */
        public ArrayList<String> getImg_urls() {
            return img_urls;
        }
        
    }
}
