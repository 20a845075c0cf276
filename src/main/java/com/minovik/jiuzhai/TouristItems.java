/*
 * Holds one tourist-count record as two strings, a date and a number, each starting as an empty
 * string.
 */
package com.minovik.jiuzhai;

public class TouristItems {

	private String strDate = "";
	private String strTouristNumber = "";
	
	public void setDate(String date){
		strDate = date;
	}
	public String getDate(){
		return strDate;
	}
	
	public void setTouristNumber(String touristnumber){
		strTouristNumber = touristnumber;
	}
	public String getTouristNumber(){
		return strTouristNumber;
	}
}
