/*
 * Wraps the audio picker layout in one object whose final fields hold its root ConstraintLayout, a
 * RecyclerView and a Toolbar, so callers reach these views without their own lookups. inflate
 * builds the view tree from R.layout.activity_audio_picker, optionally adds it to a parent, then
 * hands it to bind. bind looks up each required child by id and either returns the filled binding
 * or throws, naming the first id it could not find. Instances hold no other state, and the fields
 * never change after construction.
 */
package com.pelrorel.photomovie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrorel.photomovie.R;

public final class ActivityAudioPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayoutAudioPicker;

  @NonNull
  public final RecyclerView recyclerViewMusic;

  @NonNull
  public final Toolbar toolbar;

  private ActivityAudioPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayoutAudioPicker,
      @NonNull RecyclerView recyclerViewMusic, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.constraintLayoutAudioPicker = constraintLayoutAudioPicker;
    this.recyclerViewMusic = recyclerViewMusic;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAudioPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAudioPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the inflater build layout params for that parent
    // from the XML root attributes. Attaching is then done by hand below, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_audio_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAudioPickerBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // The root itself is the container, taken by cast rather than by lookup because
      // findChildViewById searches only below the root. A root that is not a ConstraintLayout
      // fails here with ClassCastException before any child is checked.
      ConstraintLayout constraintLayoutAudioPicker = (ConstraintLayout) rootView;

      id = R.id.recycler_view_music;
      RecyclerView recyclerViewMusic = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewMusic == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityAudioPickerBinding((ConstraintLayout) rootView,
          constraintLayoutAudioPicker, recyclerViewMusic, toolbar);
    }
    // Only reached after a break, when id holds the first missing view; for example, with no
    // toolbar child the message ends in the package:id/toolbar resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
