/*
 * Login and registration screen for the game account. The EditText values are posted with type
 * "log" or "create" to Constant.url on a background thread, and the JSON reply is handled back on
 * the UI thread. On success, the trimmed account and password are saved in preferences and
 * XuanfuActivity is started with the returned uid. The shared Constant.list and Constant.listUrl
 * are then filled with headings and server entries, and this activity finishes. Registration first
 * generates a random eight-character name and password. An intent extra serviceok of "ok" triggers
 * a login one second after creation.
 */
package com.melmelix.xiyou.xiyoumaopao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.melmelix.xiyou.xiyoumaopao.net.HttpConnection;
import com.melmelix.xiyou.xiyoumaopao.tools.Constant;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Preferences file named by Constant.prefsName; this class reads or writes the keys "account",
	 * "passworld", "rember", "lastServersName" and "lastServersUrl".
	 */
	SharedPreferences prefs;
	private ProgressDialog mpDialog;
	private EditText account;
	private EditText password;
	private CheckBox rememberPassword;
	private boolean remember;


	/**
	 * Both runnables are posted with a 1000 ms delay after a progress dialog is shown. They only
	 * hand off to doLogin or doRegister, which start their own threads.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			doLogin();
		}
	};
	
	Runnable runRegister = new Runnable() {
		@Override
		public void run() {
			doRegister();
		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		prefs = getSharedPreferences(Constant.prefsName, MODE_PRIVATE);
		
		setContentView(R.layout.login);
		Button denglu = (Button) findViewById(R.id.denglu);
		Button zhuce = (Button) findViewById(R.id.zhuce);
		denglu.setOnClickListener(this);
		zhuce.setOnClickListener(this);

		account = (EditText) findViewById(R.id.accountEdit);
		password = (EditText) findViewById(R.id.passworldEdit);
		rememberPassword=(CheckBox) findViewById(R.id.remberaccount); 
		// The flag defaults to true, so on first launch the box is checked and both fields receive
		// the empty default.
		remember=prefs.getBoolean("rember",true);
		if(remember){
			account.setText(prefs.getString("account", ""));
			password.setText(prefs.getString("passworld", ""));
		}
		rememberPassword.setChecked(remember);
		rememberPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {     
            @Override     
            public void onCheckedChanged(CompoundButton buttonView,     
                    boolean isChecked) {     
          		// Unchecking only stores the flag. Saved credentials are kept and are still
          		// written again on the next successful login.
          		prefs.edit().putBoolean("rember",isChecked).commit();	
            }     
        });     
		
		// These static lists are replaced on each creation. doLogin also clears them before a
		// request, and both success paths append to them.
		Constant.list = new ArrayList<String>();
		Constant.listUrl = new ArrayList<String>();
		Intent intent = getIntent();
		String msg = intent.getStringExtra("serviceok") == null ? ""
				: intent.getStringExtra("serviceok");
		// With serviceok "ok", the login uses whatever the fields hold; these are the saved
		// credentials only when remember is true.
		if (msg.equals("ok")) {
			mpDialog = ProgressDialog.show(LoginActivity.this, "",
					"亲,游戏加载中...");
			handler.postDelayed(runnable, 1000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.denglu:{
				if (account.getText().toString().trim().equals("")){
					Toast.makeText(LoginActivity.this, "请输入账号", Toast.LENGTH_SHORT).show();				
					return;
				}
				if(password.getText().toString().trim().equals("")){
					Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();				
					return;					
				}
				// The check uses the trimmed length, so "abc12" (5) is rejected and "abc123" (6)
				// proceeds.
				if(password.getText().toString().trim().length()<=5){
					Toast.makeText(LoginActivity.this, "密码至少六个字符", Toast.LENGTH_SHORT).show();				
					return;		
				}
				mpDialog = ProgressDialog.show(LoginActivity.this, "",
						"亲,游戏正在登陆...");
				handler.postDelayed(runnable, 1000);			
				break;}
			case R.id.zhuce:{
	  			// A saved non-empty account asks before overwriting; choosing 取消 leaves everything
	  			// unchanged.
	  			if(!prefs.getString("account", "").equals("")){
					AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("重新注册账号").setMessage("已经注册过号，是否覆盖重新注册！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
		                 public void onClick(DialogInterface dialog, int which) {
		                	 zc();
		                 } 
		            }); 
		            b.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
		                public void onClick(DialogInterface dialog, int whichButton) {     
		                } 
		           }); 
					// Not cancelable, so the back key cannot dismiss the dialog without a choice.
					b.setCancelable(false);  					
					b.create(); 
					b.show();	
	  				 
	  			}else{
	  				zc();
	  			}
				break;
			}
		}
	}

	/**
	 * Wipes the saved account and password before generating new ones. The old credentials are
	 * therefore gone from preferences even if registration then fails.
	 */
	private void zc(){
		prefs.edit().putString("account", "").commit();
		prefs.edit().putString("passworld", "").commit();
		if (prefs.getString("account", "").equals("") && prefs.getString("passworld", "").equals("")){
			// 36 symbols drawn eight times give 36^8, about 2.8 trillion, possible names. The
			// password is drawn the same way but independently.
			String[] chaArr = new String[] { "a", "b", "c", "d", "e", "f", "g",
				"h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s",
				"t", "u", "v", "w", "x", "y", "z", "1", "2", "3", "4", "5",
				"6", "7", "8", "9", "0" };			
			Random rd = new SecureRandom();
			String name = "";
			for (int i = 0; i < 8; i++) {
				name = name + chaArr[rd.nextInt(chaArr.length)];
			}				
			String pass="";
			for (int i = 0; i < 8; i++) {
				pass = pass + chaArr[rd.nextInt(chaArr.length)];
			}
			
			// Writing the generated values into the fields is how doRegister receives them and how
			// they reach preferences on success.
			account.setText(name);
			password.setText(pass);
			mpDialog = ProgressDialog.show(LoginActivity.this, "",
					"亲,游戏正在注册...");
			handler.postDelayed(runRegister, 1000);
		}else{
			Toast.makeText(LoginActivity.this, "账号已存在，直接登录！", Toast.LENGTH_SHORT).show();
		}		
	}
	
	/**
	 * The fields are read into params on the UI thread before the worker starts, so later edits do
	 * not change the request. lastServersName is also captured here for the list built on success.
	 */
	public void doLogin() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email",  account.getText().toString().trim());
		params.put("password", password.getText().toString().trim());
		params.put("type", "log");
		params.put("chid", Constant.chid);
		Constant.lastName=prefs.getString("lastServersName", "");
		Constant.list.clear();
		Constant.listUrl.clear();
		new Thread(new Runnable() {
			public void run() {
				String resStr = HttpConnection.dopost(params,  Constant.url);
				// An empty reply is retried once, and whatever the second attempt returns is used
				// as is.
				if(resStr!=null&&resStr.equals("")){
					resStr = HttpConnection.dopost(params,  Constant.url);
				}
				final String reply = resStr;
				runOnUiThread(new Runnable() {
					public void run() {
						System.out.println("---------"+reply);
						if (!reply.equals("")) {
							try {
								JSONObject json = new JSONObject(reply);
								String result = json.getString("code");
								// startActivity only queues the launch. The lists below are filled
								// in this same UI-thread run, so they are complete before
								// XuanfuActivity's onCreate can run on this thread.
								if (result.equals("LOGIN_SUCCEED")) {
									String uid = json.getString("id");
									prefs.edit().putString("account", account.getText().toString().trim()).commit();
									prefs.edit().putString("passworld", password.getText().toString().trim()).commit();
									Intent intent = new Intent();
									intent.setClass(LoginActivity.this, XuanfuActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("uid", uid);
									intent.putExtras(bundle);
									startActivity(intent);
									JSONArray server = (JSONArray) json.get("server");
									// Example: with last server "S1" and servers A and B, list
									// becomes 最近登陆, S1, 服 务 器, A, B. listUrl holds "", the saved
									// URL, "", A's url, B's url, index for index.
									if(!Constant.lastName.equals("")){
										Constant.list.add("最近登陆");
										Constant.listUrl.add("");
										Constant.list.add(Constant.lastName);
										Constant.listUrl.add(prefs.getString("lastServersUrl", ""));						
									}


									Constant.list.add("服 务 器");
									Constant.listUrl.add("");
									for (int i = 0; i < server.length(); i++) {
										JSONObject obj = server.getJSONObject(i);
										String name = obj.getString("name");
										String weburl=obj.getString("url");
										Constant.list.add(name);
										Constant.listUrl.add(weburl);
									}
									// Finishing keeps the login screen from staying under
									// XuanfuActivity.
									finish();

								} else if (result.equals("EMAIL_IS_ERROR")||result.equals("ACCOUNTS_IS_NULL")) {
									Toast.makeText(LoginActivity.this, "账号不存在", Toast.LENGTH_SHORT).show();
								} else{
									Toast.makeText(LoginActivity.this, "登陆不成功，请检查账号或密码是否正确。", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}		
						// Dismissal runs on every path through this runnable, including an empty
						// reply and a JSON error.
						mpDialog.dismiss();
					}
				});
			}
		}).start();
	}

	/**
	 * Follows the doLogin flow with type "create", but sends a single request with no retry. Here
	 * the Constant lists are appended to without being cleared first.
	 */
	public void doRegister() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", account.getText().toString().trim());
		params.put("password", password.getText().toString().trim());
		params.put("type", "create");
		params.put("chid", Constant.chid);
		prefs = getSharedPreferences(Constant.prefsName, MODE_PRIVATE);
		Constant.lastName=prefs.getString("lastServersName", "");
		new Thread(new Runnable() {
			public void run() {
				String resStr = HttpConnection.dopost(params,  Constant.url);
				runOnUiThread(new Runnable() {
					public void run() {
						Log.d("--resStr---", resStr);
						if (!resStr.equals("")) {
							try {
								JSONObject json = new JSONObject(resStr);
								String result = json.getString("code");
								// A successful registration is handled like a login: credentials
								// saved, XuanfuActivity started with the uid, lists filled,
								// activity finished.
								if (result.equals("REGISTER_SUCCEED")) {
									String uid = json.getString("id");
									prefs.edit().putString("account", account.getText().toString().trim()).commit();
									prefs.edit().putString("passworld", password.getText().toString().trim()).commit();

									Intent intent = new Intent();
									intent.setClass(LoginActivity.this, XuanfuActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("uid", uid);
									intent.putExtras(bundle);
									startActivity(intent);
									JSONArray server = (JSONArray) json.get("server");
									if(!Constant.lastName.equals("")){
										Constant.list.add("最近登陆");
										Constant.listUrl.add("");
										Constant.list.add(Constant.lastName);
										Constant.listUrl.add(prefs.getString("lastServersUrl", ""));						
									}


									Constant.list.add("服 务 器");
									Constant.listUrl.add("");
									for (int i = 0; i < server.length(); i++) {
										JSONObject obj = server.getJSONObject(i);
										String name = obj.getString("name");
										String weburl=obj.getString("url");
										Constant.list.add(name);
										Constant.listUrl.add(weburl);
									}
									finish();
								} else if (result.equals("EMAIL_IS_USED")||result.equals("ACCOUNTS_IS_USED")) {
									Toast.makeText(LoginActivity.this, "账号已被占用", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(LoginActivity.this, "账号格式填写不正确", Toast.LENGTH_SHORT).show();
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
	@Override
	public void onResume() {
	    super.onResume();
		// Paired with MobclickAgent.onPause below so Umeng analytics can time each visit to this
		// screen.
		MobclickAgent.onResume(this);
		
	}

	@Override
	public void onPause() {
	    super.onPause();
		MobclickAgent.onPause(this);
	}

}
