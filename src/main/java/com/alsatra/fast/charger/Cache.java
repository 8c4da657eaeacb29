package com.alsatra.fast.charger;

import android.content.Context;

import java.io.File;

public class Cache {

    /**
     * Empties the app's cache folder, deleting its files and sub-folders; errors are ignored.
     */
    public static void trimCache(Context context) {
        try {
            File[] children = context.getCacheDir().listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        } catch (Exception e) {

        }
    }

    private static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
