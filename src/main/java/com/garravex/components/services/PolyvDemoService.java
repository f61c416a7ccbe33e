package com.garravex.components.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service that the video SDK's client starts once the download folder is set, so
 * that the app's process keeps running while downloads go on; it binds no one.
 */
public class PolyvDemoService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
