/*
 * Plays the finished video and lets the user save it to the shared Movies collection, share it, or
 * return to the main screen. The arguments must carry "videoPath" and "videoSize". onViewCreated
 * reads both, sizes a looping VideoView to the video's shape and wires the buttons. saveToGallery
 * and share both use _videoPath, so they depend on onViewCreated having run first.
 */
package com.pelrorel.photomovie;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.pelrorel.photomovie.databinding.FragmentMoviePreviewBinding;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Plays the movie just made, and saves it to the gallery or shares it.
 */
public class MoviePreviewFragment extends Fragment {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is valid only while the view exists.
     */
    private FragmentMoviePreviewBinding _binding;
    private String _videoPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _binding = FragmentMoviePreviewBinding.inflate(inflater, container, false);
        return _binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NavController navController = Navigation.findNavController(view);
        // A configuration built from the graph treats only its start destination as top level, so
        // the toolbar shows Up on any other screen.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(navController.getGraph()).build();
        NavigationUI.setupWithNavController(_binding.toolbar, navController, appBarConfiguration);

        _videoPath = requireArguments().getString("videoPath");
        Size videoSize = requireArguments().getSize("videoSize");
        VideoView videoView = new VideoView(getContext());
        // With zero width and height and all four edges tied to the parent, the dimension ratio
        // decides the size. A 720x1280 video gives "720:1280", which is the largest box of that
        // shape that fits, centred.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        params.dimensionRatio = videoSize.getWidth() + ":" + videoSize.getHeight();
        params.topToTop = params.bottomToBottom = params.startToStart = params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        _binding.constraintLayoutVideo.addView(videoView, params);
        videoView.setOnPreparedListener(mediaPlayer -> mediaPlayer.setLooping(true));
        videoView.setVideoPath(_videoPath);
        // VideoView holds this start until the player is prepared, and the prepared listener turns
        // on looping at that point.
        videoView.start();

        _binding.buttonSave.setOnClickListener(v -> saveToGallery());
        _binding.buttonShare.setOnClickListener(v -> share());
        // Because inclusive is false, this removes every destination above MainFragment and keeps
        // MainFragment itself.
        _binding.textViewDone.setOnClickListener(v ->
                NavHostFragment.findNavController(this).popBackStack(R.id.MainFragment, false));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _binding = null;
    }

    private void saveToGallery() {
        ContentValues values = new ContentValues();
        // The millisecond timestamp gives each saved copy a display name that differs from earlier
        // ones.
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "slideshow_" + System.currentTimeMillis() + ".mp4");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
        ContentResolver resolver = requireContext().getContentResolver();
        int message = R.string.saved;
        try {
            Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // The stream is closed before the toast is shown. Any exception from the insert or the
            // copy switches the message to save_fail.
            try (OutputStream out = resolver.openOutputStream(uri)) {
                Files.copy(new File(_videoPath).toPath(), out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = R.string.save_fail;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void share() {
        // The authority must match the provider declared for this app, and the file must lie in a
        // folder that provider exposes; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(requireContext(), BuildConfig.APPLICATION_ID + ".fileprovider", new File(_videoPath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the app picked in the chooser read the content URI without needing storage
        // permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }
}
