/*
 * Shows five card images from the card_holder_5 layout in one row. On each size change it computes
 * each card's height, width and left margin so the cards fit in 90% of the width. setCard swaps
 * the image of one card.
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

public class CardHolder5 extends RelativeLayout {

	private ImageView card1;
	private ImageView card2;
	private ImageView card3;
	private ImageView card4;
	private ImageView card5;
	
	public CardHolder5(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context);
	}

	public CardHolder5(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public CardHolder5(Context context) {
		super(context);
		setup(context);
	}

	private void setup(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
			      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	    View view = inflater.inflate(R.layout.card_holder_5, this);
	    card1 = (ImageView) view.findViewById(R.id.card_1);
	    card2 = (ImageView) view.findViewById(R.id.card_2);
	    card3 = (ImageView) view.findViewById(R.id.card_3);
	    card4 = (ImageView) view.findViewById(R.id.card_4);
	    card5 = (ImageView) view.findViewById(R.id.card_5);
	    System.out.println("setup "+getMeasuredHeight());
	}
	
	/**
	 * index is 1-based and must be 1 to 5. Other values leave card null.
	 */
	public void setCard(int index, int resId) {
		ImageView card = null;
		switch (index) {
		case 1:
			card = card1;
			break;
		case 2:
			card = card2;
			break;
		case 3:
			card = card3;
			break;
		case 4:
			card = card4;
			break;
		case 5:
			card = card5;
			break;
		}
		card.setImageResource(resId);
	}

	private void updateCardSize(ImageView card, int h, int m) {
		LayoutParams params = (LayoutParams) card.getLayoutParams();
		params.height = h;
		params.width = h * 3/4;
		params.leftMargin = m;
		card.setLayoutParams(params);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		System.out.println("on size changed "+w+" "+h);
		// p is the usable width and m the 5% margin at the left. Each card is h*3/4 wide.
		int p = w * 9 / 10;
		int m = w * 5 / 100;
		int cw = h * 3/4;
		int m1;
		int m2;
		int m3;
		int m4;
		int m5;
		// When five cards fit, the row is centred inside p. For example, w=500 and h=80 give
		// p=450, m=25 and cw=60, so the margins are 100, 160, 220, 280 and 340.
		if (p >= cw * 5) {
			m1 = m + ((p - cw * 5) / 2);
			m2 = m1 + cw;
			m3 = m2 + cw;
			m4 = m3 + cw;
			m5 = m4 + cw;
		} else {
			// not enough room: overlap the cards
			int s = (p - cw) / 4;
			m1 = m;
			m2 = m1 + s;
			m3 = m2 + s; 
			m4 = m3 + s;
			m5 = m4 + s;
			
		}
		updateCardSize(card1, h, m1);
		updateCardSize(card2, h, m2);
		updateCardSize(card3, h, m3);
		updateCardSize(card4, h, m4);
		updateCardSize(card5, h, m5);
		super.onSizeChanged(w, h, oldw, oldh);
		// The new layout params are applied through a posted requestLayout, after this callback
		// returns.
		Handler handler = new Handler ();
		handler.post(new Runnable () {
			
			@Override
			public void run() {
				requestLayout();
			}
		});
		
	}
	
}
