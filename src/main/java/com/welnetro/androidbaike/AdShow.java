/*
 * Opens the URL held in the adShowUrl string resource by handing an ACTION_VIEW intent to
 * whichever app handles it, and logs any failure. The two private helpers parse and pattern-match
 * that same URL, so they need onCreate to have set adShowUrl first.
 */
package com.welnetro.androidbaike;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdShow extends Activity 
{
	String adShowUrl;
	String articleId;
	String baikeId;
	
	private ProgressDialog progressDialog;
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		try
		{
	        super.onCreate(savedInstanceState);
	        
	        adShowUrl=getResources().getText(R.string.adShowUrl).toString();
	        Uri uri=Uri.parse(adShowUrl);
	        Intent intent=new Intent(Intent.ACTION_VIEW,uri);
	        startActivity(intent);
		}
		catch(Exception e)
		{
			Log.e(this.getClass().getName(),e.getMessage(),e);
		}
    }
	/**
	 * 截取ARTICLE_ID BAIKE_ID
	 * @throws Exception
	 */
	private void setArticleParam() throws Exception
	{
		// Splits on "&" only, so the first segment still carries the host and path. A segment
		// containing "article_id" takes everything after its first "=".
		String[] urlArr=adShowUrl.split("&");
		for(int i=0;i<urlArr.length;i++)
		{
			if(urlArr[i].indexOf("article_id")>=0)
			{
				articleId=urlArr[i].substring(urlArr[i].indexOf("=")+1, urlArr[i].length());
			}
			else if(urlArr[i].indexOf("baike_id")>=0)
			{
				baikeId=urlArr[i].substring(urlArr[i].indexOf("=")+1, urlArr[i].length());
			}
		}
	}
	/**
	 * 判断是否是baike地址
	 * @throws Exception
	 * @return 合法返回true，非法返回false
	 */
	private boolean adIsWapOrBaike() throws Exception
	{
		// Matches any URL containing ".baike.com", for example a host such as a subdomain of
		// baike.com.
		Pattern p=Pattern.compile("^.*[.]baike[.]com.*$");
		Matcher m=p.matcher(adShowUrl);
		return m.matches();
	}
}
