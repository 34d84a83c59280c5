/*
 * Replaces the process-wide uncaught-exception handler so that a crash becomes a text report that
 * is mailed before the process exits. The constructor looks up the package info once. The handler
 * builds strError from the version name, the exception message, the exception's stack trace and
 * the crashing thread's current stack. SendMail then sends it on a background thread and calls
 * System.exit(2) whether or not sending succeeded.
 */
package com.zenratro.sednahousekeeping.MyPackage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.zenratro.sednahousekeeping.R;

public class ErrorHandler {
	public SharedPreferences data;
	Activity activity;
	String strError;
	
	public ErrorHandler(Activity activity) {
		this.activity=activity;
		data = activity.getSharedPreferences(activity.getString(R.string.shared_preferences), Context.MODE_PRIVATE);
		PackageInfo packageInfo = null;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		final PackageInfo finalPInfo=packageInfo;
		// Mails a crash report and exits on any uncaught exception
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				if(finalPInfo != null){
					// Without package info strError is still null, so the next += makes the report
					// begin with the text "null".
					strError = "Version Name :" + finalPInfo.versionName + "\n";
				}
				// String.valueOf turns a missing message into "null" rather than throwing.
				strError += String.valueOf(ex.getMessage()) + "\n";
				StackTraceElement[] stackTraceElements = ex.getStackTrace();

				for (StackTraceElement stackTraceElement : stackTraceElements) {
					strError += stackTraceElement.toString() + "\n";
				}
				
				for (StackTraceElement stackTraceElement : thread.getStackTrace()) {
					strError += stackTraceElement.toString() + "\n";
				}
				SendMail sendMail=new SendMail();
				sendMail.execute();
			}
		});
	}
	
	class SendMail extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... voids) {
			GMailSender sender = new GMailSender("crash-reports@mail.example",
					"MAIL_PASSWORD_PLACEHOLDER");
			try {
				sender.sendMail(activity.getString(R.string.app_name), strError,
						"crash-reports@mail.example", "support@vendor.example");
			} catch (Exception e) {
				Log.e("SendMail", e.getMessage(), e);
			}
			// Reached after both a successful send and a failed one.
			System.exit(2);
			return null;
		}
	}
}
