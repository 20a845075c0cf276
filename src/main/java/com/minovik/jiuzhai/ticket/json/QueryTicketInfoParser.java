/*
 * Turns a ticket-book JSON response into a QueryTicketInfoEntity whose node list holds one
 * QueryTicketInfoNodeEntity for each element of ticketbook.nodes. Each node field is copied only
 * when its key is present, so an absent key leaves that setter uncalled. Null input returns null,
 * and input without ticketbook returns an entity with no nodes set. Any JSON error is logged and
 * rethrown as a WebServiceError with the shared error toast text.
 */
package com.minovik.jiuzhai.ticket.json;

import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.ticket.entity.QueryTicketInfoEntity;
import com.minovik.jiuzhai.ticket.entity.QueryTicketInfoNodeEntity;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryTicketInfoParser {

	public QueryTicketInfoEntity parse(String data) throws WebServiceError {
		QueryTicketInfoEntity returnObj = data == null ? null
				: new QueryTicketInfoEntity();
		try {
			if (data != null) {
				JSONObject josnObj = new JSONObject(data);
				if (josnObj.has("ticketbook")) {
					// When ticketbook exists, it must be an object holding a nodes array;
					// otherwise the JSONException thrown here becomes a WebServiceError.
					JSONArray nodesArray = josnObj.getJSONObject("ticketbook")
							.getJSONArray("nodes");
					JSONObject nodeJSONObj;
					QueryTicketInfoNodeEntity orderNode;
					if (nodesArray != null) {
						ArrayList<QueryTicketInfoNodeEntity> orderNodeList = new ArrayList<QueryTicketInfoNodeEntity>();
						// Nodes keep the array's order, and an empty nodes array still sets an
						// empty list on the entity.
						for (int j = 0; j < nodesArray.length(); j++) {
							nodeJSONObj = nodesArray.getJSONObject(j);
							orderNode = new QueryTicketInfoNodeEntity();
							if (nodeJSONObj.has("sztickettypename")) {
								orderNode.setSztickettypename(nodeJSONObj
										.getString("sztickettypename"));
							}
							if (nodeJSONObj.has("szcrowdkindname")) {
								orderNode.setSzcrowdkindname(nodeJSONObj
										.getString("szcrowdkindname"));
							}
							if (nodeJSONObj.has("prodaddr")) {
								orderNode.setProdaddr(nodeJSONObj
										.getString("prodaddr"));
							}
							if (nodeJSONObj.has("pmvc")) {
								orderNode.setPmvc(nodeJSONObj
										.getString("pmvc"));
							}
							if (nodeJSONObj.has("mactualsaleprice")) {
								orderNode.setMactualsaleprice(nodeJSONObj
										.getString("mactualsaleprice"));
							}
							if (nodeJSONObj.has("itickettypeid")) {
								orderNode.setItickettypeid(nodeJSONObj
										.getString("itickettypeid"));
							}
							if (nodeJSONObj.has("icrowdkindid")) {
								orderNode.setIcrowdkindid(nodeJSONObj
										.getString("icrowdkindid"));
							}
							if (nodeJSONObj.has("bycategorytype")) {
								orderNode.setBycategorytype(nodeJSONObj
										.getString("bycategorytype"));
							}
							// Every element is added, even one with none of the expected keys,
							// which gives a node with all fields unset.
							orderNodeList.add(orderNode);
						}
						returnObj.setNodes(orderNodeList);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new WebServiceError(ConstantData.JSON_ERROR_TOAST);
		}
		return returnObj;
	}

}
