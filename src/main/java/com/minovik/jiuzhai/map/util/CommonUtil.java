/*
 * Static helpers for the map screens: emptiness checks (one silent, one that also shows a toast),
 * metre-to-text formatting and a dialog that lists phone numbers and calls the one tapped. Further
 * helpers strip paragraph tags from introductory text and apply a fixed offset to a coordinate
 * string. The methods share no state, and fromHtml is the only one that calls another of them.
 */
package com.minovik.jiuzhai.map.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.minovik.jiuzhai.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonUtil {
	/**
	 * Returns true for null, an empty String, a zero-length Object array or an empty List; any
	 * other non-null object, including an empty Map or a primitive array, counts as non-empty.
	 */
	public static boolean checkIsEmpty(Object obj) {
		boolean isEmpty = false;
		if (obj instanceof String) {
			if (obj == null || ((String) obj).length() <= 0) {
				isEmpty = true;
			}
		} else if (obj instanceof Object[]) {
			if (obj == null || ((Object[]) obj).length <= 0) {
				isEmpty = true;
			}
		} else if (obj instanceof List) {
			if (obj == null || ((List<?>) obj).size() <= 0) {
				isEmpty = true;
			}
		} else if (obj == null) {
			isEmpty = true;
		}
		return isEmpty;
	}

	/**
	 * Applies the same test as checkIsEmpty(Object), but each empty case also shows a short toast
	 * naming objName; a null objName prints as "null".
	 */
	public static boolean checkIsEmpty(Object obj, String objName,
			Context context) {
		boolean isEmpty = false;
		if (obj instanceof String) {
			if (obj == null || ((String) obj).length() <= 0) {
				isEmpty = true;
				Toast.makeText(
						context,
						new StringBuilder(String.valueOf(objName)).append(
								" 对象为空").toString(), Toast.LENGTH_SHORT).show();
			}
		} else if (obj instanceof Object[]) {
			if (obj == null || ((Object[]) obj).length <= 0) {
				isEmpty = true;
				Toast.makeText(
						context,
						new StringBuilder(String.valueOf(objName)).append(
								" 对象为空").toString(), Toast.LENGTH_SHORT).show();
			}
		} else if (obj instanceof List) {
			if (obj == null || ((List<?>) obj).size() <= 0) {
				isEmpty = true;
				Toast.makeText(
						context,
						new StringBuilder(String.valueOf(objName)).append(
								" 对象为空").toString(), Toast.LENGTH_SHORT).show();
			}
		} else if (obj == null) {
			isEmpty = true;
			// For a null value the value itself is appended as well, so this toast ends with
			// "null".
			Toast.makeText(
					context,
					new StringBuilder(String.valueOf(objName)).append(" 对象为空")
							.append(obj).toString(), Toast.LENGTH_SHORT).show();
		}
		return isEmpty;
	}

	/**
	 * Only values above 1000 switch to kilometres, with at most one decimal: 1500 gives "1.5km"
	 * and 1234 gives "1.2km", while exactly 1000 stays "1000m". The decimal separator follows the
	 * default locale.
	 */
	public static String handleUniteMeter(int meter) {
		String resultUnite = "m";
		float results = 0;
		if (meter > 1000) {
			resultUnite = "km";
			results = (float) meter / 1000;
		} else {
			results = (float) meter;
		}
		DecimalFormat df = new DecimalFormat("#.#");
		String r = df.format(results);
		return new StringBuilder(String.valueOf(r)).append(resultUnite)
				.toString();
	}

	/**
	 * 显示电话列表
	 */
	public static void showPhonesDialog(final Activity activity,
			final String[] phones) {
		final Dialog builder = new Dialog(activity,
				R.style.CheckVersionDialog);
		LayoutInflater mInflater = (LayoutInflater) activity
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		View viewDialog = mInflater.inflate(
				R.layout.map_phone_listview_dialog, null);
		ListView listview = (ListView) viewDialog.findViewById(R.id.listView1);
		List<Map<String, String>> nameList = new ArrayList<Map<String, String>>();
		// Each number becomes a one-entry map under "tel", the key the adapter binds to textView1,
		// so a row position indexes straight into phones.
		for (int m = 0; m < phones.length; m++) {
			Map<String, String> nameMap = new HashMap<String, String>();
			nameMap.put("tel", phones[m]);
			nameList.add(nameMap);
		}
		SimpleAdapter adapter = new SimpleAdapter(activity, nameList,
				R.layout.dialog_phone_item, new String[] { "tel" },
				new int[] { R.id.textView1 });
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ACTION_CALL places the call directly rather than opening the dialer, which
				// requires the CALL_PHONE permission.
				@SuppressWarnings("deprecation")
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phones[position]));
				activity.startActivity(intent);
			}
		});
		builder.setContentView(viewDialog);

		// The dialog is shown before its width changes; the width is then set to 86% of the
		// screen, e.g. 1080 px gives 928 because the cast truncates 928.8.
		builder.show();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = builder.getWindow().getAttributes();
		lp.width = (int) (dm.widthPixels * 0.86);
		Window window = builder.getWindow();
		window.setContentView(viewDialog);
		window.setAttributes(lp);
	}

	/**
	 * Only text starting with "<p>" has its tags replaced: every "<p>" becomes a two-character
	 * full-width indent and every "</p>" a newline, so "<p>A</p><p>B</p>" yields indent, A,
	 * newline, indent, B, newline. Other text just gets the indent prefixed, and null or empty
	 * input returns an empty string.
	 */
	public static String fromHtml(String string) {
		String result = "";
		if (!checkIsEmpty(string)) {
			if (string.startsWith("<p>")) {
				result = string.replace("<p>", "　　").replace("</p>", "\n");
			} else {
				result = "　　" + string;
			}
		}
		return result;
	}

	// 小数部分取五位后加上偏移量5
	public static String changeLonOrLat(String lonOrlat) {
		// The input must contain a '.', otherwise substring(0, -1) throws; the fraction must be
		// all digits, or Integer.valueOf throws NumberFormatException.
		int ll = lonOrlat.indexOf(".");
		String first = lonOrlat.substring(0, ll);
		String last = lonOrlat.substring(ll + 1);
		String nlast;
		// The fraction is normalised to exactly five digits: "104.12" pads to "12000" and
		// "104.1234567" truncates to "12345", giving "104.12005" and "104.12350".
		if (last.length() < 5) {
			StringBuilder sb = new StringBuilder();
			sb.append(last);
			int zs = 5 - last.length();
			for (int i = 0; i < zs; i++) {
				sb.append("0");
			}
			nlast = sb.toString();
		} else {
			nlast = (String) last.subSequence(0, 5);
		}
		// 保留小数部分的前导零
		int sum = Integer.valueOf(nlast).intValue() + 5;
		// For negative input the carry moves away from zero, so "-30.99999" becomes "-31.00004".
		if (sum >= 100000) {
			sum -= 100000;
			long whole = Long.parseLong(first);
			first = String.valueOf(first.startsWith("-") ? whole - 1 : whole + 1);
		}
		String offset = String.valueOf(sum);
		// Leading zeros are restored, e.g. "30.00012" gives 12 + 5 = 17, then "00017". Five digits
		// above 99994 carry into the integer part, so "30.99999" gives "31.00004".
		while (offset.length() < 5) {
			offset = "0" + offset;
		}
		return new StringBuilder(String.valueOf(first)).append(".")
				.append(offset).toString();
	}
}
