/*
 * Validates an 18-character ID number in four steps, each of which returns false on failure:
 * format, province code, birth date, then the weighted check character.
 */
package com.minovik.jiuzhai.ticket.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码校验：18位，地区码的省份、出生日期和校验码都要正确
 */
public class IDCard {

	/** 前17位的加权因子 */
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	/** 加权和除以11的余数对应的校验码 */
	private static final String CHECK_CODES = "10X98765432";
	/** 省、自治区、直辖市代码 */
	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,";

	public boolean verify(String idnum) {
		if (idnum == null || !idnum.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		// The commas on both sides make only a whole two-digit code match.
		if (!PROVINCES.contains("," + idnum.substring(0, 2) + ",")) {
			return false;
		}
		// 出生日期：真实存在，不早于1900年，不晚于今天
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Non-lenient parsing rejects impossible dates such as month 13 instead of rolling them
		// over.
		fmt.setLenient(false);
		try {
			Date birthday = fmt.parse(idnum.substring(6, 14));
			// The four-digit year compares as text in the same order as numbers. A birth date of
			// today passes, because its midnight is not after now.
			if (birthday.after(new Date()) || idnum.substring(6, 10).compareTo("1900") < 0) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idnum.charAt(i) - '0') * WEIGHTS[i];
		}
		// A lower-case x is accepted; a remainder of 2 requires X.
		return Character.toUpperCase(idnum.charAt(17)) == CHECK_CODES.charAt(sum % 11);
	}
}
