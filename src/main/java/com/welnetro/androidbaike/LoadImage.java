/*
 * Start screen that reports to MobclickAgent. When the network check passes, it restores the
 * shared index data on a background thread and then opens IndexForImage and finishes. When the
 * check fails, it stays on this screen.
 */
package com.welnetro.androidbaike;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.welnetro.androidbaike.tool.CommonTool;
import com.mobclick.android.MobclickAgent;

public class LoadImage extends Activity {
	/** Debug tag. */
	private static final String TAG = "LoadImage";
	 final Handler handler = new Handler();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.load_image);

        // The report policy and update calls run once at creation, before any data load.
        MobclickAgent.setReportPolicy(4);
        MobclickAgent.update(this);
        MobclickAgent.onError(this);
    }
	@Override
	public void onStart() {
		super.onStart();
		if (CommonTool.checkNetWorkStatus(LoadImage.this)){
			new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						// This runs off the main thread. The next screen is started from a posted
						// Runnable only after this call returns.
						CommonTool.restoreIndexData(LoadImage.this);
						handler.post(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								intent.setClass(LoadImage.this, IndexForImage.class);
								startActivity(intent);
								LoadImage.this.finish();
							}
						});
					}
			 }).start();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause are reported in pairs so the analytics agent can track time spent
		// on this screen.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
