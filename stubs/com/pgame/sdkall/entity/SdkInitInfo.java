// Stand-in for the channel SDK's init parameters (see QYManager).
package com.pgame.sdkall.entity;

import android.content.Context;

public class SdkInitInfo {
	private Context mCtx;
	
	public void setmCtx(Context ctx) {
		mCtx = ctx;
	}
}
