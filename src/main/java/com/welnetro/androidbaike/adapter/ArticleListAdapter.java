/*
 * Binds each map in the article list to a row that shows its "title", "summary" and "image_url"
 * entries. Images are loaded through AsyncImageLoader. Each ImageView is tagged with its URL so
 * that a finished download can find its view again through the ListView.
 */
package com.welnetro.androidbaike.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnetro.androidbaike.R;
import com.welnetro.androidbaike.tool.AsyncImageLoader;

import java.util.List;
import java.util.Map;

public class ArticleListAdapter extends BaseAdapter {
	private static final String TAG = "ArticleListAdapter";
	
	private Context mContext = null;
	private List<Map<String, String>> artListData =null ;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Used only to look up image views by their URL tag when a download finishes.
	 */
	private ListView listView;
	
	/**
	 * Holds a row's three child views so that a recycled row does not repeat the findViewById
	 * lookups.
	 */
	private static class ItemViewCache{
		/** 标题 */
		public TextView mTextViewArtTitle;
		/** 文章摘要 */
		public TextView mTextViewArtSummary;
		/** 文章图片 */
		public ImageView mImageView;
	}

	public static void main(String[] args) {
	}
	
	public ArticleListAdapter(Context context,ListView lv,List<Map<String, String>> data){
		mContext = context;
		listView = lv;
		artListData = data;
		asyncImageLoader = new AsyncImageLoader();
	}
	public List<Map<String, String>> getArtListData() {
		return artListData;
	}
	public void setArtListData(List<Map<String, String>> artListData) {
		this.artListData = artListData;
	}
	@Override
	public int getCount() {
		return artListData.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemViewCache viewCache;
		// A new row is inflated only when no recycled view is passed in. Its holder is stored as
		// the view tag and read back when the row is reused.
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.artlist_item, null);
			viewCache = new ItemViewCache();
			viewCache.mTextViewArtTitle = (TextView) convertView.findViewById(R.id.art_list_title);
			viewCache.mTextViewArtSummary = (TextView) convertView.findViewById(R.id.art_list_summary);
			viewCache.mImageView = (ImageView)convertView.findViewById(R.id.art_list_img);
			//添加convertView中tag列中的数据
			convertView.setTag(viewCache);
		}
		else {		
			viewCache = (ItemViewCache) convertView.getTag();
		}		
		//处理ListItemView
		dealListItemView(convertView, viewCache, position);
		return convertView;
	}

	private void dealListItemView(View convertView,ItemViewCache cache,int position){
		//artTitle
		String title = artListData.get(position).get("title");
		cache.mTextViewArtTitle.setText(title);
		//summary
		String summary =  artListData.get(position).get("summary");
		cache.mTextViewArtSummary.setText(summary);
		//imgview
		String img_url = artListData.get(position).get("image_url");
		// With a null or empty URL the tag is cleared, so a pending callback for an older URL can
		// no longer match this view.
		if(TextUtils.isEmpty(img_url)){
			cache.mImageView.setTag(null);
			cache.mImageView.setImageResource(R.drawable.no_image);
		}else{
			// The tag must be set before loading, because the callback finds the view by this URL.
			cache.mImageView.setTag(img_url);
			Drawable cacheImage =asyncImageLoader.loadDrawable(img_url, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// Lookup is by URL rather than through cache.mImageView, since the row may
					// have been recycled for another item by now. If no view still carries this
					// URL, the image is dropped.
					ImageView imageViewByTag = (ImageView)listView.findViewWithTag(imageUrl);
					if(imageViewByTag != null){
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});
			// Null means the image is not available yet. The placeholder stays until the callback
			// replaces it.
			if(cacheImage == null ){
				cache.mImageView.setImageResource(R.drawable.no_image); 
			}else{
				cache.mImageView.setImageDrawable(cacheImage);
			}
		}
	}
}
