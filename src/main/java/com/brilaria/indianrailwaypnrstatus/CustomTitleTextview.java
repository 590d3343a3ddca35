/*
 * TextView that sets the same "fonts/description.ttf" asset as the other custom views, loaded
 * through FontUtils.getFont in its only constructor, the (Context, AttributeSet) one.
 */
package com.brilaria.indianrailwaypnrstatus;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brilaria.indianrailwaypnrstatus.util.FontUtils;

public class CustomTitleTextview extends TextView {

	private String fontName = "fonts/description.ttf";
	private Context mContext;

	public CustomTitleTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Runs after field initializers, so fontName already holds the path here.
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
