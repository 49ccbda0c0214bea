/*
 * Shows the about screen inside the shared article-menu frame; the layout is set only after the
 * parent's onCreate has run.
 */
package com.welnetro.androidbaike;

import android.os.Bundle;

import com.welnetro.androidbaike.support.AbstractArticleMenu;

/**
 * 关于：应用简介和版本
 */
public class About extends AbstractArticleMenu {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
