/*
 * Runs the make-movie flow end to end under Robolectric. pick taps the button, checks that the
 * picker intent resolves, and returns the given LocalMedia list as the picker's result. One test
 * expects the movie screen, with images fitted to the movie's ratio. The other expects zero-size
 * photos, or a photo whose file is gone, to leave the main screen up with the progress overlay
 * hidden.
 */
package com.pelrorel.photomovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeMovieTest {
    @Test
    public void chosenPhotosOpenTheMovieScreen() throws Exception {
        MainActivity activity = Screens.launch();
        Screens.registerDefaultMusic(activity);
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media(activity, "a", 300, 400));
        result.add(media(activity, "b", 400, 300));
        result.add(media(activity, "c", 600, 800));
        // This photo has no width or height, so four picks are expected to give three images, in
        // the order a, b, c.
        result.add(media(activity, "d", 0, 0));
        pick(activity, result);

        Screens.idleUntil(() -> Screens.current(activity) instanceof PhotoMovieFragment);
        // The movie screen's images are read from the CachePot entry "images" once that screen is
        // current.
        Bitmap[] images = (Bitmap[]) CachePot.getInstance().get("images");
        // Two portraits make a portrait movie of the first one's ratio, fitted in 720x1280.
        assertEquals(3, images.length);
        assertEquals(720, images[0].getWidth());
        // 720 wide at a 300:400 ratio gives 720 / 0.75 = 960 high.
        assertEquals(960, images[0].getHeight());
        assertEquals(720, images[2].getWidth());
        assertEquals(960, images[2].getHeight());
        // The landscape photo keeps its width and is padded above and below to the movie's ratio.
        assertEquals(0.75f, (float) images[1].getWidth() / images[1].getHeight(), 0.01f);
        assertEquals(Color.TRANSPARENT, images[1].getPixel(0, 0));
        // A clear top-left corner and a red centre show that the photo was drawn in the middle of
        // a transparent canvas.
        assertEquals(Color.RED, images[1].getPixel(images[1].getWidth() / 2, images[1].getHeight() / 2));
    }

    @Test
    public void photosThatCannotBeUsedKeepTheMainScreen() throws Exception {
        MainActivity activity = Screens.launch();
        ArrayList<LocalMedia> result = new ArrayList<>();
        // Every photo has a zero side, so none can be used.
        result.add(media(activity, "a", 0, 400));
        result.add(media(activity, "b", 400, 0));
        result.add(media(activity, "c", 0, 0));
        pick(activity, result);
        Screens.idle();

        assertTrue(Screens.current(activity) instanceof MainFragment);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.constraint_layout_progress).getVisibility());

        // A photo that fails to load ends the wait as well.
        result.clear();
        result.add(media(activity, "a", 300, 400));
        result.add(media(activity, "b", 400, 300));
        LocalMedia gone = media(activity, "gone", 300, 400);
        // Deleting the file after media() leaves a LocalMedia whose path no longer exists, so
        // loading it must fail.
        new File(activity.getCacheDir(), "gone.png").delete();
        result.add(gone);
        pick(activity, result);
        View progress = activity.findViewById(R.id.constraint_layout_progress);
        // Waits until the overlay hides; after that, the screen must still be the main one.
        Screens.idleUntil(() -> progress.getVisibility() == View.INVISIBLE);
        assertTrue(Screens.current(activity) instanceof MainFragment);
    }

    /** Taps Make movie and answers the picker with these photos. */
    private static void pick(MainActivity activity, ArrayList<LocalMedia> photos) {
        // The picker ignores a tap within 600 ms of its last one, a time left by an earlier test.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // Advances the main looper's clock by a second and runs any tasks due before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.button_make_movie).performClick();
        // The last started intent is the picker request. It must resolve to an activity, and the
        // reply is delivered against that same intent.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(activity.getPackageManager().resolveActivity(picker, 0));
        Intent data = new Intent().putParcelableArrayListExtra("extra_result_media", photos);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
    }

    /** A red image file of this size, as the picker describes it. */
    private static LocalMedia media(Activity activity, String name, int width, int height) throws Exception {
        File file = new File(activity.getCacheDir(), name + ".png");
        // Bitmap.createBitmap rejects a zero side, so the file is at least 1 pixel each way, while
        // the LocalMedia keeps the size asked for, even 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath("file://" + file.getPath());
        media.setWidth(width);
        media.setHeight(height);
        return media;
    }
}
