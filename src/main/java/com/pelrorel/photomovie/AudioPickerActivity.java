/*
 * Lets the user pick background music from a saved audio list, preview an entry by tapping it,
 * delete entries by long press, and add entries by extracting the audio track of a chosen video.
 * The list lives in three places kept in step by index: the AudioFileManager store, the _audios
 * list and the adapter rows. The selection is written to the in-memory AppSettings guid. A single
 * MediaPlayer plays the current choice; it pauses and resumes with the activity and is released on
 * destroy.
 */
package com.pelrorel.photomovie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pelrorel.photomovie.adapter.TextListSingleChoiceAdapter;
import com.pelrorel.photomovie.database.AudioFileManager;
import com.pelrorel.photomovie.database.AudioInfo;
import com.pelrorel.photomovie.databinding.ActivityAudioPickerBinding;
import com.pelrorel.photomovie.helper.FileHelper;
import com.luck.picture.lib.animators.AnimationType;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;

import java.util.ArrayList;
import java.util.List;

public class AudioPickerActivity extends AppCompatActivity {
    /**
     * Same order as the adapter rows, so every index a listener receives refers to both.
     */
    private ArrayList<AudioInfo> _audios;
    private MediaPlayer _mediaPlayer;
    /**
     * Index of the selected entry, kept equal to the adapter's selected row.
     */
    private int _audioPosition;
    /**
     * Whether playback was running when the activity paused, so onResume can restart it.
     */
    private boolean _isPlaying;
    private TextListSingleChoiceAdapter _adapter;

    private ActivityAudioPickerBinding _binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _binding = ActivityAudioPickerBinding.inflate(getLayoutInflater());
        setContentView(_binding.getRoot());
        setSupportActionBar(_binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The store must be loaded before its list is read.
        AudioFileManager.getInstance().loadDB(this);
        _audios = AudioFileManager.getInstance().getAudios();

        AppSettings appSettings = AppSettings.getInstance(this);
        String selectedGuid = appSettings.musicGuid;

        // Finds the row for the saved guid. With no saved guid or no match the first row is
        // selected, and if several rows share the guid the last one wins.
        ArrayList<String> audioStrings = new ArrayList<>(_audios.size());
        _audioPosition = 0;
        for (int i = 0; i < _audios.size(); i++) {
            audioStrings.add(_audios.get(i).title);
            if (selectedGuid != null && _audios.get(i).guid.equals(selectedGuid)) {
                _audioPosition = i;
            }
        }

        _isPlaying = false;
        _mediaPlayer = new MediaPlayer();
        _mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        _adapter = new TextListSingleChoiceAdapter(audioStrings, this);
        _adapter.selectItemAtPosition(_audioPosition);
        // Tapping a row changes the guid in memory only, since this activity never calls
        // AppSettings.save(), then plays that file from the start. reset() returns the player to
        // the idle state that setDataSource requires. A failure while loading is caught and
        // ignored after the selection has already changed.
        _adapter.setClickListener((view, position) -> {
            try {
                appSettings.musicGuid = _audios.get(position).guid;
                _audioPosition = position;
                _mediaPlayer.reset();
                _mediaPlayer.setDataSource(_audios.get(position).getFilePath(AudioPickerActivity.this));
                _mediaPlayer.prepare();
                _mediaPlayer.seekTo(0);
                _mediaPlayer.start();
            } catch (Exception e) {
            }
        });
        _adapter.setLongClickListener((v, position) -> {
            // A lone entry cannot be deleted, so the list never empties and the lookup after
            // removal always has a row to read.
            if (_audios.size() == 1) {
                return;
            }
            PopupMenu audioPopup = new PopupMenu(AudioPickerActivity.this, v);
            MenuInflater inflater = audioPopup.getMenuInflater();
            inflater.inflate(R.menu.menu_audio_item, audioPopup.getMenu());
            audioPopup.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.menu_item_delete) {
                    // Deleting the entry that is loaded in the player stops playback.
                    if (position == _audioPosition) {
                        _mediaPlayer.reset();
                    }
                    // Keeps the selection on the same item when an earlier row goes away: with
                    // selection 3, deleting row 1 gives 2. Deleting the selected row moves the
                    // selection to the row before it. Deleting row 0 while it is selected gives
                    // -1, which is clamped to 0, the old row 1.
                    if (_audioPosition >= position) {
                        _audioPosition--;
                        if (_audioPosition < 0) {
                            _audioPosition = 0;
                        }
                    }
                    // The store is told first, while the item is still at this index; then the
                    // list and adapter drop the same position.
                    AudioFileManager.getInstance().removeAudio(_audios.get(position), AudioPickerActivity.this);
                    _audios.remove(position);
                    _adapter.removeItemAtPosition(position);
                    _adapter.selectItemAtPosition(_audioPosition);
                    appSettings.musicGuid = _audios.get(_audioPosition).guid;
                }
                return false;
            });
            audioPopup.show();
        });
        _adapter.setBackgroundColor(Color.rgb(0x1b, 0x1b, 0x1b));
        // A zero change duration stops the rows flashing when the selection redraws.
        _binding.recyclerViewMusic.getItemAnimator().setChangeDuration(0);
        _binding.recyclerViewMusic.setAdapter(_adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop() then release(); the player is not used after this.
        _mediaPlayer.stop();
        _mediaPlayer.release();
        _binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records whether music was playing before pausing, so onResume only restarts playback the
        // user had running.
        _isPlaying = _mediaPlayer.isPlaying();
        _mediaPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (_isPlaying) {
            _mediaPlayer.start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Up navigation closes the picker; the extract option starts video selection.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.menu_item_extract_audio) {
            chooseVideo();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_audio_picker, menu);
        return true;
    }

    /**
     * Opens the library's gallery for exactly one video, with the camera and image and audio
     * preview turned off. The chosen item comes back through _startForResult.
     */
    void chooseVideo() {
        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
        SelectMainStyle selectMainStyle = new SelectMainStyle();
        selectMainStyle.setSelectNumberStyle(true);
        selectMainStyle.setPreviewSelectNumberStyle(false);
        selectMainStyle.setPreviewDisplaySelectGallery(false);
        selectMainStyle.setSelectBackground(R.drawable.ps_default_num_selector);
        selectMainStyle.setSelectBackgroundResources(R.drawable.ps_select_complete_bg);
        selectMainStyle.setSelectTextColor(ContextCompat.getColor(this, R.color.ps_color_white));
        selectMainStyle.setMainListBackgroundColor(ContextCompat.getColor(this, R.color.ps_color_black));

        selectMainStyle.setCompleteSelectRelativeTop(true);
        selectMainStyle.setPreviewSelectRelativeBottom(true);
        selectMainStyle.setAdapterItemIncludeEdge(false);

        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        bottomNavBarStyle.setCompleteCountTips(false);
        selectorStyle.setBottomBarStyle(bottomNavBarStyle);
        selectorStyle.setSelectMainStyle(selectMainStyle);

        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectorUIStyle(selectorStyle)
                .isDisplayTimeAxis(false)
                .isPageStrategy(true)
                .setRecyclerAnimationMode(AnimationType.DEFAULT_ANIMATION)
                .isMaxSelectEnabledMask(false)
                .setImageSpanCount(3)
                .isPreviewFullScreenMode(false)
                .isEmptyResultReturn(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalControl(false)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isPreviewImage(false)
                .isPreviewVideo(true)
                .isPreviewAudio(false)
                .isDisplayCamera(false)
                .isPreviewZoomEffect(false)
                .setCameraImageFormat(".jpeg")
                .setCameraVideoFormat(".mp4")
                .isGif(false)
                .isOpenClickSound(false)
                .forResult(_startForResult);
    }

    /**
     * Registered in a field initializer so it exists before the activity starts, as the Activity
     * Result API requires. Only an OK result with at least one item is used, and only its first
     * item.
     */
    private final ActivityResultLauncher<Intent> _startForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    List<LocalMedia> selectList = PictureSelector.obtainSelectorList(result.getData());
                    if (selectList.size() > 0) {
                        addAudioFromMedia(selectList.get(0));
                    }
                }
            });

    /**
     * Extraction runs on a new thread. The AudioInfo is generated first so its file path can be
     * the target for the extracted audio. On success a name dialog is shown on the UI thread; on
     * failure nothing is shown and no entry is added.
     */
    public void addAudioFromMedia(LocalMedia media) {
        new Thread(() -> {
            AudioInfo audioInfo = AudioFileManager.getInstance().generateAudioInfo();
            MovieKit movieKit = new MovieKit();

            if (movieKit.extractAudioFromMedia(media.getPath(), audioInfo.getFilePath(AudioPickerActivity.this), AudioPickerActivity.this)) {
                runOnUiThread(() -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AudioPickerActivity.this);
                    builder.setTitle(R.string.input_name);
                    EditText input = new EditText(this);
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    input.requestFocus();
                    builder.setView(input);

                    builder.setPositiveButton(R.string.save, (dialog, which) -> {
                        // A blank name falls back to the video file name without its extension; a
                        // non-blank name is kept untrimmed.
                        if (input.getText().toString().trim().length() > 0) {
                            audioInfo.title = input.getText().toString();
                        } else {
                            audioInfo.title = FileHelper.deletePathExtension(media.getFileName());
                        }
                        // The new entry is appended to the list, the store and the adapter, so all
                        // three keep the same order and indexes.
                        _audios.add(audioInfo);
                        AudioFileManager.getInstance().addAudio(audioInfo);
                        ArrayList<String> audioStrings = new ArrayList<>(1);
                        audioStrings.add(audioInfo.title);
                        _adapter.appendStrings(audioStrings);
                    });

                    builder.show();
                });
            }
        }).start();
    }
}
