/*
 * Feeds an expandable list with a two-level category tree. Each group is a node from the group
 * list, and its children are the node list at the same index in the child list. Rows are inflated
 * once and then reused through convertView; on each call they are relabelled with the node's
 * catname, and the group row's arrow image follows the expanded state. Ids are plain positions, so
 * they are reported as unstable. Groups past the end of the child list count as having no
 * children.
 */
package com.welnetro.androidbaike.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnetro.androidbaike.R;

import java.util.List;

/**
 * 文章分类下拉树的适配器：一级分类为组，二级分类为组下的子项
 */
public class ArticleClassifyListApater extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private List<TreeNode> group;
	/**
	 * Indexed in parallel with group and may be shorter; callers must ask only for children that
	 * getChildrenCount reports.
	 */
	private List<List<TreeNode>> child;

	public ArticleClassifyListApater(Context context, Activity activity,
			List<TreeNode> group, List<List<TreeNode>> child) {
		inflater = activity.getLayoutInflater();
		this.group = group;
		this.child = child;
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	/**
	 * Example: with three groups and two child lists, group 2 reports 0 children instead of
	 * failing on the index.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// The "暂无分类" group has no child list.
		return groupPosition < child.size() ? child.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions double as ids, so hasStableIds below must stay false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent view, so the row's root layout parameters are not applied by
			// the inflater.
			convertView = inflater.inflate(R.layout.article_classify_list_group, null);
		}
		((TextView) convertView.findViewById(R.id.groupText)).setText(group.get(groupPosition).getCatname());
		((ImageView) convertView.findViewById(R.id.groupIndicator))
				.setImageResource(isExpanded ? R.drawable.arrow_down : R.drawable.arrow_right);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.article_classify_list_child, null);
		}
		((TextView) convertView.findViewById(R.id.childText))
				.setText(child.get(groupPosition).get(childPosition).getCatname());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 分类节点
	 */
	public static class TreeNode {
		private int id;
		private int parentId;
		private int baikeId;
		private int status;
		private String catname;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setParentId(int parentId) {
			this.parentId = parentId;
		}

		public void setBaikeId(int baikeId) {
			this.baikeId = baikeId;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getCatname() {
			return catname;
		}

		public void setCatname(String catname) {
			this.catname = catname;
		}
	}
}
