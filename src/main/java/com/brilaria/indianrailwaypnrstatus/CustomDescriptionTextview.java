/*
 * TextView that applies the "fonts/description.ttf" asset through FontUtils.getFont. It has only
 * the (Context, AttributeSet) constructor, the one layout inflation uses.
 */
package com.brilaria.indianrailwaypnrstatus;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.util.FontUtils;

public class CustomDescriptionTextview extends TextView {

	private String fontName = "fonts/description.ttf";
	private Context mContext;

	public CustomDescriptionTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// fontName is set by its initializer once super() returns, so this call sees the path.
		setTypeface();
	}

	private void setTypeface() {
		Typeface font = FontUtils.getFont(mContext, fontName);
		setTypeface(font);
	}

	@Override
	public void setTypeface(Typeface tf) {
		super.setTypeface(tf);
	}
}
