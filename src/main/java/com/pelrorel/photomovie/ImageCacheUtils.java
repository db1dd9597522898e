package com.pelrorel.photomovie;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImageCacheUtils
{
	/**
	 * Get cache file depends on url using Glide 3.x, blocks until done, so call from worker thread.
	 * @param context
	 * @param url file url
	 * @return  null if fail
	 */
	public  static File getCacheFileTo3x(final Context context, final String url) {

		// Blocks the calling thread until Glide has the source file. Any failure, including
		// interruption, is caught below and returns null.
		try {
			// SIZE_ORIGINAL in both dimensions asks for the unresized source data rather than a
			// scaled copy.
			FutureTarget<File> future =
					Glide.with(context)
							.load(url)
							.downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
			return future.get();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Get cache file depends on url using Glide 4.x
	 * @param context
	 * @param url       file url
	 * @return  null if fail
	 */
	public  static File getCacheFileTo4x(final Context context, final String url) {
		try {
			FutureTarget<File> future =
					Glide.with(context)
							.downloadOnly()
							.load(url)
							.submit();
			return future.get();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
