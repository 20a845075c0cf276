/*
 * Reads and writes ticket orders in the order_info table created by DatabaseHelper. insertOrder
 * flattens one SubmitOrderInfo into a row per OrderNode and copies the order-level fields onto
 * each row. queryAllOrderInfo reverses this by grouping consecutive rows with the same orid back
 * into one SubmitOrderInfo. Each method opens its own database handle and closes it before
 * returning, so no connection is held between calls.
 */
package com.minovik.jiuzhai.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minovik.jiuzhai.ticket.entity.OrderNode;
import com.minovik.jiuzhai.ticket.entity.SubmitOrderInfo;

import java.util.ArrayList;

/**
 * 订单的增删改查
 */
public class OrderInfoDAO {
	/**
	 * Set once in the constructor; each method gets a fresh database from it and closes that
	 * database itself.
	 */
	DatabaseHelper helper = null;

	public OrderInfoDAO(Context cxt) {
		helper = new DatabaseHelper(cxt);
	}
	
	public OrderInfoDAO(Context cxt, int version) {
		helper = new DatabaseHelper(cxt, version);
	}

	/**
	 * 查询全部数据，相邻的同一订单号的记录合并为一个订单
	 */
	public ArrayList<SubmitOrderInfo> queryAllOrderInfo() {
		// preOrid holds the previous row's orid. Grouping works only on adjacent rows: orids A, A,
		// B give two orders, the first with two nodes, while A, B, A gives three orders.
		String preOrid = "";
		SubmitOrderInfo submitOrderInfo = null;
		ArrayList<SubmitOrderInfo> submitOrderInfoList = new ArrayList<SubmitOrderInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select * from order_info";
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()) {
			String username = cursor.getString(cursor.getColumnIndex("username"));
			String idnum = cursor.getString(cursor.getColumnIndex("idnum"));
			String phone = cursor.getString(cursor.getColumnIndex("phone"));
			String tradeno = cursor.getString(cursor.getColumnIndex("tradeno"));
			String orid = cursor.getString(cursor.getColumnIndex("orid"));
			String b2borid = cursor.getString(cursor.getColumnIndex("b2borid"));
			String orderdate = cursor.getString(cursor.getColumnIndex("orderdate"));
			String haspaid = cursor.getString(cursor.getColumnIndex("haspaid"));
			String totalprice = cursor.getString(cursor.getColumnIndex("totalprice"));
			String sztickettypename = cursor.getString(cursor.getColumnIndex("sztickettypename"));
			cursor.getString(cursor.getColumnIndex("szcrowdkindname"));
			String icrowdkindid = cursor.getString(cursor.getColumnIndex("icrowdkindid"));
			String iscenicid = cursor.getString(cursor.getColumnIndex("iscenicid"));
			String itickettypeid = cursor.getString(cursor.getColumnIndex("itickettypeid"));
			String num = cursor.getString(cursor.getColumnIndex("num"));
			String mactualsaleprice = cursor.getString(cursor.getColumnIndex("mactualsaleprice"));
			String playtime = cursor.getString(cursor.getColumnIndex("playtime"));
			OrderNode orderNode = new OrderNode();
			orderNode.setSztickettypename(sztickettypename);
			orderNode.setIcrowdkindid(icrowdkindid);
			orderNode.setScenicid(iscenicid);
			orderNode.setTickettypeid(itickettypeid);
			orderNode.setNum(num);
			orderNode.setPrice(mactualsaleprice);
			orderNode.setPlaytime(playtime);
			// A matching orid appends the item to the current order, so the order-level fields of
			// later rows in the same order are ignored and the first row's values are kept.
			if (preOrid.equals(orid)) {
				submitOrderInfo.getNodes().add(orderNode);
			} else {
				submitOrderInfo = new SubmitOrderInfo();
				submitOrderInfo.setUserName(username);
				submitOrderInfo.setIdnum(idnum);
				submitOrderInfo.setPhone(phone);
				submitOrderInfo.setTradeNo(tradeno);
				submitOrderInfo.setOrid(orid);
				submitOrderInfo.setB2borid(b2borid);
				submitOrderInfo.setOrderDate(orderdate);
				submitOrderInfo.setHasPaid(haspaid);
				submitOrderInfo.setTotalPrice(totalprice);
				submitOrderInfo.getNodes().add(orderNode);
				submitOrderInfoList.add(submitOrderInfo);
			}
			// Updated after every row so that each comparison is against the immediately preceding
			// row only.
			preOrid = orid;
		}
		cursor.close();
		db.close();
		return submitOrderInfoList;
	}
	
	/**
	 * 保存订单，每个订单项一条记录
	 */
	public void insertOrder(SubmitOrderInfo submitOrderInfo) {
		// The 17 placeholders match the 17 listed columns in order; szcrowdkindname is always
		// written as an empty string below.
		String sql = "insert into order_info(username,idnum,phone,tradeno,orid,b2borid,orderdate,haspaid,totalprice,sztickettypename,szcrowdkindname,icrowdkindid,iscenicid,itickettypeid,num,mactualsaleprice,playtime)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		SQLiteDatabase db = helper.getReadableDatabase(); 
		String username = submitOrderInfo.getUserName();
		String idnum = submitOrderInfo.getIdnum();
		String phone = submitOrderInfo.getPhone();
		String tradeno = submitOrderInfo.getTradeNo();
		String orid = submitOrderInfo.getOrid();
		String b2borid = submitOrderInfo.getB2borid();
		String orderdate = submitOrderInfo.getOrderDate();
		String haspaid = submitOrderInfo.getHasPaid();
		String totalprice = submitOrderInfo.getTotalPrice();
		ArrayList<OrderNode> orderNodeList = submitOrderInfo.getNodes();
		// A null or empty node list writes no rows, so such an order is not stored and never comes
		// back from queryAllOrderInfo.
		if (orderNodeList != null && orderNodeList.size() > 0) {
			for (int i = 0; i < orderNodeList.size(); i++) {
				OrderNode orderNode = orderNodeList.get(i);
				// Every item row repeats the same order fields, and the values are passed as bound
				// parameters rather than concatenated into the SQL text.
				db.execSQL(sql, new Object[] {username , idnum, phone, tradeno, orid, b2borid, orderdate, haspaid, totalprice,
						orderNode.getSztickettypename(), "", orderNode.getIcrowdkindid(), orderNode.getScenicid(), orderNode.getTickettypeid(),
						orderNode.getNum(), orderNode.getPrice(), orderNode.getPlaytime()});
			}
		}
		db.close();
	}
	
	/**
	 * 更新订单的支付状态
	 */
	public void updateData(String hasPaid, String b2borid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("haspaid", hasPaid);
		// The match is on b2borid, so all item rows of that order change together; an unknown
		// b2borid updates zero rows without error.
		db.update("order_info", values, "b2borid=?", new String[] {b2borid});
		db.close();
	}
	
	/**
	 * 删除订单
	 */
	public void deleteData(String orid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Removes every item row with this orid, which deletes the whole order in one call.
		db.delete("order_info", "orid=?", new String[] {orid});
		db.close();
	}
}
