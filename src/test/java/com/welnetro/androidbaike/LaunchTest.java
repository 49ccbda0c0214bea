/*
 * Launches the app from its package launch intent, follows the splash screen to the index screen,
 * and checks the encyclopedia source, the editor and expert text and the creator picture. A second
 * case removes the active network and expects the splash screen to show a no-network alert, start
 * nothing and stay open.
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
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app the way a launcher does and shows what the index screen says. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Rule
	public TestSupport server = new TestSupport();

	/**
	 * The launcher class is read from the manifest's launch intent, so the test follows whatever
	 * activity is declared there.
	 */
	private Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.welnetro.androidbaike");
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, intent).setup().get();
		TestSupport.settle();
		return splash;
	}

	@Test
	public void splashHandsOverToIndexScreen() throws Exception {
		Activity splash = launch();
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The splash screen must start the index screen and finish itself.
		assertEquals(IndexForImage.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The index screen is built from the very intent the splash screen sent.
		Activity index = Robolectric.buildActivity(IndexForImage.class, next).setup().get();
		TestSupport.settle();
		String source = TestSupport.text(index, R.id.index_baike_creator_info);
		String experts = TestSupport.text(index, R.id.index_baike_expert_info);
		System.out.println(source);
		System.out.println(experts);
		// The source line puts the domain and the chief editor on two lines.
		assertEquals("内容来自：diaoyu.baike.com\n主        编：老渔翁", source);
		// The expert line joins the names with spaces and ends with 等.
		assertEquals("行家：江边客 钓鲫高手 路亚小王 台钓张 野钓李 海竿刘 溪流陈 黑坑赵 矶钓孙等", experts);
		assertNotNull(((ImageView) index.findViewById(R.id.index_baike_creator_iv)).getDrawable());
	}

	@Test
	public void withoutNetworkSplashAsksAndStays() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the splash screen raises only the alert.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity splash = launch();
		assertEquals("没有可用的网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}
}
