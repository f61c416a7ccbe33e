/*
 * Mirrors a fragment's life-cycle callbacks one to one, so a fragment can forward each callback to
 * its presenter.
 */
package com.garravex.app.common.iface;

import android.os.Bundle;

/**
 * A presenter that follows its fragment's life cycle.
 */
public interface IFragmentPresenter {
    void onAttach();

    void onCreate(Bundle savedInstanceState);

    void onCreateView(Bundle savedInstanceState);

    void onViewCreated(Bundle savedInstanceState);

    void onActivityCreated(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();

    void onDestroy();

    void onDetach();

    void setUserVisibleHint(boolean isVisibleToUser);

    /**
     * Result data arrives as a Bundle rather than an Intent.
     */
    void onActivityResult(int requestCode, int resultCode, Bundle data);
}
