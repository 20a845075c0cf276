/*
 * Carries the server's reply to an order submission. Only tradeNo, orderId and b2borid can be read
 * back; the user fields, nodes and members are write-only here.
 */
package com.minovik.jiuzhai.ticket.entity;

import java.util.ArrayList;

/**
 * 提交订单后服务器返回的订单信息
 */
public class SubmitOrderReturnInfo {
	private String userName;
	private String userId;
	private String tradeNo;	//交易号，支付时使用
	private String orderId;	//订单ID
	private String b2borid;	//接驳id
	/**
	 * The setters store the lists passed in, not copies.
	 */
	private ArrayList<OrderNode> nodes;
	private ArrayList<OrderMember> members;

	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getTradeNo() {
		return tradeNo;
	}
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getB2borid() {
		return b2borid;
	}
	public void setB2borid(String b2borid) {
		this.b2borid = b2borid;
	}
	public void setNodes(ArrayList<OrderNode> nodes) {
		this.nodes = nodes;
	}
	public void setMembers(ArrayList<OrderMember> members) {
		this.members = members;
	}
}
