/*
 * Posts one randomly chosen promotional notification each time the service is started, then stops
 * itself. onStart spawns a worker thread that picks a number from 0 to 5 and passes it to qidong.
 * qidong builds the notification, replaces any earlier one under the fixed ID 0, and calls
 * stopSelf. Tapping the notification opens WelcomeAcivity with the extra serviceok set to "ok".
 */
package com.melmelix.xiyou.xiyoumaopao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Random;

public class GboService extends Service {
	private NotificationManager nmManager;
	private Notification notification;
	private static final int ID = 0;
	
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();	
        System.out.println("----------create-------");
    }
    /**
     * Counts 0 to 4 each select their own message. Any other value, including 5 from onStart,
     * falls through to the last one.
     */
    public void qidong(int count){
    	System.out.println("-----------3---3333-------");
    	nmManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification(); //代表的是一个状态栏的一个通知。
		notification.icon = R.drawable.launch;

		String tickerText = "Test Notification"; //通知在状态栏的文字提示。
		long when = System.currentTimeMillis();
		notification.tickerText = tickerText;
		notification.when = when;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;  
  
		
		Intent intent = new Intent(this,WelcomeAcivity.class);
		// WelcomeAcivity hands serviceok on to LoginksActivity, which logs in on its own when it is "ok".
		intent.putExtra("serviceok", "ok");
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);//点击打开，消失  
		
		
		String text="";
		if(count==0){
			text="先到先得！快来领取五星神级卡牌，数量有限，赶紧来领吧。";
		}else if(count==1){
			text="恭喜！你获得了10颗行动丹，快点来拿吧！";
		}else if(count==2){
			text="神器降临！你将获得四星武器一把！你还在犹豫什么？立即领取。";
		}else if(count==3){
			text="少年，我看你骨骼清奇，天资聪颖，这10颗体力丹就赠予你了。";
		}else if(count==4){
			text="人靠衣裳马靠鞍，你的四星防具帅成什么样了？还不快来领！";
		}else{
			text="特送上168元宝聊表心意，还不赶紧拿走，迟了可能被别人抢走了！";
		}
		// Cancelling ID 0 first clears the previous message, so at most one notification from this
		// service is shown at a time.
		nmManager.cancel(ID);
		notification.setLatestEventInfo(this,"《西游肿么了》" , text, pi); //点击后信息的显示。  
		nmManager.notify(ID,notification);
		System.out.println("-----------4---123-------");
		// Each start posts one notification and then ends the service, so nothing keeps running
		// between alarms.
		this.stopSelf();
    }

    @Override
    public void onStart(Intent intent, int startId) {
    	System.out.println("-----------111111111111111-------");
        
		new Thread(new Runnable() {
			public void run() {
				// nextInt(6) returns 0 to 5, giving the five numbered messages and the final
				// fallback text.
				qidong(new Random().nextInt(6));
			}
		}).start();    	
    }

    @Override
    public void onDestroy() {
        Log.i("SERVICE", "onDestroy");
        super.onDestroy();
        System.out.println("----------5555555------");
    }

}
