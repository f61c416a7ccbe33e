/*
 * Turns connectivity-change broadcasts into one of three status codes and passes each to a single
 * callback. A caller builds it with a Context, sets the listener, calls registerReceiver, and
 * later calls unregisterReceiver. Registration and unregistration both go through the
 * constructor's context. The receiver reads the listener field at broadcast time, so the listener
 * can be set before or after registering. While no listener is set, each broadcast is dropped.
 */
package com.garravex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络监听功能类
 */
public class NetworkStatusListenerUtil {
	/**
	 * 网络状态监听广播接收器
	 */
	private BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				// A getNetworkInfo lookup that returns null is treated as not connected.
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				boolean gprsConnected = gprs != null && gprs.isConnected();
				boolean wifiConnected = wifi != null && wifi.isConnected();
				int currentStatus = 0;
				// Mobile is tested before Wi-Fi, so when both report connected the result is
				// NETWORK_STATUS_MOBILE (2), not NETWORK_STATUS_WIFI (3).
				if(!gprsConnected && !wifiConnected) {
					//断开连接
					currentStatus = NETWORK_STATUS_OFF;
				} else if(gprsConnected) {
					//连上移动网络
					currentStatus = NETWORK_STATUS_MOBILE;
				} else if(wifiConnected) {
					//连上WIFI网络
					currentStatus = NETWORK_STATUS_WIFI;
				}
				// A broadcast is delivered only while a listener is set, and never with the
				// default code 0.
				if(networkStatusListener != null && currentStatus != NETWORK_STATUS_DEFAULT) {
					networkStatusListener.networkStatus(currentStatus);
				}
			}catch(Exception e){
				// A failure while looking up the network state is printed and the listener gets no
				// call for that broadcast.
				e.printStackTrace();
			}
		}
	};
	/**
	 * 通过接口回调来实现网络状态变化后的具体的操作（提交状态变化后的不同网络处理）
	 */
    private NetworkStatusListener networkStatusListener;
	
	/**
	 * 网络模式（默认）
	 */
	public static final int NETWORK_STATUS_DEFAULT = 0;
	/**
	 * 网络模式（无网络）
	 */
	public static final int NETWORK_STATUS_OFF = 1;
	/**
	 * 网络模式（移动网络）
	 */
	public static final int NETWORK_STATUS_MOBILE = 2;
	/**
	 * 网络模式（wifi）
	 */
	public static final int NETWORK_STATUS_WIFI = 3;
	/**
	 * 上下文
	 */
	private Context context;
	

	/**
	 * 构造函数
	 * @param context Context 上下文
	 */
	public NetworkStatusListenerUtil(Context context) {
		this.context = context;
	}

	/**
	 * 注册接收者
	 */
	public void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver is bound to the constructor's context, so unregisterReceiver must later run
		// on that same object; Android throws IllegalArgumentException when unregistering a
		// receiver that is not registered.
		context.registerReceiver(networkStatusReceiver, intentFilter);
	}

	/**
	 * 取消注册接收者
	 */
	public void unregisterReceiver() {
		context.unregisterReceiver(networkStatusReceiver);
	}

	/**
	 * 设置网络监听对象
	 * @param networkStatusListener NetworkStatusListener对象
	 */
	public void setOnNetworkStatusListener( NetworkStatusListener networkStatusListener) {
		// Only one listener is held; a second call replaces the first, and passing null silences
		// delivery.
		this.networkStatusListener = networkStatusListener;
	}
	
	/**
	 * 网络监听接口
	 */
	public static interface NetworkStatusListener{
		/**
		 * 网络变换后的具体的操作
		 * @param status int 网络状态的ID
		 */
	    void networkStatus(int status);
	}

}
