/*
 * Hosts the game's HTML pages in a full-screen WebView and connects them to native sound, storage
 * and payment calls. onCreate reads the server base URL and user id from the launching intent,
 * sets up the WebView, registers a MyJavaScript bridge under the name "itcast", and after 100 ms
 * starts conn on a worker thread. conn asks the server whether this user still needs a role. It
 * then loads either the registration page or the main page on the UI thread, setting the server's
 * cookie in the main-page case. Page scripts call bridge methods off the UI thread, so every
 * method that touches the WebView posts through handler and replies by running a named JavaScript
 * function. Fields such as uuid, email, name, picture and news carry state between these calls.
 */
package com.melmelix.xiyou.xiyoumaopao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.melmelix.xiyou.xiyoumaopao.tools.Constant;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class MiddleActivity extends Activity {
	
	private WebView webView;
	private Handler handler = new Handler();
	private String picture="";  //头像地址
	private String name="";     //昵称
	/**
	 * Flag handed to the page by setAppContextReq. getLordInfo sets it to "1" and setAppContextReq
	 * resets it to "0" after one delivery, so only the first request after entering the game sees
	 * "1".
	 */
	private String news="";
	
	private String uuid="";
	private String email="";
	private String weburl="";
	private String uid="";
	private Intent intent;
	private Bundle bundle;
	/**
	 * Base URL with a trailing slash. It is the cookie key used by conn and getLordId, and
	 * setAppContextReq sends it to the page.
	 */
	private String NEW_URL="";
	String prefsNameCookie ="cookiexiyou";
	String cookiedata="";
	SharedPreferences prefscookie;
	MyJavaScript ms=null;
	/**
	 * Set by conn to "createrole" or "login" before the UI runnable that reads it is posted. If
	 * conn fails it stays null, but no runnable reads it then.
	 */
	private String codeUC;
	/**
	 * Static references to the running activity, replaced by each onCreate.
	 */
	public static MiddleActivity my=null;
	public static Context instance=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.webwiew);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏  
		
		intent=this.getIntent();
		bundle=intent.getExtras();
		// Both extras must be present: weburl prefixes every server request, and uid is the id
		// sent to the server and to the pay calls.
		weburl=bundle.getString("weburl");
		uid=bundle.getString("uid");
		 my=this;
		instance=this;
		
		NEW_URL=weburl+"/";
		Log.d("-------NEW_URL----",NEW_URL);
		Constant.weburling=NEW_URL;

		//实例化WebView
		webView = (WebView) findViewById(R.id.webView);
		webView.setBackgroundColor(Color.TRANSPARENT); //设置webview背景透明 
		//设置支持javascript脚本
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSupportZoom(false);  
		webView.requestFocus();
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		//可以放大
		webView.getSettings().setSupportZoom(true);  
		//得到自适应屏幕
		webView.getSettings().setUseWideViewPort(true);
	    //禁止访问文件
		webView.getSettings().setAllowFileAccess(false);
		//关闭轻触模式
		webView.getSettings().setLightTouchEnabled(false);
		//开启DomStorage缓存  
		webView.getSettings().setDomStorageEnabled(true);
		//开启 database storage API 功能  
		webView.getSettings().setDatabaseEnabled(true);
		//设置自适应屏幕，两者合用
		webView.getSettings().setLoadWithOverviewMode(true);
		
	
		// The bridge must exist before onKeyDown, freshCost or onDestroy run, because they use ms
		// directly.
		ms=new MyJavaScript();
		//HTML与Java交互的接口  android中WebView组件和JavaScript相互传递数据
		webView.addJavascriptInterface(ms, "itcast");
		
		//允许JS自动打开窗口
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Page navigation is routed through MyWebViewClient so that links stay inside this
		// WebView.
		webView.setWebViewClient(new MyWebViewClient());
		//载入连接
		handler1.postDelayed(runnable, 100);
		
	}
	
	/**
	 * Delegates to the bridge's freshCost, which asks the page to run costfade() on the UI thread.
	 */
	public  void  freshCost(int payPrice){
		ms.freshCost();
		
	}
	
	Handler handler1=new Handler();
	/**
	 * Runs on the main looper, so it only starts a thread; the blocking network work in conn
	 * cannot run on the UI thread.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			new Thread(new Runnable() {
				public void run() {
					conn();
				}
			}).start();
		}
	};
	public void conn() {
		HttpURLConnection conn = null;
		String cook="";
		
    	try {
        	
    		Log.d("----weburl--------",weburl);
			URL url = new URL(weburl+"/roleControlD.htm?id="+uid);
			conn = (HttpURLConnection) url.openConnection();
			conn.setInstanceFollowRedirects(true);
			conn.setRequestMethod("GET");
			conn.setDoOutput(false);
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
			
			String res=buffer.toString();
			Log.d("------222-------",res);
			// The response must be a JSON object with a "code" key. A missing key or bad JSON
			// throws and lands in the catch below.
			JSONObject temp = new JSONObject(res);
			String code=temp.get("code").toString();
			if(code.equals("createrole")){
				uuid=uid;
				email="";
				codeUC="createrole";
			}else{
				Log.d("------12-1------","1");
				Log.d("------12--2-----","1");
				// opt returns null for a missing key, so name falls back to "".
				name= temp.opt("name")!=null?temp.opt("name").toString():"";
				codeUC="login";
				Log.d("------12--3-----","1");
			}
			
			// Read before the finally block disconnects; it is used only by the login branch.
			cook = conn.getHeaderField("set-cookie");
			
			
		} catch (Exception e) {
			// On any failure, a toast is shown on the UI thread and the method returns without
			// loading a page; finally still closes the connection.
			Log.d("------12-------","1", e);
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "连接游戏服务器失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

    	
		// Copied into a final local so the anonymous runnable can capture it.
		final String cookie = cook;
		handler.post(new Runnable() {
			public void run() {
				// CookieSyncManager.getInstance requires createInstance to have been called first.
				CookieSyncManager.createInstance(MiddleActivity.this);
				CookieManager cookieManager = CookieManager.getInstance();
				CookieSyncManager.getInstance().sync();

				//加载url地址
				Log.d("------1212-------","1212");
				if(codeUC.equals("createrole")){
					webView.loadUrl("file:///android_asset/jsp/register2.html");
				}else{
					// Stored under NEW_URL so getLordId can later read lordId back from the same
					// key.
					cookieManager.setCookie(NEW_URL, cookie);
					news="0";
					Log.d("------222--1-----","2222");

					webView.loadUrl("file:///android_asset/jsp/index.html");
				}
			}
		});
	
	}
	private long exitTime = 0;
	/** 
     * 监听Back键按下事件,两次按下间隔不超过2秒时退出
     */  
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if(keyCode==KeyEvent.KEYCODE_BACK&&  
                event.getAction()==KeyEvent.ACTION_DOWN){  
            // exitTime starts at 0, so the first press always shows the toast. Example: a press at
            // 10000 ms stores 10000; a press at 11500 ms (gap 1500) stops the music and finishes;
            // a press at 12500 ms instead (gap 2500) shows the toast again.
            if((System.currentTimeMillis()-exitTime) > 2000){  
                Toast.makeText(getApplicationContext(), "连按2次退出程序",  
                        Toast.LENGTH_SHORT).show();  
                exitTime = System.currentTimeMillis();  
            } else {  
            	ms.jbsstop();
                finish();  
            }  
            // Returning true consumes the back key so the default handling does not run.
            return true;  
        }  
        return super.onKeyDown(keyCode, event);  
    }  
	
	@Override
	public void onBackPressed() {
		// Sends the user to the home screen, then kills this process outright.
		Intent intent = new Intent(Intent.ACTION_MAIN);  
    	intent.addCategory(Intent.CATEGORY_HOME);  
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
    	startActivity(intent);  
    	 android.os.Process.killProcess(android.os.Process.myPid());  
		
	}
	
	
	
	/**
	 *  直接定义内部类，实现WebViewClient类，表示在当前WebView使用Html显示内容
	 */
	private class MyWebViewClient extends WebViewClient {  
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView that the app has handled the URL itself, by loading
            // it here.
            view.loadUrl(url);  
            return true;
        }
	       
	}  
	

	/**
	 *  定义HTML显示页面与Android应用程序之间的接口
	 */
	private final class MyJavaScript {
		
		/**
		 * Preference key under Constant.prefsName for the sound flag.
		 */
		String presoundcontroller="soundcontroller";
		AssetManager am=null;
		MediaPlayer mplayer=null;
		HashMap<Integer, Integer> soundMap;
		SoundPool soundpool;
		/**
		 * Initialized before the constructor body runs, which copies the stored flag into
		 * Constant.soundflag; a missing key yields "".
		 */
		SharedPreferences prefssound = getSharedPreferences(Constant.prefsName, MODE_PRIVATE);
		public  MyJavaScript(){
			soundMap=new HashMap<Integer, Integer>();
			Constant.soundflag=prefssound.getString(presoundcontroller, "");
			 am = getAssets();
			 soundpool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量   
	    	 mplayer=new MediaPlayer();
	    	 try {
	    		 // Keys 1–4 map to the sample ids used by jbsgo, jbspkgo, jbscardgo and lvupgo. If
	    		 // one asset fails to open, the assets after it are not loaded.
	    		 soundMap.put(1, soundpool.load(am.openFd("music/jbs.mp3"), 1));
	    		 soundMap.put(2, soundpool.load(am.openFd("music/zhandou.mp3"), 1));
	    		 soundMap.put(3, soundpool.load(am.openFd("music/getcard.mp3"), 1));
	    		 soundMap.put(4, soundpool.load(am.openFd("music/lvup.mp3"), 1));
	    	
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
		}
		
		//开关声音
		 @JavascriptInterface
		 public void kqsound(){
			// "1" means muted, since the effect methods play only when the flag is not "1". An
			// empty flag therefore becomes "1" on the first toggle.
			if( Constant.soundflag.equals("1")){
				Constant.soundflag="0";
				prefssound.edit().putString(presoundcontroller, "0").commit();
			}else{
				Constant.soundflag="1";
				prefssound.edit().putString(presoundcontroller, "1").commit();
					
			}
		 }
		@JavascriptInterface
		public void soundtubiao(){
			handler.post(new Runnable(){
				public void run() {
					//加载url地址
					webView.loadUrl("javascript:soundtubiaoView(" + jsString(Constant.soundflag) + ")");
				}
			});
		}
		/**
		 * 获取参数  uuid,email,chid
		 */
		@JavascriptInterface
		public void getParameter(){
			handler.post(new Runnable(){
				public void run() {
					// Sends uuid, email and Constant.chid to the page's showlo. Every value goes
					// through jsString so page text cannot break out of the literal.
					webView.loadUrl("javascript:showlo("+jsString(uuid)+"," + jsString(email) + ","+jsString(String.valueOf(Constant.chid))+")");
				}
			});
		}
		
		
		/**
		 * 收费接口
		 */
		
		//短信调接口开通vip1级
		@JavascriptInterface
		public void duanxVip(){
			// Every pay method passes the current base URL, uid, a channel ("sms" or "3rd"), a
			// price string, a product code and a description to the pay singleton; only these
			// arguments differ.
			MellaRioPayActivity.shared().gozfu(Constant.weburling, uid, "sms", "400","1","开通VIP 1级");  
		}
		
		//短信调接口开通vip2级
	    @JavascriptInterface
	    public void duanxbigVip(){
	    	MellaRioPayActivity.shared().gozfu(Constant.weburling, uid, "sms", "1000","1","开通VIP 2级");
		}
	    //短信调接口开通vip3级
	    @JavascriptInterface
	    public void duanxbigVip3(){
	    	MellaRioPayActivity.shared().gozfu(Constant.weburling, uid, "sms", "1000","1","开通VIP 3级");
		}
	    //短信调接口开通月卡栏
	    @JavascriptInterface
	    public void duanxyuekamin(){
	    	MellaRioPayActivity.shared().gozfu(Constant.weburling, uid, "sms", "1000","yueka1","开通月卡");
		}
	    //短信调接口开通礼包栏
	    @JavascriptInterface
	    public void duanxjblb(){
	    	MellaRioPayActivity.shared().gozfu(Constant.weburling, uid, "sms", "1000","jblb","开通绝版礼包");
		}
	    //第三方支付调接口开通月卡2
	    @JavascriptInterface
	    public void zfuyuekamax(){
	    	MellaRioPayActivity.shared().gozfu(Constant.weburling, uid, "3rd", "5000","yueka2","");
		}
	    
	    @JavascriptInterface
	    public void duanx(){
	    	MellaRioPayActivity.shared().gozfu(Constant.weburling, uid, "sms", "400","0","立即获得400元宝");
		}
	    
	    @JavascriptInterface
	    public void duanxbig(){
	    	MellaRioPayActivity.shared().gozfu(Constant.weburling, uid, "sms", "1000","0","立即获得1000元宝,另额外送50元宝");
		}
	    
	    @JavascriptInterface
	    public void duanxmoon(){
	    	MellaRioPayActivity.shared().gozfu(Constant.weburling, uid, "sms", "1000","2","开启月光宝盒之旅,畅想远方的晶晶姑娘,快去去背包中查看她的私密礼物吧~");
		}
	    @JavascriptInterface
	    public void zfuVip(String ind){
	    	String price="";
	    	// "2", "4" and "5" map to a price for the "3rd" channel, while "3" always goes through
	    	// "sms" at "1000". Any other ind reaches the "3rd" call with an empty price.
	    	if(ind.equals("2")){
	    		price="400";
	    	}else if(ind.equals("3")){
	    		price="1000";
	    	}else if(ind.equals("4")){
	    		price="5000";
	    	}else if(ind.equals("5")){
	    		price="10000";
	    	}
	    	
	    	if(ind.equals("3")){
	    		MellaRioPayActivity.shared().gozfu(Constant.weburling, uid, "sms", "1000","1","开通VIP 3级");
	    	}else{
	    		MellaRioPayActivity.shared().gozfu(Constant.weburling, uid, "3rd", price,"1","");
	    	}
		}
	    @JavascriptInterface
	    public void zfu(String ind){
	    	String price="";
	    	// Example: ind "3" sends price "2000", "6" sends "10000", and any value not listed,
	    	// such as "1", falls through to "50000".
	    	if(ind.equals("2")){
	    		price="400";
	    	}else if(ind.equals("3")){
	    		price="2000";
	    	}else if(ind.equals("4")){
	    		price="3000";
	    	}else if(ind.equals("5")){
	    		price="5000";
	    	}else if(ind.equals("6")){
	    		price="10000";
	    	}else {
	    		price="50000";
	    	}
	    	MellaRioPayActivity.shared().gozfu(Constant.weburling, uid, "3rd", price,"0","");
		}
	    
	    
	    /**
	      * 声音接口
	      */
		//背景音乐
	    @JavascriptInterface
	    public void mabggo() throws IOException{
	          AssetFileDescriptor afd = am.openFd("music/xiyou.mp3");
	    	  // reset returns the player to idle, so a new data source can be set even after
	    	  // jbsstop or an earlier track.
	    	  mplayer.reset();
	    	  mplayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
	    	  afd.close();
	    	  mplayer.setLooping(true);//设置是否循环播放
	    	  // prepare blocks until the track is ready; start is valid only after it.
	    	  mplayer.prepare();//进行播放前的准备工作
	    	  mplayer.start();//开始播放
		}
	    @JavascriptInterface
	    public void  jbsstop(){
	    	// After stop, the player must go back through mabggo's reset and prepare before it can
	    	// play again.
	    	mplayer.stop();
	    }
	    //金币树
	    @JavascriptInterface
	    public void jbsgo(){
	    	 if(!Constant.soundflag.equals("1")){
	    	  // SoundPool.play returns without waiting for the effect, so the music resumes as
	    	  // soon as the effect has started.
	    	  mplayer.pause();
	    	  soundpool.play(soundMap.get(1),1, 1, 0, 0, 1);  //播放金币树
	    	  mplayer.start();
	    	 }
	   
	    }
	   //pk 战斗
	    @JavascriptInterface
	    public void jbspkgo(){
	    	 if(!Constant.soundflag.equals("1")){
	    	  mplayer.pause();
	    	  soundpool.play(soundMap.get(2),1, 1, 0, 0, 1);  
	    	  mplayer.start();
	    	 }
	    }
	    //抽卡
	    @JavascriptInterface
	    public void jbscardgo(){
	    	 if(!Constant.soundflag.equals("1")){
	    	  mplayer.pause();
	    	  soundpool.play(soundMap.get(3),1, 1, 0, 0, 1); 
	    	  mplayer.start();
	    	 }
	    }
	    //等级提高
	    @JavascriptInterface
	    public void lvupgo(){
	    	 if(!Constant.soundflag.equals("1")){
	    	  mplayer.pause();
	    	  soundpool.play(soundMap.get(4),1, 1, 0, 0, 1); 
	    	  mplayer.start();
	    	 }
	    }
	    
	    
	    @JavascriptInterface
	    public void  getnewLordId(){
			//获取新账号的lordid
			handler.post(new Runnable(){
				public void run() {
					//加载url地址
					webView.loadUrl("javascript:getcooklordid(" + jsString(getLordId()) + ")");
				}
				
			});
		}
		
	    @JavascriptInterface
	    public void delcook(){
	    	prefscookie = getSharedPreferences(prefsNameCookie, MODE_PRIVATE);
	    	// Writing "" clears the saved cookie value that getnewcookies returns.
	    	prefscookie.edit().putString("newcookie", "").commit();
	    }
		 @JavascriptInterface
		 public void setnewcookies(String data) {
          	prefscookie = getSharedPreferences(prefsNameCookie, MODE_PRIVATE);
        	prefscookie.edit().putString("newcookie", data).commit();
		 }
		 @JavascriptInterface
		 public void getnewcookies(){
				handler.post(new Runnable(){
					public void run() {
						prefscookie = getSharedPreferences(prefsNameCookie, MODE_PRIVATE);
				    	 String newcookie=prefscookie.getString("newcookie", "");
						//加载url地址
						webView.loadUrl("javascript:getcookinfo(" + jsString(newcookie) + ")");
					}
				});
			}
		 
		//刷新元宝数
		 @JavascriptInterface
		 public void freshCost(){
				handler.post(new Runnable(){
					public void run() {
						//加载url地址
						webView.loadUrl("javascript:costfade()");
					}
				});
		}
		
		//设置html访问Android接口,任何游戏良性运行需要的参数
		@JavascriptInterface
		public void setAppContextReq(){
			handler.post(new Runnable(){
				public void run() {
					//加载url地址
					webView.loadUrl("javascript:setAppReq("+jsString(NEW_URL)+","+jsString(news)+")");
					news="0";
				}
			});
		}
		
		//设置html显示头像和昵称
		 @JavascriptInterface
		 public void setNikePic(String pic,String nike){
			// Stored for a later setPictureName call; name is also filled in by conn when the user
			// logs in.
			picture=pic;
			name=nike;
		}
		@JavascriptInterface
		public void setPictureName(){
			handler.post(new Runnable(){
				public void run() {
					//加载url地址
					webView.loadUrl("javascript:showpic("+jsString(picture)+","+jsString(name)+")");
				}
			});
		}
		
		//Html->Android
		 @JavascriptInterface
		 public void getaa() {
			 Toast.makeText(getApplicationContext(), "111111", Toast.LENGTH_SHORT).show();
		    }
		 
		 //Html->Android
		 @JavascriptInterface
		 public void getbb() {
			 
	    }
		 
		 @JavascriptInterface
		 public void getaashow(final String id) {
			
	    }
		 
		 @JavascriptInterface
		 public void getParameterTe(String uuid,String mail){
			 
		 }
		 
		 	/**
			 * 进入游戏页面
			 */  
		 @JavascriptInterface
		 public void getLordInfo(){
				handler.post(new Runnable(){
					public void run() {
						// Set before index2.html loads, so that page's first setAppContextReq
						// receives "1".
						news="1";
					 webView.loadUrl("file:///android_asset/jsp/index2.html");
					}
				});
			
		 }
		 
		 /**
		  * 跳转登陆页面
		  */
		 @JavascriptInterface
		 public void getLoginpage() {
				handler.post(new Runnable(){
					public void run() {
						webView.loadUrl("file:///android_asset/login.html");
					}
				});
			
		 }
			
		 /**
		  * 跳转注册页面
		  */
		 @JavascriptInterface
		 public void getLordReg(String uuid_c,String email_c) {
			 // Saved so that getParameter on the registration page can send them back to the page.
			 uuid=uuid_c;
			 email=email_c;
				handler.post(new Runnable(){
					public void run() {
						webView.loadUrl("file:///android_asset/jsp/register2.html");
					}
				});
		 }
		   
	}

	
	
	/**
	 * 将文本写成单引号括起的JavaScript字符串字面量
	 */
	private static String jsString(String value) {
		// String.valueOf turns null into the text "null" instead of throwing.
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 2);
		sb.append('\'');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				// Characters outside the BMP arrive as two surrogate chars, and each one is
				// escaped separately.
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * 从cookie中获取lordId的值
	 */  
	 private String getLordId() {
		  String lordid="";
		 CookieManager cookieManager = CookieManager.getInstance();
		  String tar=cookieManager.getCookie(NEW_URL);
		  if(tar==null){
			  return lordid;
		  }
		  // Example: "x=1; lordId=42; y=2" splits into "x=1; " and "42; y=2", and the part before
		  // the next ";" gives "42". With no lordId the result stays "".
		  String[] strarr=tar.split("lordId=");
		  if(strarr.length>1){
			  lordid=strarr[1].split(";")[0]; 
		  }
		  return lordid;
		 }
	 
	 @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// Frees the bridge's native audio resources, then calls purgeShared on the pay
	    	// singleton.
	    	ms.mplayer.release();
	    	ms.soundpool.release();
	    	MellaRioPayActivity.shared().purgeShared();
	    }
	    
	 // 友盟设置统计时长//
		public void onResume() {
			super.onResume();
			// MobclickAgent's onResume and onPause calls mark the start and end of the time
			// measured for this screen.
			MobclickAgent.onResume(this);
		}

		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}


}
