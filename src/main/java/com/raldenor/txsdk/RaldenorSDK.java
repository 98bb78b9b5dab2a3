package com.raldenor.txsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.raldenor.txsdk.controller.BaseController;
import com.raldenor.txsdk.controller.PermissionController;
import com.raldenor.txsdk.controller.StepController;
import com.raldenor.txsdk.controller.ThirdSDKController;
import com.raldenor.txsdk.controller.WebGameController;
import com.raldenor.txsdk.manager.TxSoundManager;
import com.raldenor.txsdk.utils.RaldeNorCallBackListener;

/**
 * The SDK's entry point: keeps the game activity and its login screen, and holds the controllers
 * that run the start-up steps, the third-party SDK and the game page.
 */
public class RaldenorSDK {
	
	/** Index of the login button in the views handed to initActivity. */
	public static final int VIEW_LOGIN_BTN = 3;
	
	private static RaldenorSDK instance;
	
	public ThirdSDKController third;
	public WebGameController gameController;
	public StepController step;
	public PermissionController permission;
	public BaseController base;
	public boolean useThirdExit = false;
	
	public View[] views;
	public FrameLayout fragContainer;
	private Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	
	public static RaldenorSDK ins() {
		if (instance == null) {
			instance = new RaldenorSDK();
		}
		return instance;
	}
	
	/**
	 * Binds the SDK to a newly created game activity, with fresh controllers: a new activity starts
	 * its steps from the first one.
	 */
	public void preInitActivity(Activity activity) {
		this.activity = activity;
		third = new ThirdSDKController();
		gameController = new WebGameController();
		step = new StepController();
		permission = new PermissionController();
		base = new BaseController();
		useThirdExit = false;
	}
	
	public void initActivity(Activity activity, View[] views, FrameLayout fragContainer) {
		this.activity = activity;
		this.views = views;
		this.fragContainer = fragContainer;
		TxSoundManager.getInstance().playBackgroundMusic(activity);
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	public String getPackageName() {
		return activity.getPackageName();
	}
	
	public void delayCall(final RaldeNorCallBackListener listener, int ms) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onCallback(null);
			}
		}, ms);
	}
	
	public void showTipsLong(String tips) {
		Toast.makeText(activity, tips, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The third-party SDK asks the player to confirm the exit where it has its own exit flow;
	 * otherwise the game activity closes.
	 */
	public void reqExit() {
		if (useThirdExit) {
			third.proxy.onActivityBackPress();
		} else {
			activity.finish();
		}
	}
}
