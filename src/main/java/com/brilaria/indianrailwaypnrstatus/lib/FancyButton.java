package com.brilaria.indianrailwaypnrstatus.lib;

import android.content.Context;
import android.util.AttributeSet;

import com.brilaria.indianrailwaypnrstatus.CustomButton;

/**
 * The app's flat button: a CustomButton (fonts/description.ttf) whose text and colours come
 * from its layout.
 */
public class FancyButton extends CustomButton {

	public FancyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
