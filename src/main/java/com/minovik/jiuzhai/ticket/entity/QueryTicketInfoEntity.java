/*
 * Wraps a node list; nodes stays null until setNodes is called, and the getter returns that same
 * list.
 */
package com.minovik.jiuzhai.ticket.entity;

import java.util.ArrayList;

/**
 * 用在查询订单返回列表
 * @ClassName: QueryTicketInfoEntity
 */
public class QueryTicketInfoEntity {
	
	private ArrayList<QueryTicketInfoNodeEntity> nodes;
	
	public ArrayList<QueryTicketInfoNodeEntity> getNodes() {
		return nodes;
	}

	public void setNodes(ArrayList<QueryTicketInfoNodeEntity> nodes) {
		this.nodes = nodes;
	}

	
}
