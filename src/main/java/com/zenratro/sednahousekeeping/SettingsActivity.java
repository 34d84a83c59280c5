/*
 * Shows and edits the "url" preference in the same preferences file that MainActivity and
 * AsyncClass open. onCreate prefills the field with the saved value, or with an empty string if
 * there is none. Save commits the text exactly as entered, without validation, and confirms with a
 * toast.
 */
package com.zenratro.sednahousekeeping;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SettingsActivity extends Activity implements View.OnClickListener{
	EditText url;
	Button save;
	SharedPreferences data;
	SharedPreferences.Editor dataeditor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		data = getSharedPreferences(getString(R.string.shared_preferences), MODE_PRIVATE);
		dataeditor = data.edit();

		setContentView(R.layout.activity_settings);

		url=(EditText)findViewById(R.id.editText);
		save=(Button)findViewById(R.id.button);
		
		url.setText(data.getString("url", ""));
		
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == save){
			// commit writes synchronously, and an empty field is stored as an empty string.
			dataeditor.putString("url", url.getText().toString());
			dataeditor.commit();
			Toast.makeText(SettingsActivity.this, getString(R.string.kaydedildi), Toast.LENGTH_SHORT).show();
		}
	}
}
