/*
 * Starts the service registered for the gboService action in this app's own package. It stops that
 * service instead when the broadcast carries a "stop" extra equal to "stop".
 */
package com.melmelix.xiyou.xiyoumaopao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Broad extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i=new Intent("com.melmelix.xiyou.xiyoumaopao.gboService");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setPackage(context.getPackageName());
		// A missing extra becomes "", so any other value starts the service.
		String msg=intent.getStringExtra("stop")==null?"":intent.getStringExtra("stop");
		if(msg.equals("stop")){
			context.stopService(i);	
		}else{
			context.startService(i);
		}
	}
}
