/*
 * Shows three card images from the card_holder_3 layout and keeps them sized to the holder's
 * height.
 */
package ro.lanbelia.android.chinesepoker.online.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ro.lanbelia.android.chinesepoker.online.R;

public class CardHolder3 extends RelativeLayout {

	private ImageView card1;
	private ImageView card2;
	private ImageView card3;
	
	public CardHolder3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context);
	}

	public CardHolder3(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public CardHolder3(Context context) {
		super(context);
		setup(context);
	}

	private void setup(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
	    View view = inflater.inflate(R.layout.card_holder_3, this);
	    card1 = (ImageView) view.findViewById(R.id.card_1);
	    card2 = (ImageView) view.findViewById(R.id.card_2);
	    card3 = (ImageView) view.findViewById(R.id.card_3);
	}
	
	/**
	 * Each card takes the new height, with a width of three quarters of it. The parent's layout
	 * request is posted to the current thread's looper, so it runs after this size callback ends
	 * rather than during the pass that is in progress.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		updateCardSize(card1, h);
		updateCardSize(card2, h);
		updateCardSize(card3, h);
		
		Handler handler = new Handler ();
		handler.post(new Runnable () {
			
			@Override
			public void run() {
				getParent().requestLayout();
			}
		});
	}

	private void updateCardSize(ImageView card, int h) {
		LayoutParams params = (LayoutParams) card.getLayoutParams();
		params.height = h;
		// Keeps a 3:4 card shape, so height 120 gives width 90.
		params.width = h * 3/4;
		card.setLayoutParams(params);
	}

}
