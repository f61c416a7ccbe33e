package com.garravex.app.common.iface;

import android.os.Bundle;

/**
 * A presenter that follows its activity's life cycle.
 */
public interface IActivityPresenter {
    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Bundle data);
}
