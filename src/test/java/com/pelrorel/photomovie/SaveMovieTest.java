/*
 * Robolectric tests for saving the slideshow as a movie and for the preview screen that follows.
 * The save helper registers a pass-through AVC encoder and an AAC track for the default music,
 * taps Save, and then polls until navigation reaches MoviePreviewFragment, because rendering
 * finishes off the main thread. The preview test skips rendering by writing a small file and
 * navigating to the preview with its arguments by hand.
 */
package com.pelrorel.photomovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Size;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.pelrorel.photomovie.database.AudioFileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SaveMovieTest {
    @Test
    public void saveRendersTheMovieAndOpensThePreview() throws Exception {
        MainActivity activity = Screens.launch();
        PhotoMovieFragment fragment = Screens.openMovieScreen(activity,
                Screens.photo(40, 60), Screens.photo(40, 60), Screens.photo(40, 60));
        // The progress label is kept so the test can read its final text once the save has
        // finished.
        TextView progress = fragment.getView().findViewById(R.id.text_view_progress);

        save(activity, fragment);

        String videoPath = Screens.current(activity).requireArguments().getString("videoPath");
        // The preview receives the movie as a "videoPath" argument pointing at slideshow.mp4 in
        // the app's external files directory.
        assertEquals(new File(activity.getExternalFilesDir(null), "slideshow.mp4").getPath(), videoPath);
        assertTrue(Files.size(new File(videoPath).toPath()) > 0);
        // Rendering must end with the label at exactly "100.0%".
        assertEquals("100.0%", progress.getText().toString());
    }

    @Test
    public void aChosenTrackThatIsGoneGivesWayToTheFirst() throws Exception {
        MainActivity activity = Screens.launch();
        // "gone" matches no track in the database.
        AppSettings.getInstance(activity).musicGuid = "gone";
        PhotoMovieFragment fragment = Screens.openMovieScreen(activity, Screens.photo(40, 60), Screens.photo(40, 60));
        SlideShow slideShow = ReflectionHelpers.getField(fragment, "_slideShow");
        // An unknown GUID falls back to the track that getAudioByGuid(null) returns, which is the
        // default track.
        assertEquals(musicPath(activity), ReflectionHelpers.getField(slideShow, "_musicPath"));

        // Saving succeeds on the fallback track, because save registers sound for that very path.
        save(activity, fragment);
    }

    /** Taps Save, which back can't leave, and waits for the preview of the movie with the first track. */
    private static void save(MainActivity activity, PhotoMovieFragment fragment) throws Exception {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(musicPath(activity)),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), new byte[2048]);
        fragment.getView().findViewById(R.id.text_view_save).performClick();
        // A back press while saving must not leave the movie screen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(Screens.current(activity) instanceof PhotoMovieFragment);
        Screens.idleUntil(() -> Screens.current(activity) instanceof MoviePreviewFragment);
    }

    private static String musicPath(MainActivity activity) {
        // Passing null to getAudioByGuid yields the default track, the same one a missing choice
        // falls back to.
        return AudioFileManager.getInstance().getAudioByGuid(null).getFilePath(activity);
    }

    @Test
    public void previewSavesSharesAndReturns() throws Exception {
        MainActivity activity = Screens.launch();
        Screens.openMovieScreen(activity, Screens.photo(40, 60), Screens.photo(40, 60));
        File movie = new File(activity.getExternalFilesDir(null), "slideshow.mp4");
        // A three-byte file is enough for the preview; it only saves, shares and returns, and
        // never decodes.
        Files.write(movie.toPath(), new byte[]{1, 2, 3});
        Bundle arguments = new Bundle();
        arguments.putString("videoPath", movie.getPath());
        arguments.putSize("videoSize", new Size(40, 60));
        // The preview needs both a "videoPath" and a "videoSize" argument.
        NavHostFragment.findNavController(Screens.current(activity))
                .navigate(R.id.action_PhotoMovieFragment_to_MoviePreviewFragment, arguments);
        Screens.idle();

        activity.findViewById(R.id.button_save).performClick();
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.button_share).performClick();
        // Share starts a chooser whose wrapped intent is an ACTION_SEND of type video/mp4,
        // carrying a stream URI whose last segment is the movie's file name.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/mp4", share.getType());
        assertEquals("slideshow.mp4", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        activity.findViewById(R.id.text_view_done).performClick();
        Screens.idle();
        // Done returns all the way to the main screen.
        assertTrue(Screens.current(activity) instanceof MainFragment);
    }
}
