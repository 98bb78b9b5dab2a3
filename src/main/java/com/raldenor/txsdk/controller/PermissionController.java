/*
 * Runs step 2: it ends at once when READ_PHONE_STATE is already granted, otherwise after the
 * system's answer, whichever it is.
 */
package com.raldenor.txsdk.controller;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.MyLogger;

/**
 * Step "2": asks for the runtime permission the channel SDK uses. The game goes on without it.
 */
public class PermissionController {
	
	private static final int REQUEST_CODE = 1;
	
	void requestPermissions() {
		Activity activity = RaldenorSDK.ins().getActivity();
		if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			RaldenorSDK.ins().step.endStep("2");
			return;
		}
		activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
	}
	
	public void onRequestPermissionsResult3(int requestCode, String[] permissions, int[] grantResults) {
		// The answer only reaches the log; a refusal doesn't stop the start-up.
		boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		MyLogger.i("权限结果: " + granted);
		// endStep ignores this unless step 2 is running, so a repeated result leaves the steps
		// alone.
		RaldenorSDK.ins().step.endStep("2");
	}
}
