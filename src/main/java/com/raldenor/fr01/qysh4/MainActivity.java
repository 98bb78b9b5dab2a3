/*
 * Sets up and runs the game screen. onCreate makes the window full screen and keeps the screen on,
 * then gives the layout's views to the RaldenorSDK singleton. It installs a QYsh4Proxy as the
 * third-party proxy and lets that proxy begin its SDK start-up. Later lifecycle events are passed
 * to the SDK: onStart and onActivityResult run its next step, and permission and activity results
 * reach the proxy. The back key either asks the SDK to exit or goes to the web game. Status and
 * navigation bars are hidden, and hidden again after they reappear.
 */
package com.raldenor.fr01.qysh4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.controller.ThirdSDKController;
import com.raldenor.txsdk.controller.WebGameController;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.SoftHideKeyBoardUtil;

public class MainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content is set.
		setContentView(R.layout.activity_main);
		
		RaldenorSDK.ins().preInitActivity(this);
		
		TextView txUpdate = findViewById(R.id.txUpdate);
		
		ImageView imageView = findViewById(R.id.imageView);
		
		ProgressBar progress = findViewById(R.id.updateProgress);
		// The progress bar here, and the age image below, start hidden but are still passed to the
		// SDK in the view array.
		progress.setVisibility(View.INVISIBLE);
		
		Button loginBtn = findViewById(R.id.loginBtn);
		VideoView videoView = findViewById(R.id.videoView);
		RelativeLayout mylayout = findViewById(R.id.mylayout);
		
		ImageView ageImage = findViewById(R.id.img_main_age);
		ageImage.setVisibility(View.INVISIBLE);
		
		FrameLayout fl = findViewById(R.id.frag_container);
		
		// 初始化SDK
		RaldenorSDK.ins().initActivity(this, new View[]{txUpdate,imageView,progress,loginBtn,videoView,mylayout,ageImage}, fl);
		loginBtn.setVisibility(View.VISIBLE);
		
		// 登陆游戏的时候也是需要重新登陆的
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyLogger.i("点击登陆游戏，重新登录SDK");
				// The proxy is set further down in onCreate, before a click can arrive, so this
				// reaches the QYsh4Proxy. preSDKLogin reuses a stored login or starts a new one.
				RaldenorSDK.ins().third.proxy.preSDKLogin();
				
			}
		});
		
		ThirdSDKController tc = RaldenorSDK.ins().third;
		QYsh4Proxy tProxy = new QYsh4Proxy();
		// setProxy must come before the next call, which reads tc.proxy.
		tc.setProxy(tProxy);
		tc.proxy.onMainActivityCreate(savedInstanceState);
		// 隐藏
		hideBottomUIMenu();
		SoftHideKeyBoardUtil.assistActivity(this);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		RaldenorSDK.ins().step.doStep();
		MyLogger.i("--------onMainactivityStart-------");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		RaldenorSDK.ins().third.proxy.onRequestPermissionsResult(requestCode,permissions,grantResults);
		// Only when the SDK's step list contains "2" does its own permission handling run;
		// otherwise only the proxy sees the result.
		boolean skipCheckPermissions = !RaldenorSDK.ins().step.steps.contains("2");
		MyLogger.i("是否跳过检查权限" + skipCheckPermissions);
		if (skipCheckPermissions) return;
		
		RaldenorSDK.ins().permission.onRequestPermissionsResult3(requestCode, permissions, grantResults);
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		RaldenorSDK.ins().step.doStep();
		ThirdSDKController tc = RaldenorSDK.ins().third;
		// doStep runs for every result, but the proxy gets the result only once the controller
		// state is at least 1.
		if (tc.getState() < 1) return;
		
		tc.proxy.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onBackPressed() {
		WebGameController gc = RaldenorSDK.ins().gameController;
		// 游戏没有加载的时候，点击返回键，直接弹出游戏的时候
		if (gc.getWebUrl().isEmpty()) {
			RaldenorSDK.ins().reqExit();
			return;
		}
		// 游戏加载完成的时候点击返回键
		gc.onBackPressed();
	}
	
	
	/**
	 * 隐藏虚拟按键，并且全屏
	 */
	protected void hideBottomUIMenu() {
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			
			// 系统栏重新显示时，延迟再次隐藏
			@Override
			public void onSystemUiVisibilityChange(int flag) {
				MyLogger.i("decor view show : " + flag);
				// Only the exact value 0, meaning all bars are visible, schedules the re-hide, and
				// it runs 1000 ms later.
				if (flag == View.SYSTEM_UI_FLAG_VISIBLE) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							setHideVirtualKey();
						}
					}, 1000);
				}
			}
		});
		setHideVirtualKey();
	}
	
	private void setHideVirtualKey() {
		// IMMERSIVE_STICKY lets a swipe show the bars for a moment. The LAYOUT_ flags lay the
		// content out as if the bars were hidden, so it does not shift when they appear.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}
	
}
