/*
 * Covers the shared navigation frame on content screens: the category, latest and logo buttons,
 * the pressed tab on each screen, back-key closing, the no-network guard, the ad slot and the
 * options menu. Some ad cases use the served ad data. Others place JSON straight into
 * DefaultMenuManage.adDataobject before the index screen is built, and that data decides whether
 * the ad opens an article, a browser or nothing. The last case checks that the ad screen forwards
 * its configured URL in a VIEW intent.
 */
package com.welnetro.androidbaike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.welnetro.androidbaike.biz.DefaultMenuManage;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** The navigation frame, its ad slot and the options menu on a content screen. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	@Rule
	public TestSupport server = new TestSupport();

	private Activity index() throws Exception {
		Activity index = Robolectric.buildActivity(IndexForImage.class).setup().get();
		TestSupport.settle();
		return index;
	}

	/**
	 * Takes the oldest started intent not yet read, so each call consumes one.
	 */
	private static String nextScreen(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		Activity index = index();
		index.findViewById(R.id.category_button).performClick();
		assertEquals(ArticleClassifyList.class.getName(), nextScreen(index));
		index.findViewById(R.id.hotart_button).performClick();
		Intent latest = shadowOf(index).getNextStartedActivity();
		assertEquals(ArticleList.class.getName(), latest.getComponent().getClassName());
		// The latest-articles button passes no category name, which the list screen treats as the
		// latest list.
		assertFalse(latest.hasExtra("artCatName"));
		index.findViewById(R.id.logo_button).performClick();
		assertEquals(IndexForImage.class.getName(), nextScreen(index));
	}

	@Test
	public void pressedTabFollowsScreenAndBackCloses() throws Exception {
		Activity latest = Robolectric.buildActivity(ArticleList.class).setup().get();
		TestSupport.settle();
		// Each list screen marks its own tab as pressed and the other tab as not pressed.
		assertTrue(latest.findViewById(R.id.hotart_button).isPressed());
		assertFalse(latest.findViewById(R.id.category_button).isPressed());
		Activity tree = Robolectric.buildActivity(ArticleClassifyList.class).setup().get();
		TestSupport.settle();
		assertTrue(tree.findViewById(R.id.category_button).isPressed());
		assertFalse(tree.findViewById(R.id.hotart_button).isPressed());

		// A real back key-down event makes the screen finish.
		tree.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tree.isFinishing());
	}

	@Test
	public void withoutNetworkButtonAsksAndOpensNothing() throws Exception {
		Activity index = index();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is dropped after the index screen has loaded, so only the click meets the
		// check.
		shadowOf(cm).setActiveNetworkInfo(null);
		index.findViewById(R.id.category_button).performClick();
		assertEquals("没有可用的网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(index).getNextStartedActivity());
	}

	@Test
	public void adOfThisAppShowsAndOpensItsArticle() throws Exception {
		Activity index = index();
		ImageView ad = (ImageView) index.findViewById(R.id.adsBtn);
		// At the default screen the ad picture is 320 wide; a 480x800 screen gets the 480-wide
		// hdpi picture in the next case.
		assertEquals(320, ad.getDrawable().getIntrinsicWidth());
		ad.performClick();
		Intent article = shadowOf(index).getNextStartedActivity();
		assertEquals(ArticleShow.class.getName(), article.getComponent().getClassName());
		// An ad for this app whose target is an article opens that article inside the app.
		assertEquals("1003", article.getStringExtra("artID"));
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void screenOf480By800GetsHdpiAd() throws Exception {
		ImageView ad = (ImageView) index().findViewById(R.id.adsBtn);
		assertEquals(480, ad.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void adOutsideTheEncyclopediaOpensInBrowser() throws Exception {
		// Both image URLs are empty and forward_url points outside the encyclopedia, so the click
		// opens that URL with ACTION_VIEW.
		DefaultMenuManage.adDataobject = new JSONObject("{\"value\":[{\"baikeid\":\"101274\","
				+ "\"image_url_hdpi\":\"\",\"image_url_mdpi\":\"\",\"forward_url\":\"http://www.welnetro.com/shop/\"}]}");
		Activity index = index();
		index.findViewById(R.id.adsBtn).performClick();
		Intent view = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.welnetro.com/shop/", view.getDataString());
	}

	@Test
	public void adDataWithoutThisAppOpensNothing() throws Exception {
		// When the ad data holds only entries with another baikeid, the slot has no target, so a
		// click starts nothing.
		DefaultMenuManage.adDataobject = new JSONObject("{\"value\":[{\"baikeid\":\"1\"}]}");
		Activity index = index();
		index.findViewById(R.id.adsBtn).performClick();
		assertNull(shadowOf(index).getNextStartedActivity());
	}

	@Test
	public void stalledServerDoesNotHoldTheIndexScreen() throws Exception {
		// With the server stalled, building the index screen must still return quickly, so its
		// fetches cannot block setup.
		server.stall();
		long start = System.nanoTime();
		Robolectric.buildActivity(IndexForImage.class).setup();
		assertTrue(TestSupport.quick(start));
	}

	@Test
	public void optionsMenuOpensAboutFeedbackAndExits() throws Exception {
		Activity index = index();
		// A PopupMenu supplies a plain Menu for the activity to fill.
		Menu menu = new PopupMenu(index, null).getMenu();
		index.onCreateOptionsMenu(menu);

		index.onOptionsItemSelected(menu.findItem(R.id.item_about));
		Intent about = shadowOf(index).getNextStartedActivity();
		assertEquals(About.class.getName(), about.getComponent().getClassName());
		Activity aboutScreen = Robolectric.buildActivity(About.class, about).setup().get();
		ArrayList<View> version = new ArrayList<View>();
		// The about screen shows the version string exactly once and also includes the navigation
		// frame.
		aboutScreen.getWindow().getDecorView().findViewsWithText(version,
				aboutScreen.getString(R.string.app_ver), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, version.size());
		assertNotNull(aboutScreen.findViewById(R.id.category_button));

		index.onOptionsItemSelected(menu.findItem(R.id.item_feedback));
		// Feedback is checked through the log line written under the MobclickAgent tag.
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString().contains("openFeedbackActivity"));

		// Exit must both send the user to the home screen and kill the current process.
		index.onOptionsItemSelected(menu.findItem(R.id.item_exit));
		assertTrue(shadowOf(index).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void adShowOpensAdPage() throws Exception {
		Activity adShow = Robolectric.buildActivity(AdShow.class).setup().get();
		Intent view = shadowOf(adShow).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(adShow.getString(R.string.adShowUrl), view.getDataString());
	}
}
