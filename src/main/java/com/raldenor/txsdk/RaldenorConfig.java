package com.raldenor.txsdk;

/**
 * Which game server the game page connects to: the review server (isTSTag) before the test server
 * (isDebugSvrLink), otherwise the live one.
 */
public class RaldenorConfig {
	public static Boolean isTSTag = false;
	public static Boolean isDebugSvrLink = false;
}
