/*
 * Screen that buys or restores the premium product. restore and purchase each show a progress
 * overlay, set a busy flag so repeated taps are ignored, and give a fresh InAppPurchase a weak
 * reference back to this fragment. inAppPurchaseDidComplete then records premium in AppSession on
 * success, clears the flag and updates the screen on the UI thread.
 */
package com.pelrorel.photomovie;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.pelrorel.photomovie.databinding.FragmentUpgradeBinding;
import com.pelrorel.photomovie.purhase.InAppPurchase;

import java.lang.ref.WeakReference;

public class UpgradeFragment extends Fragment implements InAppPurchase.InAppPurchaseDelegate {
  private FragmentUpgradeBinding _binding;
  private InAppPurchase _inappPurchase;
  /**
   * True from a billing request until its result arrives, blocking a second request meanwhile.
   */
  private boolean _handlingPurchase;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    _binding = FragmentUpgradeBinding.inflate(inflater, container, false);
    return _binding.getRoot();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    NavController navController = Navigation.findNavController(view);
    AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(navController.getGraph()).build();
    // Hooks the toolbar to navigation so it shows the destination title and an up control.
    NavigationUI.setupWithNavController(_binding.toolbar, navController, appBarConfiguration);
    _binding.textViewRestore.setOnClickListener(v -> restore());
    _binding.buttonPurchase.setOnClickListener(v -> purchase());
    _handlingPurchase = false;
  }

  private void restore() {
    if (_handlingPurchase) return;
    _binding.constraintLayoutProgress.setVisibility(View.VISIBLE);
    _inappPurchase = new InAppPurchase(getActivity());
    // A weak reference, so the purchase object does not keep this fragment from being collected.
    _inappPurchase.delegate = new WeakReference<>(this);
    // Set before the call: billing may answer, and clear it, before the call returns.
    _handlingPurchase = true;
    _inappPurchase.restoreProduct("slideshow_go_premium");
  }

  void purchase() {
    if (_handlingPurchase) return;
    _binding.constraintLayoutProgress.setVisibility(View.VISIBLE);
    _inappPurchase = new InAppPurchase(getActivity());
    _inappPurchase.delegate = new WeakReference<>(this);
    // Set before the call: billing may answer, and clear it, before the call returns.
    _handlingPurchase = true;
    _inappPurchase.purchaseProduct("slideshow_go_premium");
  }

  @Override
  public void inAppPurchaseDidComplete(boolean isSuccess, int errorCode) {

    // An error code of 0 counts as success: premium is set and saved before the UI is touched.
    if (errorCode == 0) {
      AppSession.getInstance(getContext()).isPremium = true;
      AppSession.getInstance(getContext()).save();
    }
    _handlingPurchase = false;

    final int resultCode = errorCode;
    if (getActivity() != null) {
      // The result may arrive on another thread, so view changes are posted to the UI thread;
      // getActivity is checked because the fragment may already be detached.
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          try {
            // getView is null once the view is destroyed; the surrounding catch absorbs that and
            // any other failure here.
            getView().findViewById(R.id.constraint_layout_progress).setVisibility(View.INVISIBLE);

            if (resultCode == 0) {
              getActivity().invalidateOptionsMenu();
              NavHostFragment.findNavController(UpgradeFragment.this).popBackStack();
            } else {
              Toast toast = Toast.makeText(UpgradeFragment.this.getContext(), R.string.purchase_fail, Toast.LENGTH_SHORT);
              toast.setGravity(Gravity.CENTER, 0, 0);
              toast.show();
            }
          } catch (Exception e) {
          }

        }
      });
    }
  }
}
