// Stand-in for the channel SDK's order (see QYManager): keeps what was set, in order, for toString.
package com.pgame.sdkall.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class QYPayInfo {
	private final Map<String, Object> values = new LinkedHashMap<>();
	
	public void setCpOrderId(String v) { values.put("cpOrderId", v); }
	public void setServerId(String v) { values.put("serverId", v); }
	public void setRoleId(String v) { values.put("roleId", v); }
	public void setRoleName(String v) { values.put("roleName", v); }
	public void setRoleLevel(String v) { values.put("roleLevel", v); }
	public void setCallBackStr(String v) { values.put("callBackStr", v); }
	public void setProductId(String v) { values.put("productId", v); }
	public void setMoney(int v) { values.put("money", v); }
	public void setPayType(int v) { values.put("payType", v); }
	public void setMoreCharge(int v) { values.put("moreCharge", v); }
	public void setProductName(String v) { values.put("productName", v); }
	public void setRate(int v) { values.put("rate", v); }
	public void setGameGold(String v) { values.put("gameGold", v); }
	
	@Override
	public String toString() {
		return "QYPayInfo" + values;
	}
}
