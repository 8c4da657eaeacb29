package com.alsatra.fast.charger;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Fonts from the app's assets, created once per file name and reused after that.
 */
public class TypeFaces {
    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface get(Context c, String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                cache.put(assetPath, Typeface.createFromAsset(c.getAssets(), assetPath));
            }
            return cache.get(assetPath);
        }
    }
}
