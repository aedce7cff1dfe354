/*
 * Converts org.json values into plain Java collections, recursing through nesting so the result
 * holds no JSON containers. JSONObjects become HashMaps and JSONArrays become ArrayLists. toMap
 * accepts an already parsed object or a JSON string, toList handles arrays, and both share the
 * recursive helpers.
 */
package com.callenia.jni;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static Map<String, Object> toMap(Object jsonVal) throws JSONException {
        if(jsonVal instanceof JSONObject)
            return toMapOrEmpty((JSONObject)jsonVal);
        else if(jsonVal instanceof String)
            return toMapOrEmpty(new JSONObject((String)jsonVal));
        // Any other input type, including null, returns null rather than an empty map.
        return null;
    }

    private static Map<String, Object> toMapRaw(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<String, Object>();

        Iterator<String> keysItr = json.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            // Leaf values such as strings, numbers, booleans and JSONObject.NULL are stored as get
            // returns them.
            Object value = json.get(key);

            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if(value instanceof JSONObject) {
                value = toMapRaw((JSONObject) value);
            }
            retMap.put(key, value);
        }
        return retMap;
    }

    private static Map<String, Object> toMapOrEmpty(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<String, Object>();
        if(json != JSONObject.NULL) {
            retMap = toMapRaw(json);
        }
        return retMap;
    }

    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        // Element order is kept, so [[1,2],{"a":3}] becomes a list holding the list [1, 2] and a
        // map {a=3}.
        for(int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }
            else if(value instanceof JSONObject) {
                value = toMapRaw((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }
}
