/*
 * Binds the photo movie fragment layout. Its fields cover a progress container with its indicator
 * and text, a video container, a GLSurfaceView, a transition list, a music icon, a save label and
 * a Toolbar. inflate creates R.layout.fragment_photo_movie, optionally attaches it, and hands it
 * to bind. bind resolves nine children by id in the order of the fields, stopping at the first
 * absent one, and casts the root into both rootView and constraintLayoutRoot. Callers get either a
 * binding with all eleven fields set or an exception naming one id.
 */
package com.pelrorel.photomovie.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrorel.photomovie.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentPhotoMovieBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayoutProgress;

  /**
   * Refers to the root view itself, the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout constraintLayoutRoot;

  @NonNull
  public final ConstraintLayout constraintLayoutVideo;

  @NonNull
  public final ImageView imageViewMusic;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final RecyclerView recyclerViewTransition;

  @NonNull
  public final GLSurfaceView surfaceView;

  @NonNull
  public final TextView textViewProgress;

  @NonNull
  public final TextView textViewSave;

  @NonNull
  public final Toolbar toolbar;

  private FragmentPhotoMovieBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayoutProgress,
      @NonNull ConstraintLayout constraintLayoutRoot,
      @NonNull ConstraintLayout constraintLayoutVideo, @NonNull ImageView imageViewMusic,
      @NonNull CircularProgressIndicator progressBar,
      @NonNull RecyclerView recyclerViewTransition, @NonNull GLSurfaceView surfaceView,
      @NonNull TextView textViewProgress, @NonNull TextView textViewSave,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.constraintLayoutProgress = constraintLayoutProgress;
    this.constraintLayoutRoot = constraintLayoutRoot;
    this.constraintLayoutVideo = constraintLayoutVideo;
    this.imageViewMusic = imageViewMusic;
    this.progressBar = progressBar;
    this.recyclerViewTransition = recyclerViewTransition;
    this.surfaceView = surfaceView;
    this.textViewProgress = textViewProgress;
    this.textViewSave = textViewSave;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoMovieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching the view; when attachToParent is true
    // the add is done by hand, so parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_photo_movie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoMovieBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.constraint_layout_progress;
      ConstraintLayout constraintLayoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutProgress == null) {
        break missingId;
      }

      // Taken by cast after the progress lookup. A ViewGroup root that has that child but is not a
      // ConstraintLayout throws ClassCastException here, before the later checks run.
      ConstraintLayout constraintLayoutRoot = (ConstraintLayout) rootView;

      id = R.id.constraint_layout_video;
      ConstraintLayout constraintLayoutVideo = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutVideo == null) {
        break missingId;
      }

      id = R.id.image_view_music;
      ImageView imageViewMusic = ViewBindings.findChildViewById(rootView, id);
      if (imageViewMusic == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view_transition;
      RecyclerView recyclerViewTransition = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTransition == null) {
        break missingId;
      }

      id = R.id.surface_view;
      // findChildViewById is generic, so the GLSurfaceView type is enforced at this assignment. A
      // view with this id but of another type fails with ClassCastException rather than the
      // missing-view message.
      GLSurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.text_view_progress;
      TextView textViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (textViewProgress == null) {
        break missingId;
      }

      id = R.id.text_view_save;
      TextView textViewSave = ViewBindings.findChildViewById(rootView, id);
      if (textViewSave == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentPhotoMovieBinding((ConstraintLayout) rootView, constraintLayoutProgress,
          constraintLayoutRoot, constraintLayoutVideo, imageViewMusic, progressBar,
          recyclerViewTransition, surfaceView, textViewProgress, textViewSave, toolbar);
    }
    // Suppose the first five children are present but surface_view is missing. The break after
    // that lookup leaves id at R.id.surface_view, so the message ends in :id/surface_view even
    // though the three later ids were never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
