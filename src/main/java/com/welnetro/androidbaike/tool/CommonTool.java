/*
 * Static helpers shared across the app: HTTP fetching with optional gzip, parsing the article
 * API's JSON into Article objects, downloading images into ImageViews, network checks with
 * dialogs, SharedPreferences storage, and small display and URL helpers. Each article call builds
 * a URL from a base endpoint plus the caller's query string, fetches it through getJsonObj and
 * getDataFromUrl, and reads the "value" object. Failures are logged and turned into null results
 * rather than thrown. restoreIndexData and restoreAdImage refill static caches held in
 * IndexForImage and DefaultMenuManage only when those caches are null, and they block on the
 * network while doing so.
 */
package com.welnetro.androidbaike.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.ImageView;

import com.welnetro.androidbaike.IndexForImage;
import com.welnetro.androidbaike.R;
import com.welnetro.androidbaike.biz.DefaultMenuManage;
import com.welnetro.androidbaike.model.Article;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonTool {

	private static final String TAG = "CommonTool";
	/**
	 * These are base endpoints; each caller appends "&" plus its own query string, such as
	 * article_id=1&baike_id=2.
	 */
	static final String urlArtShowInteface = "http://www.baike.com/api.php?datatype=json&m=article&a=view";
	static final String urlCatArtListInteface = "http://www.baike.com/api.php?datatype=json&m=article&a=list";
	static final String urlNewArtListInteface = "http://www.baike.com/api.php?datatype=json&m=article&a=new";
	static final String urlBaikeBaseInfoInteface = "http://www.baike.com/api.php?datatype=json&m=baike&a=get_baike_expert";

	/* 得到屏幕分辨率 */
	public static void getScreenRes(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
	}

	/**
	 * 根据传入的文章列表参数 要求获取文章列表
	 * 
	 * @param para
	 *            如 category_id=11111110
	 *            article/list?category_id=100&start=1&limit=15
	 * 
	 * @return 返回文章列表的JsonObject数组
	 */
	public static ArrayList<Article> getArtListData(String para) {
		JSONObject jsonArtListObject;
		String urlArtList;
		// Any para that contains category_id goes to the category list endpoint, and any other
		// para goes to the newest-articles endpoint. For example, category_id=100&start=1&limit=15
		// selects the list URL with that query appended.
		if (TextUtils.indexOf(para, "category_id") >= 0) {
			urlArtList = urlCatArtListInteface + "&" + para;
		} else {
			urlArtList = urlNewArtListInteface + "&" + para;
		}
		try {
			jsonArtListObject = getJsonObj(urlArtList);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e.fillInStackTrace());
			return null;
		}
		// A null here means the fetch failed or the body was empty.
		if (jsonArtListObject == null) {
			Log.e(TAG, "ArticleList is Null: " + urlArtList);
			return null;
		}

		JSONArray jaArtList = null;

		try {
			JSONObject jsonArtListValue = jsonArtListObject
					.getJSONObject("value");
			// The field may be JSON null or the literal string "null". Either one leaves jaArtList
			// null, so the method returns null rather than an empty list.
			if (!jsonArtListValue.isNull("articlelist")) {
				if (!TextUtils.equals("null",
						jsonArtListValue.getString("articlelist"))) {
					jaArtList = jsonArtListValue.getJSONArray("articlelist");
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e.fillInStackTrace());
			return null;
		}

		// An empty array also returns null, so callers cannot tell "no articles" apart from a
		// failure.
		if (jaArtList != null && jaArtList.length() > 0) {
			ArrayList<Article> artList = new ArrayList<Article>();
			int n = jaArtList.length();
			for (int i = 0; i < n; i++) {
				long art_id;
				String art_title;
				String art_summary;
				String art_image_url;
				// One malformed entry discards the whole list, not just that entry.
				try {
					JSONObject joArt = (JSONObject) jaArtList.get(i);
					art_id = joArt.getLong("id");
					art_title = joArt.getString("title");
					art_summary = joArt.getString("summary");
					art_image_url = joArt.getString("image_url");
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage(), e.fillInStackTrace());
					return null;
				}
				Article art = new Article();
				art.setArt_id(art_id);
				art.setArt_title(art_title);
				art.setArt_summary(art_summary);
				art.setArt_image_url(art_image_url);
				artList.add(art);
			}
			return artList;
		}
		return null;
	}

	/**
	 * 根据传入的文章参数 要求获取文章
	 * 
	 * @param para
	 *            如 article_id=435665&baike_id=101274
	 * @return 返回文章
	 */
	public static Article getArt(String para) {
		// Unlike the list call, this reads content, but it does not read image_url.
		String urlArtShow = CommonTool.urlArtShowInteface + "&" + para;
		JSONObject jsonArtShowObject;
		try {
			jsonArtShowObject = getJsonObj(urlArtShow);
			if (jsonArtShowObject == null) {
				Log.e(TAG, "ArticleList is Null: " + urlArtShow);
				return null;
			}

			// getJSONObject throws when "value" is missing or not an object, so that case ends in
			// the catch rather than the null check below.
			jsonArtShowObject = jsonArtShowObject.getJSONObject("value");

			if (jsonArtShowObject == null) {
				return null;
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e.fillInStackTrace());
			return null;
		}
		Article art = new Article();
		try {
			art.setArt_id(jsonArtShowObject.getLong("id"));
			art.setArt_title(jsonArtShowObject.getString("title"));
			art.setArt_content(jsonArtShowObject.getString("content"));
			art.setArt_summary(jsonArtShowObject.getString("summary"));
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e.fillInStackTrace());
			// Any missing field yields null rather than a partly filled Article.
			art = null;
		}

		return art;
	}

	/**
	 * 根据传入的文章参数 要求获取文章
	 * 
	 * @param para
	 *            如 article_id=435665&baike_id=101274
	 * @return 返回Json
	 */
	public static String getArtJsonData(String para) {
		String urlArtShow = CommonTool.urlArtShowInteface + "&" + para;
		// Returns the raw JSON text and leaves parsing to the caller.
		return getDataFromUrl(urlArtShow);
	}

	/**
	 * 根据传入的文章参数 要求获取百科用户信息
	 * 
	 * @param para
	 *            如 baike_id=101274
	 * @return 返回Json
	 */
	public static String getArtUserInfoJsonData(String para) {
		String urlBaikeBaseInfo = CommonTool.urlBaikeBaseInfoInteface + "&"
				+ para;

		return getDataFromUrl(urlBaikeBaseInfo);
	}

	/**
	 * 从URL中得到Json字符串
	 * 
	 * @param urlstr
	 *            网络URL地址
	 * @return 返回Json字符串
	 */
	public static String getDataFromUrlByNoGZip(String urlstr) {
		try {
			URL url = new URL(urlstr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connect and read timeouts are 10 seconds each. On any status other than 200, the
			// method falls through and returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				byte[] data = readStream(conn.getInputStream());
				// The body is decoded as UTF-8 whatever charset the server declares.
				return new String(data, "UTF-8");
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage(), e.fillInStackTrace());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e.fillInStackTrace());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e.fillInStackTrace());
		}
		return null;
	}

	/**
	 * 从URL中得到Json字符串
	 * 
	 * @param urlstr
	 *            网络URL地址
	 * @return 返回Json字符串
	 */
	public static String getDataFromUrl(String urlstr) {
		try {
			URL url = new URL(urlstr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Asks for gzip but decompresses only when the response's Content-Encoding says so,
			// since a server may ignore the request.
			conn.setRequestProperty("Accept-Encoding", "gzip");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The header check is case-insensitive and matches by substring, so any value
				// containing "gzip" takes the decompressing branch.
				if ((conn.getHeaderField("Content-Encoding") != null)
						&& (conn.getHeaderField("Content-Encoding")
								.toLowerCase().indexOf("gzip") >= 0)) {
					InputStream in = conn.getInputStream();
					GZIPInputStream gzin = new GZIPInputStream(in);
					byte[] data = readStream(gzin);
					in.close();
					return new String(data, "UTF-8");
				} else {
					InputStream in = conn.getInputStream();
					byte[] data = readStream(in);
					in.close();
					return new String(data, "UTF-8");
				}
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage(), e.fillInStackTrace());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e.fillInStackTrace());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e.fillInStackTrace());
		}
		return null;
	}

	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1, then closes the
	 * input stream itself, so callers get the whole body in one array.
	 */
	private static byte[] readStream(InputStream inStream) throws Exception {

		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;

	}

	public static JSONObject getJsonObj(String url) throws JSONException {
		JSONObject jsonObj = null;
		String jsonData = getDataFromUrl(url);
		// A null or empty body yields null, while malformed text throws JSONException to the
		// caller.
		if (jsonData != null && !TextUtils.isEmpty(jsonData)) {
			jsonObj = new JSONObject(jsonData);
		}
		return jsonObj;
	}

	/**
	 * 判断当前网络是否可用
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active, which counts as not connected.
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) {
			return network.isAvailable();
		}
		return false;
	}

	/************************** 提示框 ****************************/
	public static void showAlertDlg(final Activity activity, String dlg_title,
			String dlg_message, final String dlg_button_text) {
		AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.setTitle(dlg_title);
		dlg.setMessage(dlg_message);
		dlg.setButton(dlg_button_text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Only a button labelled exactly "退出" exits the process; any other label just
				// dismisses the dialog.
				if (TextUtils.equals("退出", dlg_button_text)) {
					System.exit(0);
				}
			}
		});
		dlg.show();
	}

	/******************************* 检测网络状态 *******************************/

	/**
	 * 检测当前的网络服务是否可用。 “有网络，却连不上”，这种情况如何检测
	 */
	public static boolean checkNetWorkStatus(final Context context) {
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
		if (cwjManager != null && networkInfo != null) {
			netSataus = networkInfo.isAvailable();
		}
		// When no network is available, the dialog offers to open the system wireless settings
		// screen by explicit component, with request code 1, so context must be an Activity. The
		// method returns false right away and does not wait for the user's choice.
		if (!netSataus) {
			AlertDialog.Builder b = new AlertDialog.Builder(context)
					.setTitle("没有可用的网络").setMessage("是否对网络进行设置?");
			b.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// 转入网络设置界面
					Intent mIntent = new Intent("/");
					ComponentName comp = new ComponentName(
							"com.android.settings",
							"com.android.settings.WirelessSettings");
					mIntent.setComponent(comp);
					mIntent.setAction(Intent.ACTION_VIEW);
					((Activity) context).startActivityForResult(mIntent, 1);
				}
			}).setNeutralButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			}).show();
		}

		return netSataus;
	}

	/*************************************
	 * 
	 * 将JSON数据的特殊字符转换为\\格式
	 * 
	 * \" -> \\\" / -> \\/ \b -> \\b \t -> \\t \n -> \\n \f -> \\f \r -> \\r
	 * \ -> \\ 范例：ssss\"8888\"ccc变成ssss\\\"8888\\\"ccc
	 * 
	 *************************************/
	public static StringBuffer string2Json(String s) {
		// Puts a backslash before each JSON-special character and writes its escape letter; for
		// example, a"b/c becomes a\"b\/c. Other characters, including other control characters,
		// are copied unchanged. A null s throws.
		StringBuffer sb = new StringBuffer("");
		int n = s.length();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\"':
				sb.append("\\\"");
				break;
			case '/':
				sb.append("\\/");
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			default:
				sb.append(c);
			}
		}
		return sb;
	}

	/********************************** 存储和获取全局变量 ********************************/
	public static void setGlobal(String key, String value, Context context) {
		// All keys share one private preferences file named "data". commit writes synchronously on
		// the calling thread.
		SharedPreferences.Editor sharedata = context.getSharedPreferences(
				"data", Context.MODE_PRIVATE).edit();
		sharedata.putString(key, value);
		sharedata.commit();
	}

	public static String getGlobal(String key, Context context) {
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		// A key that was never set yields null.
		return sharedata.getString(key, null);
	}

	public static int parsePx(Activity currentActivity, int dips) {
		try {
			float scale = currentActivity.getResources().getDisplayMetrics().density;

			// Multiplies dips by the density and rounds half up. For example, 3 dips at density
			// 1.5 gives (int)(4.5 + 0.5) = 5.
			return (int) (dips * scale + 0.5f);
		} catch (Exception e) {
			Log.e(CommonTool.class.getName(), e.getMessage(), e);
			// On any failure, the unscaled dips value is returned as pixels.
			return dips;
		}
	}

	
	/**
	 * 判断广告位的显示页面是否属于 baike.com
	 * @param adShowUrl
	 * @return
	 */
	public static boolean adIsWapOrBaike(String adShowUrl) {
		boolean adUrlFlag =  false;
		try {
			// 使用正则表达式
			Pattern mp =  Pattern.compile("^.*[.]baike[.]com.*$"); 
			Matcher mm =  mp.matcher(adShowUrl); 
			adUrlFlag =  mm.matches();
		} catch (Exception e) {}
		return adUrlFlag;
	}


	/**
	 * 获取url中的 article_id 和 baike_id
	 * @param adShowUrl
	 * @return
	 */
	public static String[] getArticleParam(String adShowUrl) {
		// Slot 0 receives the article_id value and slot 1 the baike_id value, and a key that is
		// absent leaves its slot null. Each "&" piece is tested by substring and keeps the text
		// after its first "=", so "x?article_id=5&baike_id=9" yields ["5", "9"].
		String[] resultArr = new String[2];
		try {
			String[] urlArr = adShowUrl.split("&");
			for (int i = 0, n = urlArr.length; i < n; i++) {
				if (urlArr[i].indexOf("article_id") >= 0) {
					resultArr[0] = urlArr[i].substring(
							urlArr[i].indexOf("=") + 1, urlArr[i].length());
				} else if (urlArr[i].indexOf("baike_id") >= 0) {
					resultArr[1] = urlArr[i].substring(
							urlArr[i].indexOf("=") + 1, urlArr[i].length());
				}
			}
		} catch (Exception e) {
		}
		return resultArr;
	}

	/**
	 * 通过URL下载图片
	 * @param urlPic  图片url
	 * @param iv 完成赋图的 图片容器
	 * @return 成功 ： true , 失败 ： false
	 */
	public static boolean setImageViewRemotePic(String urlPic, ImageView iv) {
		// Downloads and decodes on the calling thread, then sets the bitmap on iv. The result is
		// false when decoding returns null or any exception is thrown.
		boolean flag = false;
		Bitmap bitmapTitle = null;
		try {
			URL aURL = new URL(urlPic);
			URLConnection conn = aURL.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.connect();
			InputStream in = conn.getInputStream();
			BufferedInputStream bin = new BufferedInputStream(in);
			bitmapTitle = BitmapFactory.decodeStream(bin);
			in.close();
			bin.close();
			if (bitmapTitle != null) {
				iv.setImageBitmap(bitmapTitle);
				flag = true;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e.fillInStackTrace());
		}

		return flag;
	}
	
	/**
	 * 通过URL下载图片
	 * @param urlPic  图片url
	 * @param iv 完成赋图的 图片容器
	 * @return 成功 ： 图像, 失败 ： null
	 */
	public static Bitmap setImageViewRemotePicAndGetBitmap(String urlPic, ImageView iv) {
		// Works the same as setImageViewRemotePic but returns the decoded bitmap, or null on any
		// failure.
		Bitmap bitmapTitle = null;
		try {
			URL aURL = new URL(urlPic);
			URLConnection conn = aURL.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.connect();
			InputStream in = conn.getInputStream();
			BufferedInputStream bin = new BufferedInputStream(in);
			bitmapTitle = BitmapFactory.decodeStream(bin);
			in.close();
			bin.close();
			if (bitmapTitle != null) {
				iv.setImageBitmap(bitmapTitle);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e.fillInStackTrace());
		}

		return bitmapTitle;
	}
	
	/********************************计算分辨率***************************** */
	/**
	 * 按屏幕像素总数划分等级：
	 * 240*320 到 320*480 之间为 1，320*480 到 480*800 之间为 2，
	 * 480*800 到 409920 之间为 3，其余为 1
	 * @param currentActivity
	 * @return
	 */
	public static int getDensity(Activity currentActivity) {
		
			Display display = currentActivity.getWindowManager().getDefaultDisplay();
		  	// Width times height gives the pixel count. 480x800 = 384000 gives level 3, 320x480 =
		  	// 153600 gives 2, and 240x320 = 76800 gives 1. Counts above 409920 or below 76800 keep
		  	// the default of 1.
		  	long density=display.getWidth()*display.getHeight();
		  	int level=1;
		  	if(density>=384000 && density<=409920){   //480*800
		  		level=3;
		  	}else if(density<384000 && density>=153600 ){ //320*480
		  		level=2;
		  	}else if(density<153600 && density>=76800 ){// 240*320
		  		level=1;
		  	}
		  	return level;
	    }
	
	
	/************************************ 通过URL下载图片 *************************************/
	public static Bitmap getHttpBitmap(String url){
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Any failure leaves bitmap null. Exceptions are printed to the stack trace rather than
		// logged under TAG.
		try {
			HttpURLConnection conn=(HttpURLConnection) myFileUrl.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			conn.connect();

			InputStream in = conn.getInputStream();
				BufferedInputStream bin=new BufferedInputStream(in);
				bitmap = BitmapFactory.decodeStream(bin);
		
			in.close();
			bin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
		
	}
	
	/****************************恢复首页中的 文章JSON数据 和 广告JSON数据 ********************************/
	/**
	 * 恢复首页中的 文章JSON数据
	 * @param activity
	 */
	public static void restoreIndexData(Activity activity) {
		// Fetches only while the static cache is empty. A failed or unparsable fetch leaves it
		// null, so a later call tries again.
		if (null == IndexForImage.jsonArtIndex) {
			String app_baike_id = activity.getString(R.string.app_baike_id);
			// The index data comes from the expert-info endpoint, keyed by the app's own baike_id
			// string resource.
			String artIndexPara = "baike_id=" + app_baike_id;
			String artIndexJsonData = CommonTool
					.getArtUserInfoJsonData(artIndexPara);
			if (artIndexJsonData != null) {
				try {
					IndexForImage.jsonArtIndex = new JSONObject(
							artIndexJsonData);
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage(), e.fillInStackTrace());
				}
			}
		}
	}

	/**
	 * 恢复广告页中的 广告JSON数据
	 * 
	 * @param activity
	 */
	public static void restoreAdImage(Activity activity) {
		/*
		 * DefaultMenuManage.adDataobject 为空时再次从网络上请求，
		 * 然后以 baikeid 在广告数据中查找本应用的条目
		 */
		JSONArray adArray;
		String adUrl = activity.getString(R.string.adImageUrl);
		String baikeId = activity.getString(R.string.app_baike_id);
		try {
			adArray = null;
			// The ad JSON is cached in DefaultMenuManage.adDataobject and fetched only while that
			// field is null, so later calls reuse the first successful result.
			if (null == DefaultMenuManage.adDataobject) {
				DefaultMenuManage.adDataobject = getJsonObj(adUrl);
			}
			if (DefaultMenuManage.adDataobject != null)
				adArray = DefaultMenuManage.adDataobject.getJSONArray("value");

			if (adArray != null) {
				// Scans the "value" entries for the one whose baikeid equals the app's id and
				// stops there. An entry missing baikeid throws, which ends the scan and is logged.
				for (int i = 0, n = adArray.length(); i < n; i++) {
					JSONObject jobjectSingle = adArray.getJSONObject(i);
					if (jobjectSingle != null) {
						if (jobjectSingle.getString("baikeid").equals(baikeId)) {
							break;
						}

					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	public static void main(String[] args) {
	}
}
