/*
 * Callback interface, notified with no arguments when a ticket count changes.
 */
package com.minovik.jiuzhai.ticket;

public interface OnTicketCountChangeListener {
	//数量发生改变
	void onChange();
}
