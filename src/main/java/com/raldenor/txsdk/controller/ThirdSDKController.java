package com.raldenor.txsdk.controller;

import android.os.Bundle;
import android.view.View;

import com.raldenor.txsdk.RaldenorSDK;

/**
 * Holds the channel SDK's proxy, its init state and the user it logged in.
 */
public class ThirdSDKController {
	
	public IThirdProxy proxy;
	public Bundle loginUser;
	private int state = 0; // 0 未初始化  1 第三方SDK初始化完成
	
	public void setProxy(IThirdProxy proxy) {
		this.proxy = proxy;
	}
	
	public int getState() {
		return state;
	}
	
	void setState(int state) {
		this.state = state;
	}
	
	/**
	 * A user opens the game page; null (failure or time-out) leaves the login screen with its
	 * login button.
	 */
	public void thirdSDKLoginResult(Bundle user) {
		RaldenorSDK sdk = RaldenorSDK.ins();
		View loginBtn = sdk.views[RaldenorSDK.VIEW_LOGIN_BTN];
		if (user == null) {
			loginBtn.setVisibility(View.VISIBLE);
		} else {
			loginUser = user;
			loginBtn.setVisibility(View.INVISIBLE);
			sdk.gameController.openGame(proxy.getEnterLink());
		}
		sdk.step.endStep("3");
	}
}
