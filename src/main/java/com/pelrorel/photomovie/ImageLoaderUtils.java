package com.pelrorel.photomovie;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ImageLoaderUtils
{
	/**
	 * Detect whether some action could be done under given context
	 * @param context to check
	 * @return true if contextValid
	 */
	public static boolean assertValidRequest(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			return !isDestroy(activity);
		} else if (context instanceof ContextWrapper) {
			// Only one wrapper level is unwrapped. A deeper wrapper or a context not tied to an
			// Activity counts as valid.
			if (((ContextWrapper) context).getBaseContext() instanceof Activity) {
				Activity activity = (Activity) ((ContextWrapper) context).getBaseContext();
				return !isDestroy(activity);
			}
		}
		return true;
	}

	/**
	 * 判断Activity是否Destroy
	 *
	 * @param activity Activity
	 * @return true:已释放
	 */
	private static boolean isDestroy(Activity activity) {
		return activity == null || activity.isFinishing() ||activity.isDestroyed();
	}

}
