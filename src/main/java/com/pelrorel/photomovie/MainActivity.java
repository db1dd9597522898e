/*
 * Hosts the app's UI. It inflates the view-binding layout as the content view, then starts Mobile
 * Ads SDK initialization, whose completion callback does nothing.
 */
package com.pelrorel.photomovie;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrorel.photomovie.databinding.ActivityMainBinding;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MainActivity extends AppCompatActivity {

	private ActivityMainBinding _binding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_binding = ActivityMainBinding.inflate(getLayoutInflater());
		setContentView(_binding.getRoot());

		// Initialization runs asynchronously; nothing here waits for it or reacts when it
		// finishes.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});

	}
}
