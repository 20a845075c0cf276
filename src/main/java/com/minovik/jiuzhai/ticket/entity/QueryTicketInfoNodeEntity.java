/*
 * Holds one ticket kind from the ticket query as plain strings, including the price, so any number
 * parsing is left to callers. prodaddr, pmvc and bycategorytype can be set but have no getter
 * here.
 */
package com.minovik.jiuzhai.ticket.entity;

/**
 * 门票查询返回的一种门票：名称、人群、价格和编号
 */
public class QueryTicketInfoNodeEntity {
	private String sztickettypename;	//门票名称
	private String szcrowdkindname;	//人群：成人票/优惠票
	private String prodaddr;
	private String pmvc;
	/**
	 * Kept as the text received, not parsed.
	 */
	private String mactualsaleprice;	//实际售价
	private String itickettypeid;	//门票类型ID
	private String icrowdkindid;	//人群ID
	private String bycategorytype;

	public String getSztickettypename() {
		return sztickettypename;
	}
	public void setSztickettypename(String sztickettypename) {
		this.sztickettypename = sztickettypename;
	}
	public String getSzcrowdkindname() {
		return szcrowdkindname;
	}
	public void setSzcrowdkindname(String szcrowdkindname) {
		this.szcrowdkindname = szcrowdkindname;
	}
	public void setProdaddr(String prodaddr) {
		this.prodaddr = prodaddr;
	}
	public void setPmvc(String pmvc) {
		this.pmvc = pmvc;
	}
	public String getMactualsaleprice() {
		return mactualsaleprice;
	}
	public void setMactualsaleprice(String mactualsaleprice) {
		this.mactualsaleprice = mactualsaleprice;
	}
	public String getItickettypeid() {
		return itickettypeid;
	}
	public void setItickettypeid(String itickettypeid) {
		this.itickettypeid = itickettypeid;
	}
	public String getIcrowdkindid() {
		return icrowdkindid;
	}
	public void setIcrowdkindid(String icrowdkindid) {
		this.icrowdkindid = icrowdkindid;
	}
	public void setBycategorytype(String bycategorytype) {
		this.bycategorytype = bycategorytype;
	}
}
