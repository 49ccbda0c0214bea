/*
 * Lists either the latest articles or one category's articles, depending on whether the caller's
 * extras carry "artCatName". onCreate builds the artListPara query and sets the title. A worker
 * thread then fetches articles through CommonTool.getArtListData and passes them to setArtListLV,
 * which posts adapter building to the UI thread. artListData is shared by the adapter and the
 * click listener, so a row position finds that row's id. Clicking a real article opens
 * ArticleShow.
 */
package com.welnetro.androidbaike;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welnetro.androidbaike.adapter.ArticleListAdapter;
import com.welnetro.androidbaike.model.Article;
import com.welnetro.androidbaike.support.AbstractArticleMenu;
import com.welnetro.androidbaike.tool.CommonTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleList extends AbstractArticleMenu
{
	//Handler
	private Handler handler = new Handler(); 	
	//文章列表数据
	List<Map<String, String>> artListData = null;
	//文章列表key-value参数
	String artListPara = null;
	//文章分类名称
	String artCatName = null;
	
	ListView lvArtList = null;
	//app_baike_id
	String app_baike_id = null;
	//进度条实例
	private ProgressDialog progressDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Dismissed by the worker thread right after posting the list update, so it may close
		// before the posted setup has run.
		progressDialog = ProgressDialog.show(this, "提示", "加载中，请稍后...", true);
		setContentView(R.layout.artlist);
		//获取app_baike_id
		app_baike_id = getString(R.string.app_baike_id);
		String artCountStr = getString(R.string.art_list_per_count);
		// art_list_per_count must parse as an int, or onCreate throws NumberFormatException.
		int artCount = Integer.parseInt(artCountStr);

		//截取上一功能选择的文章分类参数
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			artCatName = bundle.getString("artCatName");
		}
		else
		{
			artCatName = null;
		}

		// artCatName can only be non-null when bundle existed, so the else branch always has a
		// bundle to read.
		if (artCatName == null)
		{// 最新文章列表分页参数；limit:每次加载的条数；start:开始索引至开始索引+条数
			artListPara = "baike_id=" + app_baike_id + "&start=0&limit=" + artCount;
		}
		else
		{
			artListPara = bundle.getString("artListPara");
			// Example: artListPara "category_id=12" and a count of 10 give
			// "category_id=12&baike_id=<app_baike_id>&start=0&limit=10". Paging always starts at 0
			// here.
			artListPara = artListPara + "&baike_id=" + app_baike_id	+ "&start=0&limit=" + artCount;
		}
		//设置标题
		TextView tvArtListTitle = (TextView) findViewById(R.id.art_list_title);
		if (artCatName == null)
		{
			this.setTitle(R.string.app_artlist_title_latest);
			tvArtListTitle.setText(R.string.app_artlist_latest_content_title);
		}
		else
		{
			this.setTitle(R.string.app_artlist_title_category);
			tvArtListTitle.setText(artCatName);
		}

		//获取文章列表控件
		lvArtList = (ListView) findViewById(R.id.art_list_lv);
		// The fetch runs off the UI thread; setArtListLV handles a null or empty result by showing
		// a placeholder row.
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{	
				// 获取文章列表数据
				List<Article> artList = CommonTool.getArtListData(artListPara);		
				// 取得文章列表数据一次性加载最新文章
				setArtListLV(artList);
				// 关闭进度条
				progressDialog.dismiss();
			}
		}).start();
		lvArtList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			/***
			 * 文章列表单击事件
			 */
			@Override
			public void onItemClick(AdapterView parent, View view,int position, long id)
			{
				if(CommonTool.checkNetWorkStatus(parent.getContext()))
				{
					
					if(artListData!=null&&artListData.size()>0)
					{
						// position indexes artListData, the same list the adapter shows, and the
						// placeholder row's id is "-1".
						String artId=artListData.get(position).get("id");
						//判断是否为"暂无文章"
						if (TextUtils.equals(artId, "-1"))
						{
							//无法点击 
						}
						else
						{
							//非"暂无文章"可点击
							goToArtShow(artId);
						}
					}
				}
			}

		});
	}
	
	@Override
	protected void onStart()
	{
		// onStart follows onCreate, so artListPara is already set. This passes 1 for the latest
		// list and 0 for a category list, and also replaces the -1 left by goToArtShow.
		if(artCatName==null&&artListPara!=null)
		{
			this.getArticleMenuResource().setInteractiveData(1);
		}
		else
		{
			this.getArticleMenuResource().setInteractiveData(0);
		}

		
		super.onStart();
	}
	/**
	 * 跳转到文章显示界面
	 * @param artID
	 */
	public void goToArtShow(String artID)
	{
		// 创建一个新的Intent对象
		Intent itent = new Intent();
		// 指定调用的界面类
		itent.setClass(this, ArticleShow.class);
		// 创建一个bundle对象
		Bundle bundle = new Bundle();
		// 将需要传递到下一个界面的数据 放到bundle中
		bundle.putString("artID", artID);
		//将文章列表单击更该为有效数据
		this.getArticleMenuResource().setInteractiveData(-1);
		//将Bundle传递到下一个界面
		itent.putExtras(bundle);
		//启动下一个界面
		startActivityForResult(itent, 0);
	}

	/**
	 * 文章列表数据加载到ListView中
	 * @param artList
	 */
	protected void setArtListLV(final List<Article> artList)
	{
		handler.post(
				new Runnable() {
					@Override
					public void run() {
						// 设置控件样式
						if (artList == null || artList.isEmpty())
						{
							// A null or empty result becomes a single "暂无文章" row with id "-1",
							// shown with the empty-item layout.
							artListData = new ArrayList<Map<String, String>>();
							Map<String, String> mArt = new HashMap<String, String>();

							mArt.put("id", "-1");
							mArt.put("info", "暂无文章");
							artListData.add(mArt);

							SimpleAdapter sa = new SimpleAdapter(ArticleList.this,
									artListData, R.layout.artlist_item_empty,
									new String[] { "info" },
									new int[] { R.id.art_list_info });
							lvArtList.setAdapter(sa);
						}
						else
						{
							// Both limits come from string resources and must parse as ints.
							int title_length = Integer
									.parseInt(getString(R.string.art_list_title_length));
							int summary_length = Integer
									.parseInt(getString(R.string.art_list_summary_length));
							artListData = new ArrayList<Map<String, String>>();
							for (int i = 0; i < artList.size(); i++)
							{
								String title_cut = artList.get(i).art_title;
								// Example: with title_length 10, a 14-character title becomes its
								// first 10 characters plus "..." (13 characters); a 10-character
								// title is left unchanged.
								if (title_cut.length() > title_length)
								{
									title_cut = title_cut.substring(0, title_length) + "...";
								}
								String summary_cut = artList.get(i).art_summary;
								if (summary_cut.length() > summary_length)
								{
									summary_cut = summary_cut.substring(0,
											summary_length)
											+ "...";
								}
								Map<String, String> mArt = new HashMap<String, String>();
								// art_id is stored as text so the click listener can compare it
								// with "-1" and pass it to ArticleShow as the "artID" extra.
								mArt.put("id", String.valueOf(artList.get(i).art_id));
								mArt.put("title", title_cut);
								mArt.put("summary", summary_cut);
								mArt.put("image_url", artList.get(i).art_image_url);
								artListData.add(mArt);
							}
							ArticleListAdapter ala = new ArticleListAdapter(
									ArticleList.this, lvArtList, artListData);
							lvArtList.setAdapter(ala);
						}
					}
				});
	}
}
