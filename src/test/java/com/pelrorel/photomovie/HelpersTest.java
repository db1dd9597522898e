/*
 * Robolectric tests for two helpers. ImageCacheUtils must return a file with the image's bytes for
 * a file URL, and null for a file that does not exist. VideoRequestHandler must let Picasso load a
 * video frame as a bitmap for "video:" URIs.
 */
package com.pelrorel.photomovie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void imageCacheGivesTheImageFileOrNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File image = new File(context.getCacheDir(), "photo.png");
        // Any bytes will do, because the test only compares them with what the returned file
        // holds.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image.toPath(), bytes);
        String url = Uri.fromFile(image).toString();
        String missing = Uri.fromFile(new File(context.getCacheDir(), "missing.png")).toString();

        assertArrayEquals(bytes, Files.readAllBytes(onWorker(() -> ImageCacheUtils.getCacheFileTo3x(context, url)).toPath()));
        assertArrayEquals(bytes, Files.readAllBytes(onWorker(() -> ImageCacheUtils.getCacheFileTo4x(context, url)).toPath()));
        // A URL whose file was never written must give null rather than a file.
        assertNull(onWorker(() -> ImageCacheUtils.getCacheFileTo4x(context, missing)));
    }

    @Test
    public void picassoTurnsAVideoIntoItsThumbnail() throws Exception {
        String video = "/sdcard/Movies/clip.mp4";
        // The shadow retriever answers for this path with the registered size, a 2000 ms duration,
        // and one frame at 1,000,000 µs.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(video, 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        VideoRequestHandler handler = new VideoRequestHandler();
        Picasso picasso = new Picasso.Builder(RuntimeEnvironment.getApplication()).addRequestHandler(handler).build();

        Bitmap thumbnail = onWorker(() -> picasso.load("video:" + video).get());
        // A 320x240 result shows that the handler returned the frame's bitmap at its own size.
        assertEquals(320, thumbnail.getWidth());
        assertEquals(240, thumbnail.getHeight());
        assertTrue(handler.canHandleRequest(new Request.Builder(Uri.parse("video:" + video)).build()));
        assertFalse(handler.canHandleRequest(new Request.Builder(Uri.parse("file://" + video)).build()));
    }

    /**
     * Runs the call on a new single thread and waits for it. Picasso's get() refuses to run on the
     * main thread, and under Robolectric that is the test's own thread.
     */
    private static <T> T onWorker(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }
}
