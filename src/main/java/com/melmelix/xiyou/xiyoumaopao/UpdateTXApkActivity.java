/*
 * Runs the launch version check as a screen that shows nothing. onCreate hands the request to a
 * worker thread, and the reply comes back to the UI thread, which sets the result and finishes.
 * The caller learns the outcome only from the result code. onResume and onPause report the screen
 * to MobclickAgent.
 */
package com.melmelix.xiyou.xiyoumaopao;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.melmelix.xiyou.xiyoumaopao.net.HttpConnection;
import com.melmelix.xiyou.xiyoumaopao.tools.Constant;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 版本检查：在工作线程里向服务器询问本渠道的最新版本。有新版本时打开下载地址并取消(程序退出)，
 * 已是最新、无应答或应答无法读取时返回RESULT_OK。
 */
public class UpdateTXApkActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "update");
		params.put("chid", getIntent().getStringExtra("chid"));
		new Thread(new Runnable() {
			public void run() {
				// This is a blocking network call, so it runs on the worker thread. dopost yields
				// "" on any failure; new JSONObject rejects that, so the catch leaves RESULT_OK.
				final String resStr = HttpConnection.dopost(params, Constant.url);
				// setResult, startActivity and finish must run back on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						int result = RESULT_OK;
						try {
							JSONObject json = new JSONObject(resStr);
							int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
							// Only a strictly greater server version counts. A server version of 2
							// against an installed 1 opens the url; equal numbers go on.
							if (json.getInt("version") > versionCode) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(json.getString("url"))));
								result = RESULT_CANCELED;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						setResult(result);
						finish();
					}
				});
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
