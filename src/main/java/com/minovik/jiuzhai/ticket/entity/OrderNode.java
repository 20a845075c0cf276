/*
 * Holds one ticket line of an order as strings, with plain getters and setters and no validation.
 * The adapters parse num and price as numbers (OrderListAdapter as int and float,
 * OrderDetailTicketAdapter as doubles) and compare playtime as yyyy-MM-dd, so those fields must be
 * in those forms for rows to render.
 */
package com.minovik.jiuzhai.ticket.entity;

/**
 * 用于提交订单实体
 * @ClassName: OrderNode
 */
public class OrderNode {
	private String icrowdkindid;
	private String scenicid;
	private String tickettypeid;
	private String num;	//门票数量
	private String playtime;
	private String ticketbook;
	/**
	 * Joined with "/" to build the order list title.
	 */
	private String sztickettypename;//门票名称
	private String price;	//门票单价
	
	
	public String getIcrowdkindid() {
		return icrowdkindid;
	}
	public void setIcrowdkindid(String icrowdkindid) {
		this.icrowdkindid = icrowdkindid;
	}
	public String getScenicid() {
		return scenicid;
	}
	public void setScenicid(String iscenicid) {
		this.scenicid = iscenicid;
	}
	public String getTickettypeid() {
		return tickettypeid;
	}
	public void setTickettypeid(String itickettypeid) {
		this.tickettypeid = itickettypeid;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getPlaytime() {
		return playtime;
	}
	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}
	public String getTicketbook() {
		return ticketbook;
	}
	public void setTicketbook(String ticketbook) {
		this.ticketbook = ticketbook;
	}
	public String getSztickettypename() {
		return sztickettypename;
	}
	public void setSztickettypename(String sztickettypename) {
		this.sztickettypename = sztickettypename;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
