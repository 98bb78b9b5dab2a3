package com.raldenor.txsdk.controller;

import android.app.ProgressDialog;

import com.raldenor.txsdk.RaldenorSDK;

/**
 * The wait dialog shown while the login step runs.
 */
public class BaseController {
	
	private ProgressDialog waitDialog;
	
	void showWaitDialog() {
		hideWaitDialog();
		waitDialog = ProgressDialog.show(RaldenorSDK.ins().getActivity(), null, "正在登录...");
	}
	
	public void hideWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}
}
