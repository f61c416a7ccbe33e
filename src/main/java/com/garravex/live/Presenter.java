/*
 * Base type for presenters, each of which must implement the onDestory hook.
 */
package com.garravex.live;

public abstract class Presenter {

    public abstract void onDestory();

}
