/*
 * Stand-in for the pay SDK's SkyPaySignerInfo (see SkyPayServer): it keeps what its setters are
 * given, in order, for SkyPayServer.getSignOrderString to join.
 */
package com.mellario.pay.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class SkyPaySignerInfo {
	final Map<String, String> fields = new LinkedHashMap<String, String>();

	public void setMerchantPasswd(String value) {
		fields.put("merchantPasswd", value);
	}

	public void setMerchantId(String value) {
		fields.put("merchantId", value);
	}

	public void setAppId(String value) {
		fields.put("appId", value);
	}

	public void setNotifyAddress(String value) {
		fields.put("notifyAddress", value);
	}

	public void setAppName(String value) {
		fields.put("appName", value);
	}

	public void setAppVersion(String value) {
		fields.put("appVersion", value);
	}

	public void setPayType(String value) {
		fields.put("payType", value);
	}

	public void setPrice(String value) {
		fields.put("price", value);
	}

	public void setOrderId(String value) {
		fields.put("orderId", value);
	}

	/** The flag is taken and not used by this stand-in. */
	public void setReserved1(String value, boolean flag) {
		fields.put("reserved1", value);
	}

	public void setReserved2(String value, boolean flag) {
		fields.put("reserved2", value);
	}

	public void setReserved3(String value, boolean flag) {
		fields.put("reserved3", value);
	}
}
