/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry serves
 * as a plain library here: builds the menu of one list row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
