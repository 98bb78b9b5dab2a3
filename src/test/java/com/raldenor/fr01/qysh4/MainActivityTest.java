/*
 * Runs MainActivity under Robolectric with a QYManager that records each call in qy.calls,
 * covering the start-up steps (privacy consent, channel init, permission, login), the game page
 * and its JavaScript bridge, back and exit, lifecycle relays, music and keyboard resizing. Helpers
 * store consent before launch, answer the permission request and advance the paused main looper so
 * posted callbacks run.
 */
package com.raldenor.fr01.qysh4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.game.activity.PrivacyDialog;
import com.pgame.sdkall.QYManager;
import com.pgame.sdkall.entity.CallbackInfo;
import com.raldenor.txsdk.RaldenorConfig;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.controller.WebGameController;
import com.raldenor.txsdk.manager.TxSoundManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	
	private static final String GAME_LINK = "http://localhost:8080/game/index.html"
			+ "?user_id=7&plat_user_id=u7&login_time=100&sign=s&channel_id=3&channel=android";
	
	private QYManager qy;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	
	@Before
	public void setUp() {
		// Cleared by reflection so each test gets a new QYManager without an earlier test's calls,
		// account or flags.
		ReflectionHelpers.setStaticField(QYManager.class, "instance", null);
		qy = QYManager.getInstace();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.raldenor.fr01.qysh4/" + R.raw.bgm),
				// An hour long: the looping music then posts nothing while a test waits out the login.
				new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
	}
	
	@After
	public void tearDown() {
		// The server tags are static, so a value set in one test would carry into the next.
		RaldenorConfig.isTSTag = false;
		RaldenorConfig.isDebugSvrLink = false;
	}
	
	private void consent() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Consent stored before launch skips the privacy dialog; commit writes it at once.
		ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit().putString("isagree", "true").commit();
	}
	
	private void launch() {
		// setup runs create through resume and visible, so the start-up steps have begun when it
		// returns.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}
	
	private void givePermissionResult() {
		// -1 is a denial; step 2 ends on any answer, so login starts.
		activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
	}
	
	private void idle(int seconds) {
		// Advances the main looper's clock, running what was posted for that span, such as
		// delayCall callbacks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
	
	/** Launches with consent stored and an account in the channel SDK, and lets the login open the page. */
	private void launchAndLogin() {
		// Each field reappears in GAME_LINK: userId as user_id, platformUserId as plat_user_id,
		// timestamp as login_time, sign, platformId as channel_id.
		consent();
		CallbackInfo account = new CallbackInfo();
		account.userId = "7";
		account.platformUserId = "u7";
		account.platformId = "3";
		account.timestamp = "100";
		account.sign = "s";
		qy.account = account;
		launch();
		givePermissionResult();
		idle(1);
	}
	
	private WebView gameView() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The page is added last to the content, over the login screen; null means no page is
		// open.
		View last = content.getChildAt(content.getChildCount() - 1);
		return last instanceof WebView ? (WebView) last : null;
	}
	
	private WebGameController.JSBridge bridge() {
		// The object registered under JS_NAME, so tests call the same JSBridge the page would.
		return (WebGameController.JSBridge) shadowOf(gameView()).getJavascriptInterface(WebGameController.JS_NAME);
	}
	
	private View loginBtn() {
		return activity.findViewById(R.id.loginBtn);
	}
	
	private int count(String call) {
		return Collections.frequency(qy.calls, call);
	}
	
	@Test
	public void firstLaunchShowsLoginScreenAndPrivacyConsent() {
		launch();
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.VISIBLE, loginBtn().getVisibility());
		assertEquals(activity, RaldenorSDK.ins().getActivity());
		// The login button must sit at index VIEW_LOGIN_BTN of the views passed to initActivity.
		assertEquals(loginBtn(), RaldenorSDK.ins().views[RaldenorSDK.VIEW_LOGIN_BTN]);
		
		PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("服务协议和隐私政策", dialog.dia_tv_title.getText().toString());
		Spanned message = (Spanned) dialog.dia_tv_message.getText();
		ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
		links[1].onClick(dialog.dia_tv_message);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.game-portal.example/pages/2960", view.getDataString());
		
		// Nothing passes the init step before consent.
		assertFalse(qy.calls.contains("init"));
		assertEquals(0, RaldenorSDK.ins().third.getState());
		dialog.findViewById(R.id.pri_agree).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).contains("isagree"));
		// Agreeing runs step 1 at once, and the channel init answers synchronously, so the state
		// is 1 right after the click.
		assertEquals(1, count("init"));
		assertEquals(1, RaldenorSDK.ins().third.getState());
	}
	
	@Test
	public void stepsRunInitPermissionsThenLogin() {
		consent();
		launch();
		// With consent stored no dialog shows, and steps 1 and 2 have both started by the end of
		// launch.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(1, RaldenorSDK.ins().third.getState());
		assertEquals(Collections.singletonList(Manifest.permission.READ_PHONE_STATE),
				Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
		assertEquals(0, count("login"));
		
		givePermissionResult();
		assertEquals(1, count("onRequestPermissionsResult"));
		// Step 3 has started: its wait dialog shows and it stays in steps until a login result
		// ends it.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, count("login"));
		assertEquals(Collections.singletonList("3"), RaldenorSDK.ins().step.steps);
	}
	
	@Test
	public void resultsReachTheChannelSdkOnlyAsTheStepsAllow() {
		launch();
		// Before consent, activity results aren't passed to the channel SDK.
		activity.onActivityResult(5, Activity.RESULT_OK, null);
		assertFalse(qy.calls.contains("onActivityResult"));
		
		ShadowDialog.getLatestDialog().findViewById(R.id.pri_agree).performClick();
		activity.onActivityResult(5, Activity.RESULT_OK, null);
		assertEquals(1, count("onActivityResult"));
		
		givePermissionResult();
		// "2" is no longer pending: a second result reaches the channel SDK and leaves the steps alone.
		givePermissionResult();
		assertEquals(2, count("onRequestPermissionsResult"));
		assertEquals(Collections.singletonList("3"), RaldenorSDK.ins().step.steps);
	}
	
	@Test
	public void loginOpensTheGamePage() {
		launchAndLogin();
		// The link is the proxy's getEnterLink, with the account's fields in its query.
		assertEquals(GAME_LINK, shadowOf(gameView()).getLastLoadedUrl());
		assertEquals(GAME_LINK, RaldenorSDK.ins().gameController.getWebUrl());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.INVISIBLE, loginBtn().getVisibility());
		
		// The login button reuses the cached user.
		loginBtn().performClick();
		// Still 1: the tap reloads the page without a new channel login.
		assertEquals(1, count("login"));
		assertEquals(GAME_LINK, shadowOf(gameView()).getLastLoadedUrl());
	}
	
	@Test
	public void enterLinkBaseFollowsTheServerTags() {
		launchAndLogin();
		// query is everything from '?' on, so only the base before it follows the tags; with both
		// set, the isTSTag base is used.
		String query = GAME_LINK.substring(GAME_LINK.indexOf('?'));
		RaldenorConfig.isDebugSvrLink = true;
		assertEquals("http://localhost:8081/game/index.html" + query, RaldenorSDK.ins().third.proxy.getEnterLink());
		RaldenorConfig.isTSTag = true;
		assertEquals("http://localhost:8082/game/index.html" + query, RaldenorSDK.ins().third.proxy.getEnterLink());
	}
	
	@Test
	public void failedOrUnansweredLoginShowsTheLoginButtonAgain() {
		consent();
		launch();
		givePermissionResult();
		idle(1);
		// With no account the login fails, and once the posted result runs a toast shows the
		// failure string.
		assertEquals(activity.getString(R.string.apk_login_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, loginBtn().getVisibility());
		
		// login now returns without calling back, so the login stays pending.
		qy.waitsForUser = true;
		loginBtn().performClick();
		idle(1);
		// A second tap while the login waits starts nothing.
		loginBtn().performClick();
		assertEquals(2, count("login"));
		// 1 + 1799 puts the clock 1800 s after the tap: no page opened, the button shows, and the
		// next tap reaches login (count 3), so the wait is over by then.
		idle(1799);
		assertNull(gameView());
		assertEquals("", RaldenorSDK.ins().gameController.getWebUrl());
		assertEquals(View.VISIBLE, loginBtn().getVisibility());
		
		// A later login waits the full time again.
		loginBtn().performClick();
		idle(1);
		loginBtn().performClick();
		assertEquals(3, count("login"));
	}
	
	@Test
	public void pageReportsRolesAndExits() {
		launchAndLogin();
		// sendEvent with id 1003 reaches sdkRoleInfo, each JSON field copied into RoleInfos.
		bridge().sendEvent(1003, "{\"infoType\":1,\"serverId\":12,\"serverName\":\"s12\",\"roleId\":\"34\",\"roleName\":\"hero\","
				+ "\"roleLevel\":5,\"partyName\":\"p\",\"balance\":\"9\",\"createRoleTime\":\"100\",\"roleUpLevelTime\":\"200\","
				+ "\"vip\":\"2\",\"fightPower\":\"999\"}");
		assertEquals("RoleInfos{infoType=1, roleId=34, roleLevel=5, serverId=12, roleName=hero, serverName=s12, "
				+ "createRoleTime=100, balance=9, partyName=p, roleUpLevelTime=200, fightPower=999, vip=2}", qy.lastRole.toString());
		
		// Neither an incomplete report nor an unregistered event reaches the channel SDK.
		bridge().sendEvent(1003, "{\"infoType\":1}");
		// 999 has no registered name, so it is logged and forwarded nowhere.
		bridge().sendEvent(999, "{}");
		assertEquals(1, count("sdkRoleInfo"));
		
		// The test runs on the main thread, where runOnUiThread runs the call at once, so the
		// count is ready on the next line.
		bridge().callMethod("exitApp", "");
		assertEquals(1, count("sdkExit"));
	}
	
	@Test
	public void pagePaysAndTheStandInAnswersUnpaid() {
		launchAndLogin();
		bridge().pay("{\"serverId\":12,\"roleId\":34,\"roleName\":\"hero\",\"roleLevel\":5,\"productId\":\"p1\","
				+ "\"cpOrderId\":\"o1\",\"productName\":\"gems\",\"money\":600,\"exStr\":\"x\",\"gameGold\":\"60\"}");
		// exStr arrives as callBackStr, and payType 1, moreCharge 0 and rate 100 are set without
		// coming from the page.
		assertEquals("QYPayInfo{cpOrderId=o1, serverId=12, roleId=34, roleName=hero, roleLevel=5, callBackStr=x, productId=p1, money=600, payType=1, "
				+ "moreCharge=0, productName=gems, rate=100, gameGold=60}", qy.lastPay.toString());
		// paid is false, so the order is answered as unpaid and the failure line is logged under
		// txsdk.
		assertTrue(ShadowLog.getLogsForTag("txsdk").stream().anyMatch(l -> l.msg.equals("支付失败或者退出支付页面")));
	}
	
	@Test
	public void pageLogoutReturnsToLoginScreen() {
		launchAndLogin();
		bridge().logout("");
		assertEquals(1, count("logout"));
		assertNull(gameView());
		assertEquals("", RaldenorSDK.ins().gameController.getWebUrl());
		// Logout clears the user as well as the page, so the next tap calls login again (count 2).
		assertNull(RaldenorSDK.ins().third.loginUser);
		assertEquals(View.VISIBLE, loginBtn().getVisibility());
		
		loginBtn().performClick();
		assertEquals(2, count("login"));
		idle(1);
		assertEquals(GAME_LINK, shadowOf(gameView()).getLastLoadedUrl());
	}
	
	@Test
	public void backGoesBackInThePageThenExitsThroughTheChannelSdk() {
		launchAndLogin();
		shadowOf(gameView()).pushEntryToHistory(GAME_LINK);
		shadowOf(gameView()).pushEntryToHistory(GAME_LINK + "#shop");
		activity.onBackPressed();
		assertEquals(1, shadowOf(gameView()).getGoBackInvocations());
		assertEquals(0, count("sdkExit"));
		
		activity.onBackPressed();
		// With the history used up, back asks the channel SDK to exit; its confirmation leads to
		// sdkDestroy and a killed process.
		assertEquals(1, count("sdkExit"));
		assertEquals(1, count("sdkDestroy"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
	
	@Test
	public void backOnLoginScreenExits() {
		consent();
		launch();
		activity.onBackPressed();
		assertEquals(1, count("sdkExit"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
	
	@Test
	public void lifecycleReachesChannelSdkAndMusic() {
		consent();
		launch();
		MediaPlayer music = ReflectionHelpers.getField(TxSoundManager.getInstance(), "player");
		assertTrue(music.isPlaying());
		controller.pause().stop();
		assertEquals(1, count("onPause"));
		assertEquals(1, count("onStop"));
		// Stopping pauses the music, and resume restarts it because it was paused by
		// TxSoundManager.
		assertFalse(music.isPlaying());
		controller.restart().start().resume();
		// 2: one onResume from launch, one from this resume.
		assertEquals(2, count("onResume"));
		assertTrue(music.isPlaying());
		controller.destroy();
		assertEquals(1, count("sdkDestroy"));
	}
	
	@Test
	public void keyboardResizesTheContent() {
		consent();
		launch();
		View child = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		int fullHeight = child.getRootView().getHeight();
		ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
		// Half the height leaves a gap of half the screen, over the quarter threshold, so the
		// child takes the visible height; full height restores MATCH_PARENT.
		display.setHeight(fullHeight / 2);
		child.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(fullHeight / 2, child.getLayoutParams().height);
		
		display.setHeight(fullHeight);
		child.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, child.getLayoutParams().height);
	}
}
