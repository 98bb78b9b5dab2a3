// Stand-in for the channel SDK (a sign-in and billing service that can't be had here); written
// from what QYsh4Proxy calls. It answers at once: init succeeds, login gives the account a test put
// in `account` (else a failure code, or no answer at all where a test set `waitsForUser`, as a
// sign-in window left open), pay is unpaid unless a test set `paid`, exit is confirmed.
// Every call is recorded in `calls` so that a test can see that it arrived.
package com.pgame.sdkall;

import android.app.Activity;
import android.content.Intent;

import com.pgame.sdkall.entity.CallbackInfo;
import com.pgame.sdkall.entity.QYPayInfo;
import com.pgame.sdkall.entity.RoleInfos;
import com.pgame.sdkall.entity.SdkInitInfo;
import com.pgame.sdkall.listener.SDKListener;

import java.util.ArrayList;
import java.util.List;

public class QYManager {
	
	public static final int FAILED = -1;
	
	private static QYManager instance;
	
	public CallbackInfo account;
	public boolean waitsForUser = false;
	public boolean paid = false;
	public final List<String> calls = new ArrayList<>();
	public QYPayInfo lastPay;
	public RoleInfos lastRole;
	private SDKListener listener;
	
	public static QYManager getInstace() {
		if (instance == null) {
			instance = new QYManager();
		}
		return instance;
	}
	
	public void init(SdkInitInfo info, SDKListener listener) {
		calls.add("init");
		this.listener = listener;
		listener.onInit(0);
	}
	
	public void login() {
		calls.add("login");
		if (account == null && waitsForUser) return;
		listener.onLogin(account, account != null ? 0 : FAILED);
	}
	
	public void logout() {
		calls.add("logout");
		listener.onLogout(0);
	}
	
	public void pay(QYPayInfo payInfo) {
		calls.add("pay");
		lastPay = payInfo;
		listener.onPay(paid ? 0 : FAILED);
	}
	
	public void sdkRoleInfo(RoleInfos roleInfos) {
		calls.add("sdkRoleInfo");
		lastRole = roleInfos;
	}
	
	public void sdkExit() {
		calls.add("sdkExit");
		listener.onExit(0);
	}
	
	public void sdkDestroy() {
		calls.add("sdkDestroy");
	}
	
	public void onStart(Activity activity) {
		calls.add("onStart");
	}
	
	public void onResume(Activity activity) {
		calls.add("onResume");
	}
	
	public void onPause(Activity activity) {
		calls.add("onPause");
	}
	
	public void onStop(Activity activity) {
		calls.add("onStop");
	}
	
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		calls.add("onActivityResult");
	}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		calls.add("onRequestPermissionsResult");
	}
}
