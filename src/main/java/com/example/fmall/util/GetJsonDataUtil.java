/*
 * Reads a text file from the app's assets and returns its contents as one string.
 */
package com.example.fmall.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil {

    public String getJson(Context context, String mFileName) {
        StringBuilder sb = new StringBuilder();
        AssetManager manager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                manager.open(mFileName)))) {
            String line;
            // readLine drops line breaks, so the lines are joined with nothing between them.
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // On failure, whatever was read so far is returned, which may be empty.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
