/*
 * On any broadcast, schedules a daily repeating wake-up alarm that sends a broadcast to Broad,
 * which starts the gboService service.
 */
package com.melmelix.xiyou.xiyoumaopao;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class BroadTwo extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        Intent ii=new Intent(context,Broad.class); 
        // Request code 0 with the same intent yields an equal PendingIntent each time, so every
        // new setRepeating call replaces the earlier alarm rather than adding another.
        PendingIntent pii=PendingIntent.getBroadcast(context,0,ii,0);
        // 获取系统预定义服务实例
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE); 
        // 设置首次执行的日期
        Date date=new Date();
        // Only the hour and minute change, so the seconds and milliseconds keep the current
        // values: at 09:03:27 the first trigger is 12:10:27 today.
        date.setHours(12);
        date.setMinutes(10);
        // 设置重复执行定时任务
        am.setRepeating(AlarmManager.RTC_WAKEUP,date.getTime(),AlarmManager.INTERVAL_DAY,pii);  
		
	}
}
