/*
 * Checks the article page, where the activity loads a bundled HTML page into a WebView and exposes
 * a JavaScript bridge named artShowAction whose methods the page calls. The bridge cases call
 * those methods reflectively and read back the javascript: URLs they load or the values they
 * return. Other cases cover how the WebView client handles picture links, the error dialogs for
 * missing extras or unknown articles, and back-key handling.
 */
package com.welnetro.androidbaike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The article page: assets/article.html fed by the artShowAction bridge, and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ArticleShowTest {
	@Rule
	public TestSupport server = new TestSupport();

	private Activity open(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity(ArticleShow.class, intent).setup().get();
		TestSupport.settle();
		return activity;
	}

	private static WebView webView(Activity activity) {
		return (WebView) activity.findViewById(R.id.wv_art_show);
	}

	/** Calls the bridge the way the page's JavaScript does. */
	private static Object bridge(WebView webView, String method) throws Exception {
		Object bridge = shadowOf(webView).getJavascriptInterface("artShowAction");
		Method call = bridge.getClass().getMethod(method);
		call.setAccessible(true);
		return call.invoke(bridge);
	}

	/**
	 * Reads the newest alert dialog, so it must follow the action that raised it.
	 */
	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void bridgeFeedsThePage() throws Exception {
		Activity activity = open(new Intent().putExtra("artID", "1003"));
		WebView webView = webView(activity);
		ShadowWebView shadow = shadowOf(webView);
		assertEquals("file:///android_asset/article.html", shadow.getLastLoadedUrl());
		// A chrome client must be set as well as the page.
		assertNotNull(shadow.getWebChromeClient());
		bridge(webView, "loadPage");
		// loadPage hands four strings to the page's showArt function inside a single javascript:
		// URL, each in single quotes.
		assertEquals("javascript:showArt('鲫鱼','钓鲫高手','鲫鱼是淡水中最常见的垂钓对象，四季可钓，尤以春秋两季为佳。',"
				+ "'江边客、台钓张、黑坑赵')", shadow.getLastLoadedUrl());
		assertTrue(((String) bridge(webView, "getArticleContent")).startsWith("<p>鲫鱼喜欢在水草边活动。</p>"));
		assertEquals("http://att.welnetro.com/attachment/avatar/diaojigaoshou.png",
				bridge(webView, "getArticleCreatorImg"));
		bridge(webView, "getArticle");
		// getArticle passes the whole article as a JSON string to the same showArt function.
		assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:showArt('{\"art_title\":\"鲫鱼\","));
	}

	@Test
	public void pictureLinkShowsSmallPictureOrReadError() throws Exception {
		WebView webView = webView(open(new Intent().putExtra("artID", "1003")));
		// A picture link is intercepted and shown in a dialog whose window is 200 by 150.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"http://att.welnetro.com/attachment/201105/jiyu.png");
		TestSupport.settle();
		Dialog picture = ShadowDialog.getLatestDialog();
		assertTrue(picture.isShowing());
		assertEquals(200, picture.getWindow().getAttributes().width);
		assertEquals(150, picture.getWindow().getAttributes().height);

		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"http://att.welnetro.com/attachment/201105/jiyu.txt");
		TestSupport.settle();
		assertEquals("读取错误，网址可能不是图片!", alertMessage());

		// With the server stalled, the link handler must still return quickly, so the download
		// cannot run on the calling thread.
		server.stall();
		long start = System.nanoTime();
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"http://att.welnetro.com/attachment/201105/jiyu.png");
		assertTrue(TestSupport.quick(start));
	}

	@Test
	public void missingExtrasOrArticleShowErrors() throws Exception {
		// No artID gives a busy alert. An unknown id gives a load-failure alert, and no progress
		// dialog may be left showing.
		open(new Intent());
		assertEquals("系统忙，请稍后访问!", alertMessage());
		open(new Intent().putExtra("artID", "9999"));
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failed.isShowing());
		assertEquals("获取文章内容失败!", alertMessage());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
		}
	}

	@Test
	public void backKeyGoesBackInPageElseCloses() throws Exception {
		Activity activity = open(new Intent().putExtra("artID", "1003"));
		ShadowWebView shadow = shadowOf(webView(activity));
		// canGoBack decides the outcome: true goes back one page and keeps the activity, false
		// finishes it.
		shadow.setCanGoBack(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadow.setCanGoBack(false);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(activity.isFinishing());
	}
}
