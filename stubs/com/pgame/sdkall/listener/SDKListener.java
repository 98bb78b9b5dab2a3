// Stand-in for the channel SDK's callbacks (see QYManager); code 0 is success.
package com.pgame.sdkall.listener;

public interface SDKListener {
	void onInit(int code);
	
	void onLogin(Object callbackInfo, int code);
	
	void onLogout(int code);
	
	void onPay(int code);
	
	void onExit(int code);
}
