/*
 * Plays a looping slideshow of cached images on a SurfaceView, lets the user pick a transition
 * from a horizontal thumbnail list and a background track from an audio picker, and renders the
 * result to an MP4 file. onViewCreated reads the bitmaps, builds the transition list and starts
 * (or reattaches) one SlideShow that outlives the fragment's view and is released only in
 * onDestroy. Tapping save hands the bitmaps and the slideshow's transition filters to MovieKit,
 * then opens the preview screen with the file path and frame size. While rendering runs, a flag
 * blocks back navigation. A static banner ad is moved between layouts and hidden for premium
 * users.
 */
package com.pelrorel.photomovie;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelrorel.gpuimage.GPUImage;
import com.pelrorel.gpuimage.transition.GPUImageTransitionFilter;
import com.pelrorel.photomovie.adapter.ImageListSingleChoiceAdapter;
import com.pelrorel.photomovie.database.AudioFileManager;
import com.pelrorel.photomovie.database.AudioInfo;
import com.pelrorel.photomovie.databinding.FragmentPhotoMovieBinding;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class PhotoMovieFragment extends Fragment {

    /**
     * Valid only between onCreateView and onDestroyView, where it is set back to null.
     */
    private FragmentPhotoMovieBinding _binding;
    /**
     * Read from CachePot under the key "images". If it is null, onViewCreated stops before wiring
     * clicks or creating the slideshow.
     */
    private Bitmap[] _bitmaps;
    /**
     * Transition type for each thumbnail position, in the same order as the thumbnails built in
     * initTransitions.
     */
    private ArrayList<Integer> _transitions;
    /**
     * Kept as a fragment field so a rebuilt view reselects the same thumbnail and gives the new
     * slideshow the same transition.
     */
    private int _selectedTransitionPosition = 0;
    /**
     * Created once per fragment instance and kept through onDestroyView, so a new view reattaches
     * it rather than restarting it.
     */
    private SlideShow _slideShow;
    /**
     * Guid of the track now set on the slideshow. The picker callback compares it with the saved
     * setting to detect a change.
     */
    private String _musicGuid = null;
    private final ActivityResultLauncher<Intent> _startForResult =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    (result) -> {
                        // Runs whenever the picker activity returns, whatever its result code.
                        // Music is reloaded only when the saved guid differs from the current one,
                        // so returning without a change keeps playback as it is.
                        if(_musicGuid == null || !_musicGuid.equals(AppSettings.getInstance(getContext()).musicGuid)){
                            _musicGuid = AppSettings.getInstance(getContext()).musicGuid;
                            AppSettings.getInstance(getContext()).save();
                            updateBackgroundMusic();
                        }
                    });
    /**
     * Set when rendering starts and cleared only in onViewCreated, so back presses stay blocked
     * for the rest of that view's life.
     */
    private boolean _isCreatingMovie;
    /**
     * Static, so one banner is shared by every instance of this fragment. It is created once for
     * the fragment's life and then moved between layouts, so it must be detached from its old
     * parent before it is added again. onDestroy destroys it, so it holds no finished activity.
     */
    public static AdView AD_VIEW_BANNER;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is always enabled, so it consumes every back press. It pops the back stack
        // itself only when no movie is being made; otherwise the press is ignored. Registering it
        // with this fragment as owner ties its life to the fragment.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /*当前有效*/) {
            @Override
            public void handleOnBackPressed() {
                if(_isCreatingMovie == false) {
                    NavHostFragment.findNavController(PhotoMovieFragment.this).popBackStack();
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = FragmentPhotoMovieBinding.inflate(inflater, container, false);
        return _binding.getRoot();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NavController navController = Navigation.findNavController(view);
        AppBarConfiguration appBarConfiguration =
                new AppBarConfiguration.Builder(navController.getGraph()).build();
        // Ties the toolbar's title and up button to the navigation graph.
        NavigationUI.setupWithNavController(_binding.toolbar, navController, appBarConfiguration);

        _bitmaps = (Bitmap[])CachePot.getInstance().get("images");
        if(_bitmaps == null){
            return;
        }
        _binding.textViewSave.setOnClickListener((v)->{
            savePhotosToMovie();
        });

        _binding.imageViewMusic.setOnClickListener((v) -> {
            _startForResult.launch(new Intent(getContext(), AudioPickerActivity.class));
        });

        // Reset for each new view. A render started on an earlier view does not keep blocking back
        // here.
        _isCreatingMovie = false;

        //使用SurfaceView显示幻灯片
        initTransitions();
        // Must be loaded before the guid lookups below. onDestroy closes it.
        AudioFileManager.getInstance().loadDB(getContext());
        // Null only on the first view of this fragment instance. Afterwards the existing slideshow
        // is moved to the new SurfaceView and resumed, keeping its bitmaps, transition and music.
        if(_slideShow == null) {
            _slideShow = new SlideShow(getContext());
            _slideShow.setBitmaps(_bitmaps);
            _slideShow.setTransitionType(_transitions.get(_selectedTransitionPosition));
            AudioInfo audioInfo = AudioFileManager.getInstance().getAudioByGuid(AppSettings.getInstance(getContext()).musicGuid);
            // A saved guid that no track has falls back to the first track, as the music picker
            // shows it.
            if(audioInfo == null){
                audioInfo = AudioFileManager.getInstance().getAudioByGuid(null);
            }
            // Recorded so the picker callback can tell whether the user chose a different track.
            _musicGuid = audioInfo.guid;
            String musicPath = audioInfo .getFilePath(getContext());
            _slideShow.setBackgroundMusic(musicPath);
            _slideShow.start(_binding.surfaceView);
        }else{
            _slideShow.setSurfaceView(_binding.surfaceView);
            _slideShow.resume();
        }
        // Premium status decides between showing and hiding the banner. Any exception from the
        // session lookup or the ad setup is swallowed, so the ad is left as it was.
        boolean isShowAd = false;
        try {
            isShowAd = !AppSession.getInstance(getContext()).isPremium;
            if(isShowAd){
                showAd();
            }else{
                removeAd();
            }
        }catch (Exception e){}
    }

    @Override
    public void onPause(){
        // Slideshow and banner are paused while the fragment is not in the foreground. onResume
        // undoes both.
        super.onPause();
        if(_slideShow != null){
            _slideShow.pause();
        }
        if(AD_VIEW_BANNER != null){
            AD_VIEW_BANNER.pause();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        if(_slideShow != null) {
            _slideShow.resume();
        }
        if(AD_VIEW_BANNER != null){
            AD_VIEW_BANNER.resume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The slideshow is paused and its GPU resources are released because its surface goes away
        // with the view. The object itself is kept for reuse.
        _binding = null;
        if(_slideShow != null) {
            _slideShow.pause();
            _slideShow.deleteGPUResources();
        }
        if(AD_VIEW_BANNER != null){
            // Detached so the destroyed view tree no longer holds the shared banner. showAd adds
            // it to the next layout.
            ViewGroup parent = (ViewGroup)AD_VIEW_BANNER.getParent();
            if(parent != null){
                parent.removeView(AD_VIEW_BANNER);
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Drops the slideshow and bitmaps, closes the database opened in onViewCreated, and
        // destroys and clears the static banner so the next instance builds a new one.
        _slideShow = null;
        _bitmaps = null;
        AudioFileManager.getInstance().closeDB();
        if(AD_VIEW_BANNER != null){
            AD_VIEW_BANNER.destroy();
            AD_VIEW_BANNER = null;
        }
    }

    /**
     * INVISIBLE hides the banner but it keeps its place in the layout if it is attached.
     */
    void removeAd(){
        if(AD_VIEW_BANNER  != null) {
            AD_VIEW_BANNER.pause();
            AD_VIEW_BANNER.setVisibility(View.INVISIBLE);
        }
    }

    void showAd(){
        // Built and loaded only the first time. Later calls reuse the already loaded banner.
        if(AD_VIEW_BANNER == null) {
            AD_VIEW_BANNER = new AdView(getContext());
            // A generated id lets the ConstraintSet below refer to a view created in code.
            AD_VIEW_BANNER.setId(View.generateViewId());
            AD_VIEW_BANNER.setAdSize(AdSize.BANNER);
            AD_VIEW_BANNER.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            AD_VIEW_BANNER.loadAd(adRequest);
        }
        ViewGroup parent = (ViewGroup)AD_VIEW_BANNER.getParent();
        // A view can have only one parent, so addView below would fail if the banner were still in
        // an old layout.
        if(parent != null){
            parent.removeView(AD_VIEW_BANNER);
        }
        // Needs a live binding, so this may only run while the view exists.
        ConstraintLayout constraintLayout = _binding.constraintLayoutRoot;
        constraintLayout.addView(AD_VIEW_BANNER);
        // Pins the banner to the bottom at full width and places the transition list 20 pixels
        // above it. Cloning first keeps the layout's other constraints.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.connect(AD_VIEW_BANNER.getId(), ConstraintSet.BOTTOM, constraintLayout.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(AD_VIEW_BANNER.getId(), ConstraintSet.START, constraintLayout.getId(), ConstraintSet.START, 0);
        constraintSet.connect(AD_VIEW_BANNER.getId(), ConstraintSet.END, constraintLayout.getId(), ConstraintSet.END, 0);
        constraintSet.connect(_binding.recyclerViewTransition.getId(), ConstraintSet.START, constraintLayout.getId(), ConstraintSet.START, 0);
        constraintSet.connect(_binding.recyclerViewTransition.getId(), ConstraintSet.END, constraintLayout.getId(), ConstraintSet.END);
        constraintSet.connect(_binding.recyclerViewTransition.getId(), ConstraintSet.BOTTOM, AD_VIEW_BANNER.getId(), ConstraintSet.TOP, 20);
        constraintSet.applyTo(constraintLayout);

    }


    /**
     * Builds two parallel lists: a transition type and a drawable name at each index. Adapter
     * positions equal these indexes. A new transition must be added to both lists at the same
     * place and needs a drawable with that name.
     */
    private void initTransitions(){
        _transitions = new ArrayList<>(13);
        ArrayList<String> transitionsForXml = new ArrayList<>(14);
        // RANDOM is paired with the "random" thumbnail.
        _transitions.add(SlideShow.TransitionType.RANDOM);
        transitionsForXml.add("random");
        _transitions.add(SlideShow.TransitionType.LEFT_RIGHT);
        transitionsForXml.add("left_right");
        _transitions.add(SlideShow.TransitionType.TOP_BOTTOM);
        transitionsForXml.add("top_bottom");
        _transitions.add(SlideShow.TransitionType.BOW_TIE_HORIZONTAL);
        transitionsForXml.add("bowtie_hor");
        _transitions.add(SlideShow.TransitionType.BOW_TIE_VERTICAL);
        transitionsForXml.add("bowtie_ver");
        _transitions.add(SlideShow.TransitionType.CIRCLE_OPEN);
        transitionsForXml.add("circle_open");
        _transitions.add(SlideShow.TransitionType.HEART);
        transitionsForXml.add("heart");
        _transitions.add(SlideShow.TransitionType.CROSS_ZOOM);
        transitionsForXml.add("cross_zoom");
        _transitions.add(SlideShow.TransitionType.COLOR_DISTANCE);
        transitionsForXml.add("color_distance");
        _transitions.add(SlideShow.TransitionType.DREAMY);
        transitionsForXml.add("dreamy");
        _transitions.add(SlideShow.TransitionType.CROSS_WARP);
        transitionsForXml.add("cross_warp");
        _transitions.add(SlideShow.TransitionType.FLY_EYE);
        transitionsForXml.add("fly_eye");
        _transitions.add(SlideShow.TransitionType.SWAP);
        transitionsForXml.add("swap");
        _transitions.add(SlideShow.TransitionType.DOORWAY);
        transitionsForXml.add("doorway");
        _transitions.add(SlideShow.TransitionType.CUBE);
        transitionsForXml.add("cube");
        _transitions.add(SlideShow.TransitionType.INVERTED_PAGE_CURL);
        transitionsForXml.add("page_curl");
        ArrayList<Bitmap> transitionImages = new ArrayList<>(transitionsForXml.size());
        // Each thumbnail is found by name among the drawable resources of this package and decoded
        // into a bitmap.
        for (String name : transitionsForXml) {
            transitionImages.add(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(name, "drawable", getContext().getPackageName())));
        }
        ImageListSingleChoiceAdapter adapter = new ImageListSingleChoiceAdapter(transitionImages, getContext());
        adapter.selectItemAtPosition(_selectedTransitionPosition);
        adapter.setClickListener((view, position) -> {
            // Example: tapping position 1 selects LEFT_RIGHT, which is paired with "left_right".
            _selectedTransitionPosition = position;
            _slideShow.setTransitionType(_transitions.get(position));
        });
        _binding.recyclerViewTransition.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // A zero change duration makes selection changes redraw at once, with no change animation.
        _binding.recyclerViewTransition.getItemAnimator().setChangeDuration(0);
        _binding.recyclerViewTransition.setAdapter(adapter);

    }

    /**
     * Changes music only when the saved guid matches a track. Unlike onViewCreated, an unknown
     * guid keeps the current track instead of falling back.
     */
    private void updateBackgroundMusic(){
        AudioInfo audioInfo = AudioFileManager.getInstance().getAudioByGuid(AppSettings.getInstance(getContext()).musicGuid);
        if(audioInfo != null) {
            String musicPath = audioInfo .getFilePath(getContext());
            _slideShow.setBackgroundMusic(musicPath);
        }
    }

    private void savePhotosToMovie(){
        // Blocks back navigation, stops the preview and shows the progress overlay starting at
        // 0.0%.
        _isCreatingMovie = true;
        _slideShow.pause();
        _binding.constraintLayoutProgress.setVisibility(View.VISIBLE);
        _binding.textViewProgress.setText("0.0%");

        // A fixed name in the app's external files directory, so each render overwrites the
        // previous file.
        String videoPath = getContext().getExternalFilesDir(null) + File.separator + "slideshow.mp4";

        // Uses the same fallback to the first track as onViewCreated when the saved guid matches
        // nothing.
        AudioInfo audioInfo = AudioFileManager.getInstance().getAudioByGuid(AppSettings.getInstance(getContext()).musicGuid);
        if(audioInfo == null){
            audioInfo = AudioFileManager.getInstance().getAudioByGuid(null);
        }
        String musicPath = audioInfo.getFilePath(getContext());
        ArrayList <GPUImage> gpuImages = new ArrayList<>(_bitmaps.length);
        // Each bitmap gets its own GPUImage, in slideshow order.
        for (Bitmap item: _bitmaps) {
            GPUImage gpuImage = new GPUImage(getContext());
            gpuImage.setImage(item);
            gpuImages.add(gpuImage);
        }
        // Taking the filters from the slideshow makes the movie use the transitions the preview
        // showed.
        ArrayList<GPUImageTransitionFilter> transitionFilters = _slideShow.getTransitionFilters();
        MovieKit movieKit = new MovieKit();
        movieKit.setOutputPath(videoPath);
        movieKit.createMovieFromPhotos(gpuImages, transitionFilters, 1.5f, musicPath, new MovieKit.OnMovieCreateCallback() {
            @Override
            public void onProgress(float progress) {
                // Callbacks are skipped once the fragment is detached. Otherwise they are posted
                // to the UI thread, because views may only be changed there.
                if(getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // Example: a progress of 0.4567 sets the bar to 45 and the text to
                        // "45.7%".
                        _binding.progressBar.setProgress((int) (progress * 100));
                        _binding.textViewProgress.setText(String.format("%.1f%%", (progress * 100f)));
                    });
                }
            }

            @Override
            public void onComplete() {
                if(getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("videoPath", videoPath);
                        // The frame size is taken from the first image, so at least one image is
                        // required.
                        bundle.putSize("videoSize", new Size(_bitmaps[0].getWidth(), _bitmaps[0].getHeight()));
                        NavHostFragment.findNavController(PhotoMovieFragment.this)
                                .navigate(R.id.action_PhotoMovieFragment_to_MoviePreviewFragment, bundle);
                    });
                }
            }
        });
    }

}
