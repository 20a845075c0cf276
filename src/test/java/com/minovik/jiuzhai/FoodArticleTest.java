/*
 * Drives the home screen's food tab under Robolectric: it picks the tab, checks the start of the
 * list's text, opens the second row, and checks the detail screen's loaded page and its
 * recommended places. It then drags the page upward and expects the next article and its places to
 * load. The static helpers built, tab, pull and open are also called from QuestionTest,
 * HomeCardsTest and StreetViewListTest, so changing their signatures affects those tests too.
 */
package com.minovik.jiuzhai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoodArticleTest {

	/** In the build when the screens the article opens are: "go here" and the place details. */
	static boolean built(String activity) {
		// Class.forName loads the class by its fully qualified name. A ClassNotFoundException
		// means the activity is not compiled into this build, and it becomes false instead of an
		// error.
		try {
			Class.forName("com.minovik.jiuzhai." + activity);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	@Before
	public void articleScreenBuilt() {
		// assumeTrue marks every test in this class as skipped, not failed, when the detail
		// activity is absent.
		assumeTrue(built("FoodDetailsActivity"));
	}

	/** Picks a home tab and gives the list the shown tab holds in the home's content area. */
	static ListView tab(Activity home, int tab) throws Exception {
		// The click comes first and the looper is idled, so the content area has switched tabs
		// before its children are inspected.
		home.findViewById(tab).performClick();
		AppRun.idle();
		ViewGroup content = (ViewGroup) home.findViewById(R.id.ll_content);
		// The first VISIBLE child in child order is taken. If no child is visible, the loop ends
		// in the AssertionError below.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				final ListView list = (ListView) content.getChildAt(i).findViewById(R.id.list_food);
				// The list is returned only once its adapter reports at least one row, so callers
				// can read rows straight away.
				AppRun.waitFor(() -> list.getAdapter().getCount() > 0);
				return list;
			}
		}
		throw new AssertionError("no list shown");
	}

	/** Drags a finger over the view by dy pixels (down when positive) and lets go. */
	static void pull(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		// Gestures start at the view's centre. A view that has not been laid out has zero size and
		// is touched at 0,0.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten MOVE events, 10 ms apart, each a tenth further along. With dy = -600 they land at
		// y-60, y-120, and so on up to y-600, so the view sees a steady drag rather than a jump.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		// UP comes at t+120, 20 ms after the last MOVE at t+100, at the full offset.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/**
	 * The same number is used as the child index and as the adapter position. These agree only
	 * while the list is scrolled to its top. Returns the activity that the row click starts.
	 */
	static Activity open(Activity home, ListView list, int position) throws Exception {
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		return AppRun.next(home);
	}

	@Test
	public void foodTabListsTheArticlesAndARowOpensThatArticle() throws Exception {
		Activity home = AppRun.launch();
		ListView list = tab(home, R.id.tv_tab_food);
		// Rows are joined by newlines: the first row's title and summary, then the next title, in
		// the server's order.
		assertTrue(AppRun.text(list).startsWith("牦牛肉火锅\n高原上的一锅热汤，牦牛肉配青稞酒。\n青稞酒\n"));

		// Position 1 is the second row, which the next assertion ties to page 2.html.
		final Activity food = open(home, list, 1);
		assertEquals("FoodDetailsActivity", food.getClass().getSimpleName());
		WebView page = (WebView) food.findViewById(R.id.wv_food_detail);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/html/food/2.html"));
		// Clicking the recommendations tab must make the places list visible. Its rows then arrive
		// separately, hence the wait that follows.
		food.findViewById(R.id.food_tv_tab_recommendations).performClick();
		final ListView places = (ListView) food.findViewById(R.id.list_food_recommendations);
		assertEquals(View.VISIBLE, places.getVisibility());
		AppRun.waitFor(() -> AppRun.text(places).startsWith("卓玛家青稞酒坊\n荷叶寨\n"));

		// pulling up past the end of the page moves on to the next article
		pull(food.findViewById(R.id.fooddetail_sl), -600);
		// The gesture of 600 pixels upward on the scroll container moves the page from 2.html to
		// 3.html, and the places list must refill for the new article.
		AppRun.waitFor(() -> shadowOf(page).getLastLoadedUrl().endsWith("/html/food/3.html"));
		AppRun.waitFor(() -> AppRun.text(places).startsWith("树正寨茶馆\n"));
	}
}
