/*
 * Exercises CommonTool's static helpers against data served through the TestSupport rule. The
 * cases cover fetching gzip and plain bodies, JSON parsing, article lookup, picture download,
 * cached ad data, URL and string helpers, preferences, network state and the screen density rules.
 * Each test calls a helper the way app code would and checks its result, or null for missing
 * resources.
 */
package com.welnetro.androidbaike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.welnetro.androidbaike.biz.DefaultMenuManage;
import com.welnetro.androidbaike.model.Article;
import com.welnetro.androidbaike.tool.CommonTool;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CommonTool's public calls, as a caller uses them against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommonToolTest {
	/**
	 * Base JSON endpoint; each test appends its own module, action and query parameters.
	 */
	private static final String API = "http://www.baike.com/api.php?datatype=json";
	/**
	 * This picture is 200 by 150, which the download cases check; MISSING names a path with
	 * nothing behind it.
	 */
	private static final String PICTURE = "http://att.welnetro.com/attachment/201105/jiyu_s.png";
	private static final String MISSING = "http://att.welnetro.com/attachment/none.png";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public TestSupport server = new TestSupport();

	@Test
	public void fetchesReadGzipAndPlainBodies() throws Exception {
		String url = API + "&m=baike&a=get_baike_expert&baike_id=101274";
		String zipped = CommonTool.getDataFromUrl(url);
		// The gzip and plain fetches must yield the same text, and the user-info helper must reach
		// the same endpoint for this query.
		assertEquals(zipped, CommonTool.getDataFromUrlByNoGZip(url));
		assertEquals("diaoyu", new JSONObject(zipped).getJSONObject("value").getString("secdomain"));
		assertEquals(zipped, CommonTool.getArtUserInfoJsonData("baike_id=101274"));
		// A missing resource makes both the raw fetch and the JSON helper return null rather than
		// throw.
		assertNull(CommonTool.getDataFromUrl(MISSING));
		assertNull(CommonTool.getJsonObj(MISSING));
		// A body that exists but is not JSON instead throws JSONException.
		try {
			CommonTool.getJsonObj(PICTURE);
			throw new AssertionError("a picture is no JSON object");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void getArtGivesArticleOrNull() throws Exception {
		Article art = CommonTool.getArt("article_id=1005&baike_id=101274");
		assertEquals("碳素竿的保养", art.getArt_title());
		assertEquals("<p>用后擦干，竿节分开晾置。</p>", art.getArt_content());
		// An id with no article behind it gives null.
		assertNull(CommonTool.getArt("article_id=2001&baike_id=101274"));

		File data = folder.newFolder();
		Files.write(new File(data, "api.json").toPath(), ("{\"articles\":[{\"id\":1,\"baike_id\":7,"
				+ "\"title\":\"甲\",\"summary\":\"一\"}]}").getBytes("UTF-8"));
		server.useData(data);
		// The only item here has no content field, and getArt returns null for it.
		assertNull(CommonTool.getArt("article_id=1&baike_id=7"));
	}

	@Test
	public void picturesDownload() throws Exception {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		assertTrue(CommonTool.setImageViewRemotePic(PICTURE, view));
		assertEquals(200, view.getDrawable().getIntrinsicWidth());
		assertFalse(CommonTool.setImageViewRemotePic(MISSING, new ImageView(RuntimeEnvironment.getApplication())));
		assertEquals(150, CommonTool.getHttpBitmap(PICTURE).getHeight());
		assertNull(CommonTool.getHttpBitmap(MISSING));
	}

	@Test
	public void restoreAdImageFetchesAdDataOnce() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The first call fills the static ad data with two entries.
		CommonTool.restoreAdImage(activity);
		JSONObject ads = DefaultMenuManage.adDataobject;
		assertEquals(2, ads.getJSONArray("value").length());
		// The second call must leave the same object in place, so the data is not fetched again
		// once it is loaded.
		CommonTool.restoreAdImage(activity);
		assertTrue(ads == DefaultMenuManage.adDataobject);
	}

	@Test
	public void urlAndStringRules() {
		assertTrue(CommonTool.adIsWapOrBaike("http://diaoyu.baike.com/article.php?article_id=1"));
		assertFalse(CommonTool.adIsWapOrBaike("http://www.welnetro.com/baike"));
		assertFalse(CommonTool.adIsWapOrBaike(null));

		// getArticleParam returns the article_id then the baike_id, with null for an absent one; a
		// bare name with no value comes back in the first slot.
		assertArrayEquals(new String[] { "435665", "101274" },
				CommonTool.getArticleParam("http://x.baike.com/a.php?article_id=435665&baike_id=101274"));
		assertArrayEquals(new String[] { null, "101274" }, CommonTool.getArticleParam("baike_id=101274"));
		assertArrayEquals(new String[] { "article_id", null }, CommonTool.getArticleParam("article_id"));

		// string2Json backslash-escapes quotes, slashes, backslashes and the control characters n,
		// r, t, b and f.
		assertEquals("a\\\"b\\/c\\\\d\\n\\r\\t\\b\\f", CommonTool.string2Json("a\"b/c\\d\n\r\t\b\f").toString());
	}

	@Test
	public void preferencesAndNetworkState() {
		Context context = RuntimeEnvironment.getApplication();
		// Each test starts with empty preferences, and a value that is set is read back through
		// the same context.
		assertNull(CommonTool.getGlobal("last_article", context));
		CommonTool.setGlobal("last_article", "1003", context);
		assertEquals("1003", CommonTool.getGlobal("last_article", context));

		assertTrue(CommonTool.isNetworkConnected(context));
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes isNetworkConnected false.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(CommonTool.isNetworkConnected(context));
	}

	/**
	 * The qualifiers are applied first so the activity is built with that screen.
	 */
	private static int density(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		return CommonTool.getDensity(Robolectric.buildActivity(Activity.class).setup().get());
	}

	@Test
	public void screenRules() {
		// The codes follow the screen size: 320x240 gives 1, 320x480 gives 2, both 480x800 and
		// 480x854 give 3, and 600x1024 falls back to 1.
		assertEquals(1, density("w320dp-h240dp-mdpi"));
		assertEquals(2, density("w320dp-h480dp-mdpi"));
		assertEquals(3, density("w480dp-h800dp-mdpi"));
		assertEquals(3, density("w480dp-h854dp-mdpi"));
		assertEquals(1, density("w600dp-h1024dp-mdpi"));

		RuntimeEnvironment.setQualifiers("hdpi");
		// At hdpi the scale is 1.5, so 10 becomes 15.
		assertEquals(15, CommonTool.parsePx(Robolectric.buildActivity(Activity.class).setup().get(), 10));
	}
}
