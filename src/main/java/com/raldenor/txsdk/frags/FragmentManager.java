package com.raldenor.txsdk.frags;

import android.widget.FrameLayout;

import com.raldenor.txsdk.RaldenorSDK;

/**
 * What the SDK shows over the login screen lives in the fragment container given to initActivity.
 */
public class FragmentManager {
	
	private static FragmentManager instance;
	
	public static FragmentManager getIns() {
		if (instance == null) {
			instance = new FragmentManager();
		}
		return instance;
	}
	
	public void clearFragment() {
		FrameLayout container = RaldenorSDK.ins().fragContainer;
		if (container != null) {
			container.removeAllViews();
		}
	}
}
