package com.zennolio.game.sdk;

import android.content.Context;
import android.util.Log;

import com.zennolio.gamesdk.net.service.SystemService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reports an uncaught exception to the error log server, then hands it on to the handler that
 * was set before.
 */
public class XxCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "XxCrashHandler";
	private static XxCrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private XxCrashHandler() {
	}

	public static XxCrashHandler getInstance() {
		if (instance == null) {
			instance = new XxCrashHandler();
		}
		return instance;
	}

	public void init(Context ctx) {
		Log.i("xinxin", "crash handler init: " + ctx.getPackageName());
		context = ctx;
		// Without this check a second init would save this handler as its own predecessor, and
		// uncaughtException would call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		final String trace = sw.toString();
		Log.e("xinxin", "uncaught exception: " + trace);
		// before the SDK init (no game screen yet) the report names the application
		if (XxBaseInfo.gContext == null) {
			XxBaseInfo.gContext = context;
		}

		// The report is a network call: it runs on its own thread (the crashed one may be the
		// main thread), waited for a short while before the process goes down.
		Thread report = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SystemService.getInstance().upErrorToServer(TAG, trace);
				} catch (Exception e) {
					Log.e("xinxin", "crash report failed: " + e);
				}
			}
		});
		report.start();
		try {
			// Waits at most 3 seconds, so a slow report cannot hold up the crash.
			report.join(3000);
		} catch (InterruptedException e) {
		}

		// With no earlier handler, nothing more happens here once the wait is over.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
