/*
 * Aggregates an order: its ticket lines, its members, buyer details, and identifiers and status,
 * the scalars all as strings. nodes and members start as empty lists and have no setters, so
 * callers fill them by adding to the lists the getters return. Every other field is null until
 * set.
 */
package com.minovik.jiuzhai.ticket.entity;

import java.util.ArrayList;

/**
 * 用于提交订单和保存订单信息总实体
 *
 */
public class SubmitOrderInfo {
	/**
	 * Stored as given; OrderListAdapter computes its displayed total from the nodes instead of
	 * reading this.
	 */
	private String totalPrice;	//总价
	private String orderDate;	//订单日期 文旅
	private String ticketKey;	//划卡密码
	private String tradeNo;	//文旅.订单编号
	private ArrayList<OrderNode> nodes = new ArrayList<OrderNode>();
	private ArrayList<OrderMember> members = new ArrayList<OrderMember>();

	private String userName;
	private String Idnum;
	private String phone;
	/**
	 * OrderListAdapter shows this as the status and overwrites it with fixed text once the play
	 * date has passed.
	 */
	private String hasPaid;	//是否支付 文旅
	private String orid;		//订单ID 文旅
	private String b2borid;	//接驳id

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

	public String getOrid() {
		return orid;
	}

	public void setOrid(String orid) {
		this.orid = orid;
	}

	public String getB2borid() {
		return b2borid;
	}

	public void setB2borid(String b2borid) {
		this.b2borid = b2borid;
	}

	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String getIdnum() {
		return Idnum;
	}


	public void setIdnum(String idnum) {
		Idnum = idnum;
	}


	public String getPhone() {
		return phone;
	}


	public void setPhone(String phone) {
		this.phone = phone;
	}


	public String getHasPaid() {
		return hasPaid;
	}

	public void setHasPaid(String hasPaid) {
		this.hasPaid = hasPaid;
	}


	public String getOrderDate() {
		return orderDate;
	}


	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getTicketKey() {
		return ticketKey;
	}

	public void setTicketKey(String ticketKey) {
		this.ticketKey = ticketKey;
	}


	public ArrayList<OrderNode> getNodes() {
		return nodes;
	}
	public ArrayList<OrderMember> getMembers() {
		return members;
	}

}
