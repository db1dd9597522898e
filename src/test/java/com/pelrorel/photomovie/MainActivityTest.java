/*
 * Launches MainActivity the way the launcher does and checks that the toolbar menu has the main
 * and premium items and that the make-movie button is shown. It then saves a picture of the whole
 * window.
 */
package com.pelrorel.photomovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Also the app's start (see README): it launches MainActivity from its launcher intent and draws
 * the main screen into target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Test
    public void launcherIntentShowsMainScreen() throws Exception {
        // Resolved through the package manager, so the test relies on the manifest declaring a
        // launcher activity for this package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelrorel.photomovie");
        // setup() drives the activity through create, start and resume to visible, so its views
        // are laid out and sized.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_item_main));
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_item_premium));
        // isShown also requires every ancestor to be visible, which VISIBLE on the button alone
        // does not prove.
        View button = activity.findViewById(R.id.button_make_movie);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.isShown());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw real pixels. The output path is relative to the
        // working directory, so target must exist there.
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
