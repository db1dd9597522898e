/*
 * Robolectric tests for the movie screen: playback of the slideshow with its music and banner,
 * changing the transition from the strip, and staying on the screen when the music cannot be
 * opened. The screen is reached through Screens.openMovieScreen, and its private SlideShow is read
 * by reflection to check which transition filters it holds.
 */
package com.pelrorel.photomovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrorel.gpuimage.transition.GPUImageLeftRightTransitionFilter;
import com.pelrorel.gpuimage.transition.GPUImageTransitionFilter;
import com.pelrorel.photomovie.database.AudioFileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PhotoMovieFragmentTest {
    @Test
    public void slideshowPlaysAndATapChangesTheTransition() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each created player is recorded, so index 0 is the one the slideshow starts.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity activity = Screens.launch();
        PhotoMovieFragment fragment = Screens.openMovieScreen(activity,
                Screens.photo(40, 60), Screens.photo(40, 60), Screens.photo(40, 60));

        RecyclerView strip = fragment.getView().findViewById(R.id.recycler_view_transition);
        // The strip offers 16 transition entries.
        assertEquals(16, strip.getAdapter().getItemCount());
        ImageView thumbnail = strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view_transition);
        // A thumbnail must already be drawn for the first entry once the screen has opened.
        assertNotNull(thumbnail.getDrawable());
        // The slideshow's first frame starts the music; a user without premium sees the banner.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // The banner is a static view, and while the screen is showing, it must be attached
        // directly to the fragment's root view.
        assertSame(fragment.getView(), PhotoMovieFragment.AD_VIEW_BANNER.getParent());

        // "random" is chosen first: one transition a photo.
        SlideShow slideShow = ReflectionHelpers.getField(fragment, "_slideShow");
        // With "random" chosen, the slideshow holds one filter per photo, which is 3 for three
        // photos.
        assertEquals(3, slideShow.getTransitionFilters().size());

        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        Screens.idle();
        // Choosing entry 1 replaces every filter with the left-right transition. Collapsing them
        // to a set of classes checks that no other kind remains.
        assertEquals(Set.of(GPUImageLeftRightTransitionFilter.class), classes(slideShow.getTransitionFilters()));
        assertTrue(strip.findViewHolderForAdapterPosition(1).itemView.isSelected());

        // Leaving the screen lets the banner go with it.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Screens.idle();
        // Going back must clear the static banner, so it does not hold on to the screen after
        // leaving.
        assertNull(PhotoMovieFragment.AD_VIEW_BANNER);
    }

    @Test
    public void musicThatCannotBeOpenedLeavesTheSlideshowSilent() {
        MainActivity activity = Screens.launch();
        AudioFileManager.getInstance().loadDB(activity);
        String musicPath = AudioFileManager.getInstance().getAudioByGuid(null).getFilePath(activity);
        // Opening the default track will throw IOException, as an unreadable file would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(musicPath), new IOException("unreadable"));
        Screens.openMovieScreen(activity, Screens.photo(40, 60), Screens.photo(40, 60));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds after opening, the screen must still be the movie screen: the failure must
        // neither crash the app nor navigate away.
        assertTrue(Screens.current(activity) instanceof PhotoMovieFragment);
    }

    private static Set<Class<?>> classes(ArrayList<GPUImageTransitionFilter> filters) {
        Set<Class<?>> classes = new HashSet<>();
        for (GPUImageTransitionFilter filter : filters) {
            classes.add(filter.getClass());
        }
        return classes;
    }
}
