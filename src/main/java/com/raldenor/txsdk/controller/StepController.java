package com.raldenor.txsdk.controller;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.RaldeNorCallBackListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start-up steps, run one at a time: "1" third-party init, "2" runtime permissions, "3" login.
 */
public class StepController {
	
	public final List<String> steps = new ArrayList<>(Arrays.asList("1", "2", "3"));
	private String running;
	
	/**
	 * Starts the first pending step unless one is running. Called on every start and resume.
	 */
	public void doStep() {
		if (running != null || steps.isEmpty()) return;
		running = steps.get(0);
		final RaldenorSDK sdk = RaldenorSDK.ins();
		switch (running) {
			case "1":
				sdk.third.proxy.initSDK(new RaldeNorCallBackListener<Void>() {
					@Override
					public void onCallback(Void result) {
						sdk.third.setState(1);
						endStep("1");
					}
				});
				break;
			case "2":
				sdk.permission.requestPermissions();
				break;
			case "3":
				sdk.base.showWaitDialog();
				sdk.third.proxy.preSDKLogin();
				break;
		}
	}
	
	/**
	 * Ends the step if it is the running one, and starts the next.
	 */
	public void endStep(String id) {
		if (!id.equals(running)) return;
		steps.remove(id);
		running = null;
		doStep();
	}
}
