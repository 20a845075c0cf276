/*
 * Checks the home screen's question tab with FoodArticleTest's tab, open and pull helpers. The
 * list must start with the first two questions, and the second row must open
 * QuestionDetailsActivity on 2.html. A downward drag of 600 pixels on the detail's scroll view
 * must then load 1.html.
 */
package com.minovik.jiuzhai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

	@Test
	public void questionTabListsTheQuestionsAndARowOpensItsAnswer() throws Exception {
		Activity home = AppRun.launch();
		ListView list = FoodArticleTest.tab(home, R.id.tv_tab_question);
		assertTrue(AppRun.text(list).startsWith("九寨沟的门票包含观光车吗？\n几月去九寨沟最好？\n"));

		Activity question = FoodArticleTest.open(home, list, 1);
		assertTrue(question instanceof QuestionDetailsActivity);
		final WebView page = (WebView) question.findViewById(R.id.wv_question_detail);
		final ImageView header = (ImageView) question.findViewById(R.id.question_imagev);
		// Waits for a loaded URL and a hidden loading view together, so the drag is sent only
		// after the first page has finished. isShown is false once the view or any ancestor is not
		// visible.
		AppRun.waitFor(() -> page.getUrl() != null && !question.findViewById(R.id.loading).isShown());
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/html/question/2.html"));

		// pulling down at the top goes back to the previous question
		FoodArticleTest.pull(question.findViewById(R.id.questiondetail_sl), 600);
		// The drag is positive, so it goes downward, and the page must step from question 2 back
		// to question 1.
		AppRun.waitFor(() -> shadowOf(page).getLastLoadedUrl().endsWith("/html/question/1.html"));
	}
}
