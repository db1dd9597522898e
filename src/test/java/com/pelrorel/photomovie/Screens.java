package com.pelrorel.photomovie;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.pelrorel.photomovie.database.AudioFileManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Starts the app and walks it to a screen, as a person would.
 */
final class Screens {
    static MainActivity launch() {
        // The app's singletons outlive a test; each test starts from a fresh install.
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        ReflectionHelpers.setStaticField(AppSession.class, "instance", null);
        AudioFileManager.getInstance().closeDB();
        PhotoMovieFragment.AD_VIEW_BANNER = null;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Fragment current(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Music files play for ten seconds under ShadowMediaPlayer. */
    static void registerMusic(String path) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /** Makes the default track playable, as the movie screen starts it. */
    static void registerDefaultMusic(MainActivity activity) {
        AudioFileManager.getInstance().loadDB(activity);
        registerMusic(AudioFileManager.getInstance().getAudioByGuid(null).getFilePath(activity));
    }

    /** The movie screen with these photos, as MainFragment hands them on. */
    static PhotoMovieFragment openMovieScreen(MainActivity activity, Bitmap... photos) {
        registerDefaultMusic(activity);
        CachePot.getInstance().push("images", photos);
        NavHostFragment.findNavController(current(activity)).navigate(R.id.action_MainFragment_to_PhotoMovieFragment);
        idle();
        return (PhotoMovieFragment) current(activity);
    }

    static Bitmap photo(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that other threads hand back. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
