/*
 * Maps the JSON returned after submitting an order into a SubmitOrderReturnInfo. It copies the
 * top-level user, trade and order ids, builds an OrderNode list from nodes and builds an
 * OrderMember list from members. Each value is copied only when its key exists, and each array
 * becomes a list in the same order. Null input yields null. Malformed JSON is logged and rethrown
 * as a WebServiceError carrying the exception's own localized message instead of a fixed toast
 * text.
 */
package com.minovik.jiuzhai.ticket.json;

import com.minovik.jiuzhai.ticket.entity.OrderMember;
import com.minovik.jiuzhai.ticket.entity.OrderNode;
import com.minovik.jiuzhai.ticket.entity.SubmitOrderReturnInfo;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderReturnInfoParser {

	public SubmitOrderReturnInfo parse(String data) throws WebServiceError {
		// The result is created only for non-null data, and the data != null guard below keeps
		// every setter call on a non-null object.
		SubmitOrderReturnInfo returnObj = data == null ? null
				: new SubmitOrderReturnInfo();
		try {
			if (data != null) {
				JSONObject josnObj = new JSONObject(data);
				if (josnObj.has("username")) {
					returnObj.setUserName(josnObj.getString("username"));
				}
				if (josnObj.has("usid")) {
					returnObj.setUserId(josnObj.getString("usid"));
				}
				if (josnObj.has("tradeno")) {
					returnObj.setTradeNo(josnObj.getString("tradeno"));
				}
				if (josnObj.has("orid")) {
					returnObj.setOrderId(josnObj.getString("orid"));
				}
				if (josnObj.has("b2borid")) {
					returnObj.setB2borid(josnObj.getString("b2borid"));
				}
				if (josnObj.has("nodes")) {
					JSONArray nodesArray = josnObj.getJSONArray("nodes");
					JSONObject nodeJSONObj;
					OrderNode orderNode;
					if (nodesArray != null) {
						ArrayList<OrderNode> orderNodeList = new ArrayList<OrderNode>();
						for (int j = 0; j < nodesArray.length(); j++) {
							nodeJSONObj = nodesArray.getJSONObject(j);
							orderNode = new OrderNode();
							if (nodeJSONObj.has("icrowdkindid")) {
								orderNode.setIcrowdkindid(nodeJSONObj
										.getString("icrowdkindid"));
							}
							// Keys and setter names differ here: iscenicid goes to setScenicid and
							// itickettypeid goes to setTickettypeid.
							if (nodeJSONObj.has("iscenicid")) {
								orderNode.setScenicid(nodeJSONObj
										.getString("iscenicid"));
							}
							if (nodeJSONObj.has("itickettypeid")) {
								orderNode.setTickettypeid(nodeJSONObj
										.getString("itickettypeid"));
							}
							if (nodeJSONObj.has("num")) {
								orderNode.setNum(nodeJSONObj.getString("num"));
							}
							if (nodeJSONObj.has("playtime")) {
								orderNode.setPlaytime(nodeJSONObj
										.getString("playtime"));
							}
							if (nodeJSONObj.has("ticketbook")) {
								orderNode.setTicketbook(nodeJSONObj
										.getString("ticketbook"));
							}
							orderNodeList.add(orderNode);
						}
						returnObj.setNodes(orderNodeList);
					}
				}
				// Members are read independently of nodes, so either list may be set without the
				// other, and a present but non-array value throws.
				if (josnObj.has("members")) {
					JSONArray membersArray = josnObj.getJSONArray("members");
					JSONObject memberJSONObj;
					OrderMember orderMember;
					if (membersArray != null) {
						ArrayList<OrderMember> orderMemberList = new ArrayList<OrderMember>();
						for (int j = 0; j < membersArray.length(); j++) {
							memberJSONObj = membersArray.getJSONObject(j);
							orderMember = new OrderMember();
							if (memberJSONObj.has("username")) {
								orderMember.setUserName(memberJSONObj
										.getString("username"));
							}
							if (memberJSONObj.has("phone")) {
								orderMember.setPhone(memberJSONObj
										.getString("phone"));
							}
							orderMemberList.add(orderMember);
						}
						returnObj.setMembers(orderMemberList);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The text shown to the user comes from the JSONException itself, unlike the two
			// sibling parsers, which use a fixed toast.
			throw new WebServiceError(e.getLocalizedMessage());
		}
		return returnObj;
	}

}
