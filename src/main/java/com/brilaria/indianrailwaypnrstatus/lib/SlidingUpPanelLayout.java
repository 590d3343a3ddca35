package com.brilaria.indianrailwaypnrstatus.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds two children: the main content first, then the panel. The panel rests at the bottom with
 * only its first child (the handle) showing; a tap on the handle slides the panel up over the main
 * content, and another tap slides it back, each time telling the PanelSlideListener.
 */
public class SlidingUpPanelLayout extends ViewGroup {

	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);

		void onPanelCollapsed(View panel);

		void onPanelExpanded(View panel);

		void onPanelAnchored(View panel);

		void onPanelHidden(View panel);
	}

	private PanelSlideListener mPanelSlideListener;
	private boolean mExpanded;

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		mPanelSlideListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		final View panel = getChildAt(1);
		((ViewGroup) panel).getChildAt(0).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View handle) {
				mExpanded = !mExpanded;
				requestLayout();
				if (mPanelSlideListener != null) {
					mPanelSlideListener.onPanelSlide(panel, mExpanded ? 1f : 0f);
					if (mExpanded) {
						mPanelSlideListener.onPanelExpanded(panel);
					} else {
						mPanelSlideListener.onPanelCollapsed(panel);
					}
				}
			}
		});
	}

	/**
	 * The panel takes the whole height; the main content the height above the handle.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		View panel = getChildAt(1);
		panel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		int handleHeight = ((ViewGroup) panel).getChildAt(0).getMeasuredHeight();
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height - handleHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View main = getChildAt(0);
		View panel = getChildAt(1);
		main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
		int top = mExpanded ? 0 : main.getMeasuredHeight();
		panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
	}
}
