/*
 * Process-wide singleton for the chosen music guid and video resolution, loaded from the
 * AppSettings preferences file on first access. Callers edit the public fields and call save() to
 * persist them.
 */
package com.pelrorel.photomovie;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {
    public static final String KEY_MUSIC_GUID = "music-guid";
    public static final String KEY_VIDEO_RESOLUTION = "video-resolution";
    public static final int VIDEO_RESOLUTION_720p = 720;
    public static final int VIDEO_RESOLUTION_1080p = 1080;

    public String musicGuid;
    public int videoResolution;

    private volatile static AppSettings instance;
    private final Context _context;

    private AppSettings(Context context) {
        _context = context;
        load();
    }

    private void load() {
        SharedPreferences sp = _context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        musicGuid = sp.getString(KEY_MUSIC_GUID, null);
        // If the keys are absent, the music guid is null and the resolution is 720.
        videoResolution = sp.getInt(KEY_VIDEO_RESOLUTION, VIDEO_RESOLUTION_720p);
    }

    public void save() {
        SharedPreferences sp = _context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_MUSIC_GUID, musicGuid);
        editor.putInt(KEY_VIDEO_RESOLUTION, videoResolution);
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Same lazy double-checked pattern as AppSession; the first context passed is kept.
     */
    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings(context);
                }
            }
        }
        return instance;
    }
}
