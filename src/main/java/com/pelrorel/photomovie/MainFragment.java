/*
 * Lets the user pick 3 to 50 gallery images, loads each one as a bitmap sized to a common movie
 * frame, and hands the array to the movie screen. The button opens the picture selector through
 * the launcher registered in the constructor, and its result feeds loadImages. loadImages drops
 * images without dimensions, picks portrait or landscape by majority, and takes the aspect ratio
 * from the first image of that orientation. Each image loads asynchronously into a target whose
 * callback fills its own slot in a shared array; once all have arrived, the array goes into
 * CachePot under "images" and navigation moves on. The options menu opens a 720p/1080p settings
 * popup, rates the app, sends feedback or opens the upgrade screen.
 */
package com.pelrorel.photomovie;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelrorel.photomovie.adapter.TextListSingleChoiceAdapter;
import com.pelrorel.photomovie.databinding.FragmentMainBinding;
import com.pelrorel.photomovie.helper.MathHelper;
import com.pelrorel.photomovie.helper.SystemUtil;
import com.luck.picture.lib.animators.AnimationType;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The main UI fragment.
 */
@SuppressLint("NonConstantResourceId")
public class MainFragment extends Fragment {

	/**
	 * Set only between onCreateView and onDestroyView; the load callbacks and menu handlers
	 * dereference it.
	 */
	private FragmentMainBinding _binding;
	/**
	 * Registered in the constructor because result launchers must be registered before the
	 * fragment is created; the click handler only launches it.
	 */
	private final ActivityResultLauncher<Intent> _startForResult;
	/**
	 * Counts the bitmaps delivered in the current batch; completion is detected when it equals the
	 * number of valid images.
	 */
	private int _imageLoadedCount;

	/**
	 * Ctor
	 */
	public MainFragment() {
		// Only an OK result is handled; cancelling the selector leaves the screen as it is, and
		// the chosen media list is read from the returned intent.
		_startForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
				result -> {
					if (result.getResultCode() == Activity.RESULT_OK) {
						loadImages(PictureSelector.obtainSelectorList(result.getData()));
					}
				});

	}

	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState
	) {

		_binding = FragmentMainBinding.inflate(inflater, container, false);
		return _binding.getRoot();

	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Empties the shared cache each time this view is created, so bitmaps pushed by an earlier
		// load aren't kept when the user returns here.
		CachePot.getInstance().clear();		// clear our session here

		NavController navController = Navigation.findNavController(view);
		AppBarConfiguration appBarConfiguration =
				new AppBarConfiguration.Builder(navController.getGraph()).build();
		// Binds the toolbar to navigation, then makes it the activity's action bar so the options
		// menu below appears on it.
		NavigationUI.setupWithNavController(_binding.toolbar, navController, appBarConfiguration);
		((MainActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(_binding.toolbar);
		// Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
		// fragment.
		setHasOptionsMenu(true);

		_binding.buttonMakeMovie.setOnClickListener(v -> {

			PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
			TitleBarStyle titleBarStyle = new TitleBarStyle();
			titleBarStyle.setHideCancelButton(true);
			SelectMainStyle selectMainStyle = new SelectMainStyle();
			selectMainStyle.setSelectNumberStyle(true);

			selectMainStyle.setPreviewSelectNumberStyle(false);
			selectMainStyle.setSelectBackground(R.drawable.ps_default_num_selector);
			selectMainStyle.setPreviewSelectBackground(R.drawable.ps_preview_checkbox_selector);
			selectMainStyle.setSelectNormalTextSize(17);
			selectMainStyle.setSelectTextSize(17);
			BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();

			bottomNavBarStyle.setBottomPreviewNormalTextSize(17);
			bottomNavBarStyle.setBottomSelectNumTextSize(14);
			selectorStyle.setTitleBarStyle(titleBarStyle);
			selectorStyle.setSelectMainStyle(selectMainStyle);
			selectorStyle.setBottomBarStyle(bottomNavBarStyle);

			// Images only, multiple selection of 3 to 50, no camera tile, no preview, no GIFs, and
			// no empty result; the selection comes back through _startForResult.
			PictureSelector.create(getActivity())
					.openGallery(SelectMimeType.ofImage())
					.setImageEngine(GlideEngine.createGlideEngine())
					.setSelectorUIStyle(selectorStyle)
					.isDisplayTimeAxis(false)
					.isPageStrategy(true)
					.setRecyclerAnimationMode(AnimationType.DEFAULT_ANIMATION)
					.isCameraRotateImage(true)
					.isMaxSelectEnabledMask(false)
					.setMaxSelectNum(50)
					.setMinSelectNum(3)
					.setImageSpanCount(3)
					.isEmptyResultReturn(false)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
					.isOriginalControl(false)
					.setSelectionMode(SelectModeConfig.MULTIPLE)
					.isDirectReturnSingle(false)
					.isPreviewImage(false)
					.isPreviewVideo(false)
					.isPreviewAudio(false)
					.isDisplayCamera(false)
					.isPreviewZoomEffect(true)
					.setCameraImageFormat(".jpeg")
					.setCameraVideoFormat(".mp4")
					.isGif(false)
					.isOpenClickSound(false)
					.forResult(_startForResult);
		});
	}

	@SuppressLint("StaticFieldLeak")
	private void loadImages(List<LocalMedia> mediaList) {

		// The progress view stays up until every bitmap has arrived, the valid list turns out
		// empty, or a load fails.
		_binding.constraintLayoutProgress.setVisibility(View.VISIBLE);
		ArrayList<LocalMedia> validResult = new ArrayList<>(mediaList.size());

		// Media with a zero or negative width or height are dropped, since orientation and ratio
		// below depend on those sizes.
		for (LocalMedia media : mediaList) {
			int originalWidth = media.getWidth();
			int originalHeight = media.getHeight();
			if (originalWidth > 0 && originalHeight > 0) {
				validResult.add(media);
			}
		}
		// With nothing left to load, the progress view is hidden and the screen stays.
		if (validResult.isEmpty()) {
			_binding.constraintLayoutProgress.setVisibility(View.INVISIBLE);
			return;
		}
		Size firstPortraitImageSize = null, firstLandscapeImageSize = null;
		int portraitImageCount = 0, landscapeImageCount = 0;
		int originalWidth = 0, originalHeight = 0;
		// Square images count as landscape because the test is width >= height.
		for (LocalMedia media : validResult) {
			originalWidth = media.getWidth();
			originalHeight = media.getHeight();
			if (originalWidth >= originalHeight) {
				++landscapeImageCount;
				if (firstLandscapeImageSize == null) {
					firstLandscapeImageSize = new Size(originalWidth, originalHeight);
				}
			} else {
				++portraitImageCount;
				if (firstPortraitImageSize == null) {
					firstPortraitImageSize = new Size(originalWidth, originalHeight);
				}
			}
		}

		float movieWidthHeightRatio;
		boolean isMoviePortrait;
		// Ties go to portrait. The list is non-empty, so the winning orientation has at least one
		// image and its first size is never null here. For example, a first portrait image of
		// 3000x4000 gives a ratio of 0.75.
		if (portraitImageCount >= landscapeImageCount) {
			isMoviePortrait = true;
			movieWidthHeightRatio = (float) firstPortraitImageSize.getWidth() / firstPortraitImageSize.getHeight();
		} else {
			isMoviePortrait = false;
			movieWidthHeightRatio = (float) firstLandscapeImageSize.getWidth() / firstLandscapeImageSize.getHeight();
		}

		// One slot per valid image, in selection order; loads may finish in any order, so each
		// callback fills only its own slot.
		final Bitmap[] bitmaps = new Bitmap[validResult.size()];
		// Maps each target back to its index, because the callback receives only itself.
		final Map<CustomTarget<Bitmap>, Integer> targetIndexMap = new HashMap<>(validResult.size());
		_imageLoadedCount = 0;
		for (int i = 0; i < validResult.size(); ++i) {
			LocalMedia media = validResult.get(i);
			RequestBuilder<Bitmap> loader;
			boolean isTargetPortrait = (media.getHeight() > media.getWidth());
			// Frame bounds in portrait terms: 1080x1920, or 720x1280 when the 720p setting is
			// chosen.
			int target_width_fit =  1080;
			int target_height_fit	= 1920;
			if (AppSettings.getInstance(getContext()).videoResolution == AppSettings.VIDEO_RESOLUTION_720p)
			{
				target_width_fit = 720;
				target_height_fit	= 1280;
				}
			// Images of the other orientation are loaded into a square of the short side
			int target_width	= target_width_fit;
			int target_height	= target_width_fit;
			// Images of the other orientation load without cropping; the callback adds their bars.
			if (isMoviePortrait != isTargetPortrait) {
				loader = Glide.with(getContext())
						.asBitmap().load(Uri.parse(media.getPath()));
			} else {
				// Same orientation as the movie: the target is a rect of the movie's ratio made
				// inside the frame bounds, swapped to width-major for landscape, and centerCrop
				// fills it by cutting the overflow.
				Rect scaledRect;
				if (isMoviePortrait)
				{
					scaledRect = MathHelper.makeRectWithAspectRatioInsideRect(movieWidthHeightRatio,new Rect(0 ,0, target_width_fit, target_height_fit));
				}
				else
				{
					scaledRect =	 MathHelper.makeRectWithAspectRatioInsideRect(movieWidthHeightRatio,new Rect( 0, 0,  target_height_fit, target_width_fit));
				}

				target_width	=		scaledRect.width();
				target_height	=		scaledRect.height();
				loader = Glide.with(getContext())
						.asBitmap().load(Uri.parse(media.getPath())).centerCrop();
			}

			// Glide loads the bitmap for this width and height.
			CustomTarget<Bitmap> target = new CustomTarget<Bitmap>(target_width, target_height ) {

				@Override
				public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

					// Process the bitmaps whose mode is inconsistent of the movie
					boolean isBitmapPortrait = (resource.getWidth() < resource.getHeight());
					// A bitmap whose orientation differs from the movie is centred on a new canvas
					// of the movie's ratio, leaving transparent bars at the sides or at top and
					// bottom.
					if (isBitmapPortrait != isMoviePortrait) {
						Rect bitmapBounds = new Rect();
						Bitmap scaledBitmap = null;
						if (isBitmapPortrait) {
							int canvasHeight = resource.getHeight();
							// Example: a 1080x1440 bitmap in a 4:3 landscape movie gives canvas
							// 1920x1440, with the bitmap from left 420 to right 1500.
							int canvasWidth = (int) (canvasHeight * movieWidthHeightRatio);
							bitmapBounds.top = 0;
							bitmapBounds.bottom = canvasHeight;
							bitmapBounds.left = (canvasWidth - resource.getWidth()) / 2;
							bitmapBounds.right = bitmapBounds.left + resource.getWidth();
							scaledBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);

						} else {
							int canvasWidth = resource.getWidth();
							// Example: a 1080x810 bitmap in a 0.75 portrait movie gives canvas
							// 1080x1440, with the bitmap from top 315 to bottom 1125.
							int canvasHeight = (int) (canvasWidth / movieWidthHeightRatio);
							bitmapBounds.left = 0;
							bitmapBounds.right = canvasWidth;
							bitmapBounds.top = (canvasHeight - resource.getHeight()) / 2;
							bitmapBounds.bottom = bitmapBounds.top + resource.getHeight();
							scaledBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
						}


						Canvas canvas = new Canvas(scaledBitmap);
						// A null source rect draws the whole bitmap into bitmapBounds, which
						// matches its size, so it is placed without scaling.
						canvas.drawBitmap(resource, null, bitmapBounds, null);
						// The slot index comes from targetIndexMap, which is filled before the
						// load starts.
						synchronized (bitmaps) {
							bitmaps[targetIndexMap.get(this)] = scaledBitmap;
						}

					} else {
						synchronized (bitmaps) {
							bitmaps[targetIndexMap.get(this)] = resource;
						}
					}

					// Only successes are counted, so after a failure the batch never reaches the
					// total and no navigation happens.
					++_imageLoadedCount;

					if (_imageLoadedCount == validResult.size()) {
						_binding.constraintLayoutProgress.setVisibility(View.INVISIBLE);
						// The complete array reaches the next screen through CachePot under the
						// "images" key before navigating.
						CachePot.getInstance().push("images", bitmaps);

						NavHostFragment.findNavController(MainFragment.this)
								.navigate(R.id.action_MainFragment_to_PhotoMovieFragment);
					}
				}

				// An image that fails to load ends the wait: the progress view goes and the
				// screen stays.
				@Override
				public void onLoadFailed(@Nullable Drawable errorDrawable) {
					_binding.constraintLayoutProgress.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onLoadCleared(@Nullable Drawable placeholder) {
				}
			};

			// Must come before into(): a result delivered straight away, for example from the
			// memory cache, looks up its index in this map.
			targetIndexMap.put(target, i);
			loader.into(target);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Released so the view hierarchy isn't held after the view is destroyed, since the
		// fragment can outlive its view.
		_binding = null;
	}

	/**
	 * Opens the upgrade screen; called from the menu and when a non-premium user picks 1080p.
	 */
	void upgrade() {

		NavHostFragment.findNavController(MainFragment.this)
				.navigate(R.id.action_MainFragment_to_UpgradeFragment);

	}

	/**
	 * Tries the store's market scheme first, then the web store page; if neither resolves to an
	 * activity, nothing happens.
	 */
	void rateApp() {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.pelrorel.photomovie"));
		if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			startActivity(intent);
		} else {
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.pelrorel.photomovie"));
			if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// Handle item selection
		int id = item.getItemId();

		// Settings is consumed here; the other items are handled and still passed to super, whose
		// result is returned.
		if (id == R.id.menu_item_settings) {
			showSettings();
			return true;
		}

		if (id == R.id.menu_item_rate) {
			rateApp();
		} else if (id == R.id.menu_item_feedback) {
			sendEmail();
		} else if (id == R.id.menu_item_premium) {
			upgrade();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

		inflater.inflate(R.menu.menu_main, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		// For premium users the premium item is removed from the main item's submenu each time the
		// menu is prepared.
		if (AppSession.getInstance(getContext()).isPremium) {
			menu.findItem(R.id.menu_item_main).getSubMenu().removeItem(R.id.menu_item_premium);
		}
		super.onPrepareOptionsMenu(menu);
	}

	private void sendEmail() {

		// The body starts with two blank lines for the user's text, then device brand, model and
		// Android version; subject and body are URI-encoded so spaces and newlines survive in the
		// mailto query.
		String data = "\n\nBrand: " + SystemUtil.getDeviceBrand() + " " + SystemUtil.getSystemModel() + "\n" + "Android OS: " + SystemUtil.getSystemVersion();
		Uri uri = Uri.parse("mailto:feedback@mail.example?subject=" + Uri.encode("My Feedback - SlideShow") + "&body=" + Uri.encode(data));

		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		// A chooser lets the user pick the mail app.
		startActivity(Intent.createChooser(intent, this.getString(R.string.feedback)));
	}

	private void showSettings() {

		View layout = getLayoutInflater().inflate(R.layout.layout_settings, null);

		final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Dims the activity window while the popup is shown; the dismiss listener restores full
		// opacity.
		setBackgroundAlpha(0.4f);

		popupWindow.setFocusable(true);
		// The popup is focusable, has a background and takes outside touches, so touching outside
		// closes it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);

		popupWindow.setOnDismissListener(() -> {

			setBackgroundAlpha(1.0f);
			// Settings are saved only on dismiss, so a resolution chosen in the list is persisted
			// when the popup closes.
			AppSettings.getInstance(getContext()).save();
		});

		RecyclerView videoQualityRV = layout.findViewById(R.id.recycler_view_video_quality);
		ArrayList<String> items = new ArrayList<>(2);
		items.add("720p");
		items.add("1080p");
		TextListSingleChoiceAdapter adapter = new TextListSingleChoiceAdapter(items, getContext());

		adapter.setTextColor(Color.BLACK);

		// Position 0 is 720p and 1 is 1080p; any stored value other than 720p shows as 1080p.
		adapter.selectItemAtPosition((AppSettings.getInstance(getContext()).videoResolution == AppSettings.VIDEO_RESOLUTION_720p) ? 0 : 1);

		adapter.setClickListener((itemView, position) -> {

			// 1080p needs premium: a non-premium pick leaves the setting unchanged, opens the
			// upgrade screen and closes the popup, which then saves the unchanged settings.
			if (position == 1 && !AppSession.getInstance(getContext()).isPremium) {
				upgrade();
				popupWindow.dismiss();
			} else {

				AppSettings.getInstance(getContext()).videoResolution = (position == 0) ? AppSettings.VIDEO_RESOLUTION_720p : AppSettings.VIDEO_RESOLUTION_1080p;
			}
		});

		// With no change animation, the selection highlight switches at once.
		videoQualityRV.getItemAnimator().setChangeDuration(0);
		videoQualityRV.setAdapter(adapter);
	}

	/**
	 * Sets the activity window's alpha and adds FLAG_DIM_BEHIND on every call.
	 */
	void setBackgroundAlpha(float alpha) {

		WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();

		layoutParams.alpha = alpha;

		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getActivity().getWindow().setAttributes(layoutParams);
	}
}
