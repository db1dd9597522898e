/*
 * Binds the upgrade fragment layout: a purchase button, a guide container, a progress container,
 * two check icons, feature, premium and restore labels, and a Toolbar, beside the private root.
 * inflate builds R.layout.fragment_upgrade and passes it to bind. bind runs ten id lookups in
 * field order and throws a NullPointerException naming the first id it cannot find. A successful
 * bind leaves every field non-null and final. The root is reached only through getRoot, with no
 * public field for it.
 */
package com.pelrorel.photomovie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrorel.photomovie.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentUpgradeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonPurchase;

  @NonNull
  public final ConstraintLayout constraintLayoutGuide;

  @NonNull
  public final ConstraintLayout constraintLayoutProgress;

  @NonNull
  public final ImageView imageViewCheck1;

  @NonNull
  public final ImageView imageViewCheck2;

  @NonNull
  public final TextView textViewFeatures1;

  @NonNull
  public final TextView textViewFeatures3;

  @NonNull
  public final TextView textViewPremium;

  @NonNull
  public final TextView textViewRestore;

  @NonNull
  public final Toolbar toolbar;

  private FragmentUpgradeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonPurchase, @NonNull ConstraintLayout constraintLayoutGuide,
      @NonNull ConstraintLayout constraintLayoutProgress, @NonNull ImageView imageViewCheck1,
      @NonNull ImageView imageViewCheck2, @NonNull TextView textViewFeatures1,
      @NonNull TextView textViewFeatures3, @NonNull TextView textViewPremium,
      @NonNull TextView textViewRestore, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonPurchase = buttonPurchase;
    this.constraintLayoutGuide = constraintLayoutGuide;
    this.constraintLayoutProgress = constraintLayoutProgress;
    this.imageViewCheck1 = imageViewCheck1;
    this.imageViewCheck2 = imageViewCheck2;
    this.textViewFeatures1 = textViewFeatures1;
    this.textViewFeatures3 = textViewFeatures3;
    this.textViewPremium = textViewPremium;
    this.textViewRestore = textViewRestore;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching the view; when attachToParent is true
    // the add is done by hand, so parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpgradeBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // The button is checked first, so whenever it is among several missing views, the message
      // names button_purchase.
      id = R.id.button_purchase;
      MaterialButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.constraint_layout_guide;
      ConstraintLayout constraintLayoutGuide = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutGuide == null) {
        break missingId;
      }

      id = R.id.constraint_layout_progress;
      ConstraintLayout constraintLayoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutProgress == null) {
        break missingId;
      }

      id = R.id.image_view_check1;
      // The lookup is generic, so the ImageView type is enforced by this assignment. An id bound
      // to another widget type fails with ClassCastException instead of the missing-view message,
      // and the same holds for each typed lookup below.
      ImageView imageViewCheck1 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCheck1 == null) {
        break missingId;
      }

      id = R.id.image_view_check2;
      ImageView imageViewCheck2 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCheck2 == null) {
        break missingId;
      }

      id = R.id.text_view_features1;
      TextView textViewFeatures1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewFeatures1 == null) {
        break missingId;
      }

      id = R.id.text_view_features3;
      TextView textViewFeatures3 = ViewBindings.findChildViewById(rootView, id);
      if (textViewFeatures3 == null) {
        break missingId;
      }

      id = R.id.text_view_premium;
      TextView textViewPremium = ViewBindings.findChildViewById(rootView, id);
      if (textViewPremium == null) {
        break missingId;
      }

      id = R.id.text_view_restore;
      TextView textViewRestore = ViewBindings.findChildViewById(rootView, id);
      if (textViewRestore == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast is the last step, so a wrongly typed ViewGroup root only surfaces once all
      // ten children have been found.
      return new FragmentUpgradeBinding((ConstraintLayout) rootView, buttonPurchase,
          constraintLayoutGuide, constraintLayoutProgress, imageViewCheck1, imageViewCheck2,
          textViewFeatures1, textViewFeatures3, textViewPremium, textViewRestore, toolbar);
    }
    // getResourceName resolves the saved id; for example, a missing restore label gives a message
    // ending in :id/text_view_restore.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
