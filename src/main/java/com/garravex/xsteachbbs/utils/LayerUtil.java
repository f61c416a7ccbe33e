/*
 * Turns a reply's position in a paged list into a floor label: 沙发, 板凳 and 地板 for floors 1 to 3,
 * otherwise the number followed by 楼.
 */
package com.garravex.xsteachbbs.utils;

/** 楼层帮助类 */
public class LayerUtil {
	public static String set(boolean isAsc, int cPage, int index, int listsize,
			int maxCount) {
		// 当前页最多显示几个
		int c = listsize % Constants.COMMON_PAGE_COUNT;
		if (c == 0) {
			c = Constants.COMMON_PAGE_COUNT;
		}
		// 应该显示的list的数量
		int l = (cPage - 1) * Constants.COMMON_PAGE_COUNT + c;
		int position = 1;
		if (isAsc) {
			position = index + 1;
			// Example with a page count of 10: listsize 25 on page 4 gives c = 5 and l = 35, so
			// ascending index 0 becomes floor 1 + 10 = 11.
			if (listsize < l) {
				position += l - listsize;
			}
		} else {
			position = maxCount - index;
			if (listsize < l) {
				position -= l - listsize;
			}
		}
		String layer;
		switch (position) {
		case 1:
			layer = "沙发";
			break;
		case 2:
			layer = "板凳";
			break;
		case 3:
			layer = "地板";
			break;
		default:
			layer = position + "楼";
			break;
		}
		return layer;
	}
}
