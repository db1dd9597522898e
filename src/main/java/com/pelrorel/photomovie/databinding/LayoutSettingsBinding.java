/*
 * Binds the settings layout: a ConstraintLayout root holding a RecyclerView of video quality
 * choices and a TextView label for them. inflate creates R.layout.layout_settings, optionally adds
 * it to a parent, and calls bind. bind looks up the list before the label and throws on the first
 * one missing.
 */
package com.pelrorel.photomovie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrorel.photomovie.R;

public final class LayoutSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewVideoQuality;

  @NonNull
  public final TextView textViewVideoQuality;

  private LayoutSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerViewVideoQuality, @NonNull TextView textViewVideoQuality) {
    this.rootView = rootView;
    this.recyclerViewVideoQuality = recyclerViewVideoQuality;
    this.textViewVideoQuality = textViewVideoQuality;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching the view; attaching happens by hand
    // below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSettingsBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // If both children are missing, the message names recycler_view_video_quality, since its
      // check runs first.
      id = R.id.recycler_view_video_quality;
      RecyclerView recyclerViewVideoQuality = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewVideoQuality == null) {
        break missingId;
      }

      id = R.id.text_view_video_quality;
      TextView textViewVideoQuality = ViewBindings.findChildViewById(rootView, id);
      if (textViewVideoQuality == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a wrongly typed ViewGroup root that
      // has both children throws ClassCastException here.
      return new LayoutSettingsBinding((ConstraintLayout) rootView, recyclerViewVideoQuality,
          textViewVideoQuality);
    }
    // id names whichever lookup failed, turned into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
