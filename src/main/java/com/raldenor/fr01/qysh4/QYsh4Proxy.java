/*
 * Connects the SDK's IThirdProxy calls to QYManager. onMainActivityCreate shows a privacy dialog
 * if the user has not yet agreed, then starts QYManager init. One SDKListener receives init,
 * login, logout, pay and exit results and stores them in fields. Login is asynchronous:
 * callSDKLogin starts the QYManager login, and checkLoginState checks loginState once per delay
 * until it sees success, failure or timeout, then reports to the controller. Payment and role
 * reports are parsed from JSON strings sent by the web game, and getEnterLink builds the game URL
 * from the stored login.
 */
package com.raldenor.fr01.qysh4;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.game.activity.PrivacyDialog;
import com.game.activity.Utils;
import com.pgame.sdkall.QYManager;
import com.pgame.sdkall.entity.CallbackInfo;
import com.pgame.sdkall.entity.QYPayInfo;
import com.pgame.sdkall.entity.RoleInfos;
import com.pgame.sdkall.entity.SdkInitInfo;
import com.pgame.sdkall.listener.SDKListener;
import com.raldenor.txsdk.InitConfig;
import com.raldenor.txsdk.RaldenorConfig;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.controller.IThirdProxy;
import com.raldenor.txsdk.controller.ThirdSDKController;
import com.raldenor.txsdk.controller.WebGameController;
import com.raldenor.txsdk.frags.FragmentManager;
import com.raldenor.txsdk.manager.TxSoundManager;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.RaldeNorCallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges RaldenorSDK's third-party controller to QYManager for init, login polling, payment, role
 * reports and exit.
 */
class QYsh4Proxy implements IThirdProxy {
	
	/**
	 * Called when init succeeds. It runs at once if init is already done, otherwise from onInit.
	 */
	private RaldeNorCallBackListener<Void> initCallback;
	
	/**
	 * Filled by onLogin on success. preSDKLogin reuses it instead of logging in again; onLogout
	 * and clearLoginState clear it.
	 */
	private Bundle loginUser;
	/**
	 * Checks left before a pending login counts as timed out; reset to 1800 for each attempt.
	 */
	private int loginTimeout;
	/**
	 * Guards callSDKLogin so that a second request while the checks are still running does not
	 * start another login.
	 */
	private Boolean isLoginRunning = false;
	
	private Boolean isSDKInit = false;
	/**
	 * Set true by onMainActivityCreate before the dialog or init, so initSDK does not start a
	 * second init while one is pending.
	 */
	private Boolean isInitRunning = false;
	
	private int loginState = 0; // 0 未登录  1 已经登录成功 -1 登录失败
	private ThirdSDKController controller = null;
	private String[] sharePlatforms = {"分享到Facebook"};
	
	
	QYsh4Proxy() {
		controller = RaldenorSDK.ins().third;
		
		loginTimeout = 1800;
	}
	
	
	@Override
	public void initSDK(RaldeNorCallBackListener<Void> callBackListener) {
		
		// A null listener keeps any callback stored earlier.
		if (callBackListener != null) {
			this.initCallback = callBackListener;
		}
		// 初始化SDK
		RaldenorSDK.ins().useThirdExit = true;

		// If init is already done the callback fires immediately. Otherwise it fires from onInit,
		// and no new init starts while isInitRunning is true.
		if (isSDKInit) {
			MyLogger.i("已经初始化第三方SDK----");
			initCallback.onCallback(null);

		} else {
			MyLogger.i("开始初始化第三方SDK----");
			MyLogger.i("isInitRunning----" + this.isInitRunning);
			if (!isInitRunning) {
				doInitSDK();
			}
		}
		
		// These registrations run on every call, whatever the init state. Codes 1001 and 10000
		// share the name reportData, and methodInvoke dispatches on these names.
		WebGameController gc = RaldenorSDK.ins().gameController;
		gc.registJSEvent(1001,"reportData");
		gc.registJSEvent(1002,"js_enterGame");
		gc.registJSEvent(1003,"js_createRole");
		gc.registJSEvent(1004,"js_levelUp");
		gc.registJSEvent(1007,"js_chapterUp");
		gc.registJSEvent(10000,"reportData");
		
	}
	
	
	/**
	 * Builds the one SDKListener that QYManager calls back for every later event, then starts init
	 * with the SDK's current activity.
	 */
	private void doInitSDK() {
		SDKListener mListener = new SDKListener() {
			@Override
			public void onInit(int i) {
				// Only code 0 counts as success. On failure isInitRunning is cleared, so a later
				// initSDK call can start init again.
				if (i == 0) { // 初始化成功
					isSDKInit = true;
					MyLogger.i("初始化成功");
					if (QYsh4Proxy.this.initCallback == null) return;
					QYsh4Proxy.this.initCallback.onCallback(null);
				} else {
					isSDKInit = false;
					MyLogger.i("初始化失败");
				}
				isInitRunning = false;
			}
			
			@Override
			public void onLogin(Object o, int i) {
				// The callback fields are copied into loginUser before loginState becomes 1,
				// because the check loop reads loginUser as soon as it sees 1.
				if (i == 0) {
					CallbackInfo callbackInfo = (CallbackInfo) o;
					MyLogger.i("callbackInfo==>>" + callbackInfo.toString());
					loginUser = new Bundle();
					loginUser.putString("userId", callbackInfo.userId);
					loginUser.putString("platUserId", callbackInfo.platformUserId);
					loginUser.putString("platId", callbackInfo.platformId);
					loginUser.putString("timestamp", callbackInfo.timestamp);
					loginUser.putString("sign", callbackInfo.sign);
					loginState = 1;
				} else {
					loginState = -1;
				}
			}
			
			@Override
			public void onLogout(int i) {
				// After a successful logout the stored login is dropped, so the next preSDKLogin
				// starts a fresh SDK login.
				if (i == 0) {
					MyLogger.i("注销成功");
					loginUser = null;
					loginState = 0;
					
					RaldenorSDK.ins().gameController.backToLogin(true);
				}
			}
			
			@Override
			public void onPay(int i) {
				if (i == 0) {
					MyLogger.i("支付流程完成");
				} else {
					MyLogger.i("支付失败或者退出支付页面");
				}
			}
			
			@Override
			public void onExit(int i) {
				MyLogger.i("exitcode:" + i);
				// Only exit code 0 shuts down the SDK and kills the process; any other code leaves
				// the game running.
				if (i == 0) {
					QYManager.getInstace().sdkDestroy();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		};
		//SDK初始化信息
		SdkInitInfo initInfo = new SdkInitInfo();
		initInfo.setmCtx(RaldenorSDK.ins().getActivity());
		QYManager.getInstace().init(initInfo, mListener);
		
	}
	
	@Override
	public void preSDKLogin() {
		MyLogger.i("开始第三方SDK登录----");
		// A stored login goes straight to the controller without contacting QYManager.
		if (loginUser != null) {
			MyLogger.i("游戏已经登录帐号..." + loginUser.getString("account"));
			controller.thirdSDKLoginResult(loginUser);
		} else {
			callSDKLogin();
		}
		
	}
	
	/**
	 * 调用第三方SDK登录
	 */
	private void callSDKLogin() {
		MyLogger.i("正在登录第三方SDK----");
		if (this.isLoginRunning) return;
		this.isLoginRunning = true;
		// Each attempt starts from a pending state and gets the full wait again.
		loginState = 0;
		loginTimeout = 1800;
		// The first check is scheduled before login() is called, so a result that arrives during
		// that call is still picked up.
		checkLoginState();
		QYManager.getInstace().login();
		
	}
	
	/**
	 * 等待登录结果
	 */
	private void checkLoginState() {
		// Each check schedules the next one only while loginState is 0, so an attempt makes at
		// most 1800 checks, 1000 apart. With loginTimeout at 1800, the 1800th pending check brings
		// it to 0 and reports a timeout. Every ending passes loginUser or null to the controller,
		// hides the wait dialog and clears isLoginRunning.
		RaldenorSDK.ins().delayCall(new RaldeNorCallBackListener() {
			@Override
			public void onCallback(Object o) {
				MyLogger.i("等待登录结果......" + loginTimeout);
				if (loginState == 1) {
					// Open SDK fragments are cleared before the login result reaches the
					// controller.
					FragmentManager.getIns().clearFragment();
					controller.thirdSDKLoginResult(loginUser);
					RaldenorSDK.ins().base.hideWaitDialog();
					isLoginRunning = false;
					methodInvoke("LOG_SDKLOGIN","");
				} else if (loginState == -1) {
					MyLogger.i("登录失败......");
					String tips = RaldenorSDK.ins().getActivity().getString(R.string.apk_login_failed);
					RaldenorSDK.ins().showTipsLong(tips);
					controller.thirdSDKLoginResult(null);
					RaldenorSDK.ins().base.hideWaitDialog();
					isLoginRunning = false;
				} else {
					loginTimeout--;
					if (loginTimeout <= 0) {
						MyLogger.i("登录超时......");
						controller.thirdSDKLoginResult(null);
						RaldenorSDK.ins().base.hideWaitDialog();
						isLoginRunning = false;
						return;
					}
					checkLoginState();
				}
			}
		}, 1000);
	}
	
	@Override
	public void startPay(final String orderParams) {
		
		String roleName, productId, cpOrderId, productName, gameGold, exStr, serverId, roleLevel, roleId;
		int money;
		try {
			JSONObject json = new JSONObject(orderParams);
			// serverId, roleId and roleLevel must parse as integers and are sent as decimal
			// strings, so serverId 12 becomes "12". A missing key or bad value is rethrown as an
			// unchecked exception, and no payment call is made.
			int serverIdNumber = json.getInt("serverId");
			int roleIdNumber = json.getInt("roleId");
			roleName = json.getString("roleName");
			int roleLevelNumber = json.getInt("roleLevel");
			productId = json.getString("productId");
			cpOrderId = json.getString("cpOrderId");
			productName = json.getString("productName");
			money = json.getInt("money");
			exStr = json.getString("exStr");
			gameGold = json.getString("gameGold");
			
			// 服务器ID
			serverId = ""+serverIdNumber;
			// 角色id
			roleId = ""+roleIdNumber;
			// 角色等级
			roleLevel = ""+roleLevelNumber;
			
		} catch (JSONException e) {
			throw new RuntimeException(e);
			
		}
		
		QYPayInfo payInfo = new QYPayInfo();
		payInfo.setCpOrderId(cpOrderId);
		payInfo.setServerId(serverId);
		payInfo.setRoleId(roleId);
		payInfo.setRoleName(roleName);
		payInfo.setRoleLevel(roleLevel);
		payInfo.setCallBackStr(exStr);
		payInfo.setProductId(productId);
		payInfo.setMoney(money);
		payInfo.setPayType(1);
		payInfo.setMoreCharge(0);
		payInfo.setProductName(productName);
		payInfo.setRate(100);
		payInfo.setGameGold(gameGold);
		
		MyLogger.i("支付参数......" + payInfo);
		QYManager.getInstace().pay(payInfo);
		
		
	}
	
	
	@Override
	public String getEnterLink() {
		// Reads the login held by the controller, not this proxy's loginUser field. With no login
		// it returns an empty string.
		Bundle user = RaldenorSDK.ins().third.loginUser;
		if (user == null) {
			MyLogger.e("还没有登录成功,不能生成链接 ........");
			return "";
		}
		
		final Boolean isTS = RaldenorConfig.isTSTag;
		Boolean isDebug = RaldenorConfig.isDebugSvrLink;
		// isTSTag takes precedence: it selects GAME_DOOR_URL_TS; otherwise isDebugSvrLink selects
		// GAME_DOOR_URL_TEST; otherwise GAME_DOOR_URL is used.
		MyLogger.i(isTS ? "连提审服" : (isDebug ? "连测试服" : "连正式服"));
		String sUrl = isTS ? InitConfig.getSetting("GAME_DOOR_URL_TS") : (isDebug ? InitConfig.getSetting("GAME_DOOR_URL_TEST") : InitConfig.getSetting("GAME_DOOR_URL"));
		//  1 user_id 用户id
		//  2 plat_user_id 用户id的唯一标识
		//  3 login_time 登陆时间的时间戳
		//  4 sign 用户token的验证签名
		//  5 channel_id 平台id
		//  6 channel 固定为android
		String[] argsStr = {user.getString("userId"), user.getString("platUserId"), user.getString("timestamp"), user.getString("sign"), user.getString("platId"), "android"};
		// Values are inserted as they are, in argsStr order. For example, base U, userId 7,
		// platUserId p, timestamp 100, sign s and platId 3 give
		// U?user_id=7&plat_user_id=p&login_time=100&sign=s&channel_id=3&channel=android.
		String enterLink = sUrl + "?" + String.format("user_id=%s&plat_user_id=%s&login_time=%s&sign=%s&channel_id=%s&channel=%s", argsStr);
		
		return enterLink;
	}
	
	@Override
	public String getPayFlag() {
		return RaldenorSDK.ins().getPackageName();
	}
	
	
	@Override
	public void methodInvoke(String method, String methodParam) {
		MyLogger.i("收到数据: type=" + method + " param=" + methodParam);
		
		// Maps each event name to a type label: reportData 0, js_createRole 1, js_enterGame 2,
		// js_levelUp 3, js_chapterUp 4. The label only appears in reportData's log; the info type
		// sent comes from the payload's infoType.
		if (method.equals("reportData")){
			reportData(methodParam,"0");
		}
		if (method.equals("js_enterGame")){
			reportData(methodParam,"2");
		}
		if (method.equals("js_createRole")){
			reportData(methodParam,"1");
		}
		if (method.equals("js_levelUp")){
			reportData(methodParam,"3");
		}
		if (method.equals("js_chapterUp")){
			reportData(methodParam,"4");
		}else if (method.equals("exitApp")){
			exitApp();
		}
		else if (method.equals("txPlayerShare") || method.equals("playerShare")) {
			txPlayerShare(methodParam);
		}
	}
	
	
	private RoleInfos buildGameData(String data) {
		RoleInfos roleInfos = new RoleInfos();
		
		// Every key is read before any setter runs. One missing or mistyped key gives null, and
		// reportData sends nothing.
		try {
			JSONObject json = new JSONObject(data);
			int dataType = json.getInt("infoType");
			int serverId = json.getInt("serverId");
			String serverName = json.getString("serverName");
			String roleId = json.getString("roleId");
			String roleName = json.getString("roleName");
			int roleLevel = json.getInt("roleLevel");
			String partyName = json.getString("partyName");
			String money = json.getString("balance");
			String roleCTime = json.getString("createRoleTime");
			String levelTime = json.getString("roleUpLevelTime");
			String vipLevel = json.getString("vip");
			String combatPower = json.getString("fightPower");
			
			roleInfos.setInfoType(dataType);
			// 角色id
			roleInfos.setRoleId(roleId);
			// Integer fields become strings, so a roleLevel of 45 is sent as "45".
			roleInfos.setRoleLevel("" + roleLevel);
			
			// 服务器ID
			roleInfos.setServerId("" + serverId);
			// 角色名称
			roleInfos.setRoleName(roleName);
			// 区服名称
			roleInfos.setServerName(serverName);
			roleInfos.setCreateRoleTime(roleCTime);
			
			roleInfos.setBalance(money);
			
			// 所属帮
			roleInfos.setPartyName(partyName);
			roleInfos.setRoleUpLevelTime(levelTime);
			// 战斗力
			roleInfos.setFightPower(combatPower);
			// 角色vip等级
			roleInfos.setVip(vipLevel);
			
		} catch (Exception e) {
			MyLogger.e("上报的参数解析失败：" + e.getCause() + "|" + e.getMessage() + "|" + e.getStackTrace());
			roleInfos = null;
		}
		
		return roleInfos;
	}
	
	public void reportData(String methodParam, String dataType) {
		MyLogger.i("reportdata: type = " + dataType +" params = " + methodParam);
		RoleInfos roleInfos = buildGameData(methodParam);
		// A null result means the payload failed to parse, so nothing is sent to QYManager.
		if (roleInfos == null) return;
		QYManager.getInstace().sdkRoleInfo(roleInfos);
		
	}
	
	
	
	@Override
	public void loginOut(String args) {
		MyLogger.i("========= call sdk login out ===========");
		// This only requests logout. The stored login is cleared later, in onLogout, when the SDK
		// reports code 0.
		QYManager.getInstace().logout();
	}
	
	
	public void deleteAccount(String args1, String args2) {
	
	}
	
	public void clearLoginState() {
		// Clears both the controller's login and this proxy's login, so neither preSDKLogin nor
		// getEnterLink reuses the old account.
		RaldenorSDK.ins().third.loginUser = null;
		loginUser = null;
		loginState = 0;
	}
	
	private void shareCallBack(Boolean bSucc) {
		String code = bSucc ? "1" : "0";
		final String js = "JavaScript:TxGame.SDK_shareCallBack" + "(" + code + ")";
		MyLogger.e(js);
		Activity me = RaldenorSDK.ins().getActivity();
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RaldenorSDK.ins().gameController.executeJavaScript(js);
			}
		});
		
	}
	
	
	public void txPlayerShare(String shareParams) {

	}
	
	
	public void exitApp() {
		// The process is killed only in onExit, and only when QYManager reports code 0.
		QYManager.getInstace().sdkExit();
	}
	
	public void showNoticeDialog() {
	}
	
	@Override
	public void reportCrash(Throwable args) {
	
	}
	
	
	// SDK特殊处理
	@Override
	public void onMainActivityCreate(Bundle savedInstanceState) {
		isInitRunning = true;
		final Activity acty = RaldenorSDK.ins().getActivity();
		// 未同意隐私协议时先弹出协议对话框
		boolean isAgreed = Utils.contains(acty, RaldenorSDK.ins().getPackageName(), "isagree");
		if (!isAgreed) {
			PrivacyDialog tPrivacy = new PrivacyDialog(acty,
					"http://www.game-portal.example/pages/2959",
					"http://www.game-portal.example/pages/2960", new PrivacyDialog.PrivacyCallback() {
				@Override
				public void Agree() {
					MyLogger.i("同意初始化第三方SDK");
					doInitSDK();
				}
				
				@Override
				public void ExitGame() {
					MyLogger.i("不同意 退出游戏");
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			});
			tPrivacy.show();
		}else {
			MyLogger.i("已经同意");
			doInitSDK();
		}
		
		// Lifecycle callbacks are registered at once, even while the privacy dialog is still open.
		registerActivityLifecycleCallbacks(acty);
	}
	
	private void registerActivityLifecycleCallbacks(final Activity main) {
		
		main.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				MyLogger.i("------------onActivityCreated------------");
			}
			
			@Override
			public void onActivityStarted(Activity activity) {
				MyLogger.i("------------onActivityStarted------------");
				if (activity == main) {
					// Start, pause and stop reach QYManager only for the activity that created
					// this proxy.
					QYManager.getInstace().onStart(activity);
				}
			}
			
			@Override
			public void onActivityResumed(Activity activity) {
				MyLogger.i("------------onActivityResumed------------");
				
				// Resume compares with the SDK's current activity rather than main, then resumes
				// music, informs QYManager and the game controller, and runs the next SDK step.
				if (activity == RaldenorSDK.ins().getActivity()) {
					
					TxSoundManager.getInstance().resumeBackgroundMusic();
					QYManager.getInstace().onResume(activity);
					RaldenorSDK.ins().gameController.onActivityResumed(activity);
					RaldenorSDK.ins().step.doStep();
				}
				
				
			}
			
			@Override
			public void onActivityPaused(Activity activity) {
				if (activity == main) {
					QYManager.getInstace().onPause(activity);
				}
				MyLogger.i("------------onActivityPaused------------");
			}
			
			@Override
			public void onActivityStopped(Activity activity) {
				MyLogger.i("------------onActivityStopped------------");
				if (activity == main) {
					QYManager.getInstace().onStop(activity);
					TxSoundManager.getInstance().pauseBackgroundMusic();
				}
			}
			
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				MyLogger.i("------------onActivitySaveInstanceState------------");
			}
			
			@Override
			public void onActivityDestroyed(Activity activity) {
				// Destroying the main activity also destroys the SDK and drops these callbacks, so
				// a recreated main activity registers the only live set.
				if (activity == main) {
					MyLogger.i("------------onActivityDestroyed------------");
					main.getApplication().unregisterActivityLifecycleCallbacks(this);
					// 销毁sdk
					QYManager.getInstace().sdkDestroy();
					
				}
			}
			
		});
	}
	
	
	public void onNewIntent(Intent intent) {
	
	}
	
	@Override
	public void onActivityNewIntent(Intent intent) {
	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLogger.i("------------onActivityResult------------");
		final Activity acty = RaldenorSDK.ins().getActivity();
		// The SDK's current activity is passed because the interface call carries none.
		QYManager.getInstace().onActivityResult(acty, requestCode, resultCode, data);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
		MyLogger.i("------------onActivityPermissionsResult------------");
		QYManager.getInstace().onRequestPermissionsResult(requestCode,permissions,grantResults);
	}
	
	@Override
	public void onActivityRestart() {
	
	}
	
	@Override
	public void onActivityBackPress() {
		// The back key enters QYManager's exit flow, and onExit decides whether the app quits.
		exitApp();
	}
	
}
