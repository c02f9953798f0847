/*
 * Server picker. It reads a required "uid" extra, and 100 ms later fills a list from
 * Constant.list, styled by Constant.lastName. Tapping a row with a non-empty URL opens
 * MiddleActivity with that URL and the uid. It also saves the server name and URL as the last
 * choice in preferences and finishes. Back clears the shared server lists and returns to
 * LoginksActivity.
 */
package com.melmelix.xiyou.xiyoumaopao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melmelix.xiyou.xiyoumaopao.tools.Constant;
import com.umeng.analytics.MobclickAgent;

public class XuanfuActivity extends Activity {
	 SharedPreferences prefs; 
	 private ListView listView;
	String uid;
	Handler handler1 = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.listview);
		listView = (ListView) findViewById(R.id.list_servers);
		listView.setDividerHeight(0);				
		Intent intent=getIntent();
		// A missing extras bundle makes getExtras() return null, which throws here.
		uid=intent.getExtras().getString("uid");
		Log.d("---uid---",uid);
		handler1.postDelayed(runnable, 100);
		
	}
	
	Runnable runnable = new Runnable() {
		public void run() {
			conn();
		}
	};
	
	
   public void conn()
   {
	   		// Row positions index both Constant.list and Constant.listUrl, so the two lists must
	   		// stay the same length and order.
	   		listView.setAdapter(new listAdapter(this, Constant.list,Constant.lastName));
   		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int
					position, long id) { 
				String weburl=Constant.listUrl.get(position);
				// Rows with an empty URL do nothing when tapped.
				if(!weburl.equals("")){		
					Bundle bundle = new Bundle();
					bundle.putString("weburl", weburl);
					bundle.putString("uid", uid);
					Intent intent = new Intent(XuanfuActivity.this,MiddleActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					prefs =getSharedPreferences(Constant.prefsName, MODE_PRIVATE);
					prefs.edit().putString("lastServersName",Constant.list.get(position)).putString("lastServersUrl", weburl).commit();
					XuanfuActivity.this.finish();	
				}
		     }
		});
   }

    public boolean onKeyDown(int keyCode, KeyEvent event) { 
       if(keyCode==KeyEvent.KEYCODE_BACK){
       	// Clears the shared server lists so the next screen that uses them starts from empty
       	// lists.
       	Constant.list.clear();
    	Constant.listUrl.clear();
        Intent intent=new Intent();
		intent.setClass(this, LoginksActivity.class);
		startActivity(intent);
		finish();

        return true; 
       }
        return super.onKeyDown(keyCode, event);
      } 
	
    //友盟统计
    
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
