/*
 * Drives ticket ordering through the app's screens against the stub server. placeOrder goes from
 * the home's tickets control through the order form and preview to the pay request, and it leaves
 * the preview and the captured pay intent in two fields. pay then runs the payment page from that
 * intent and hands the page's result back to the preview through the shadow. Tests compare the
 * local order database (OrderInfoDAO) with the server's record (TicketRoutes, Billing), and also
 * cover the order list with its swipe-to-delete row, the paid order's detail screen and the
 * calendar date picker.
 */
package com.minovik.jiuzhai.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.minovik.jiuzhai.AppRun;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.database.OrderInfoDAO;
import com.minovik.jiuzhai.scenicservice.JiuzhaiTicketsActivity;
import com.minovik.jiuzhai.ticket.entity.SubmitOrderInfo;
import com.minovik.jiuzhai.util.widget.linearlistview.LinearListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubserver.Billing;
import stubserver.TicketRoutes;

@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {

	/**
	 * Set by placeOrder and read by pay, so pay is only valid after placeOrder; the order-list
	 * test reassigns it to the preview opened from the list.
	 */
	private Activity mPreview;
	private Intent mPayIntent;

	/** Home's tickets control → two of the first adult ticket, a visitor → preview → pay: the order is submitted. */
	private void placeOrder() throws Exception {
		Activity home = AppRun.launch();
		home.findViewById(R.id.tickets_btn).performClick();
		Activity form = AppRun.next(home);
		LinearListView adult = (LinearListView) form.findViewById(R.id.lv_adult_ticket);
		// The ticket rows come from the server, so the form is empty until they load.
		AppRun.waitFor(() -> adult.getChildCount() > 0);
		adult.getChildAt(0).findViewById(R.id.iv_ticket_add).performClick();
		// Two taps on the first adult row give a count of 2, which the stored order's first node
		// must carry.
		adult.getChildAt(0).findViewById(R.id.iv_ticket_add).performClick();
		((EditText) form.findViewById(R.id.et_name)).setText("张三");
		((EditText) form.findViewById(R.id.et_idnum)).setText("11010519491231002X");
		((EditText) form.findViewById(R.id.et_phone)).setText("13812345678");
		// The ID number and mobile number are values the form's validators accept (TicketRulesTest
		// checks both), so the submit moves on to the preview.
		form.findViewById(R.id.tv_submit).performClick();
		mPreview = AppRun.next(form);
		mPreview.findViewById(R.id.rl_go_pay).performClick();
		// Pressing pay submits the order to the server first, so the payment activity starts
		// asynchronously.
		AppRun.waitFor(() -> shadowOf(mPreview).peekNextStartedActivity() != null);
		mPayIntent = shadowOf(mPreview).getNextStartedActivity();
	}

	/** Runs the payment page for the preview and hands its answer back. */
	private void pay(String returnUrl) throws Exception {
		Activity page = AppRun.start(mPayIntent);
		WebView web = (WebView) page.findViewById(R.id.wv_jiuzhai_ticket);
		// The payment page must load the server's pay URL for this order's trade number.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/rest/ticket/pay?tradeno=" + mPayIntent.getStringExtra("tradeno")));
		// A null return URL means leaving by the back button; otherwise the page's WebViewClient
		// is handed the URL as if the payment site had navigated there.
		if (returnUrl == null) {
			page.findViewById(R.id.back).performClick();
		} else {
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, returnUrl);
		}
		// Results between these manually started activities are not delivered automatically, so
		// the page's result code and intent are passed to the preview's onActivityResult here.
		shadowOf(mPreview).receiveResult(mPayIntent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		// Lets the preview finish the work it posted in response, such as updating the stored
		// order or starting the detail screen.
		AppRun.idle();
	}

	@Test
	public void orderFromTheHomeIsStoredUnpaidAndOpensThePaymentPage() throws Exception {
		placeOrder();
		List<SubmitOrderInfo> orders = new OrderInfoDAO(mPreview).queryAllOrderInfo();
		assertEquals(1, orders.size());
		SubmitOrderInfo order = orders.get(0);
		// A freshly submitted order is stored with the state "未支付" (unpaid).
		assertEquals("未支付", order.getHasPaid());
		assertEquals("2", order.getNodes().get(0).getNum());
		// the server priced the order itself: the same total as the form's
		assertEquals(Double.parseDouble(order.getTotalPrice()), TicketRoutes.total(order.getTradeNo()), 0.001);
		assertEquals(JiuzhaiTicketsActivity.class.getName(), mPayIntent.getComponent().getClassName());
		assertEquals(order.getTradeNo(), mPayIntent.getStringExtra("tradeno"));
		assertEquals(order.getTotalPrice(), mPayIntent.getStringExtra("fee"));

		// leaving the payment page: still unpaid
		pay(null);
		// Leaving the payment page without paying must leave the stored state unchanged.
		assertEquals("未支付", new OrderInfoDAO(mPreview).queryAllOrderInfo().get(0).getHasPaid());
	}

	@Test
	public void orderListShowsTheOrderReopensItUnpaidAndDeletesItBySwipe() throws Exception {
		placeOrder();
		// the form shows its order-list button once an order is stored
		Activity form = AppRun.start(new Intent(mPreview, CreateOrderActivity.class));
		assertEquals(View.VISIBLE, form.findViewById(R.id.pulldown).getVisibility());
		form.findViewById(R.id.pulldown).performClick();
		Activity list = AppRun.next(form);
		ListView listView = (ListView) list.findViewById(R.id.listView_ticket_info);
		assertEquals(1, listView.getCount());
		String row = AppRun.text(listView.getChildAt(0));
		// The row text is passed as the assertion message so a failure shows what the row held.
		assertTrue(row, row.contains("全价套票") && row.contains("未支付"));

		// an unpaid order goes to the preview, which pays it without submitting again
		listView.performItemClick(listView.getChildAt(0), 0, 0);
		mPreview = AppRun.next(list);
		mPreview.findViewById(R.id.rl_go_pay).performClick();
		assertEquals(JiuzhaiTicketsActivity.class.getName(),
				shadowOf(mPreview).getNextStartedActivity().getComponent().getClassName());
		// Still one order: paying again from the list reuses the stored order instead of
		// submitting a new one.
		assertEquals(1, new OrderInfoDAO(list).queryAllOrderInfo().size());

		// swipe the row left, tap its delete button, confirm
		ViewGroup rowView = (ViewGroup) listView.getChildAt(0);
		// The touch goes through the row's vertical centre, so every event stays on that row.
		float y = rowView.getTop() + rowView.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		// Seven moves from x=280 down to x=40 in steps of 40, at times t+20 through t+260, make a
		// leftward drag of 260 px after the press at x=300.
		for (int x = 280; x >= 40; x -= 40) {
			listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 40, y, 0));
		// A positive horizontal scroll shows the row slid open, exposing its second child, whose
		// first view is tapped next.
		assertTrue(rowView.getScrollX() > 0);
		((ViewGroup) rowView.getChildAt(1)).getChildAt(0).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		// Both the list and the database must be empty after the confirmed delete.
		assertEquals(0, listView.getCount());
		assertEquals(0, new OrderInfoDAO(list).queryAllOrderInfo().size());
	}

	@Test
	public void paidOrderIsRecordedAndOpensTheDetailWithTheServersState() throws Exception {
		placeOrder();
		String tradeno = mPayIntent.getStringExtra("tradeno");
		// the billing service takes the payment (only a test can do this) and returns to the shop
		Billing.pay(tradeno);
		// The return URL is built under the server base from the "jiuzhai.server" property, with
		// this order's trade number.
		pay(System.getProperty("jiuzhai.server") + "/rest/ticket/call_back_url?tradeno=" + tradeno);
		assertEquals("已支付", new OrderInfoDAO(mPreview).queryAllOrderInfo().get(0).getHasPaid());
		// After a paid return the preview closes itself and opens the order detail, which the next
		// line picks up.
		assertTrue(mPreview.isFinishing());

		Activity detail = AppRun.next(mPreview);
		assertTrue(detail instanceof OrderDetailActivity);
		assertEquals(tradeno, ((TextView) detail.findViewById(R.id.tv_order_num_value)).getText().toString());
		// The detail shows the state reported by the server, which Billing.pay set to paid.
		assertEquals("已支付", ((TextView) detail.findViewById(R.id.tv_pay_state)).getText().toString());
		String tickets = AppRun.text(detail.findViewById(R.id.lv_ticket_kind));
		assertTrue(tickets, tickets.contains("全价套票"));
	}

	@Test
	public void ticketsPageWithoutAnOrderOpensTheOrderForm() throws Exception {
		AppRun.device();
		Activity page = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), JiuzhaiTicketsActivity.class));
		// With no order to pay, the tickets page forwards straight to the order form.
		assertTrue(AppRun.next(page) instanceof CreateOrderActivity);
	}

	@Test
	public void dayPickedInTheCalendarReloadsTheTickets() throws Exception {
		AppRun.device();
		Activity form = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CreateOrderActivity.class));
		LinearListView adult = (LinearListView) form.findViewById(R.id.lv_adult_ticket);
		AppRun.waitFor(() -> adult.getChildCount() > 0);
		View before = adult.getChildAt(0);
		form.findViewById(R.id.rl_ticket_date).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		Activity calendar = AppRun.start(pick);
		// the first day of next month, in the second month's grid
		ListView months = (ListView) calendar.findViewById(R.id.lv_calendar);
		// getView(1) builds the second month's grid directly. Its leading items are null for the
		// blank cells before the 1st, so the loop stops at day 1; for example, three blank cells
		// give first = 3.
		GridView days = (GridView) months.getAdapter().getView(1, null, months).findViewById(R.id.gv_calendar_layout);
		int first = 0;
		while (days.getAdapter().getItem(first) == null) {
			first++;
		}
		days.performItemClick(null, first, first);
		// The calendar's result is handed back by hand, as in pay, so the form can update its
		// date.
		shadowOf(form).receiveResult(pick, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		Calendar day = (Calendar) days.getAdapter().getItem(first);
		// The form shows the picked day in yyyy-MM-dd format.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime()),
				((TextView) form.findViewById(R.id.tv_ticket_date)).getText().toString());
		// A new child view, compared by reference with the one from before, shows the ticket rows
		// were rebuilt for the new day.
		AppRun.waitFor(() -> adult.getChildCount() > 0 && adult.getChildAt(0) != before);
	}
}
