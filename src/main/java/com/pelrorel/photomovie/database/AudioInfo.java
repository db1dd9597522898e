package com.pelrorel.photomovie.database;

import android.content.Context;

import java.io.File;

/**
 * A music track: its id, the name the list shows, and its file in the app's storage.
 */
public class AudioInfo {
    public String guid;
    public String title;

    public String getFilePath(Context context) {
        return new File(context.getFilesDir(), guid + ".m4a").getPath();
    }
}
