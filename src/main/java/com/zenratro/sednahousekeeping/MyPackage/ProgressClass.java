/*
 * Wraps a ProgressDialog and pins the activity to its current screen orientation while the dialog
 * is shown, restoring the previously requested orientation on cancel. show() records the requested
 * orientation and then pins it; cancel() hides the dialog, which fires the listener given to the
 * constructor, and then restores the recorded value. Each show() should be paired with a cancel().
 * errorDialog and warningDialog build the same OK-only alert and differ only in title.
 */
package com.zenratro.sednahousekeeping.MyPackage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenratro.sednahousekeeping.R;

public class ProgressClass {
    private ProgressDialog progressDialog;
    Activity activity;
    int orientation;

    public ProgressClass(Activity activity, String message, DialogInterface.OnCancelListener listener) {
        this.activity = activity;
        // Recorded here so that a cancel() before any show() restores the value in force at
        // construction.
        orientation=activity.getRequestedOrientation();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        // Back cancels the dialog and fires the listener, but a touch outside it does not.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(message);
        progressDialog.setOnCancelListener(listener);
    }

    public void show() {
    	// Re-read on every show; a second show() before cancel() would record the already pinned
    	// value, which cancel() would then restore.
    	orientation=activity.getRequestedOrientation();
	    // A landscape configuration pins landscape; portrait or undefined pins portrait.
	    if(this.activity.getResources().getConfiguration().orientation
	            == Configuration.ORIENTATION_LANDSCAPE){
	        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    }
	    else{
	        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void cancel() {
    	if (progressDialog.isShowing()) {
    		progressDialog.setCancelable(true);
    		// Cancelling rather than dismissing fires the OnCancelListener, so callers' pending
    		// work is cancelled as well.
    		progressDialog.cancel();
        }
    	// Runs even when the dialog is not showing.
    	activity.setRequestedOrientation(orientation);
    }
    
    /**
     * Restores the orientation only: the dialog is left alone and the listener does not fire.
     */
    public void canceled() {
    	activity.setRequestedOrientation(orientation);
    }
    
    public void errorDialog(String message){
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	builder.setTitle(activity.getString(R.string.hata));
    	TextView tv=new TextView(activity);
    	tv.setText(message);
    	LinearLayout ln=new LinearLayout(activity);
    	ln.addView(tv);
    	LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, so their size on screen depends on the device density.
		llp.setMargins(40, 20, 40, 20);
		tv.setLayoutParams(llp);
    	builder.setView(ln);
        
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	dialog.cancel();
            }
        });
        builder.show();
    }
    
    /**
     * Same layout as errorDialog but with the warning title.
     */
    public void warningDialog(String message){
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	builder.setTitle(activity.getString(R.string.uyari));
    	TextView tv=new TextView(activity);
    	tv.setText(message);
    	LinearLayout ln=new LinearLayout(activity);
    	ln.addView(tv);
    	LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(40, 20, 40, 20);
		tv.setLayoutParams(llp);
    	builder.setView(ln);
        
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	dialog.cancel();
            }
        });
        builder.show();
    }
}
