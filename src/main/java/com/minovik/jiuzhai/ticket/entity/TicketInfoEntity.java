/*
 * Holds a ticket's name and price, both kept as strings exactly as set.
 */
package com.minovik.jiuzhai.ticket.entity;

/**
 * 门票名称和价格
 */
public class TicketInfoEntity {
	private String name;
	private String price;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
