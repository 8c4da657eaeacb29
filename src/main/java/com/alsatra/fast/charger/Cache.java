package com.alsatra.fast.charger;

import android.content.Context;

import java.io.File;

public class Cache {

    /**
     * Empties the app's cache folder, deleting its files and sub-folders; errors are ignored.
     */
    public static void trimCache(Context context) {
        try {
            deleteContents(context.getCacheDir());
        } catch (Exception e) {

        }
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                child.delete();
            }
        }
    }
}
