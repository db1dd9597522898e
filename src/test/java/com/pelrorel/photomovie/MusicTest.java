/*
 * Robolectric tests for the music picker: choosing a track for the slideshow, deleting tracks, and
 * pulling a video's sound into a new track. Tracks are added straight through the AudioFileManager
 * singleton, and their files are registered with ShadowMediaPlayer so they can be prepared. The
 * picker is built by hand from the intent the app started, because Robolectric records started
 * activities but does not launch them. In the list, the default track comes first, and getAudios
 * also returns it at index 0, ahead of added tracks.
 */
package com.pelrorel.photomovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.pelrorel.photomovie.database.AudioFileManager;
import com.pelrorel.photomovie.database.AudioInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    @Test
    public void choosingATrackChangesTheSlideshowMusic() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each player's shadow in creation order. The slideshow's player, created when the
        // screen opens, is index 0, and the picker's preview player is the last.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity activity = Screens.launch();
        // The screen is opened before the track is added so that the slideshow's player is the
        // first one created.
        PhotoMovieFragment fragment = Screens.openMovieScreen(activity, Screens.photo(40, 60), Screens.photo(40, 60));
        AudioInfo second = addTrack(activity, "Second");

        fragment.getView().findViewById(R.id.image_view_music).performClick();
        Intent pickerIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<AudioPickerActivity> picker = Robolectric.buildActivity(AudioPickerActivity.class, pickerIntent).setup();
        RecyclerView list = picker.get().findViewById(R.id.recycler_view_music);
        // The main looper is run so the list binds its rows before they are read.
        Screens.idle();
        assertEquals(activity.getString(R.string.default_music), row(list, 0).getText().toString());
        // With no music chosen, the default row at position 0 is the checked one.
        assertTrue(((android.widget.Checkable) row(list, 0)).isChecked());

        // Tapping a row starts a preview of that track in the picker's own player.
        row(list, 1).performClick();
        ShadowMediaPlayer pickerPlayer = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, pickerPlayer.getState());
        picker.get().finish();
        picker.pause().stop().destroy();
        // Finishing and destroying the picker must release its preview player, which leaves it in
        // END.
        assertEquals(ShadowMediaPlayer.State.END, pickerPlayer.getState());
        // The result is cancelled with no data, yet the slideshow still switches to the new track.
        // The choice therefore reaches the fragment through AppSettings, not through the result
        // intent.
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_CANCELED, null);

        assertEquals(second.guid, activity.getSharedPreferences("AppSettings", 0).getString(AppSettings.KEY_MUSIC_GUID, null));
        assertEquals(DataSource.toDataSource(second.getFilePath(activity)), players.get(0).getDataSource());
    }

    @Test
    public void deletingKeepsTheSelectionOnItsTrack() {
        MainActivity activity = Screens.launch();
        // The database is loaded before tracks are added. The list then holds the default track at
        // row 0 and A, B, C at rows 1 to 3.
        AudioFileManager.getInstance().loadDB(activity);
        AudioInfo first = addTrack(activity, "A");
        AudioInfo second = addTrack(activity, "B");
        AudioInfo third = addTrack(activity, "C");
        // The selection is written to the settings singleton before the picker is built, so the
        // picker starts with C checked.
        AppSettings.getInstance(activity).musicGuid = third.guid;
        AudioPickerActivity picker = Robolectric.buildActivity(AudioPickerActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view_music);
        Screens.idle();

        // An earlier track: the selection stays on C, now one row up.
        delete(list, 1);
        assertEquals(third.guid, AppSettings.getInstance(activity).musicGuid);
        assertFalse(new File(first.getFilePath(activity)).exists());
        // The selected track: the selection moves to the one before it.
        delete(list, 2);
        assertEquals(second.guid, AppSettings.getInstance(activity).musicGuid);
        assertFalse(new File(third.getFilePath(activity)).exists());

        AudioFileManager.getInstance().closeDB();
        // Reopening the database shows that the deletions reached storage. The 2 remaining entries
        // are the default track and B.
        AudioFileManager.getInstance().loadDB(activity);
        assertEquals(2, AudioFileManager.getInstance().getAudios().size());
        assertNull(AudioFileManager.getInstance().getAudioByGuid(first.guid));
    }

    @Test
    public void soundOfAVideoBecomesATrack() throws Exception {
        MainActivity activity = Screens.launch();
        AudioFileManager.getInstance().loadDB(activity);
        AudioPickerActivity picker = Robolectric.buildActivity(AudioPickerActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view_music);

        extract(picker, "/videos/holiday.mp4", "Beach");
        // A blank name makes the track take the video's file name without its extension, which is
        // "party".
        extract(picker, "/videos/party.mp4", "  ");
        Screens.idle();

        // The count of 3 is the default entry plus the two extracted tracks.
        assertEquals(3, list.getAdapter().getItemCount());
        List<AudioInfo> audios = AudioFileManager.getInstance().getAudios();
        assertEquals("Beach", audios.get(1).title);
        assertEquals("party", audios.get(2).title);
        assertTrue(Files.size(new File(audios.get(1).getFilePath(picker)).toPath()) > 0);
    }

    @Test
    public void aVideoWithoutSoundGivesNoTrack() throws Exception {
        MainActivity activity = Screens.launch();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/videos/silent.mp4"),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64), new byte[64]);
        File out = new File(activity.getFilesDir(), "silent.m4a");

        assertFalse(new MovieKit().extractAudioFromMedia("/videos/silent.mp4", out.getPath(), activity));
        // A failed extraction returns false and must leave no output file behind.
        assertFalse(out.exists());
    }

    /** Picks a video with sound through the menu and names the track in the dialog. */
    private static void extract(AudioPickerActivity picker, String path, String name) throws Exception {
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), new byte[4096]);
        // Zeroing DoubleUtils.lastClickTime and advancing the clock one second keep the picker
        // library's click-interval check from dropping the second call of this helper within one
        // test.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_extract_audio));
        Intent videoPicker = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The video picker intent has to resolve to an activity, or the menu would have nothing to
        // open.
        assertNotNull(picker.getPackageManager().resolveActivity(videoPicker, 0));
        LocalMedia video = new LocalMedia();
        video.setPath(path);
        video.setFileName(new File(path).getName());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(video);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The chosen video is handed back under "extra_result_media", as a list of LocalMedia.
        shadowOf(picker).receiveResult(videoPicker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_media", result));
        // Compares against the dialog that existed before, so it waits for the naming dialog this
        // result opens rather than reusing an older one.
        Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void delete(RecyclerView list, int position) {
        row(list, position).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // A long press opens a PopupMenu, and its listener is called directly with the delete
        // entry, since shadow menus are not tapped.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_item_delete));
        Screens.idle();
    }

    private static TextView row(RecyclerView list, int position) {
        // Each row's item view is a TextView, and it is also Checkable, as the selection check
        // relies on.
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A track with a file of its own, playable under ShadowMediaPlayer. */
    private static AudioInfo addTrack(Activity activity, String title) {
        AudioInfo audioInfo = AudioFileManager.getInstance().generateAudioInfo();
        audioInfo.title = title;
        try {
            // Writing 16 bytes gives the track a real file, so a deletion can be seen by that file
            // disappearing.
            Files.write(new File(audioInfo.getFilePath(activity)).toPath(), new byte[16]);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        AudioFileManager.getInstance().addAudio(audioInfo);
        Screens.registerMusic(audioInfo.getFilePath(activity));
        return audioInfo;
    }
}
