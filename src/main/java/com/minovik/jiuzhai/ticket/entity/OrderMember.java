/*
 * Holds a ticket collector's name, phone and ID number, with setters only.
 */
package com.minovik.jiuzhai.ticket.entity;

/**
 * 订单的取票人
 */
public class OrderMember {
	private String userName;
	private String phone;
	private String idNum;

	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setIdNum(String idNum) {
		this.idNum = idNum;
	}
}
