package com.brilaria.indianrailwaypnrstatus.lib;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Folds a form open or shut by animating its height.
 */
public class ExpandCollapseAnimationUtils {

	private static final int DURATION = 300;

	/**
	 * Shows the view and grows it from no height to the height its content needs.
	 */
	public static void expand(final View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = view.getMeasuredHeight();
		view.getLayoutParams().height = 0;
		view.setVisibility(View.VISIBLE);
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
						: (int) (targetHeight * interpolatedTime);
				view.requestLayout();
			}
		};
		animation.setDuration(DURATION);
		view.startAnimation(animation);
	}

	/**
	 * Shrinks the view to no height, then hides it (GONE).
	 */
	public static void collapse(final View view) {
		final int initialHeight = view.getMeasuredHeight();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					view.setVisibility(View.GONE);
				} else {
					view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					view.requestLayout();
				}
			}
		};
		animation.setDuration(DURATION);
		view.startAnimation(animation);
	}
}
