/*
 * Plays a looping slideshow of bitmaps on a GLSurfaceView, blending each image into the next
 * through a GPU transition filter, with optional looping background music. setBitmaps and
 * setTransitionType both fill the per-image filter list through updateTransitions. start then
 * posts one Runnable that calls doTransition, which draws a frame and reposts itself. pause,
 * resume and stop move between three status values and cancel or repost that Runnable, sharing the
 * image, transition and frame counters with start and setBackgroundMusic.
 */
package com.pelrorel.photomovie;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.pelrorel.gpuimage.GPUImage;
import com.pelrorel.gpuimage.SurfaceRender;
import com.pelrorel.gpuimage.transition.GPUImageBowTieHorizontalTransitionFilter;
import com.pelrorel.gpuimage.transition.GPUImageBowTieVerticalTransitionFilter;
import com.pelrorel.gpuimage.transition.GPUImageCircleOpenTransitionFilter;
import com.pelrorel.gpuimage.transition.GPUImageColorDistanceTransitionFilter;
import com.pelrorel.gpuimage.transition.GPUImageCrossWarpTransitionFilter;
import com.pelrorel.gpuimage.transition.GPUImageCrossZoomTransitionFilter;
import com.pelrorel.gpuimage.transition.GPUImageCubeTransitionFilter;
import com.pelrorel.gpuimage.transition.GPUImageDoorwayTransitionFilter;
import com.pelrorel.gpuimage.transition.GPUImageDreamyTransitionFilter;
import com.pelrorel.gpuimage.transition.GPUImageFlyEyeTransitionFilter;
import com.pelrorel.gpuimage.transition.GPUImageHeartTransitionFilter;
import com.pelrorel.gpuimage.transition.GPUImageInvertedPageCurlTransitionFilter;
import com.pelrorel.gpuimage.transition.GPUImageLeftRightTransitionFilter;
import com.pelrorel.gpuimage.transition.GPUImageSwapTransitionFilter;
import com.pelrorel.gpuimage.transition.GPUImageTopBottomTransitionFilter;
import com.pelrorel.gpuimage.transition.GPUImageTransitionFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SlideShow {

	/**
	 * Keys into the filter map: 0 to 14 each select one filter, RANDOM or any unmapped value draws
	 * a random filter per image, and UNKNOW leaves the list unfilled.
	 */
	public static class TransitionType {
		public static final int UNKNOW = -2;
		public static final int RANDOM = -1;
		public static final int BOW_TIE_HORIZONTAL = 0;
		public static final int BOW_TIE_VERTICAL = 1;
		public static final int CIRCLE_OPEN = 2;
		public static final int COLOR_DISTANCE = 3;
		public static final int CROSS_WARP = 4;
		public static final int CROSS_ZOOM = 5;
		public static final int CUBE = 6;
		public static final int DOORWAY = 7;
		public static final int DREAMY = 8;
		public static final int FLY_EYE = 9;
		public static final int HEART = 10;
		public static final int INVERTED_PAGE_CURL = 11;
		public static final int LEFT_RIGHT = 12;
		public static final int SWAP = 13;
		public static final int TOP_BOTTOM = 14;
	}

	/**
	 * Status values: start needs STOP, pause needs START, resume needs PAUSE, and stop works from
	 * START or PAUSE.
	 */
	private static final int SLIDE_SHOW_START = 0;
	private static final int SLIDE_SHOW_STOP = 1;
	private static final int SLIDE_SHOW_PAUSE = 2;
	private final Context _context;
	/**
	 * Built without a looper argument, so it uses the looper of the constructing thread, and
	 * doTransition runs there.
	 */
	private final Handler _handler = new Handler();
	/**
	 * A single Runnable instance, so removeCallbacks in pause and stop cancels exactly the tick
	 * posted here.
	 */
	private final Runnable _counter = () -> doTransition();
	private int _transitionType;
	/**
	 * Lets doTransition call start on the player only once per run; later passes over the first
	 * image only seek back to zero.
	 */
	private boolean _isMediaPlayerStarted;
	private ArrayList<GPUImage> _gpuImages;
	private int _status = SLIDE_SHOW_STOP;
	private int _imageIndex;
	/**
	 * One entry per image, filled by updateTransitions; the same filter instance can fill several
	 * slots.
	 */
	private ArrayList<GPUImageTransitionFilter> _transitionFilters;
	private int _transitionIndex;
	private int _currentFrameIndex;
	private MediaPlayer _mediaPlayer;
	private String _musicPath;
	private SurfaceRender _surfaceRender;
	private Map<Integer, GPUImageTransitionFilter> _allTransitionFilters;



	public SlideShow(Context context) {
		this._context = context;
		_transitionType = TransitionType.UNKNOW;
		_surfaceRender = new SurfaceRender();
		initAllTransitionFilters();

	}

	private void doTransition() {

		// At the first frame of the first image the music is rewound to stay in step with the
		// pictures; the player is started only the first time.
		if (_mediaPlayer != null && _currentFrameIndex == 0 && _imageIndex == 0) {
			_mediaPlayer.seekTo(0);
			if (!_isMediaPlayerStarted) {
				_isMediaPlayerStarted = true;
				_mediaPlayer.start();
			}

		}

		GPUImage image = _gpuImages.get(_imageIndex);

		GPUImageTransitionFilter transition = _transitionFilters.get(_transitionIndex);
		// Ten frames per unit of duration, matching the 100 ms tick below. With a duration of 2
		// there are 20 frames, so frame 5 gives progress 0.25 and frame 20 gives 1.0.
		float totalFrameCount = 10 * transition.getDuration();
		float progress = _currentFrameIndex / totalFrameCount;
		if (progress >= 1f) progress = 1f;
		transition.setProgress(progress);

		int index;
		// The transition blends toward the next image, wrapping after the last so the show loops;
		// with three images, index 2 pairs with 0.
		if (_imageIndex + 1 == _gpuImages.size()) {
			index = 0;
		} else {
			index = _imageIndex + 1;
		}

		transition.setGPUImage(_gpuImages.get(index));
		image.setFilter(transition);
		_surfaceRender.doRender(image);

		int frameIndex = _currentFrameIndex;
		// After the frame at progress 1 is drawn, the image and filter slot both advance, wrapping
		// to zero; with duration 2 that is frame 20, so each transition draws 21 frames.
		if (_currentFrameIndex == totalFrameCount) {
			_currentFrameIndex = 0;
			_imageIndex++;
			if (_imageIndex >= _gpuImages.size()) {
				_imageIndex = 0;
			}

			_transitionIndex++;
			if (_transitionIndex == _transitionFilters.size()) {
				_transitionIndex = 0;
			}

		} else {
			_currentFrameIndex++;
		}

		// Hold the first frame of each transition longer
		if (frameIndex == 0) {
			_handler.postDelayed(_counter, 1500l);
		} else {
			_handler.postDelayed(_counter, 100l);
		}

	}

	public void initAllTransitionFilters() {
		_allTransitionFilters = new HashMap<>(13);
		_allTransitionFilters.put(TransitionType.BOW_TIE_HORIZONTAL, new GPUImageBowTieHorizontalTransitionFilter());
		_allTransitionFilters.put(TransitionType.BOW_TIE_VERTICAL, new GPUImageBowTieVerticalTransitionFilter());
		_allTransitionFilters.put(TransitionType.COLOR_DISTANCE, new GPUImageColorDistanceTransitionFilter());
		_allTransitionFilters.put(TransitionType.CIRCLE_OPEN, new GPUImageCircleOpenTransitionFilter());
		_allTransitionFilters.put(TransitionType.CROSS_WARP, new GPUImageCrossWarpTransitionFilter());
		_allTransitionFilters.put(TransitionType.CROSS_ZOOM, new GPUImageCrossZoomTransitionFilter());
		_allTransitionFilters.put(TransitionType.CUBE, new GPUImageCubeTransitionFilter());
		_allTransitionFilters.put(TransitionType.DOORWAY, new GPUImageDoorwayTransitionFilter());
		_allTransitionFilters.put(TransitionType.DREAMY, new GPUImageDreamyTransitionFilter());
		_allTransitionFilters.put(TransitionType.FLY_EYE, new GPUImageFlyEyeTransitionFilter());
		_allTransitionFilters.put(TransitionType.HEART, new GPUImageHeartTransitionFilter());
		_allTransitionFilters.put(TransitionType.INVERTED_PAGE_CURL, new GPUImageInvertedPageCurlTransitionFilter());
		_allTransitionFilters.put(TransitionType.LEFT_RIGHT, new GPUImageLeftRightTransitionFilter());
		_allTransitionFilters.put(TransitionType.SWAP, new GPUImageSwapTransitionFilter());
		_allTransitionFilters.put(TransitionType.TOP_BOTTOM, new GPUImageTopBottomTransitionFilter());
	}

	public ArrayList<GPUImageTransitionFilter> getTransitionFilters() {
		// Each copy comes from the no-argument constructor, so only the class carries over, not
		// the state of the filter in use; a class that can't be built this way is silently left
		// out, shortening the list.
		ArrayList<GPUImageTransitionFilter> clones = new ArrayList<GPUImageTransitionFilter>(_transitionFilters.size());
		for (GPUImageTransitionFilter filter : _transitionFilters) {
			try {
				GPUImageTransitionFilter newFilter = filter.getClass().newInstance();
				clones.add(newFilter);
			} catch (Exception e) {

			}
		}

		return clones;
	}

	public void setTransitionType(int transitionType) {

		this._transitionType = transitionType;

		updateTransitions();

	}

	public void updateTransitions() {

		// Runs only once both images and a type are known, so setBitmaps and setTransitionType may
		// be called in either order.
		if (_gpuImages == null || this._transitionType == TransitionType.UNKNOW) return;

		_transitionFilters.clear();
		GPUImageTransitionFilter filter = _allTransitionFilters.get(this._transitionType);
		// A type with no map entry, such as RANDOM, gives each image a random filter; the keys are
		// 0 to 14, so every drawn index finds one.
		if (filter == null) {
			for (int i = 0; i < _gpuImages.size(); ++i) {
				int index = new Random().nextInt(_allTransitionFilters.size());
				filter = _allTransitionFilters.get(index);
				_transitionFilters.add(filter);
			}
		} else {
			for (int i = 0; i < _gpuImages.size(); ++i) {
				_transitionFilters.add(filter);
			}
		}

	}

	public void setBitmaps(Bitmap[] bitmaps) {
		_gpuImages = new ArrayList<>(bitmaps.length);
		for (Bitmap bitmap : bitmaps) {
			GPUImage image = new GPUImage(_context);
			image.setImage(bitmap);
			_gpuImages.add(image);
		}
		_transitionFilters = new ArrayList<>(bitmaps.length);
		updateTransitions();
	}

	public void setSurfaceView(GLSurfaceView surfaceView) {
		_surfaceRender.setGLSurfaceView(surfaceView);
	}

	public void start(GLSurfaceView surfaceView) {
		// Only from STOP; the counters restart at the first image, frame 0.
		if (_status != SLIDE_SHOW_STOP) return;
		_status = SLIDE_SHOW_START;
		this._isMediaPlayerStarted = false;
		_imageIndex = 0;
		_transitionIndex = 0;
		_currentFrameIndex = 0;

		_surfaceRender.setGLSurfaceView(surfaceView);

		// stop releases and clears the player, so a restart rebuilds it from the saved path.
		if (_mediaPlayer == null) {
			setBackgroundMusic(_musicPath);
		}

		_handler.post(_counter);
	}

	public void deleteGPUResources() {
		ArrayList<GPUImageTransitionFilter> filters = new ArrayList<>(_allTransitionFilters.size());
		_allTransitionFilters.forEach((type, filter) -> filters.add(filter));

		_surfaceRender.deleteGPUResources(_gpuImages, filters);
	}

	public void stop() {
		if (_status == SLIDE_SHOW_STOP) return;
		_status = SLIDE_SHOW_STOP;
		_handler.removeCallbacks(_counter);
		if (_mediaPlayer != null) {
			_mediaPlayer.stop();
			_mediaPlayer.release();
			_mediaPlayer = null;
		}

		deleteGPUResources();
	}

	public void pause() {
		if (_status != SLIDE_SHOW_START) return;
		_status = SLIDE_SHOW_PAUSE;
		if (_mediaPlayer != null) {
			_mediaPlayer.pause();
		}
		_handler.removeCallbacks(_counter);
	}

	public void resume() {
		if (_status != SLIDE_SHOW_PAUSE) return;
		_status = SLIDE_SHOW_START;
		_handler.post(_counter);
		if (_mediaPlayer != null) {
			_mediaPlayer.start();
		}
	}

	public void setBackgroundMusic(String filePath) {
		// Resets the show to its first frame so the next tick rewinds the music and starts it with
		// the first image.
		this._isMediaPlayerStarted = false;
		_imageIndex = 0;
		_currentFrameIndex = 0;
		_transitionIndex = 0;
		_musicPath = filePath;

		try {
			if (_mediaPlayer == null) {
				_mediaPlayer = new MediaPlayer();
			}

			_mediaPlayer.reset();

			_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			_mediaPlayer.setDataSource(filePath);
			_mediaPlayer.setLooping(true);
			// Prepares synchronously; looping keeps sound going when the track is shorter than a
			// cycle.
			_mediaPlayer.prepare();

		} catch (Exception e) {
			// Music that can't be opened leaves the slideshow silent.
			_mediaPlayer.release();
			_mediaPlayer = null;
		}

	}
}
