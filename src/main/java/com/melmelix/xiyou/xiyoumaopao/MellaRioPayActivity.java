/*
 * Wraps a payment SDK in a lazily created singleton that builds an order, launches the payment
 * screen and reads back its result. initPaySdk must run first, because it creates the result
 * handler and hands it to the SDK server that the other methods use. gozfu fills a signer with
 * merchant, app, price, order and reserved fields. It then joins the SDK's signed string with pay
 * method, system id, description and channel id into mOrderInfo, and calls zfu to start payment
 * over MiddleActivity.instance. The SDK later posts a key=value&key=value string to PayHandler,
 * which credits a confirmed positive price through MiddleActivity.my.freshCost.
 */
package com.melmelix.xiyou.xiyoumaopao;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.melmelix.xiyou.xiyoumaopao.tools.Constant;
import com.mellario.pay.sdk.SkyPayServer;
import com.mellario.pay.sdk.SkyPaySignerInfo;

import java.util.HashMap;
import java.util.Map;

public class MellaRioPayActivity {
	public static final String ORDER_INFO_SYSTEM_ID = "systemId";// 系统号
	public static final String ORDER_INFO_PRODUCT_NAME = "productName";// 商品名称
	public static final String ORDER_INFO_SKY_ID = "skyId";// 用户在游戏中的帐号
	public static final String ORDER_INFO_PAY_METHOD = "payMethod";// 本地支付为 msp， 游戏充值卡充值支付为 mspCard，第三方充值为 3rd
	public static final String ORDER_INFO_CARD_TYPE_INDEX = "cardTypeIndex";// 卡序号
	public static final String ORDER_INFO_PORTAL_ID = "portalId";
	public static final String ORDER_INFO_SHOWRETUI = "showRetUI";// 是否显示充值结果界面
	public static final String ORDER_INFO_CHANNEL_ID = "channelId";// 计费点
	public static final String ORDER_INFO_ORDER_DESC = "orderDesc";// 订单描述
	public static final String ORDER_INFO_TOKEN = "token";// token信息
	 
	public static final String STRING_PAY_STATUS = "pay_status"; // 充值的状态是什么
	public static final String STRING_CHARGE_STATUS = "3rdpay_status";// 第三方充值的状态是什么  
	public static final String STRING_PAY_PRICE = "pay_price"; //  实际充值了多少元
	public static final String STRING_ERROR_CODE = "error_code";// 错误码是什么
	public static final String STRING_MSG_CODE = "msg_code"; // 充值的是否信息返回的状态
	 

	/**
	 * Shared instance; created by shared() and dropped by purgeShared().
	 */
	private static MellaRioPayActivity instance = null; 
	 
	/**
	 * Set only by initPaySdk; gozfu and zfu dereference it, so they fail with a
	 * NullPointerException if initPaySdk has not run on this instance.
	 */
	private SkyPayServer mSkyPayServer = null;  
	private PayHandler mPayHandler = null;  
	/**
	 * Order string built by gozfu and read by zfu, so zfu sends whatever order was built last.
	 */
	private String mOrderInfo = null;  
	
	
	/**
	 * The handler is created before init so the SDK has a receiver from its first callback.
	 */
	protected void initPaySdk() {
		/* 1.设置Handler 接受充值的信息.	 */
		mPayHandler = new PayHandler();
		 
		/* 2.获取充值服务管理	 */
		mSkyPayServer = SkyPayServer.getInstance();
		 
		/* 3.初始化支付管理器	 */
		mSkyPayServer.init(mPayHandler);
		 
	}
	
	
	 /**
	  * price is passed to the signer as text, unchanged. paymethod becomes both the payMethod
	  * field and the choice of description branch. infos is prefixed to the fixed description
	  * text.
	  */
	 public void gozfu(String weburl,String userid,String paymethod,String price,String vipflag,String infos) {
	   	 
	        String merchantPasswd = "YOUR_MERCHANT_PASSWORD";
	        String merchantId = "YOUR_MERCHANT_ID";
	        if (merchantId == null || merchantPasswd == null) {
	            return;
	        }
	        String appId = Constant.appId;
	        // Milliseconds since boot, as decimal text, used as the order id.
	        String orderId = SystemClock.elapsedRealtime() + "";
	        String appName = "xiyou";
	        String appVersion = "100";
	         
	        String paystring = paymethod;
	        String systemId = "300024";
	         
	        String pricestring = price;
	      

	        /**
	         * 1. 生成签名信息
	         */
	        SkyPaySignerInfo signer = new SkyPaySignerInfo();
	        /** @1 商户密码 */
	        signer.setMerchantPasswd(merchantPasswd);
	        /** @2 商户ID */
	        signer.setMerchantId(merchantId);
	        /** @3游戏ID */
	        signer.setAppId(appId);
	        /**
	         * @4回调地址, 充值成功后，支付结果通知该地址
	         */
	        String  fhwebios=weburl+Constant.chongzhi;
	        System.out.println("------"+fhwebios);
	        signer.setNotifyAddress(fhwebios);
	        
	        /**@4游戏名称*/
	        signer.setAppName(appName);
	        /**@5游戏的版本号*/
	        signer.setAppVersion(appVersion);
	        /* @6充值方式 */
	        String payType = "1";
	        signer.setPayType(payType);
	        /* @7支付的价格 */
	        signer.setPrice(pricestring);
	        signer.setOrderId(orderId);
	        // The reserved fields carry the user id, the VIP flag and the channel id along with
	        // the signed order.
	        signer.setReserved1(userid, false);
	        signer.setReserved2(vipflag, false);
	        signer.setReserved3(Constant.chid, false);

	        String signOrderInfo = mSkyPayServer.getSignOrderString(signer);
	        Log.i("skymobipay", "signOrderInfo:" + signOrderInfo);

	        /**
	         * 2.生成充值信息
	         */
	        mOrderInfo = ORDER_INFO_PAY_METHOD + "=" + paystring + "&"
	                + ORDER_INFO_SYSTEM_ID + "=" + systemId + "&" + signOrderInfo;
	        // Example result:
	        // "payMethod=3rd&systemId=300024&<signed>&productName=元宝&orderDesc=第三方支付描述", followed
	        // by channelId when Constant.chid is set.
	        if ("3rd".equals(paystring)) {
	           String productname = "元宝";
	             String orderdesc="第三方支付描述";
	            mOrderInfo = mOrderInfo + "&" + ORDER_INFO_PRODUCT_NAME + "="
	                    + productname + "&" + ORDER_INFO_ORDER_DESC + "=" + orderdesc;
	        } else {
	            mOrderInfo = mOrderInfo + "&" + ORDER_INFO_ORDER_DESC + "="
	                    + infos + "，比他人玩得更爽，游戏体验更棒！让你赢在起跑线上！！仅需花费N.NN元。";
	        }

	        /** 拼接计费点	 */
	        String channelId = Constant.chid;
	        if (channelId != null) {
	            mOrderInfo = mOrderInfo + "&" + ORDER_INFO_CHANNEL_ID + "="
	                    + channelId;
	        }
	       	        
	        Log.i("skymobipay", "mOrderInfo:" + mOrderInfo);

	   	 zfu();
	    }
	 
	    public void zfu() {

	        // MiddleActivity.instance must already exist and be an Activity, because the SDK opens
	        // its payment screen on top of it.
	        int payRet = mSkyPayServer.startActivityAndPay((Activity) MiddleActivity.instance,
	                mOrderInfo);
	        Log.i("skymobipay", "payRet:" + payRet);

	    }

	private class PayHandler extends Handler{
			
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				
				// Only message code 1000 is treated as a payment result; all other messages are
				// ignored.
				if(msg.what == 1000){
					/**
					 * 充值结果格式为 key=value&key=value...
					 * msg_code=100 时带 pay_status 或 3rdpay_status 及 pay_price，
					 * 否则带 error_code。
					 */
					Map<String, String> retMap = new HashMap<String, String>();
					String retStr = (String) msg.obj;
					// Splitting on both separators yields alternating key and value tokens. An odd
					// token count makes tokens[ii + 1] throw ArrayIndexOutOfBoundsException.
					String[] tokens = retStr.split("&|=");
					for(int ii = 0; ii < tokens.length; ii += 2){
							retMap.put(tokens[ii], tokens[ii + 1]);
							}
					// A missing msg_code gives parseInt(null), which throws NumberFormatException.
					int result = Integer.parseInt((String) retMap
							.get(MellaRioPayActivity.STRING_MSG_CODE));
					if(result == 100) {
								/**
								 * 查看充值结果验证是否成功
								 */
								String str1 = (String) retMap
										.get(MellaRioPayActivity.STRING_PAY_STATUS);
								if(str1 != null) {
										int payStatus = Integer.parseInt(str1);
										int payPrice = Integer.parseInt((String) retMap.get(MellaRioPayActivity.STRING_PAY_PRICE));
										String errorCode;
										if(retMap.get(MellaRioPayActivity.STRING_ERROR_CODE)!=null){
										errorCode = (String) retMap.get(MellaRioPayActivity.STRING_ERROR_CODE);
										Integer.parseInt(errorCode);
										}
										// Only status 102 with a price above zero credits the
										// game. For example, pay_status=102&pay_price=6 calls
										// freshCost(6).
										if(payStatus == 102 && payPrice > 0) {
											/**
											 * 充值成功处理代码段
											 */
											MiddleActivity.my.freshCost(payPrice);
										}

								}else {
									str1 = (String) retMap.get(MellaRioPayActivity.STRING_CHARGE_STATUS);
									if(str1!=null){
										Integer.parseInt(str1);
										Integer.parseInt((String) retMap.get(MellaRioPayActivity.STRING_PAY_PRICE));
									}
								}
					}else {
								String errorcode=retMap.get(MellaRioPayActivity.STRING_ERROR_CODE);
								Integer.parseInt(errorcode);
						}
				}
				
			}
		};
	
	
	
	
	/**
	 * Creates the instance on the first call and returns the same one until purgeShared clears it.
	 */
	public static MellaRioPayActivity shared() {
		if (instance == null)
			instance = new MellaRioPayActivity();
		return instance;
	}
	 
	/**
	 * After this, shared() builds a new instance whose SDK fields are null until initPaySdk runs
	 * again.
	 */
	public void purgeShared() {
		if (instance != null)
			instance = null;
	}
	 
	
}
