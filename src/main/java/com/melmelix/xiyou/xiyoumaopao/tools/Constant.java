/*
 * Holds app-wide settings and shared state as mutable static fields that screens and tests read
 * and write directly. The tests rewrite url to point at their own server.
 */
package com.melmelix.xiyou.xiyoumaopao.tools;

import java.util.List;

public class Constant {
	public static String chid = "10001";  // 渠道id
	public static String appId = "7012001";
	public static String prefsName = "xiyouprefs";
	// 登录服务器地址：游戏服务器所在的机器
	public static String url = "http://127.0.0.1:8080/xiyou/userControl.htm";
	// 支付结果通知路径，接在游戏服务器地址之后
	public static String chongzhi = "chongzhiNotify.htm";
	/**
	 * Server names and their addresses, kept in parallel by index. The tests expect a header row
	 * whose address is empty.
	 */
	public static List<String> list;
	public static List<String> listUrl;
	public static String lastName = "";
	public static String soundflag = "";
	public static String weburling;
}
