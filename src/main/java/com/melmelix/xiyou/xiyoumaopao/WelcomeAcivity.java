/*
 * Splash screen that starts the app. onCreate sets a full-screen layout, initializes the payment
 * singleton and calls the SDK startUp. It adds a home-screen shortcut once per install, tracked by
 * a preference flag. It then launches UpdateTXApkActivity for a result. onActivityResult opens
 * LoginksActivity two seconds after RESULT_OK and ends the process on RESULT_CANCELED. getAPNType
 * is a static helper that reports whether there is no active network.
 */
package com.melmelix.xiyou.xiyoumaopao;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.VideoView;

import com.melmelix.xiyou.xiyoumaopao.tools.Constant;
import com.mellario.pay.sdk.SkyPayServer;
import com.umeng.analytics.MobclickAgent;

public class WelcomeAcivity extends Activity { 
	
	private int requestCode=1;
	VideoView videoView = null;
	Handler handler = new Handler();	
	SharedPreferences sharedPreferences;	
	/**
	 * Forwards the "serviceok" extra from the intent that started this activity, then finishes so
	 * Back does not return to the splash.
	 */
	Runnable openLogin=new Runnable(){
		@Override
		public void run() {
			Intent intent=new Intent();
			intent.setClass(WelcomeAcivity.this,LoginksActivity.class);//切换至登录界面
			intent.putExtra("serviceok", getIntent().getStringExtra("serviceok"));
			startActivity(intent);
			WelcomeAcivity.this.finish();
		}		
	}; 
	
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
              getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
              WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setContentView(R.layout.welcome);
    	
        videoView = (VideoView) findViewById(R.id.VideoView);
        videoView.setVisibility(View.GONE); 
        
        //支付初始化
        MellaRioPayActivity.shared().initPaySdk();
      
        Toast.makeText(this, "亲!正在检查版本...", Toast.LENGTH_SHORT).show();
		// The update intent is built here but only started at the end, after SDK start-up and
		// shortcut creation.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("chid", Constant.chid); 
		intent.putExtras(bundle);
		intent.setClass(this, UpdateTXApkActivity.class);
		SkyPayServer.getInstance().startUp(this, "payMethod=3rd&appId="+Constant.appId);
		sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
		// The flag defaults to false, so the shortcut broadcast is sent once and then skipped on
		// later launches.
		boolean isShortCutExists=sharedPreferences.getBoolean("IsShortCutExists",false);
		if(!isShortCutExists)
		{
		setUpShortCut();	
		}
		startActivityForResult(intent, requestCode);	
  }

  private void setUpShortCut() 
  {
	// 在桌面创建快捷方式   
	  Intent inte = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");   
	  Parcelable icon = Intent.ShortcutIconResource.fromContext(WelcomeAcivity.this, R.drawable.launch); //获取快捷键的图标   
	  inte.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon); 
	  inte.putExtra(Intent.EXTRA_SHORTCUT_NAME, "西游肿么了"); //快捷方式的标题   
	  inte.putExtra("duplicate", false); //不允许重复创建
	  Intent targetIntent=new Intent(); 	  
	  targetIntent.setAction(Intent.ACTION_MAIN);  
	  targetIntent.addCategory(Intent.CATEGORY_LAUNCHER);  //桌面快捷键快速启动   
	  // The shortcut targets this activity's own class, so it opens the splash screen.
	  ComponentName componentName = new ComponentName(getPackageName(),getClass().getName());
	  targetIntent.setComponent(componentName); //设置关联程序   	     	                                
	  inte.putExtra(Intent.EXTRA_SHORTCUT_INTENT, targetIntent);//设置启动程序   	      
	  sendBroadcast(inte); //发送广播，系统接 收后即可产生快捷键   
	  SharedPreferences.Editor editor=sharedPreferences.edit();
	  editor.putBoolean("IsShortCutExists",true);
	  editor.commit();	  
  }
	   
	@Override//更新检查结束：成功则进入登录界面，取消则退出
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{		
		Log.d("LOG","<onActivityResult><resultCode>"+resultCode);
		// Result codes other than OK and CANCELED are ignored, and the splash stays on screen.
		switch(resultCode)
		{
			case Activity.RESULT_OK:
			{   
			handler.postDelayed(openLogin, 2000);
			break;
			} 

			case Activity.RESULT_CANCELED:
			{
	        this.finish();
	        // Ends the whole process, not just this activity.
	        System.exit(0);
	        break;
			}
		}
	}
	
 
   
    /**
     * Returns true when there is no active network, which tells the caller to show network
     * settings. Otherwise it shows the network type name and returns false.
     */
    public static boolean getAPNType(Context context){ 
    	boolean isnetsetting=true; //布尔值用于是否要跳出网络设置框; 
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo(); //获得当前使用的网络信息;
        if(networkInfo==null){
        Toast.makeText(context, "无法连接", Toast.LENGTH_LONG).show();
        } else{
        	String nType=networkInfo.getTypeName();
        	Toast.makeText(context, "正在使用"+nType, Toast.LENGTH_LONG).show();
        	isnetsetting=false; //布尔值用于是否要跳出网络设置框; 
        }
        return isnetsetting;
	}  
    
    
   @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent tracks each visible session.
        MobclickAgent.onResume(this);
       }
   @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
       }
   
	
}
