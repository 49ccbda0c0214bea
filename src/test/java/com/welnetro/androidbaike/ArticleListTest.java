/*
 * Opens the article list screen with and without a category and checks its rows, pictures, clicks
 * and empty case, plus one direct CommonTool call. A plain intent gives the latest-articles list
 * of ten, with title and summary text cut short. A category intent gives that category's articles,
 * newest first, and an empty category gives one info row that opens nothing. The remaining cases
 * check that a recycled row for an article without a picture shows the placeholder, and that one
 * malformed item makes the list fetch return null.
 */
package com.welnetro.androidbaike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnetro.androidbaike.adapter.ArticleListAdapter;
import com.welnetro.androidbaike.tool.CommonTool;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The latest articles and one category's articles, from the server's list endpoints. */
@RunWith(RobolectricTestRunner.class)
public class ArticleListTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public TestSupport server = new TestSupport();

	/**
	 * Settles, lays the list out so rows exist, then settles again so that rows built by layout
	 * are read only after a second settle.
	 */
	private ListView open(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity(ArticleList.class, intent).setup().get();
		TestSupport.settle();
		ListView list = (ListView) activity.findViewById(R.id.art_list_lv);
		TestSupport.layout(list);
		TestSupport.settle();
		return list;
	}

	/**
	 * Builds the two extras a category click passes on, matching what the category screen test
	 * expects: the name and a category_id query.
	 */
	private static Intent category(String name, int id) {
		return new Intent().putExtra("artCatName", name).putExtra("artListPara", "category_id=" + id);
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id the row's image was made from, so placeholder rows are recognised by
	 * R.drawable.no_image.
	 */
	private static int rowPicture(ListView list, int position) {
		ImageView image = (ImageView) list.getChildAt(position).findViewById(R.id.art_list_img);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void latestListShowsNewestArticlesCutWithPicturesAndOpensOne() throws Exception {
		ListView list = open(new Intent());
		Activity activity = (Activity) list.getContext();
		assertEquals("最新文章", TestSupport.text(activity, R.id.art_list_title));
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("冬季冰钓", rowText(list, 0, R.id.art_list_title));
		// Row 0 has a picture and row 1 does not, which the reuse test below relies on.
		assertNotEquals(R.drawable.no_image, rowPicture(list, 0));
		assertEquals(R.drawable.no_image, rowPicture(list, 1));
		// Row 8 shows how long text is cut: a fixed prefix of the title or summary followed by
		// three dots.
		assertEquals("路亚钓法入门：从选竿、选轮到拟...", rowText(list, 8, R.id.art_list_title));
		assertEquals("路亚是利用拟饵模仿小鱼、昆虫等引诱掠食性鱼类攻击的...", rowText(list, 8, R.id.art_list_summary));

		// The click passes the article's id on as a string extra, not a number.
		list.performItemClick(list.getChildAt(8), 8, 0);
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArticleShow.class.getName(), article.getComponent().getClassName());
		assertEquals("1004", article.getStringExtra("artID"));
	}

	@Test
	public void rowReusedForArticleWithoutPictureKeepsPlaceholder() throws Exception {
		ListView shown = open(new Intent());
		// Reuses the loaded rows in a second list so the view for row 1 is built on top of the
		// view already showing row 0, which has a picture.
		List<Map<String, String>> rows = ((ArticleListAdapter) shown.getAdapter()).getArtListData();
		ListView list = new ListView(shown.getContext());
		list.setAdapter(new ArticleListAdapter(shown.getContext(), list, rows));
		TestSupport.layout(list);
		list.getAdapter().getView(1, list.getChildAt(0), list);
		TestSupport.settle();
		assertEquals(R.drawable.no_image, rowPicture(list, 0));
	}

	@Test
	public void categoryListShowsThatCategoryNewestFirst() throws Exception {
		ListView list = open(category("鱼竿", 11));
		assertEquals("鱼竿", TestSupport.text((Activity) list.getContext(), R.id.art_list_title));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("矶竿", rowText(list, 0, R.id.art_list_title));
		assertEquals("手竿", rowText(list, 1, R.id.art_list_title));
	}

	@Test
	public void emptyListShowsUnclickableRow() throws Exception {
		// This category has no articles on the server, so the list holds one info row.
		ListView list = open(category("钓法", 2));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("暂无文章", rowText(list, 0, R.id.art_list_info));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNull(shadowOf((Activity) list.getContext()).getNextStartedActivity());
	}

	@Test
	public void oneBadItemDiscardsTheList() throws Exception {
		File data = folder.newFolder();
		// The second item lacks a summary field.
		Files.write(new File(data, "api.json").toPath(), ("{\"articles\":["
				+ "{\"id\":1,\"baike_id\":7,\"title\":\"甲\",\"summary\":\"一\",\"image_url\":\"\"},"
				+ "{\"id\":2,\"baike_id\":7,\"title\":\"乙\",\"image_url\":\"\"}]}").getBytes("UTF-8"));
		server.useData(data);
		// With both items requested the whole result is null; a request covering one item still
		// returns a one-item list.
		assertNull(CommonTool.getArtListData("baike_id=7&start=0&limit=10"));
		assertEquals(1, CommonTool.getArtListData("baike_id=7&start=1&limit=1").size());
	}
}
