/*
 * Checks a mobile number; null gives false rather than an exception.
 */
package com.minovik.jiuzhai.ticket.util;

/**
 * 手机号码校验：11位，以1开头，第二位为3至9
 */
public class PhoneVerify {

	public static boolean isMobileNO(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
