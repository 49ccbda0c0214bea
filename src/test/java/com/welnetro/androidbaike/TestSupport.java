package com.welnetro.androidbaike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welnetro.androidbaike.biz.DefaultMenuManage;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.rules.ExternalResource;

import stub.ApiServer;

/**
 * Serves the stand-in API server as the JVM's HTTP proxy for each test, and waits for the app's
 * threads.
 */
public class TestSupport extends ExternalResource {
	private ApiServer server;
	private ServerSocket silent;

	@Override
	protected void before() throws Exception {
		useData(new File("stubs/data"));
	}

	@Override
	protected void after() {
		server.stop();
		try {
			if (silent != null) {
				silent.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Points the app at a server that takes each connection and never answers, as a stalled
	 * network does; the app's reads wait for their 10 s timeout until the test ends.
	 */
	public void stall() throws IOException {
		silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
	}

	/** Whether a call on the main thread came back before the app's 10 s network timeout. */
	public static boolean quick(long startNanos) {
		return System.nanoTime() - startNanos < 9000000000L;
	}

	/** Serves the given data folder from a new server and clears the app's caches of its answers. */
	public void useData(File dataDir) throws Exception {
		if (server != null) {
			server.stop();
		}
		server = new ApiServer(dataDir);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		IndexForImage.jsonArtIndex = null;
		DefaultMenuManage.adDataobject = null;
	}

	/**
	 * Runs the main looper and waits for the app's own threads until neither has work left, so
	 * that what a thread posts back, and any thread that starts, is finished too.
	 */
	public static void settle() throws InterruptedException {
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getName().startsWith("Thread-") && thread.isAlive()) {
					thread.join(10000);
					busy = true;
				}
			}
			if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
		}
	}

	/** Lays a list out on a phone-sized screen, so that it asks its adapter for the rows. */
	public static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
