// Stand-in for the channel SDK's login result (see QYManager).
package com.pgame.sdkall.entity;

public class CallbackInfo {
	public String userId;
	public String platformUserId;
	public String platformId;
	public String timestamp;
	public String sign;
	
	@Override
	public String toString() {
		return "CallbackInfo{userId=" + userId + ", platformUserId=" + platformUserId + ", platformId=" + platformId
				+ ", timestamp=" + timestamp + ", sign=" + sign + "}";
	}
}
