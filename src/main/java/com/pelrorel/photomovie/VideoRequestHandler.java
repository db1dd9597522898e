/*
 * Picasso request handler that turns a "video" scheme URI into a thumbnail: the URI path is read
 * as a local video file, and ThumbnailUtils builds a mini-size frame that is reported as loaded
 * from disk.
 */
package com.pelrorel.photomovie;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

public class VideoRequestHandler extends RequestHandler {

  public String SCHEME_VIDEO = "video";

  @Override
  public boolean canHandleRequest(Request data) {
    String scheme = data.uri.getScheme();
    return SCHEME_VIDEO.equals(scheme);
  }

  @Override
  public Result load(Request request, int networkPolicy) throws IOException {
    String videoPath = request.uri.getPath();
    // An empty path returns null instead of a result.
    if (!TextUtils.isEmpty(videoPath)) {
      Bitmap bm = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
      return new RequestHandler.Result(bm, Picasso.LoadedFrom.DISK);
    }
    return null;
  }
}
