package com.zenratro.sednahousekeeping.MyPackage;

import android.widget.CompoundButton;
import android.widget.RadioButton;

// Makes radio buttons that sit in different layouts act as one group: checking one unchecks the others
public class GRadioGroup implements CompoundButton.OnCheckedChangeListener {
	public RadioButton[] radios;

	public GRadioGroup(RadioButton... radios) {
		this.radios = radios;
		for (RadioButton radio : radios) {
			radio.setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			for (RadioButton radio : radios) {
				if (radio != buttonView) {
					radio.setChecked(false);
				}
			}
		}
	}
}
