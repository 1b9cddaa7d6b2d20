package ro.lanbelia.android.chinesepoker.online.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class ProportionalTextView extends TextView {
	private static final String DOUBLE_BYTE_SPACE = "\u3000";
	public ProportionalTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProportionalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProportionalTextView(Context context) {
		super(context);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Text is 80% of the view height, in pixels.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, h * 0.8f);
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Above API level 10 the text is set editable, as append would make it, so append does
        // not call setText again and add a second space.
        super.setText(text, Build.VERSION.SDK_INT > 10 ? BufferType.EDITABLE : type);
        // Only above API level 10 does this add a trailing ideographic space, so getText() then
        // holds one character more than was set.
        if (Build.VERSION.SDK_INT > 10) {
            //a large bit of padding at the end of the text
        	append(DOUBLE_BYTE_SPACE);
        }
    }
}
