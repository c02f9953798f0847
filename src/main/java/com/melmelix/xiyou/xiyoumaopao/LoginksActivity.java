/*
 * Runs a quick-login screen. If credentials are saved in shared preferences, it logs in with them;
 * if none are saved, it generates a random account and registers it. Both paths post a parameter
 * map to Constant.url on a background thread and parse the JSON reply on the UI thread. On success
 * they save the credentials, start XuanfuActivity with the returned uid, fill the shared static
 * lists Constant.list and Constant.listUrl with server labels and URLs, and then finish. Each
 * request is posted one second after mpDialog is shown, and the reply handler dismisses that
 * dialog, so the dialog must exist before doLogin or doRegister runs.
 */
package com.melmelix.xiyou.xiyoumaopao;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.melmelix.xiyou.xiyoumaopao.net.HttpConnection;
import com.melmelix.xiyou.xiyoumaopao.tools.Constant;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginksActivity  extends Activity implements View.OnClickListener{
	
	private ProgressDialog mpDialog;
	SharedPreferences prefs;
	/**
	 * Credentials used by doLogin and doRegister. They are loaded from preferences in onCreate, or
	 * replaced with random values in zc before registering.
	 */
	String account="";
	String password="";
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView( R.layout.loginkuaisu);
		prefs = getSharedPreferences(Constant.prefsName, MODE_PRIVATE);
		account=prefs.getString("account", "");
		// The password key is spelled "passworld" wherever it is read or written, so every use
		// must keep the same spelling.
		password=prefs.getString("passworld", "");
		Button zhgl=(Button) findViewById(R.id.zhgl);
		Button ksdl=(Button) findViewById(R.id.ksdl);
		zhgl.setOnClickListener(this);
		ksdl.setOnClickListener(this);
		// The request handlers append label and URL pairs to these shared lists, so the two lists
		// stay the same length, with one URL per label.
		Constant.list=new ArrayList<String>();
		Constant.listUrl=new ArrayList<String>();
		
		// 服务已就绪时直接自动登录
		Intent intent = getIntent();
		// A missing extra becomes "", so the equals check below never sees null.
		String serviceok = intent.getStringExtra("serviceok") == null ? "" : intent.getStringExtra("serviceok");
		if(serviceok.equals("ok")){
			mpDialog = ProgressDialog.show(this, "", "亲,游戏加载中...");
			handler.postDelayed(runnable, 1000);
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhgl:
			Intent intent=new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.ksdl:
			
			// This reads the saved preference, not the field. With no saved account, zc registers
			// a new random one instead of logging in.
			if(!prefs.getString("account", "").equals("")){
				mpDialog = ProgressDialog.show(this, "", "亲,游戏正在登陆...");
				handler.postDelayed(runnable, 1000);
			}else{
				zc();
			}
			break;
		}
	}	
	
	/**
	 * The Handler is created on the UI thread, so the posted runnables run there after the
	 * one-second delay.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			doLogin();
		}
	};
	
	public void doLogin() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", account.trim());		// 参数
		params.put("password", password.trim());	// 参数
		params.put("type", "log");					// 参数
		params.put("chid", Constant.chid);			// 渠道id
		// The last server is read before the request so that the reply handler can put a
		// recent-server section first.
		Constant.lastName=prefs.getString("lastServersName", "");
		Constant.list.clear();
		Constant.listUrl.clear();
		new Thread(new Runnable() {
			public void run() {
				String resStr = HttpConnection.dopost(params,Constant.url);
				// An empty reply gets exactly one more attempt. If the second reply is also empty,
				// the handler below only dismisses the dialog.
				if(resStr!=null&&resStr.equals("")){
					resStr = HttpConnection.dopost(params,Constant.url);
				}
				final String reply = resStr;
				runOnUiThread(new Runnable() {
					public void run() {
						System.out.println("---------"+reply);
						if (!reply.equals("")) {
							try {
								// 将String转成json格式
								JSONObject json = new JSONObject(reply);
								String result = json.getString("code");
								if (result.equals("LOGIN_SUCCEED")) {
									String uid = json.getString("id");
									prefs.edit().putString("account", account.trim()).commit();
									prefs.edit().putString("passworld", password.trim()).commit();
									Intent intent=new Intent();
									intent.setClass(LoginksActivity.this, XuanfuActivity.class);
									Bundle bundle=new Bundle();
									bundle.putString("uid", uid);
									intent.putExtras(bundle);
					
									startActivity(intent);
									// Example: lastName "S1" and a server array with entries A and
									// B give list [最近登陆, S1, 服 务 器, A, B] and listUrl ["", saved
									// URL, "", urlA, urlB]. Header rows carry an empty URL.
									JSONArray  server = (JSONArray) json.get("server");
									//最近服务器
									if(!Constant.lastName.equals("")){
										Constant.list.add("最近登陆");
										Constant.listUrl.add("");
										Constant.list.add(Constant.lastName);
										Constant.listUrl.add(prefs.getString("lastServersUrl", ""));
									}
									Constant.list.add("服 务 器");
									Constant.listUrl.add("");
									for(int i=0;i<server.length();i++) {
										JSONObject obj = server.getJSONObject(i);
										String name = obj.getString("name");
										String weburl = obj.getString("url");
										Constant.list.add(name);
										Constant.listUrl.add(weburl);
									}						
									// The activity finishes only on success. On an error code or a
									// JSON failure it stays open for another attempt.
									finish();
								} else if (result.equals("EMAIL_IS_ERROR") || result.equals("ACCOUNTS_IS_NULL")) {
									Toast.makeText(LoginksActivity.this, "账号不存在", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(LoginksActivity.this, "登陆不成功，请检查账号或密码是否正确。", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						mpDialog.dismiss();
					}
				});
			}
		}).start();
	}

	
	//注册
	private void zc() {
		
		// Saved credentials are cleared with commit, which writes synchronously, so the check
		// below reads the cleared values.
		prefs.edit().putString("account", "").commit();
		prefs.edit().putString("passworld", "").commit();
		if(prefs.getString("account", "").equals("")&&prefs.getString("passworld", "").equals("")){
			String[] chaArr=new String[]{
					"a","b","c","d","e","f","g","h","i","j","k","l","m","n",
					"o","p","q","r","s","t","u","v","w","x","y","z","1","2",
					"3","4","5","6","7","8","9","0",
			};
			String name="";
			// Each of the 8 draws picks one of the 36 symbols, so the name and the password are
			// each 8-character lowercase alphanumeric strings.
			Random rd=new SecureRandom();
			for (int i = 0; i < 8; i++) {
				
				name+=chaArr[rd.nextInt(chaArr.length)];
			}
			String pass="";
			for (int i = 0; i < 8; i++) {
				
				pass+=chaArr[rd.nextInt(chaArr.length)];
			}
			account=name;
			password=pass;
			
			
			
			// 设定一个定时器
			Intent ii = new Intent(LoginksActivity.this, Broad.class);// 要执行的广播程序
			// Request code 0 and flags 0 make repeated calls match the same PendingIntent, and
			// setRepeating replaces any alarm already set for it.
			PendingIntent pii = PendingIntent.getBroadcast(LoginksActivity.this, 0, ii, 0);
			AlarmManager am = (AlarmManager) this.getSystemService(ALARM_SERVICE);
			// The trigger is today at 12:10 and keeps the current seconds. It repeats every day.
			Date date = new Date();
			date.setHours(12);
			date.setMinutes(10);
			// 每天12:10触发一次广播
			am.setRepeating(AlarmManager.RTC_WAKEUP, date.getTime(), AlarmManager.INTERVAL_DAY, pii);
			System.out.println("-----tt-----");
					
			mpDialog = ProgressDialog.show(this, "", "亲,游戏正在注册...");
			// Registration is delayed one second so the dialog shows before the request starts.
			handler.postDelayed(runRegister, 1000);
		}else{
			Toast.makeText(this, "账号已存在，直接登录！", Toast.LENGTH_SHORT).show();
		}
		
		
	}
	Runnable runRegister = new Runnable() {
		@Override
		public void run() {
			doRegister();
		}
	};
	// 注册
	public void doRegister() {
		// 后台调用注册
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", account.trim());		// 参数
		params.put("password", password.trim());	// 参数
		params.put("type", "create");				// 参数
		params.put("chid", Constant.chid);	// 渠道id
		// doRegister does not clear Constant.list or listUrl, so it relies on onCreate having just
		// created them empty.
		prefs = getSharedPreferences(Constant.prefsName, MODE_PRIVATE);
		Constant.lastName=prefs.getString("lastServersName", "");
		new Thread(new Runnable() {
			public void run() {
				String resStr = HttpConnection.dopost(params, Constant.url);
				runOnUiThread(new Runnable() {
					public void run() {
						// 返回resStr后，对resStr进行判断
						Log.d("--resStr---",resStr);
						if (!resStr.equals("")) {
							try {
								// 将String转成json格式
								JSONObject json = new JSONObject(resStr);
								String result = json.getString("code");
								// Success handling mirrors doLogin: save the credentials, open
								// XuanfuActivity with the uid, build the server lists, and finish.
								if (result.equals("REGISTER_SUCCEED")) {
									String uid = json.getString("id");
									prefs.edit().putString("account", account.trim()).commit();
									prefs.edit().putString("passworld", password.trim()).commit();
									Intent intent=new Intent();
									intent.setClass(LoginksActivity.this, XuanfuActivity.class);
									Bundle bundle=new Bundle();
									bundle.putString("uid", uid);
									intent.putExtras(bundle);
					
									startActivity(intent);
									JSONArray  server = (JSONArray) json.get("server");
									//最近服务器
									if(!Constant.lastName.equals("")){
										Constant.list.add("最近登陆");
										Constant.listUrl.add("");
										Constant.list.add(Constant.lastName);
										Constant.listUrl.add(prefs.getString("lastServersUrl", ""));
									}
									Constant.list.add("服 务 器");
									Constant.listUrl.add("");
					
									for(int i=0;i<server.length();i++) {
										JSONObject obj = server.getJSONObject(i);
										String name = obj.getString("name");
										String weburl = obj.getString("url");
										Constant.list.add(name);
										Constant.listUrl.add(weburl);
									}						
									finish();
								} else if (result.equals("EMAIL_IS_USED") || result.equals("ACCOUNTS_IS_USED")) {
									Toast.makeText(LoginksActivity.this, "账号已被占用", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(LoginksActivity.this, "账号格式填写不正确", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						mpDialog.dismiss();
					}
				});
			}
		}).start();
	}
			
	public void onResume() {
		super.onResume();
		// MobclickAgent is told of each resume and pause so that sessions are tracked for this
		// activity.
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
