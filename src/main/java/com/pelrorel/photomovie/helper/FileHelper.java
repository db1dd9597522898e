package com.pelrorel.photomovie.helper;

public class FileHelper {
    /**
     * The name without its extension: "clip.mp4" gives "clip".
     */
    public static String deletePathExtension(String name) {
        int dot = name.lastIndexOf('.');
        return (dot > 0) ? name.substring(0, dot) : name;
    }
}
