/*
 * Supplies the shared top bar of the article screens: a category button, a hot-article button, an
 * ad image and a logo. It works through the AbstractArticleMenuResource hooks. findViews binds the
 * widgets and starts the ad image, and it must run before createEvent, which attaches listeners to
 * those same fields. getLayout and getChildView name the layout and its container. The selected
 * navigation tab is kept in the static buttonState, so it is shared by all instances. Clicks set
 * it, setInteractiveData and getInteractiveData expose it, and the custom onStart reapplies it.
 */
package com.welnetro.androidbaike.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welnetro.androidbaike.ArticleClassifyList;
import com.welnetro.androidbaike.ArticleList;
import com.welnetro.androidbaike.ArticleShow;
import com.welnetro.androidbaike.IndexForImage;
import com.welnetro.androidbaike.R;
import com.welnetro.androidbaike.support.AbstractArticleMenuCustomMethod;
import com.welnetro.androidbaike.support.AbstractArticleMenuResource;
import com.welnetro.androidbaike.tool.AsyncImageLoader;
import com.welnetro.androidbaike.tool.CommonTool;
import com.mobclick.android.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultMenuManage extends AbstractArticleMenuResource {
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private ImageButton categoryButton;
	private ImageButton hotArticleButton;
	private ImageView adsButton;
	private ImageView logoButton;
	//平台根据状态值 -1初始值 0：分类 1：热点 默认为-1
	private static int buttonState = -1;
	/**
	 * Static and shared by all instances. It is read as an object whose "value" array holds
	 * entries with baikeid, image_url_hdpi, image_url_mdpi and forward_url.
	 */
	public static JSONObject adDataobject = null;
	/**
	 * Stays null until an entry matching this app is found, and the ad click handler tests it.
	 */
	private String adShowUrl;
	public DefaultMenuManage() {
		// Installs the lifecycle hooks defined below into the inherited customMethod field.
		customMethod = new DefaultMenuManageCustomMethod() ;
	}
	protected void findViews(Context context){
		Activity activity = (Activity)context;
		categoryButton = (ImageButton)activity.findViewById(R.id.category_button);
		hotArticleButton = (ImageButton)activity.findViewById(R.id.hotart_button);
		adsButton = (ImageView)activity.findViewById(R.id.adsBtn);
		logoButton = (ImageView)activity.findViewById(R.id.logo_button);
		//loading ads impage 
		restoreAdImage();
	}
	
	/**
	 * Finds the first ad entry whose baikeid equals the app_baike_id string, picks its image by
	 * screen density, keeps its forward URL and loads the image asynchronously. When the data is
	 * still null, this pass only starts the fetch.
	 */
	public void restoreAdImage() {
		String baikeId = adsButton.getContext().getString(R.string.app_baike_id);
		try {
			String imageSrc = null;
			JSONObject jobjectSingle = null;
			JSONArray adArray = null;
			if(adDataobject == null){
				// Fetched on its own thread; the lookup below runs again once the data is there.
				final Handler handler = new Handler();
				new Thread(new Runnable() {
					public void run() {
						CommonTool.restoreAdImage((Activity)adsButton.getContext());
						if(adDataobject != null){
							// Posting through the handler reruns the lookup on the thread that
							// called restoreAdImage, where the views are touched. On this pass
							// adArray stays null, so the loop and the image load are skipped.
							handler.post(new Runnable() {
								public void run() {
									restoreAdImage();
								}
							});
						}
					}
				}).start();
			} else {
				adArray = adDataobject.getJSONArray("value");
			}
			if (adArray != null) {
				int n = adArray.length();
				for (int i = 0; i < n; i++) {
					jobjectSingle = adArray.getJSONObject(i);
					if (jobjectSingle != null&&jobjectSingle.getString("baikeid").equals(baikeId)) {
						// When getDensity returns 3, the hdpi image is used and the height is
						// bounded to 80. Otherwise the mdpi image is used with a height of 50.
						if(CommonTool.getDensity((Activity)adsButton.getContext()) == 3){
							imageSrc = jobjectSingle.getString("image_url_hdpi");
							adsButton.setMaxHeight(80);
							adsButton.setMinimumHeight(80);
						}else{
							imageSrc = jobjectSingle.getString("image_url_mdpi");
							adsButton.setMaxHeight(50);
							adsButton.setMinimumHeight(50);
						}
						adShowUrl = jobjectSingle.getString("forward_url");
						break;
					}
				}
			}
			// A missing or blank image URL leaves the button's current image in place.
			if(imageSrc!=null&&!"".equals(imageSrc.trim())){
				asyncImageLoader.loadDrawable(imageSrc, 
						new AsyncImageLoader.ImageCallback(){

						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							if(adsButton!=null)
								adsButton.setImageDrawable(imageDrawable);
						}});
			}
		} catch (JSONException e) {
			// getString throws on a missing key, so one malformed entry ends the whole scan. The
			// error is only logged.
			Log.e(getClass().getName(), e.getMessage(), e);
		}
	}
	
	protected void createEvent(final Context context) {
		final Activity activity = (Activity)context;
		categoryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each navigation click proceeds only when checkNetWorkStatus returns true.
				// buttonState is set before the next screen starts, so that screen's onStart
				// highlights the right button.
				if(CommonTool.checkNetWorkStatus(context)){
					buttonState = 0;
					Intent forCategoryIntent = new Intent();
					forCategoryIntent.setClass(activity, ArticleClassifyList.class);
					activity.startActivity(forCategoryIntent);
				}
			}
			
		});
		hotArticleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(CommonTool.checkNetWorkStatus(context)){
					buttonState = 1;
					Intent forHotArticleIntent = new Intent();
					if(forHotArticleIntent.hasExtra("artCatName")){
						forHotArticleIntent.removeExtra("artCatName");
					}
					forHotArticleIntent.setClass(activity, ArticleList.class);
					activity.startActivity(forHotArticleIntent);
				}
			}
		});
		adsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no ad entry for this app there is nowhere to go.
				if(adShowUrl != null && CommonTool.checkNetWorkStatus(context)){
					// Ads that adIsWapOrBaike accepts open in-app in ArticleShow, using the first
					// value from getArticleParam as artID. Any other ad opens its URL in an
					// external viewer. Each path logs its own analytics event.
					if(CommonTool.adIsWapOrBaike(adShowUrl)){
						String [] resultArr = CommonTool.getArticleParam(adShowUrl);
						Intent itent = new Intent();
						itent.setClass(activity, ArticleShow.class);
						Bundle bundle = new Bundle();
						bundle.putString("artID", resultArr[0]);
						itent.putExtras(bundle);
						activity.startActivityForResult(itent, 0);
						MobclickAgent.onEvent(context, "ad_top_click_baike");
					}else{
						Uri uri = Uri.parse(adShowUrl);
						Intent intent=new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(intent);
						MobclickAgent.onEvent(context, "ad_top_click_wap");
					}
				}
			}
		});
		logoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Resetting to -1 makes restoreNavButton leave both buttons unchanged on the next
				// screen.
				buttonState = -1;
				Intent indexIntent = new Intent();
				indexIntent.setClass(activity, IndexForImage.class);
				activity.startActivity(indexIntent);
			}
		});
	}	
	protected int getLayout(){
		return R.layout.art_abstract_main;
	}
	protected int getChildView(){
		return R.id.abstract_custom;
	}
	/**
	 * States other than 0 and 1, including -1, change no button.
	 */
	public void restoreNavButton(int state) {
		switch (state) {
			case 0: 
				categoryButton.setPressed(true);
				hotArticleButton.setPressed(false);
				break;
			case 1:  
				categoryButton.setPressed(false);
				hotArticleButton.setPressed(true);
				break;
		}
	}
	private class DefaultMenuManageCustomMethod extends AbstractArticleMenuCustomMethod {
		public void onStart(Activity activity) {
			restoreNavButton(buttonState);
		}
		public void onKeyDown(Activity activity, int keyCode, KeyEvent event) {
			// The back key finishes the activity, and other keys are ignored here.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				activity.finish();
			}
		}
	}
	@Override
	public void setInteractiveData(Object... interactiveData) {
		// Expects an Integer as the first argument. An empty array or a value of another type
		// throws.
		buttonState = (Integer)interactiveData[0];
	}
	@Override
	public Object getInteractiveData() {
		return buttonState;
	}
}
