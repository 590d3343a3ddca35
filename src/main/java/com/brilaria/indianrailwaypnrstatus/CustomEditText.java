/*
 * EditText whose text uses the "fonts/description.ttf" asset, applied once in its only
 * constructor, the (Context, AttributeSet) one that layout inflation calls.
 */
package com.brilaria.indianrailwaypnrstatus;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brilaria.indianrailwaypnrstatus.util.FontUtils;

public class CustomEditText extends EditText {

	private String fontName = "fonts/description.ttf";
	private Context mContext;

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setTypeface();
	}

	private void setTypeface() {
		Typeface font = FontUtils.getFont(mContext, fontName);
		setTypeface(font);
	}

	@Override
	public void setTypeface(Typeface tf) {
		// Plain delegation; a later setTypeface call overrides the constructor's font.
		super.setTypeface(tf);
	}
}
