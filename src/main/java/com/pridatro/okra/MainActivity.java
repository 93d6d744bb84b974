package com.pridatro.okra;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If running on Android 4.4 Kitkat or later, keep the app 'Full Screen'
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			UiChangeListener();
		}
	}

	// This snippet hides the system bars
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Set the IMMERSIVE flag.
			// Set the content to appear under the system bars so that the
			// content doesn't resize when the system bars hide and show.
			findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
					View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); 
		}
	}

	// This snippet detects when the system bars' visibility changes
	// to hide them again
	public void UiChangeListener() {
		final View decorView = getWindow().getDecorView();
		// Any visibility change, for example bars shown by a swipe, re-applies the full flag set
		// at once.
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// You now need to set the flags again to get rid of the
				// leftover system bars
				setSystemUiVisibilityMode();
			}
		});
	}

	// This snippet hides the system bars on Android Kitkat
	@SuppressLint("NewApi")
	private View setSystemUiVisibilityMode() {
		View view = getWindow().getDecorView();
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
								   View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
								   View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
								   View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
								   View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
								   View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		return view;
	}
	
	@Override
	// Back closes the activity; volume keys re-apply immersive mode after a delay
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Back finishes the activity and still passes the key on to the parent handler below.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	finish();
	    	} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode ==
	    			KeyEvent.KEYCODE_VOLUME_UP) {
	    		// Volume keys bring up system bars; after the 500 ms delay the flags are set
	    		// again.
	    		mHandler.postDelayed(resetImmersive, 500);
	    	}
		}
		return super.onKeyDown(keyCode,event);
	}
	
	private Runnable resetImmersive = new Runnable() {

		@SuppressLint("NewApi")
		@Override
		public void run() {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
																			   View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
																			   View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
																			   View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
																			   View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
																			   View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
	};
	/**
	 * Created while the activity is built, so posted runnables run on the main thread.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Focus often returns after dialogs or the bar shade; the delay lets the window settle
			// before hiding bars.
			mHandler.postDelayed(resetImmersive, 500);
		} else {
			// removeMessages(0) also removes resetImmersive: a posted Runnable's message has
			// code 0.
			mHandler.removeMessages(0);
		}			
	}

}
