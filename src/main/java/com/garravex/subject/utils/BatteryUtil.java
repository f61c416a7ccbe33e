/*
 * Relays the battery level and a clock string, sent once a minute, to one BatteryListener.
 * registerReceiver subscribes two broadcast receivers on the stored context, and
 * unregisterReceiver removes both. The calls must therefore be paired, with unregisterReceiver
 * coming after registerReceiver.
 */
package com.garravex.subject.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garravex.appedu.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BatteryUtil {
	private Context mContext;
	private BatteryListener mBatteryListener;
	private BatteryReceiver batteryReceiver;
	
	public BatteryUtil(Context context){
		this.mContext = context;
	}
	
	public void registerReceiver(){
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level arrives right after
		// registering instead of waiting for the next change.
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BatteryReceiver(); 
		mContext.registerReceiver(batteryReceiver, batteryFilter);
		
		
		IntentFilter timeFilter = new IntentFilter();
		// TIME_TICK fires at each minute change, so no time is sent until the first tick.
		timeFilter.addAction(Intent.ACTION_TIME_TICK);// 每分钟变化
		mContext.registerReceiver(timeReceiver, timeFilter);
	}
	
	private BroadcastReceiver timeReceiver = new BroadcastReceiver() {  
		@Override  
		public void onReceive(Context context, Intent intent) {  
			Date date = new Date();
			// HH:mm gives 24-hour time, for example 09:05 or 21:40.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			if(mBatteryListener != null)
				mBatteryListener.onTime(sdf.format(date));
		}  
	}; 
	
	class BatteryReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				// 获取电量
				int level = intent.getIntExtra("level", 0);
				// Any nonzero plugged value counts as charging and selects the charge icon.
				boolean isCharging = intent.getIntExtra("plugged", 0) != 0;
				int icon = isCharging ? R.drawable.stat_sys_battery_charge
						: R.drawable.stat_sys_battery;
				if(mBatteryListener != null)
					mBatteryListener.onReceive(level, icon);
			}
		}
	}
	
	public void unregisterReceiver(){
		if(batteryReceiver != null)
			mContext.unregisterReceiver(batteryReceiver);
		if (timeReceiver != null) {
			mContext.unregisterReceiver(timeReceiver);
		}
	}
	
	public void setOnBatteryListener(BatteryListener batteryListener){
		this.mBatteryListener = batteryListener;
	}
	
	public interface BatteryListener{
		public void onReceive(int level, int resId);
		public void onTime(String time);
	}
}
