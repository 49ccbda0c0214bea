/*
 * Shows a two-level category tree in an ExpandableListView. onCreate opens a progress dialog and
 * starts a worker thread. That thread downloads the category JSON, fills the shared group and
 * child lists, and then posts the adapter setup to the UI thread through the handler. group.get(i)
 * and child.get(i) describe the same top-level category. Tapping a subcategory with a positive id
 * opens ArticleList for it, but only when the network check passes.
 */
package com.welnetro.androidbaike;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.welnetro.androidbaike.adapter.ArticleClassifyListApater;
import com.welnetro.androidbaike.adapter.ArticleClassifyListApater.TreeNode;
import com.welnetro.androidbaike.support.AbstractArticleMenu;
import com.welnetro.androidbaike.tool.CommonTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章分类列表，响应oncreate方法时创建页面，并显示数据
 */
public class ArticleClassifyList extends AbstractArticleMenu
{
	final String TAG="ArticleClassifyList";
	//分类组信息
	List<TreeNode> group = null;
	//文章分类信息
	List<List<TreeNode>> child = null;
	
	private ProgressDialog progressDialog = null;
	
	ExpandableListView expandList = null;
	
	/**
	 * Created during field initialisation on the UI thread, so anything posted to it runs there;
	 * the worker thread uses it to reach the views.
	 */
	private Handler handler = new Handler(); 
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			// The worker thread dismisses this dialog after loading, whether initData finished or
			// threw.
			progressDialog = ProgressDialog.show(this, "提示", "加载中，请稍后...", true);
			setContentView(R.layout.article_classify_list);
			
			//当前为切换标签类型操作
			this.getArticleMenuResource().setInteractiveData(0);
			//初始化界面控件
			expandList = (ExpandableListView) findViewById(R.id.articleExpandableListView);
			
			// Network and JSON work run off the UI thread; setCatExpandableListLV is still called
			// after a failure, so an exception inside initData leaves whatever partial lists it
			// had built.
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					//初始化组合数据
					try
					{
						initData();
					}
					catch(Exception e) 
					{
						Log.e(this.getClass().getName(),e.getMessage(),e);
					}
					
					//加载ExpandableList
					setCatExpandableListLV(expandList);
					//关闭进度条
					progressDialog.dismiss();
				}
			}).start();
			
			//点击分类事件
			expandList.setOnGroupClickListener(new OnGroupClickListener()
			{
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) 
				{
					//设置选中背景
					parent.setSelector(R.drawable.group_selected);
					
					//return false;表示在点击一组时也是能加载下面的孩子；若不写，或为true则不行，为下拉树点击一组不能加载下面的孩子
					return false;
				}	
			});
        	//响应文章分类单击事件
        	expandList.setOnChildClickListener(new OnChildClickListener()
        	{
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) 
				{
					// Indices come straight from the lists the adapter was given. Placeholder rows
					// carry id -1, fail the catID>0 test and do nothing.
					int catID=child.get(groupPosition).get(childPosition).getId();
					if(catID>0)
					{
						if(CommonTool.checkNetWorkStatus(parent.getContext()))
						{
							String catName=child.get(groupPosition).get(childPosition).getCatname();
							goToArtList(catID,catName);
						}
					}
					return false;
				}
        		
        	});
		}
		catch(Exception e)
		{
			Log.e(this.getClass().getName(),e.getMessage(),e);
		}
	}

	/**
	 * 跳转到某一分类文章列表界面
	 * @param catID 文章分类标识符
	 */
	private void goToArtList(int catID,String catName)
	{
		//创建Intent和Bundle对象
		Intent articleListIntent = new Intent();
		// ArticleList reads both keys: it appends baike_id and paging to "artListPara", and a
		// non-null "artCatName" switches it to category mode.
		Bundle bundle = new Bundle();
		//指定跳转 的界面类名
		articleListIntent.setClass(this, ArticleList.class);
		//将需要传到下一个界面的数据放到bundle中
		bundle.putString("artListPara", "category_id=" + catID);
		bundle.putString("artCatName", catName);
		//将数据到Bundle传递到下一个界面中
		articleListIntent.putExtras(bundle);
		// Set to -1 before leaving; onStart sets it back to 0 when this screen shows again.
		this.getArticleMenuResource().setInteractiveData(-1);
		
		//启动下一个界面
		startActivityForResult(articleListIntent, 0);
	}
    
	/**
	 * 添加适配器至ExpandableList
	 * @param expandListView 
	 */
	protected void setCatExpandableListLV(ExpandableListView expandListView)
	{	
		// Called from the worker thread, so adapter and view changes are posted to run on the UI
		// thread.
		handler.post(
			new Runnable() 
			{
				@Override
				public void run() 
				{
					//创建适配器
					ArticleClassifyListApater apater = new ArticleClassifyListApater(ArticleClassifyList.this, ArticleClassifyList.this, group,child);
    				expandList.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
    				// 设置适配器
    				expandList.setAdapter(apater);
    				//设置组指示图标
    				expandList.setGroupIndicator(getResources().getDrawable(R.drawable.icon_group_indicator));
    				//去掉原三角形箭头图标
    				expandList.setGroupIndicator(null);//不写这句还在箭头的同一位置显示point，隐藏掉这句point就会出现在左侧
    				//设置组背景色
    				expandList.setSelector(R.drawable.group_selected);
    				// 设置组里子项间隔的样式
    				expandList.setChildDivider(getResources().getDrawable(R.drawable.xian));
				}
		});
	}
	
	/**
	 * 初始化组合数据
	 * 加载分类
	 */
	private void initData()
	{	
		// Stays null when the request returns null or the JSON lacks a "value" array, which leads
		// to the "暂无分类" branch.
		JSONArray articleClassArray = null;
		// Existing lists are kept, and everything below appends to them.
		if (group == null)
		{
			group = new ArrayList<TreeNode>();
		}
		if (child == null)
		{
			child = new ArrayList<List<TreeNode>>();
		}
		
		StringBuilder urlBuilder = new StringBuilder();
		// Request URL is the diaoyuClassifyUrl resource followed directly by app_baike_id, with no
		// separator added here.
		String url=getResources().getText(R.string.diaoyuClassifyUrl).toString();
		
		urlBuilder.append(url);
		urlBuilder.append(getResources().getText(R.string.app_baike_id).toString());
		
		JSONObject jobject=null;
        try 
        {
        	jobject = CommonTool.getJsonObj(urlBuilder.toString());
			if(jobject!=null)
			{
				articleClassArray=jobject.getJSONArray("value");
			}
		}
		catch (JSONException e)
		{
			Log.e(TAG,e.getMessage(),e.fillInStackTrace());
		}
		
		//文章分类列表数据
		if(articleClassArray!=null&&articleClassArray.length()>0)
		{
			//分类不为空时，预准备分类组索引
			int groupIndex=-1;
			//分类组索引
			Map<String,String> hmGroupIndex=new HashMap<String,String>();
			//分类文章索引
			Map<String,String> hmClassArrayIndex=new HashMap<String,String>();
			
			//分类数据整理，首先拿出分类根节点数据
			for(int i=0;i<articleClassArray.length();i++)
			{
				JSONObject articleClassParent;
				try
				{
					// All five fields are read before the parent test, so a row missing any of
					// them throws, is logged and skipped, even if it is top-level.
					articleClassParent = (JSONObject) articleClassArray.get(i);
					int catParentID=articleClassParent.getInt("parent_id");
					
					String catName=articleClassParent.getString("category_name");
					int catID=articleClassParent.getInt("id");
					int catBaikeID=articleClassParent.getInt("baike_id");
					int catStatus=articleClassParent.getInt("status");
					
					//一级分类数据
					if(articleClassParent.getString("parent_id").equals("0"))
					{
						//组索引编号累加1
						groupIndex++;
						//添加分类组信息
						TreeNode treeNodeGroup=new TreeNode();
						// Top-level rows (parent_id "0") get consecutive group indices in array
						// order. Example:
						// [{id:5,parent_id:0},{id:7,parent_id:0},{id:9,parent_id:5}] gives group
						// [5,7] and hmGroupIndex {"5":"0","7":"1"}.
						treeNodeGroup.setCatname(catName);
						treeNodeGroup.setBaikeId(catBaikeID);
						treeNodeGroup.setId(catID);
						treeNodeGroup.setParentId(catParentID);
						treeNodeGroup.setStatus(catStatus);
						group.add(treeNodeGroup);
						
						//分类ID对应的组索引
						hmGroupIndex.put(String.valueOf(catID),String.valueOf(groupIndex));
						//分类ID对应的数组索引
						hmClassArrayIndex.put(String.valueOf(catID),String.valueOf(i));
					}
				}
				catch (JSONException e)
				{
					Log.e(TAG,e.getMessage(),e.fillInStackTrace());
				}
			}
			
			//正式分配分类数组
			for(int i=0;i<hmGroupIndex.size();i++)
			{
				//分类文章数据
				List<TreeNode> itemChild;
				// Each group gets one child list, seeded with a "暂无子分类" placeholder of id -1 so
				// every group expands to at least one row. With distinct top-level ids,
				// hmGroupIndex.size() equals group.size() and list i lines up with group i.
				itemChild = new ArrayList<TreeNode>();
				
				TreeNode treeNodeChild=new TreeNode();
				treeNodeChild.setCatname("暂无子分类");
				treeNodeChild.setBaikeId(-1);
				treeNodeChild.setId(-1);
				treeNodeChild.setParentId(-1);
				treeNodeChild.setStatus(1);
				itemChild.add(treeNodeChild);
				
				child.add(itemChild);
			}
			
			//配置二级分类数据
			for(int i=0;i<articleClassArray.length();i++)
			{
				JSONObject articleClassChild;
				try
				{
					// This second pass only attaches rows whose parent is a top-level category, so
					// deeper levels never appear.
					articleClassChild = (JSONObject) articleClassArray.get(i);
					int catParentID=articleClassChild.getInt("parent_id");
					
					String catName=articleClassChild.getString("category_name");
					int catID=articleClassChild.getInt("id");
					int catBaikeID=articleClassChild.getInt("baike_id");
					int catStatus=articleClassChild.getInt("status");
					
					//父节点ID字符串
					String catParentIDStr=String.valueOf(catParentID);
					//获取父节点组索引值
					String catParentInfo=hmGroupIndex.get(catParentIDStr);
					if(catParentInfo!=null)
					{
						//转整型
						groupIndex=Integer.parseInt(catParentInfo);
						//根据分类父节点索引取对应组数据
						List<TreeNode> itemChild=child.get(groupIndex);
						//添加子节点
						TreeNode treeNodeChild=new TreeNode();
						treeNodeChild.setCatname(catName);
						treeNodeChild.setBaikeId(catBaikeID);
						treeNodeChild.setId(catID);
						treeNodeChild.setParentId(catParentID);
						treeNodeChild.setStatus(catStatus);
						// Continuing the example: id 9 (parent 5) maps to group 0 and replaces its
						// placeholder, and a later child of 5 is appended. Group 1 (id 7) keeps
						// its placeholder.
						if(itemChild.get(0).getId()==-1)
						{
							//设置数组分类
							itemChild.set(0, treeNodeChild);
						}
						else
						{
							//添加数组分类
							itemChild.add(treeNodeChild);
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
			}
		}
		else
		{
			//添加分类组信息
			TreeNode treeNodeGroup=new TreeNode();
			// With no data a single group of id -1 is shown, and child is left empty.
			treeNodeGroup.setCatname("暂无分类");
			treeNodeGroup.setBaikeId(-1);
			treeNodeGroup.setId(-1);
			treeNodeGroup.setParentId(-1);
			treeNodeGroup.setStatus(1);
			group.add(treeNodeGroup);
		}
	}
	
	@Override
	protected void onStart()
	{
		// Runs each time the screen becomes visible, before super.onStart, undoing the -1 set in
		// goToArtList.
		this.getArticleMenuResource().setInteractiveData(0);
		super.onStart();
	}
	
}
