/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): the menu items of one
 * list row, filled by a SwipeMenuCreator.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
