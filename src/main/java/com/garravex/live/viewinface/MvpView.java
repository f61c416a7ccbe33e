package com.garravex.live.viewinface;

/**
 * 所有接口的基接口
 * Base interface that any {@link MvpView} should implement.
 */
public interface MvpView {
}
