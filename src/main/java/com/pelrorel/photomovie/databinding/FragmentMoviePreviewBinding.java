/*
 * Binds the movie preview fragment layout, exposing save and share buttons, a video container, a
 * done label and a Toolbar. The root ConstraintLayout appears twice: once as the private root
 * returned by getRoot and once as the public constraintLayoutRoot. inflate builds
 * R.layout.fragment_movie_preview and passes it to bind, which resolves five children by id in
 * field order and stops at the first one missing. A returned binding has every field non-null,
 * since the constructor is reached only after every check passes.
 */
package com.pelrorel.photomovie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrorel.photomovie.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentMoviePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonSave;

  @NonNull
  public final MaterialButton buttonShare;

  /**
   * Holds the same object as rootView; no separate child with this id is looked up.
   */
  @NonNull
  public final ConstraintLayout constraintLayoutRoot;

  @NonNull
  public final ConstraintLayout constraintLayoutVideo;

  @NonNull
  public final TextView textViewDone;

  @NonNull
  public final Toolbar toolbar;

  private FragmentMoviePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonSave, @NonNull MaterialButton buttonShare,
      @NonNull ConstraintLayout constraintLayoutRoot,
      @NonNull ConstraintLayout constraintLayoutVideo, @NonNull TextView textViewDone,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonSave = buttonSave;
    this.buttonShare = buttonShare;
    this.constraintLayoutRoot = constraintLayoutRoot;
    this.constraintLayoutVideo = constraintLayoutVideo;
    this.textViewDone = textViewDone;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoviePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoviePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching the view; attaching happens by hand
    // below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_movie_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoviePreviewBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_save;
      MaterialButton buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.button_share;
      MaterialButton buttonShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      // The root cast sits between the share and video lookups. A ViewGroup root that has both
      // buttons but is not a ConstraintLayout therefore throws ClassCastException here instead of
      // reporting a later missing id.
      ConstraintLayout constraintLayoutRoot = (ConstraintLayout) rootView;

      id = R.id.constraint_layout_video;
      ConstraintLayout constraintLayoutVideo = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutVideo == null) {
        break missingId;
      }

      id = R.id.text_view_done;
      TextView textViewDone = ViewBindings.findChildViewById(rootView, id);
      if (textViewDone == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentMoviePreviewBinding((ConstraintLayout) rootView, buttonSave, buttonShare,
          constraintLayoutRoot, constraintLayoutVideo, textViewDone, toolbar);
    }
    // id still holds the value set just before the failing lookup; for example, a missing
    // text_view_done yields a message ending in :id/text_view_done.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
