/*
 * Fills the index screen with the creator, source domain and experts of an encyclopedia, read from
 * the static jsonArtIndex. If that data is already present, the views are set at once. Otherwise a
 * background thread calls CommonTool.restoreIndexData and, if jsonArtIndex is then set, reruns
 * setIndexViews on the main thread, which then takes the first branch. The creator's picture is
 * loaded asynchronously into its ImageView.
 */
package com.welnetro.androidbaike;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnetro.androidbaike.support.AbstractArticleMenu;
import com.welnetro.androidbaike.tool.AsyncImageLoader;
import com.welnetro.androidbaike.tool.CommonTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexForImage extends AbstractArticleMenu {
	/** Log tags. */
	private static final String TAG = "IndexForImage";
	/**
	 * Static, so data restored by LoadImage before it opens this screen is already here when the
	 * screen is created.
	 */
	public static JSONObject jsonArtIndex = null;
	String artIndexPara = null;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
	        setContentView(R.layout.index_for_image);
	        
	        setIndexViews();
		} catch (Exception e) {
			// Any failure during creation, including view setup, is only logged.
			Log.e(getClass().getName(), e.getMessage(), e);
		}
	}
	
	private void setIndexViews(){
		if (jsonArtIndex != null){
			String baike_creator = null;
			StringBuffer baike_expert = new StringBuffer("");
			String baike_domain = ".baike.com";
			String baike_index_info = null;
			String baike_expert_info = "";
			String baike_creator_img = null;
			try {
				JSONObject jsonArtIndexTemp = jsonArtIndex.getJSONObject("value");
				
				JSONObject jsonBaikeCreator = jsonArtIndexTemp.getJSONObject("creater");
				baike_creator = jsonBaikeCreator.getString("username");
				// The domain is the "secdomain" value in front of the fixed suffix. If parsing
				// fails before this line, only the suffix remains.
				baike_domain = jsonArtIndexTemp.getString("secdomain") + baike_domain;
				baike_creator_img = jsonBaikeCreator.getString("image");
				if(!jsonArtIndexTemp.isNull("expert") 
						&& !TextUtils.equals(jsonArtIndexTemp.getString("expert"), "null")){
					JSONArray jsonArray = jsonArtIndexTemp.getJSONArray("expert");
					if(jsonArray != null){
						int expertOriCount = jsonArray.length();
						// At most 9 experts are listed, separated by spaces. Example: 12 experts
						// give the first 9 names followed by "等".
						int expertCount = expertOriCount > 9 ? 9 : expertOriCount;
						if(expertCount > 0){
							JSONObject jsonObj = null;
							for(int i=0; i<expertCount; i++){
								jsonObj = jsonArray.getJSONObject(i);
								baike_expert.append(jsonObj.get("username"));
								if(i < expertCount - 1){
									baike_expert.append(" ");
								}
							}
							if(expertOriCount > 9){
								baike_expert.append("等");
							}
						}
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e.fillInStackTrace());
			}
			TextView tvCreatorInfo = (TextView)findViewById(R.id.index_baike_creator_info);
			TextView tvExpertInfo = (TextView)findViewById(R.id.index_baike_expert_info);
			// The image is requested only for a URL that is not blank after trimming. The callback
			// looks up the ImageView each time and skips it if it is absent.
			if(baike_creator_img != null && !"".equals(baike_creator_img.trim())){
				asyncImageLoader.loadDrawable(baike_creator_img,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageView = (ImageView)findViewById(R.id.index_baike_creator_iv);
								if (imageView != null) {
									imageView.setImageDrawable(imageDrawable);
								}
							}
						});
			}
			baike_index_info = "内容来自：" + baike_domain + "\n主        编：" + baike_creator;
			tvCreatorInfo.setText(baike_index_info);
			// The expert line stays empty when no expert names were collected.
			if (!TextUtils.equals("", baike_expert.toString())){
				baike_expert_info = "行家：" + baike_expert.toString();
			} 
			tvExpertInfo.setText(baike_expert_info);
		} else {
			// Fetched on its own thread; the views are set once the data is there.
			new Thread(new Runnable() {
				public void run() {
					CommonTool.restoreIndexData(IndexForImage.this);
					// If restoring still leaves the data null, nothing is posted and the views
					// stay unset.
					if (jsonArtIndex != null){
						handler.post(new Runnable() {
							public void run() {
								setIndexViews();
							}
						});
					}
				}
			}).start();
		}
	}
}
