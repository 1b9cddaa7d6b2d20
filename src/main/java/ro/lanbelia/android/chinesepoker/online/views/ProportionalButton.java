/*
 * Makes the button's text scale with its height.
 */
package ro.lanbelia.android.chinesepoker.online.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class ProportionalButton extends Button {

	public ProportionalButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProportionalButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProportionalButton(Context context) {
		super(context);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The size is in pixels and set before super is called, so a height of 100 gives 45px
		// text.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, h * 0.45f);
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
