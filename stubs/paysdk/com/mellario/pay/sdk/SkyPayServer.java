/*
 * Stand-in for the pay SDK's SkyPayServer: the SDK jar is served nowhere and billing is not
 * rebuilt here. It keeps the order it is handed and answers every order as not paid, through the
 * handler given to init, as a message what=1000 whose obj is "key=value&key=value...".
 * Only a test's own call to payNextOrder makes the next answer a paid one.
 */
package com.mellario.pay.sdk;

import android.app.Activity;
import android.os.Handler;

import java.util.Map;

public class SkyPayServer {
	/** msg_code other than 100 carries an error_code: the order was not paid. */
	public static final String NOT_PAID = "msg_code=101&error_code=1";

	private static SkyPayServer instance;
	private Handler handler;
	private String orderInfo;
	private String nextResult;

	public static synchronized SkyPayServer getInstance() {
		if (instance == null) {
			instance = new SkyPayServer();
		}
		return instance;
	}

	public void init(Handler handler) {
		this.handler = handler;
	}

	public void startUp(Activity activity, String info) {
	}

	public String getSignOrderString(SkyPaySignerInfo signer) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : signer.fields.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	public int startActivityAndPay(Activity activity, String orderInfo) {
		this.orderInfo = orderInfo;
		String result = nextResult == null ? NOT_PAID : nextResult;
		nextResult = null;
		handler.obtainMessage(1000, result).sendToTarget();
		return 0;
	}

	/** The last order handed to startActivityAndPay. */
	public String getOrderInfo() {
		return orderInfo;
	}

	/** For tests only: the next order is answered as paid with this price. */
	public void payNextOrder(int price) {
		nextResult = "msg_code=100&pay_status=102&pay_price=" + price;
	}
}
