/*
 * Binds the main fragment layout: its root ConstraintLayout plus the make-movie button, a progress
 * container and a Toolbar, all held in final fields. inflate turns R.layout.fragment_main into a
 * view tree, optionally attaches it, then calls bind. bind checks the three children in a fixed
 * order and throws on the first absent one. The root itself is never looked up, so a root of the
 * wrong type only fails at the final cast.
 */
package com.pelrorel.photomovie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrorel.photomovie.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonMakeMovie;

  @NonNull
  public final ConstraintLayout constraintLayoutProgress;

  @NonNull
  public final Toolbar toolbar;

  private FragmentMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonMakeMovie,
      @NonNull ConstraintLayout constraintLayoutProgress, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonMakeMovie = buttonMakeMovie;
    this.constraintLayoutProgress = constraintLayoutProgress;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only to derive layout params; the view is added below when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the order button, progress, toolbar, so if both the button and the toolbar
      // are missing, only the button's id reaches the message.
      id = R.id.button_make_movie;
      MaterialButton buttonMakeMovie = ViewBindings.findChildViewById(rootView, id);
      if (buttonMakeMovie == null) {
        break missingId;
      }

      id = R.id.constraint_layout_progress;
      ConstraintLayout constraintLayoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutProgress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast comes after all lookups succeed. A ViewGroup root missing a child therefore
      // reports that id, while one holding all three children but not being a ConstraintLayout
      // throws ClassCastException here.
      return new FragmentMainBinding((ConstraintLayout) rootView, buttonMakeMovie,
          constraintLayoutProgress, toolbar);
    }
    // getResourceName turns the int id into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
