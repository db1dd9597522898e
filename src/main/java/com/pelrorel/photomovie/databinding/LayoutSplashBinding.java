/*
 * Binds the splash layout, a RelativeLayout root containing one ImageView exposed as logoId;
 * inflate builds R.layout.layout_splash, and bind resolves that image or throws naming its id.
 */
package com.pelrorel.photomovie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrorel.photomovie.R;

public final class LayoutSplashBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView logoId;

  private LayoutSplashBinding(@NonNull RelativeLayout rootView, @NonNull ImageView logoId) {
    this.rootView = rootView;
    this.logoId = logoId;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching the view; when attachToParent is true
    // the add is done by hand, so parent must be non-null.
    View root = inflater.inflate(R.layout.layout_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSplashBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.logo_id;
      ImageView logoId = ViewBindings.findChildViewById(rootView, id);
      if (logoId == null) {
        break missingId;
      }

      // Unlike the other bindings here, the root is cast to RelativeLayout, so a root of any other
      // type fails here with ClassCastException after the logo is found.
      return new LayoutSplashBinding((RelativeLayout) rootView, logoId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
