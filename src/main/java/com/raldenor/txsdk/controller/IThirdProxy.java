/*
 * The calls the SDK makes into the channel SDK: StepController calls initSDK for step 1 and
 * preSDKLogin for step 3, the game page opens getEnterLink's link, and the page's bridge reaches
 * methodInvoke, startPay, loginOut and getPayFlag.
 */
package com.raldenor.txsdk.controller;

import android.content.Intent;
import android.os.Bundle;

import com.raldenor.txsdk.utils.RaldeNorCallBackListener;

/**
 * What the SDK asks of the channel's (third-party) SDK, set with ThirdSDKController.setProxy.
 */
public interface IThirdProxy {
	
	/**
	 * Step 1 ends when this listener is called, which also sets the init state to 1.
	 */
	void initSDK(RaldeNorCallBackListener<Void> callBackListener);
	
	void preSDKLogin();
	
	void startPay(String orderParams);
	
	String getEnterLink();
	
	String getPayFlag();
	
	void methodInvoke(String method, String methodParam);
	
	void loginOut(String args);
	
	void reportCrash(Throwable args);
	
	void onMainActivityCreate(Bundle savedInstanceState);
	
	void onActivityNewIntent(Intent intent);
	
	void onActivityResult(int requestCode, int resultCode, Intent data);
	
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	
	void onActivityRestart();
	
	void onActivityBackPress();
}
