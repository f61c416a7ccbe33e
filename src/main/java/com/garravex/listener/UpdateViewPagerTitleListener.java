package com.garravex.listener;

/**
 * 更新ViewPager的title
 */

public interface UpdateViewPagerTitleListener {
    /**
     * @param position 当前item的位置
     * @param count    当前item的数据量
     */
    void updateTitle(int position, int count);
}
