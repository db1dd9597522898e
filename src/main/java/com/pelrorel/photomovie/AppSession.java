/*
 * Holds one process-wide flag, whether the user is premium. It is read from the AppSession
 * preferences file when the single instance is created and written back only when save() is
 * called.
 */
package com.pelrorel.photomovie;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSession {
    public static final String KEY_PREMIUM = "premium";
    public boolean isPremium;

    private volatile static AppSession instance;
    private final Context _context;

    private AppSession(Context context) {
        _context = context;
        load();
    }

    private void load() {
        SharedPreferences sp = _context.getSharedPreferences("AppSession", Context.MODE_PRIVATE);
        isPremium = sp.getBoolean(KEY_PREMIUM, false);
    }

    public void save() {
        SharedPreferences sp = _context.getSharedPreferences("AppSession", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_PREMIUM, isPremium);
        editor.commit();
    }

    /**
     * Double-checked lazy creation over the volatile field; the context passed on the first call
     * is kept for every later load and save.
     */
    public static AppSession getInstance(Context context) {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSession(context);
                }
            }
        }
        return instance;
    }
}
