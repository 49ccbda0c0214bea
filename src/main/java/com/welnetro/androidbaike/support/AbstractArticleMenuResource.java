/*
 * Contract a resource must meet for AbstractArticleMenu: give the outer layout id and the child
 * container id, bind views and then events, and optionally hold a customMethod object whose
 * methods are called by name as lifecycle hooks.
 */
package com.welnetro.androidbaike.support;

import android.content.Context;

public abstract class AbstractArticleMenuResource {
	protected abstract void findViews(Context inner_con);

	protected abstract void createEvent(Context inner_con);

	protected abstract int getChildView();

	protected abstract int getLayout();

	protected AbstractArticleMenuCustomMethod customMethod;

	public AbstractArticleMenuCustomMethod getCustomMethod() {
		return customMethod;
	}

	/**
	 * 如果使用自用布局 进行自己的数据交互 或 外层与内层通信
	 * 
	 * @param values
	 */
	public abstract void setInteractiveData(Object... values);

	/**
	 * 获取自用布局中的数据 与 setInteractiveData 配对使用
	 * 
	 * @return
	 */
	public abstract Object getInteractiveData();

}
