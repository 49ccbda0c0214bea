/*
 * Drives the category screen under Robolectric with the TestSupport rule serving the data, then
 * inspects the tree through its adapter. One case checks the group labels and the arrow images for
 * collapsed and expanded groups. It also checks that only two levels are kept, that clicking a
 * real child opens the article list with its name and query, and that the placeholder child opens
 * nothing. The other case replaces the data with an empty category list and expects a single
 * placeholder group with no children.
 */
package com.welnetro.androidbaike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The category tree built from the server's categories of this encyclopedia. */
@RunWith(RobolectricTestRunner.class)
public class ArticleClassifyListTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public TestSupport server = new TestSupport();

	/**
	 * The tree is read only after TestSupport.settle returns.
	 */
	private ExpandableListView open(Activity activity) throws Exception {
		TestSupport.settle();
		return (ExpandableListView) activity.findViewById(R.id.articleExpandableListView);
	}

	/**
	 * Builds a fresh child row with no recycled view and no parent, then reads its label.
	 */
	private static String childName(ExpandableListAdapter adapter, int group, int child) {
		View row = adapter.getChildView(group, child, false, null, null);
		return ((TextView) row.findViewById(R.id.childText)).getText().toString();
	}

	@Test
	public void treeShowsGroupsWithChildrenAndChildOpensItsList() throws Exception {
		Activity activity = Robolectric.buildActivity(ArticleClassifyList.class).setup().get();
		ExpandableListView tree = open(activity);
		ExpandableListAdapter adapter = tree.getExpandableListAdapter();
		assertEquals(3, adapter.getGroupCount());
		View group = adapter.getGroupView(0, false, null, null);
		assertEquals("钓具", ((TextView) group.findViewById(R.id.groupText)).getText().toString());
		assertEquals(R.drawable.arrow_right, shadowOf(((ImageView) group.findViewById(R.id.groupIndicator))
				.getDrawable()).getCreatedFromResId());
		// Passing the first row back as convertView checks that a reused row switches its arrow to
		// the expanded image.
		group = adapter.getGroupView(0, true, group, null);
		assertEquals(R.drawable.arrow_down, shadowOf(((ImageView) group.findViewById(R.id.groupIndicator))
				.getDrawable()).getCreatedFromResId());
		// The grandchild 碳素竿 is left out; the first child replaced the placeholder.
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals("鱼竿", childName(adapter, 0, 0));
		assertEquals("鱼线", childName(adapter, 0, 1));
		assertEquals(1, adapter.getChildrenCount(2));
		assertEquals("暂无子分类", childName(adapter, 2, 0));

		// Clicks go through the flat list position, and a child has one only while its group is
		// expanded, so each group is expanded first.
		tree.expandGroup(2);
		tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		tree.expandGroup(0);
		tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArticleList.class.getName(), list.getComponent().getClassName());
		assertEquals("鱼竿", list.getStringExtra("artCatName"));
		// The query passed on is built from the child's category id, 11 for this child.
		assertEquals("category_id=11", list.getStringExtra("artListPara"));
	}

	@Test
	public void noCategoriesGiveOneEmptyGroup() throws Exception {
		File data = folder.newFolder();
		// The rule is pointed at a folder whose api.json holds only an empty categories array.
		Files.write(new File(data, "api.json").toPath(), "{\"categories\":[]}".getBytes("UTF-8"));
		server.useData(data);
		ExpandableListView tree = open(Robolectric.buildActivity(ArticleClassifyList.class).setup().get());
		ExpandableListAdapter adapter = tree.getExpandableListAdapter();
		assertEquals(1, adapter.getGroupCount());
		TextView group = (TextView) adapter.getGroupView(0, false, null, null).findViewById(R.id.groupText);
		assertEquals("暂无分类", group.getText().toString());
		tree.expandGroup(0);
		// After layout, the expanded placeholder group is the only visible row, so it has no child
		// rows.
		TestSupport.layout(tree);
		assertEquals(1, tree.getChildCount());
	}
}
