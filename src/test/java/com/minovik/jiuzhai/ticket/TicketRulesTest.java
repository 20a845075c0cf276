/*
 * Checks the ticket form's input rules: IDCard.verify on resident ID numbers,
 * PhoneVerify.isMobileNO on mobile numbers, and, through the order form itself, that the total
 * counts only what the current form picked. openForm waits for at least three adult rows because
 * the total test touches rows 0 to 2.
 */
package com.minovik.jiuzhai.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.minovik.jiuzhai.AppRun;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.ticket.util.IDCard;
import com.minovik.jiuzhai.ticket.util.PhoneVerify;
import com.minovik.jiuzhai.util.widget.linearlistview.LinearListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DecimalFormat;

@RunWith(RobolectricTestRunner.class)
public class TicketRulesTest {

	@Test
	public void idCardNeedsProvinceRealBirthdayAndCheckDigit() {
		IDCard card = new IDCard();
		// A trailing check character X is accepted in upper case here and lower case on the next
		// line; another letter such as Y is rejected below.
		assertTrue(card.verify("11010519491231002X"));
		assertTrue(card.verify("51322119900307001x"));
		assertTrue(card.verify("440304200002290030"));   // leap day
		assertFalse(card.verify(""));
		assertFalse(card.verify("110105194912310021"));  // check digit
		assertFalse(card.verify("513221199002300012"));  // 30 February
		assertFalse(card.verify("513221210001010018"));  // born in the future
		assertFalse(card.verify("513221189912310018"));  // before 1900
		assertFalse(card.verify("990105194912310023"));  // no such province
		assertFalse(card.verify("110105491231002"));     // old 15-digit form
		assertFalse(card.verify("11010519491231002Y"));
	}

	@Test
	public void mobileNumberHasElevenDigitsFrom13To19() {
		assertTrue(PhoneVerify.isMobileNO("13812345678"));
		assertTrue(PhoneVerify.isMobileNO("19912345678"));
		assertFalse(PhoneVerify.isMobileNO(""));
		// The second digit must be from 3 to 9, and the length exactly 11 digits: 10, 12 or a
		// letter fail.
		assertFalse(PhoneVerify.isMobileNO("12812345678"));
		assertFalse(PhoneVerify.isMobileNO("1381234567"));
		assertFalse(PhoneVerify.isMobileNO("138123456789"));
		assertFalse(PhoneVerify.isMobileNO("1381234567a"));
	}

	private Activity openForm() throws Exception {
		Activity form = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CreateOrderActivity.class));
		LinearListView adult = (LinearListView) form.findViewById(R.id.lv_adult_ticket);
		AppRun.waitFor(() -> adult.getChildCount() > 2);
		return form;
	}

	private static float price(LinearListView list, int row) {
		// Reads the unit price the row shows as its yuan value.
		return Float.parseFloat(((TextView) list.getChildAt(row).findViewById(R.id.tv_ticket_yuan_value)).getText().toString());
	}

	@Test
	public void totalCountsOnlyThisVisitsTickets() throws Exception {
		AppRun.device();
		// a first visit picks a ticket and leaves without ordering
		Activity first = openForm();
		((LinearListView) first.findViewById(R.id.lv_adult_ticket)).getChildAt(2).findViewById(R.id.iv_ticket_add).performClick();
		first.finish();

		Activity form = openForm();
		LinearListView adult = (LinearListView) form.findViewById(R.id.lv_adult_ticket);
		adult.getChildAt(1).findViewById(R.id.iv_ticket_add).performClick();
		adult.getChildAt(1).findViewById(R.id.iv_ticket_add).performClick();
		adult.getChildAt(0).findViewById(R.id.iv_ticket_add).performClick();
		// Row 1 goes to 2 and back to 1, and row 0 to 1, so with one of each the total is the two
		// unit prices, formatted with one decimal place.
		adult.getChildAt(1).findViewById(R.id.iv_ticket_minus).performClick();
		String total = new DecimalFormat("0.0").format(price(adult, 0) + price(adult, 1));
		assertEquals(total, ((TextView) form.findViewById(R.id.tv_total_price)).getText().toString());
	}
}
