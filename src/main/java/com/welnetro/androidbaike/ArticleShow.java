/*
 * Shows one article in a WebView, taking the article id from the launching intent. A background
 * thread downloads the article JSON into a field, and then the asset page article.html is loaded
 * with a JavaScript bridge named artShowAction. The bridge reads that JSON once, keeps the parsed
 * "value" object, and hands the article to the page by calling its showArt function. Clicked links
 * on the attachment host are not opened; they are rewritten to an "_s" image URL and shown in a
 * dialog sized to the bitmap. The back key walks the WebView history before it closes the
 * activity.
 */
package com.welnetro.androidbaike;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.welnetro.androidbaike.model.Article;
import com.welnetro.androidbaike.support.AbstractArticleMenu;
import com.welnetro.androidbaike.tool.CommonTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleShow extends AbstractArticleMenu {
	
	/** Log tags. */
	private static final String TAG = "ArticleShowActivity";
	/**
	 * The Handler is built while the activity is created, so every Runnable posted to it runs on
	 * that thread (the main thread), after the current callback returns.
	 */
	private Handler handler = new Handler();
	/**
	 * The last bitmap loaded for the image dialog; it is written only inside a Runnable posted to
	 * the handler.
	 */
	private Bitmap bm;
	private ProgressDialog progressDialog = null;
	
	String artPara = null;
	String app_baike_id = null;
	
	WebView wvArtShow = null;
	WebSettings ws = null;
	/**
	 * Built once by the bridge's getArticle from the parsed fields and reused on later calls.
	 */
	Article artShow = null; 
	/**
	 * Raw response text, written by the loading thread before setArtShowWV queues the page load,
	 * and read later by the bridge.
	 */
	String artJsonData = null;
	/**
	 * The "value" object of artJsonData, parsed lazily by whichever bridge method runs first.
	 */
	JSONObject jsonArt = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.art_show);
		
		Bundle bunExtra = getIntent().getExtras();
		// Without extras there is no article id, so only an error dialog is shown and no load or
		// WebView setup happens.
		if(bunExtra == null){
			CommonTool.showAlertDlg(ArticleShow.this, "错误", "系统忙，请稍后访问!", "确定");
		} else {
			artPara = bunExtra.getString("artID");
			app_baike_id = getString(R.string.app_baike_id);
			// For an artID of 42 this gives "baike_id=<app_baike_id>&article_id=42".
			artPara = "baike_id=" + app_baike_id + "&article_id=" + artPara;
			progressDialog = ProgressDialog.show(ArticleShow.this, "提示", "加载中，请稍后...", true);
			// The fetch runs off the main thread, and the progress dialog stays up until it either
			// fails or queues the page setup.
			new Thread(new Runnable()
			{		
				public void run()
				{
					artJsonData = CommonTool.getArtJsonData(artPara);
					if(null == artJsonData)
					{
						// A null result means the fetch failed, so the dialog work is posted to
						// the main thread.
						handler.post(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								CommonTool.showAlertDlg(ArticleShow.this, "错误", "获取文章内容失败!", "确定");
							}
						});
					} else {
						// setArtShowWV only posts its work, so wvArtShow (assigned below in
						// onCreate) is set before the posted Runnable uses it.
						setArtShowWV();
						progressDialog.dismiss();
					}
					
				}
			}).start();
			//初始化显示文件的WebView
			wvArtShow = (WebView)findViewById(R.id.wv_art_show);
			// The chrome client confirms page alerts without showing them.
			wvArtShow.setWebChromeClient(new MyWebChromeClient());
			wvArtShow.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					CommonTool.showAlertDlg(ArticleShow.this, "错误", "系统忙，请稍后访问...", "确定");
					Log.e(TAG, "错误[" + errorCode + " - " + failingUrl + "]： " + description);
				}
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String str) {
					String urlLinkNew = null;
					// The link counts only if the host string appears after position 0. An image
					// URL is then rewritten to its "_s" form. Example: ".../pic.jpg" has no
					// underscore and becomes ".../pic_s.jpg".
					if(TextUtils.indexOf(str, "att.welnetro.com") > 0){
						if(str.indexOf("_") < 0){	//url: xxx.jpg
							urlLinkNew = str.substring(0, str.lastIndexOf("."));
							urlLinkNew = urlLinkNew + "_s" + str.substring(str.lastIndexOf("."));
						} else if(str.indexOf("_") > 0) {
							urlLinkNew = str.substring(0, str.indexOf("_"));
							urlLinkNew = urlLinkNew + "_s" + str.substring(str.lastIndexOf("."));
						}
						//显示图片
						AlertDialog.Builder builder = new AlertDialog.Builder(ArticleShow.this);
						final AlertDialog dialog = builder.create();
						// A tap anywhere on the inflated view dismisses the dialog.
						final View imgShowView = getImgShowView(ArticleShow.this);
						final ImageView iv = (ImageView) imgShowView.findViewById(R.id.art_show_iv);		
						imgShowView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(final View v) {
									dialog.dismiss();	
								}
							});
						final String urlPic = urlLinkNew;
						// The bitmap is fetched off the main thread, and the dialog is shown from
						// a posted Runnable. A null bitmap shows the not-an-image error instead.
						new Thread(new Runnable() {
							public void run() {
								final Bitmap bmLoaded = CommonTool.setImageViewRemotePicAndGetBitmap(urlPic, iv);
								handler.post(new Runnable() {
									public void run() {
										bm = bmLoaded;
										if(bm != null){
											int imgH = bm.getHeight();
											int imgW = bm.getWidth();
											dialog.show();
											Window window = dialog.getWindow();
											// The dialog is shown first, and then its window is
											// set to the bitmap's pixel width and height and given
											// the image view as content.
											window.setLayout(imgW, imgH);
											window.setContentView(imgShowView);
										} else {
											CommonTool.showAlertDlg(ArticleShow.this, "错误", "读取错误，网址可能不是图片!", "确定");
										}
									}
								});
							}
						}).start();
					} else if(TextUtils.indexOf(str, "baike.com") < 0){
						
					}	
					// It returns true for every URL, so the WebView never navigates on a click
					// itself.
					return true;
				}
			});
		}
		
	}
	
	@Override
	protected void onStart() {
		// The menu resource gets -1 before the base class's onStart runs.
		getArticleMenuResource().setInteractiveData(-1);
		super.onStart();
	}
	
	/** Requires Handler
	 * 
	 */
	protected void setArtShowWV() {
		// All WebView calls are posted to the handler, because the caller is the background
		// loading thread.
		handler.post(new Runnable() {
			public void run() {
				ws = wvArtShow.getSettings();
				ws.setAllowFileAccess(true);
				ws.setJavaScriptEnabled(true);  
				ws.setBuiltInZoomControls(true);	//设置支持缩放
				// The bridge is registered before loadUrl, so article.html can call artShowAction
				// as soon as it loads.
				wvArtShow.addJavascriptInterface(new ArtShowPlugin(), "artShowAction");
				wvArtShow.loadUrl("file:///android_asset/article.html");	//显示文章
			}
		});
	}
	
	/** Processer of alert of image show.
	 * @param currentContext Current context. 
	 * @return View for image show
	 */
	private static View getImgShowView(Context currentContext){
		LayoutInflater viewLayout = (LayoutInflater)currentContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		return viewLayout.inflate(
				R.layout.art_show_img, null);
	}
	
	/** Escapes a value for use inside a single-quoted JavaScript string. */
	private static String escapeJsString(String value) {
		// Backslashes are doubled first so the backslashes added by later steps are not doubled
		// again. Example: it's becomes it\'s. A null value becomes the text "null", and % and <
		// become hex escapes that JavaScript reads back as the same characters.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
				.replace("%", "\\x25").replace("<", "\\x3c");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	   // Back first pops WebView history. The activity finishes only when there is no page to
	   // return to.
	   if (keyCode == KeyEvent.KEYCODE_BACK && wvArtShow != null && wvArtShow.canGoBack()) {      
		   wvArtShow.goBack();
		   return true;
	   }
	   if (keyCode == KeyEvent.KEYCODE_BACK) {      
		   	
	       finish();
	       return true;
	   }
	   return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Methods called by the page's JavaScript through the name artShowAction. Each getter parses
	 * artJsonData into the outer jsonArt on first use. A missing key or bad JSON is logged, and
	 * the getter returns null.
	 */
	private class ArtShowPlugin {
		public void getArticle() {
			// This local variable hides the outer parsed jsonArt; it only builds the object passed
			// to the page.
			JSONObject jsonArt = new JSONObject();
			if (artShow == null) {
				artShow = new Article();
				artShow.setArt_title(getArticleTitle());
				artShow.setArt_summary(getArticleSummary());
				artShow.setArt_content(getArticleContent());
			}
			try {
				String title = artShow.getArt_title();
				jsonArt.put("art_title", title);
				String summary = artShow.getArt_summary();
				jsonArt.put("art_summary", summary);
				String content = artShow.getArt_content();
				jsonArt.put("art_content", content);
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e.fillInStackTrace());
			}
			String jsonString = jsonArt.toString();
			// The page's showArt receives one argument here: the article as a JSON string holding
			// art_title, art_summary and art_content.
			wvArtShow.loadUrl("javascript:showArt('" + escapeJsString(jsonString) + "')");
		}
		
		public String getArticleTitle() {
			String title = null;
			try {
				// The whole response is parsed only while jsonArt is null, and the object under
				// "value" is kept for later calls.
				if (jsonArt == null){
					jsonArt = new JSONObject(artJsonData);
					jsonArt = jsonArt.getJSONObject("value");
				}
				title = jsonArt.getString("title");
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e.fillInStackTrace());
			}
			return title;
		}
		
		public String getArticleCreator() {
			String create_user = null;
			try {
				if (jsonArt == null){
					jsonArt = new JSONObject(artJsonData);
					jsonArt = jsonArt.getJSONObject("value");
				}
				create_user = jsonArt.getString("create_user");
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e.fillInStackTrace());
			}
			return create_user;
		}
		
		public String getArticleSummary() {
			String summary = null;
			try {
				if (jsonArt == null){
					jsonArt = new JSONObject(artJsonData);
					jsonArt = jsonArt.getJSONObject("value");
				}
				summary = jsonArt.getString("summary");
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e.fillInStackTrace());
			}
			return summary;
		}
		
		public String getArticleContent() {
			String content = null;
			try {
				if (jsonArt == null){
					jsonArt = new JSONObject(artJsonData);
					jsonArt = jsonArt.getJSONObject("value");
				}
				content = jsonArt.getString("content");
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e.fillInStackTrace());
			}
			return content;
		}
		
		public String getArticleCreatorImg() {
			String img = null;
			try {
				if (jsonArt == null){
					jsonArt = new JSONObject(artJsonData);
					jsonArt = jsonArt.getJSONObject("value");
				}
				// The result is "" when creat_user_image is absent or JSON null, or when its image
				// is empty; it is null only when a JSON error occurs.
				img = "";
				if((!jsonArt.isNull("creat_user_image")) 
						){
					JSONObject jsonCreatorImg = jsonArt.getJSONObject("creat_user_image");
					if(!TextUtils.isEmpty(jsonCreatorImg.getString("image")))
						img = jsonCreatorImg.getString("image");
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e.fillInStackTrace());
				img = null;
			}
			return img;
		}
		
		public List<String> getArticleEditors() {
			try {
				if (jsonArt == null){
					jsonArt = new JSONObject(artJsonData);
					jsonArt = jsonArt.getJSONObject("value");
				}
				// A missing editors key, JSON null or the string "null" all give null, as does an
				// empty array. Otherwise the usernames are returned in array order.
				if(!jsonArt.isNull("editors") 
						&& !TextUtils.equals(jsonArt.getString("editors"), "null")){
					JSONArray jsonArray = jsonArt.getJSONArray("editors");
					if(jsonArray != null){
						int editorCount = jsonArray.length();
						if(editorCount > 0){
							JSONObject jsonObj = null;
							List<String> editorList = new ArrayList<String>();
							for(int i=0; i<editorCount; i++){
								jsonObj = jsonArray.getJSONObject(i);
								editorList.add(jsonObj.getString("username"));
							}
							return editorList;
						}
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e.fillInStackTrace());
			}
			return null;
		}
		
		public void loadPage() {
			try {
				if (jsonArt == null){
					jsonArt = new JSONObject(artJsonData);
					jsonArt = jsonArt.getJSONObject("value");
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e.fillInStackTrace());
				// The page calls this on the bridge's own thread; the dialog is shown on the main one.
				handler.post(new Runnable() {
					public void run() {
						CommonTool.showAlertDlg(ArticleShow.this, "错误", "数据获取错误，请稍后再试", "确定");
					}
				});
				return;
			}
			StringBuffer art_editor_info = new StringBuffer("");
			// Editor names are joined with "、", with none after the last. Example: [a, b, c] gives
			// "a、b、c".
			List<String> lst = getArticleEditors();
			if(lst != null && !lst.isEmpty()){
				int lstCount = lst.size();
				for(int i=0; i<lstCount; i++){
					if(i < lstCount - 1){
						art_editor_info.append(lst.get(i) + "、");
					}else {
						art_editor_info.append(lst.get(i));
					}
				}
			}
			// Here showArt gets four separate string arguments: title, creator, summary and the
			// editor list, each escaped for a single-quoted literal.
			wvArtShow.loadUrl("javascript:showArt('"
					+ escapeJsString(getArticleTitle()) + "','"
					+ escapeJsString(getArticleCreator()) + "','"
					+ escapeJsString(getArticleSummary()) + "','"
					+ escapeJsString(art_editor_info.toString()) + "')"
					);
		}
		
		public void backLast() {
			// Since the key code is always back, the null event never reaches super.onKeyDown.
			ArticleShow.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}	
		
	}
	
	final class MyWebChromeClient extends WebChromeClient {
  		@Override
  		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
  			// Confirming the result and returning true marks the alert as handled, so no dialog
  			// appears.
  			result.confirm();
  			return true;
  		}	
  	}
}
