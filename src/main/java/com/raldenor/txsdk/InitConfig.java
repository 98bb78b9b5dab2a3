/*
 * Loads assets/txsdk.properties on the first getSetting call and answers later keys from that
 * cached copy.
 */
package com.raldenor.txsdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings that ship with the app in assets/txsdk.properties.
 */
public class InitConfig {
	
	private static Properties settings;
	
	public static String getSetting(String key) {
		if (settings == null) {
			Properties loaded = new Properties();
			try (InputStream in = RaldenorSDK.ins().getActivity().getAssets().open("txsdk.properties")) {
				loaded.load(in);
			} catch (IOException e) {
				// On failure settings stays null, so the next call reads the file again.
				throw new IllegalStateException("txsdk.properties is missing from the assets", e);
			}
			settings = loaded;
		}
		return settings.getProperty(key);
	}
}
