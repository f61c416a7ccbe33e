/*
 * Declares one callback that receives a refresh direction as an int.
 */
package com.handmark.pulltorefresh.library;

/**
 * 刷新方向接口处理
 */
public interface IPullRefreshDirection {

	public void refreshDirection( int direction);
}
