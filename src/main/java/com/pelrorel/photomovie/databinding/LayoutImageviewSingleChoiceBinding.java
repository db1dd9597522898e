/*
 * Binds a small item layout whose ConstraintLayout root holds a single ImageView with the
 * transition id. inflate builds R.layout.layout_imageview_single_choice, and bind checks that one
 * child before building the binding. With only one lookup, the missing-view path can only ever
 * name image_view_transition.
 */
package com.pelrorel.photomovie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrorel.photomovie.R;

public final class LayoutImageviewSingleChoiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewTransition;

  private LayoutImageviewSingleChoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewTransition) {
    this.rootView = rootView;
    this.imageViewTransition = imageViewTransition;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImageviewSingleChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImageviewSingleChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the item without attaching it; when attachToParent is
    // true the add is done by hand, so parent must be non-null.
    View root = inflater.inflate(R.layout.layout_imageview_single_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImageviewSingleChoiceBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.image_view_transition;
      ImageView imageViewTransition = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTransition == null) {
        break missingId;
      }

      // The root cast runs after the lookup, so a root of another ViewGroup type that contains the
      // image fails here with ClassCastException.
      return new LayoutImageviewSingleChoiceBinding((ConstraintLayout) rootView,
          imageViewTransition);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
