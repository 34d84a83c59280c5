/*
 * Signs the user in against a web API and, on success, preloads status types, filter items and the
 * room list into StockClass before opening ListActivity. Sign-in is a chain of AsyncClass
 * requests: each response listener starts the next request only if the previous response parsed.
 * Any failure cancels the progress dialog, shows an error and calls removePassword. When
 * "remember" is stored, onCreate shows a splash layout and signs in with the stored user code and
 * hash; otherwise it shows the form. The progress dialog's cancel listener cancels whichever of
 * the four requests are still running.
 */
package com.zenratro.sednahousekeeping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.zenratro.sednahousekeeping.MyPackage.AsyncClass;
import com.zenratro.sednahousekeeping.MyPackage.ErrorHandler;
import com.zenratro.sednahousekeeping.MyPackage.ProgressClass;
import com.zenratro.sednahousekeeping.MyPackage.StockClass;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends Activity implements View.OnClickListener{
	EditText usercode,password;
	Button loginbutton,settingsbutton;
	int REQUEST_CODE;
	CheckBox remember;
	SharedPreferences data;
	SharedPreferences.Editor dataeditor;
	AsyncClass login,roomList,hkStatusTypeList,filterSpinnerItems;
	ProgressClass progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // An intent with EXIT set to true ends the activity at once, without building any UI.
	    if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        } else {
        	
    	// Installs the process-wide crash handler before the rest of the setup can throw.
    	new ErrorHandler(this);
	    data = getSharedPreferences(getString(R.string.shared_preferences), MODE_PRIVATE);
		dataeditor = data.edit();
	    progress=new ProgressClass(this, getString(R.string.lutfenbekleyiniz), progressCancelListener());
	    // The dialog is not showing yet, so this only reapplies the orientation ProgressClass
	    // recorded at construction.
	    progress.cancel();
	    
	    // Replaced on every onCreate, including the re-entry from removePassword.
	    StockClass.httpClient = new DefaultHttpClient();
	    
		// The stored password is already the MD5 hex string, so it goes to Login unhashed, unlike
		// the form path in onClick.
		if(data.getBoolean("remember", false)==true){
			// On this path usercode, password and remember stay null; removePassword uses remember
			// == null to detect it, and the room list listener never reads them here because the
			// stored flag is true.
			setContentView(R.layout.splash_screen);
			Login(data.getString("usercode", ""), data.getString("password", ""));
		}
		else{
			setContentView(R.layout.activity_main);
			usercode = (EditText)findViewById(R.id.editText1);
			password = (EditText)findViewById(R.id.editText2);
			loginbutton = (Button)findViewById(R.id.button01);
			settingsbutton = (Button)findViewById(R.id.button02);
			remember=(CheckBox)findViewById(R.id.checkBox);
			
			loginbutton.setOnClickListener(this);
			settingsbutton.setOnClickListener(this);
			
			// Only the user code is prefilled; the password field starts empty.
			usercode.setText(data.getString("usercode", ""));
		}
        }
	}
	
	/**
	 * Asks for the settings password in a masked field and opens SettingsActivity only on an exact
	 * match; any other input shows an error toast and nothing opens.
	 */
	public void showSettingsDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(R.string.ayarlarsifresi);
		final EditText input = new EditText(MainActivity.this);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		alert.setView(input);
		
		alert.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					String setting_password;
					
					public void onClick(DialogInterface dialog, int whichButton) {
						setting_password=input.getText().toString();
						if(setting_password.equals("SETTINGS_PASSWORD_PLACEHOLDER")==true){
							startActivityForResult(new Intent(MainActivity.this,
									SettingsActivity.class), REQUEST_CODE);
						}
						else{
							Toast.makeText(MainActivity.this, R.string.sifrehatasi, Toast.LENGTH_SHORT).show();
						}
					}
				});

		alert.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		alert.show();
	}

	@Override
	public void onClick(View v) {
		if (v == loginbutton){
			// The dialog stays up until a listener ends the chain; the password is hashed so the
			// server gets the same hex digest that may later be stored.
			progress.show();
			Login(usercode.getText().toString(), MD5(password.getText().toString()));
		}
		if(v == settingsbutton){
			showSettingsDialog();
		}
	}
	
	/**
	 * Both values are URL-encoded as UTF-8 into the query string, so a user code such as "a b&c"
	 * is sent as "a+b%26c"; the response goes to loginResponseListener.
	 */
	public void Login(String userCodeValue, String passwordValue){
		String encodedUserCode;
		String encodedPassword;
		try {
			encodedUserCode = URLEncoder.encode(userCodeValue, "utf-8");
			encodedPassword = URLEncoder.encode(passwordValue, "utf-8");
			login= new AsyncClass("api/values/login?usercode="+encodedUserCode+"&password="+encodedPassword, loginResponseListener, MainActivity.this);
			login.execute();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			progress.cancel();
		}
	}
	
	private AsyncClass.OnResponseListener loginResponseListener = new AsyncClass.OnResponseListener() {
        @Override
        public void onSuccess(String _data) {
            // Quotes are stripped so both true and "true" parse as true; parseBoolean ignores
            // case, and any other body, such as false or 1, counts as wrong credentials.
            String json_data =_data.replace("\"", "");
            if(Boolean.parseBoolean(json_data)==true){
            	hkStatusTypeList= new AsyncClass("api/values/hkstatustypelist", hkStatusTypeListResponseListener, MainActivity.this);
            	hkStatusTypeList.execute();
            }
            else{
            	progress.cancel();
            	Toast.makeText(MainActivity.this, getString(R.string.sifrehatasi), Toast.LENGTH_SHORT).show();
            	removePassword();
            }
        }

        @Override
        public void onFailure(String _data) {
        	progress.cancel();
         	progress.errorDialog(getString(R.string.internetbaglantihatasi));
        	removePassword();
        }
    };
    
    private AsyncClass.OnResponseListener hkStatusTypeListResponseListener = new AsyncClass.OnResponseListener() {
        @Override
        public void onSuccess(String _data) {
        	JSONArray jsonArray = null;
			try {
				// A body that is not a JSON array leaves jsonArray null and takes the same error
				// path as a network failure.
				jsonArray = new JSONArray(_data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
            if(jsonArray!=null){
            	// Stored before the next request starts, so later steps and activities can read
            	// it.
            	StockClass.hkStatusTypeList=jsonArray;
            	filterSpinnerItems= new AsyncClass("api/values/filterspinneritems", filterSpinnerItemsResponseListener, MainActivity.this);
            	filterSpinnerItems.execute();
            }
            else{
            	progress.cancel();
            	progress.errorDialog(getString(R.string.internetbaglantihatasi));
            	removePassword();
            }
        }

        @Override
        public void onFailure(String _data) {
        	progress.cancel();
        	progress.errorDialog(getString(R.string.internetbaglantihatasi));
            removePassword();
        }
    };
    
    private AsyncClass.OnResponseListener filterSpinnerItemsResponseListener = new AsyncClass.OnResponseListener() {
        @Override
        public void onSuccess(String _data) {
        	JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(_data);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
            if(jsonArray!=null){
            	StockClass.filterSpinnerItems=jsonArray;
            	// The roomno parameter is sent empty.
            	roomList= new AsyncClass("api/values/roomlist?roomno=", roomListResponseListener, MainActivity.this);
            	roomList.execute();
            }
            else{
            	progress.cancel();
            	progress.errorDialog(getString(R.string.internetbaglantihatasi));
            	removePassword();
            }
        }

        @Override
        public void onFailure(String _data) {
        	progress.cancel();
        	progress.errorDialog(getString(R.string.internetbaglantihatasi));
            removePassword();
        }
    };
    
    private AsyncClass.OnResponseListener roomListResponseListener = new AsyncClass.OnResponseListener() {
        @Override
        public void onSuccess(String _data) {
        	JSONArray jsonArray;
			try {
				// A parse error here is routed to onFailure by the catch below.
				jsonArray = new JSONArray(_data);
				if(jsonArray != null){
	            	StockClass.roomList=jsonArray;
	            	// Credentials are saved only on the form path; on the splash path the flag is
	            	// already true and remember is null.
	            	if(data.getBoolean("remember", false)==false){
	            		if(remember.isChecked()==true){
	            			dataeditor.putBoolean("remember", remember.isChecked());
	                		dataeditor.putString("usercode", usercode.getText().toString());
	                		// The hash is recomputed from the field, giving the same value that
	                		// was passed to Login.
	                		dataeditor.putString("password", MD5(password.getText().toString()));
	                		dataeditor.commit();
	                	}
	                	else{
	                		// An unchecked box clears any saved password; remember is not null
	                		// here, so the form is not rebuilt.
	                		removePassword();
	                	}
	            	}
	                // ListActivity starts before the dialog is cancelled; cancelling also restores
	                // the orientation that show() pinned.
	                startActivity(new Intent(MainActivity.this, ListActivity.class));
	                progress.cancel();
	            }
	            else{
	            	progress.cancel();
	            	progress.errorDialog(getString(R.string.internetbaglantihatasi));
	            	removePassword();
	            }
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(_data);
			}
        }

        @Override
        public void onFailure(String _data) {
        	progress.cancel();
        	progress.errorDialog(getString(R.string.internetbaglantihatasi));
            removePassword();
        }
    };
	
	/**
	 * Returns the 32-character lowercase hex digest of the text's bytes in the platform default
	 * charset, or null if MD5 is unavailable; for example byte -1 becomes 255, then 0x1ff, "1ff"
	 * and finally "ff".
	 */
	public String MD5(String text) {
	    try {
	        java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
	        byte[] array = md.digest(text.getBytes());
	        StringBuffer sb = new StringBuffer();
	        for (int i = 0; i < array.length; ++i) {
	          // | 0x100 keeps the leading zero of each two-digit hex byte
	          sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
	       }
	        return sb.toString();
	    } catch (NoSuchAlgorithmException e) {
	    }
	    return null;
	}
	
	/**
	 * Clears the flag and the stored hash but keeps the user code, so the rebuilt form prefills
	 * it.
	 */
	public void removePassword(){
    	dataeditor.putBoolean("remember", false);
    	dataeditor.putString("password", "");
    	dataeditor.commit();
    	if(remember == null){ // a remembered sign-in failed on the splash screen: show the form
    		// The flag is now false, so this second onCreate takes the form branch.
    		onCreate(new Bundle());
    	}
    }
	
	@Override
	public void onBackPressed() {
		// Ends the whole process with status 2 instead of only finishing the activity.
		System.exit(2);
	}
	
    /**
     * Runs when the user backs out of the dialog and also whenever ProgressClass.cancel() cancels
     * it while showing, because Dialog.cancel() fires this listener.
     */
    public DialogInterface.OnCancelListener progressCancelListener(){
		return new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				AsyncClass[] asyncClasses={login, roomList, hkStatusTypeList, filterSpinnerItems};
				for(int i=0;i<asyncClasses.length;i++){
			    	if(asyncClasses[i] != null && asyncClasses[i].isCancelled() == false){
			    		asyncClasses[i].cancel(true);
			    		asyncClasses[i]=null;
			    	}
			    }
			}
		};
	}
}
