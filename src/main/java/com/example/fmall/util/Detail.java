/*
 * Keeps one process-wide static list of string maps: setCache appends and always returns true,
 * getCache returns that same list whatever goods_id is, ishasCache removes one equal map and
 * reports whether it did, and clearAll empties it.
 */
package com.example.fmall.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Detail {
    private static HashMap<String ,String> cacheMap = new HashMap<>();
    private static List<Map<String, String>> receiveDate = new ArrayList<Map<String, String>>();

    public static boolean setCache(HashMap<String ,String> map){
        receiveDate.add(map);
        return true;
    }

    public static List<Map<String, String>> getCache(String goods_id){
        try {
            return receiveDate;
        }catch (Exception e){
            return null;
        }
    }

    public static boolean ishasCache(HashMap<String ,String> map){
        return receiveDate.remove(map);
    }

    public static void clearAll(){
        receiveDate.clear();
    }
}
