/*
 * Base activity that wraps a subclass's layout inside an outer frame supplied by an
 * AbstractArticleMenuResource, then passes lifecycle and key events to that resource's hook object
 * by reflection. A subclass calls setContentView, and CreateView falls back to DefaultMenuManage
 * when no resource is given. CreateEvent then installs the outer layout and lets the resource bind
 * its views and events, and only after that is the child layout inflated into the container the
 * resource names. The resource lives in one field that doCustomMethod and getArticleMenuResource
 * read later, so setContentView must run before onStart for the onStart hook to fire. The class
 * also supplies a shared options menu and MobclickAgent session tracking.
 */
package com.welnetro.androidbaike.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.welnetro.androidbaike.About;
import com.welnetro.androidbaike.R;
import com.welnetro.androidbaike.biz.DefaultMenuManage;
import com.mobclick.android.MobclickAgent;

import java.lang.reflect.Method;

public abstract class AbstractArticleMenu extends Activity {
	private AbstractArticleMenuResource articleResource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before any content view is set, so a subclass
		// must call super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setContentView(int layoutResID) {
		// Passing null makes CreateView use DefaultMenuManage as the resource.
		setContentView(layoutResID, null);
	}

	/** 在createEvent里面更改不得更改填必要的东西 */
	public void setContentView(int layoutResID,
			AbstractArticleMenuResource customResource) {
		articleResource = customResource;
		CreateView(layoutResID);
	}

	/**
	 * 加载外层布局，并把子布局放入外层布局的容器中
	 * 
	 * @param resource
	 */
	private void CreateView(int resource) {
		if (articleResource == null) {
			articleResource = new DefaultMenuManage();
		}
		// This runs before the child is inflated because findViewById on the container id only
		// finds it once the outer layout has been set.
		CreateEvent(articleResource);
		// A non-positive id skips the child and leaves only the outer frame.
		if (resource > 0) {
			View childView = View.inflate(this, resource, null);
			ViewGroup customLinearLayout = (ViewGroup) findViewById(articleResource
					.getChildView());

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			customLinearLayout.addView(childView, layoutParams);
		}
	}
	
	/**
	 * 设置外层布局并绑定视图和事件
	 * 
	 * @param customResource
	 */
	private void CreateEvent(AbstractArticleMenuResource customResource) {
		// Calls super directly, because this class's own overload would route back into
		// CreateView.
		super.setContentView(customResource.getLayout());
		
		/** 绑定试图 */
		customResource.findViews(this);
		 
		/** 绑定事件 */
		customResource.createEvent(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		doCustomMethod("onStart", this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		doCustomMethod("onKeyDown", this, keyCode, event);
		// The hook runs before the default handling, and its return value is ignored, so a hook
		// cannot consume the key.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_common, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		CharSequence item_title = item.getTitle();
		// Items are told apart by their title text, so renaming a title in the menu resource
		// disconnects its action here.
		if (TextUtils.equals(item_title, "关于")) {
			Intent intent = new Intent();
			intent.setClass(this, About.class);
			this.startActivity(intent);
		} else if (TextUtils.equals(item_title, "反馈")) {
			MobclickAgent.openFeedbackActivity(this);
		} else if (TextUtils.equals(item_title, "推荐")) {

		} else if (TextUtils.equals(item_title, "退出")) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			// The user is sent to the home screen first, and then the process is killed.
			Process.killProcess(Process.myPid());
		}

		return true;
	}

	/**
	 * 重载onNewIntent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Any flag on the new intent finishes this activity, while an intent with zero flags
		// leaves it running.
		if (intent.getFlags() != 0) {
			this.finish();
		}
	}

	/**
	 * Calls every declared method of the resource's hook object whose name matches, passing
	 * parameter as its argument list. Overloads sharing the name all get the same arguments. A
	 * mismatch throws, and the exception is only logged.
	 */
	private void doCustomMethod(String MethodName, Object... parameter) {
		try {
			if (articleResource != null) {
				Class<? extends AbstractArticleMenuCustomMethod> clazz = articleResource
						.getCustomMethod().getClass();
				Method[] methods = clazz.getDeclaredMethods();
				if (methods != null) {
					for (int i = 0; i < methods.length; i++) {
						if (methods[i].getName().equals(MethodName)) {
							// The hook class may be a private class of another package.
							methods[i].setAccessible(true);
							methods[i].invoke(articleResource.getCustomMethod(),
									parameter);
						}
					}
				}
			}

		} catch (Exception e) {
			Log.e(AbstractArticleMenu.class.getName(), e.getMessage());
		}
	}

	/**
	 * 提供给外部调用的接口 便于使用者获取交互的对象
	 * 
	 * @return
	 */
	public AbstractArticleMenuResource getArticleMenuResource() {
		return articleResource;
	}
	
	  @Override
	  public void onResume()  
	    {  
	        super.onResume();   
	        MobclickAgent.onResume(this);       //统计时长
	    }  
	      

	    @Override
	    public void onPause()  
	    {  
	         super.onPause();  
	         MobclickAgent.onPause(this);  
	    }

}
