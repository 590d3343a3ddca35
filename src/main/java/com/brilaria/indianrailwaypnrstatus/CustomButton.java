/*
 * Button that draws its text in the "fonts/description.ttf" asset, loaded through
 * FontUtils.getFont from either constructor.
 */
package com.brilaria.indianrailwaypnrstatus;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.brilaria.indianrailwaypnrstatus.util.FontUtils;

public class CustomButton extends Button {

	private String fontName = "fonts/description.ttf";
	private Context mContext;

	public CustomButton(Context context) {
		super(context);
		mContext = context;
		// Field initializers run once super() returns, so fontName is already set when this is
		// called.
		setTypeface();
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setTypeface();
	}

	private void setTypeface() {
		Typeface font = FontUtils.getFont(mContext, fontName);
		setTypeface(font);
	}

	/**
	 * Only delegates, so any font set later replaces the constructor's.
	 */
	@Override
	public void setTypeface(Typeface tf) {
		super.setTypeface(tf);
	}

}
