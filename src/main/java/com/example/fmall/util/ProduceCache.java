/*
 * Holds a process-wide list of string maps in a static field that any caller can add to, read,
 * remove from or empty, with no synchronisation.
 */
package com.example.fmall.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProduceCache {
    private static HashMap<String, String> cacheMap = new HashMap<String, String>();
    private static List<Map<String,String>> receiveDate=new ArrayList<>();


    public static boolean setCache(HashMap<String,String> receiveData) {
        receiveDate.add(receiveData);
        return true;
    }

    /**
     * ProName is not read; each call returns the shared list itself, so changes a caller makes to
     * it alter the cache.
     */
    public static List<Map<String,String>> getCache(String ProName) {
        try {
            return receiveDate;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Removes the first entry equal to receiveData by map equality and returns whether one was
     * found.
     */
    public static boolean ishasCache(HashMap<String,String> receiveData){
        return receiveDate.remove(receiveData);
    }

    public static void clearAll(){
        receiveDate.clear();
    }
}
