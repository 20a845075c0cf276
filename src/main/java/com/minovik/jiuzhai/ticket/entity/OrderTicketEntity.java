/*
 * Carries one ticket's display data (name, count, unit cost, play time, order date and payment
 * status) as plain strings with getters and setters. Every field starts null and is stored exactly
 * as given, with no parsing or checks, so numeric and date formats are up to whoever fills it.
 */
package com.minovik.jiuzhai.ticket.entity;

/**
 * @ClassName: OrderTicketEntity
 * @Description:订单门票信息实体
 */
public class OrderTicketEntity {

	private String name,num,unitcost,playtime,orderdate,haspaid;

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getUnitcost() {
		return unitcost;
	}
	public void setUnitcost(String unitcost) {
		this.unitcost = unitcost;
	}
	public String getPlaytime() {
		return playtime;
	}
	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}
	public String getOrderdate() {
		return orderdate;
	}
	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}

    public String getHaspaid() {
        return haspaid;
    }

    public void setHaspaid(String haspaid) {
        this.haspaid = haspaid;
    }
}
