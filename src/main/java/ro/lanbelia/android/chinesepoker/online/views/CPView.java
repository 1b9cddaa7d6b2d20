/*
 * A custom View on which the player arranges 13 dealt cards. init wraps each poker card in a Card
 * and lays the cards on the thirteen stack anchors. Touch drags move a card onto an empty anchor
 * or swap it with the card already there. After each change the filled hand anchors are recounted,
 * and the fragment's play action is enabled only when all 13 are filled. onSizeChanged writes one
 * card size and the row positions into CardAnchor's static fields. onDraw paints the cards from a
 * bitmap cache along with a countdown, and populatePlayer reads the three rows back as Hands. init
 * must come first, because sortStack, reset and completeHands call the fragment.
 */
package ro.lanbelia.android.chinesepoker.online.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ca.ualberta.cs.poker.Hand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ro.lanbelia.android.chinesepoker.online.R;
import ro.lanbelia.android.chinesepoker.online.data.Player;
import ro.lanbelia.android.chinesepoker.online.fragments.GamePlayFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.GameResultFragment;

/**
 * The card table: the 13 dealt cards start on the stack anchors and are dragged onto the front (3),
 * middle (5) and back (5) anchors. All anchors share one card size.
 */
public class CPView extends View {

	/**
	 * Thirteen anchors the dealt cards start on, in the order lay fills them.
	 */
	private final List<CardAnchor> stack = new ArrayList<CardAnchor>();
	// front 0-2, middle 3-7, back 8-12
	private final List<CardAnchor> hands = new ArrayList<CardAnchor>();
	/**
	 * All 26 anchors, stack first, then hands. anchorAt and onDraw walk them in this order, so the
	 * first anchor that contains a point wins.
	 */
	private final List<CardAnchor> anchors = new ArrayList<CardAnchor>();
	/**
	 * The dealt cards in deal order; reset lays them back on the stack in this order.
	 */
	private final List<Card> cards = new ArrayList<Card>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Set by init. changed calls it, so any method reaching changed needs init to have run.
	 */
	private GamePlayFragment fragment;
	/**
	 * The uptime at which the countdown reaches zero.
	 */
	private long endTime;
	private int mWidth;
	/**
	 * The card under the finger from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, null otherwise.
	 * onDraw paints it last, on top of everything.
	 */
	private Card dragged;
	/**
	 * The anchor the dragged card hovers over, never its own; it is highlighted through
	 * setOverCard.
	 */
	private CardAnchor over;
	/**
	 * The finger's offset from the card's corner at touch-down, so the card keeps the spot where
	 * it was grabbed.
	 */
	private float dx;
	private float dy;

	public CPView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	public CPView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public CPView(Context context) {
		super(context);
		setup();
	}

	private void setup() {
		for (int i = 0; i < 13; i++) {
			stack.add(new CardAnchor(CardAnchorType.STACK, i, this));
			// Hand index i is used as is for FRONT (0-2). For MIDDLE (i 3-7) and BACK (i 8-12),
			// (i-3)%5 gives the position 0-4; e.g. i=9 becomes BACK position 1.
			hands.add(new CardAnchor(i < 3 ? CardAnchorType.FRONT : i < 8 ? CardAnchorType.MIDDLE
					: CardAnchorType.BACK, i < 3 ? i : (i - 3) % 5, this));
		}
		anchors.addAll(stack);
		anchors.addAll(hands);
	}

	public int getmWidth() {
		return mWidth;
	}

	/**
	 * Lays the dealt cards on the stack; timeLeft (ms) counts down on the table.
	 */
	public void init(GamePlayFragment fragment, Hand hand, long timeLeft) {
		this.fragment = fragment;
		// Stored as an absolute uptime so that each onDraw can compute the time remaining; e.g. a
		// timeLeft of 90000 ends 90 s after now.
		endTime = SystemClock.uptimeMillis() + timeLeft;
		SharedPreferences prefs = fragment.getMyActivity().getPreferences();
		cards.clear();
		// The loop runs from 1 to size inclusive, matching the 1-based getCard used here.
		for (int i = 1; i <= hand.size(); i++) {
			ca.ualberta.cs.poker.Card c = hand.getCard(i);
			cards.add(new Card(c, GameResultFragment.cardImageName(prefs, c)));
		}
		lay(cards, stack);
		invalidate();
	}

	/**
	 * Sorts only the cards still on the stack. Every stack anchor is emptied first, so lay puts
	 * the sorted cards back from the first slot and gaps close; e.g. cards on slots 0, 4 and 7 end
	 * on 0, 1 and 2.
	 */
	public void sortStack(Comparator<Card> comparator) {
		List<Card> list = stackCards();
		Collections.sort(list, comparator);
		for (CardAnchor a : stack) {
			a.setCard(null);
		}
		lay(list, stack);
		changed();
	}

	/**
	 * Empties all 26 anchors, then lays the cards back on the stack in deal order, undoing every
	 * move.
	 */
	public void reset() {
		for (CardAnchor a : anchors) {
			a.setCard(null);
		}
		lay(cards, stack);
		changed();
	}

	/**
	 * Fills the free hand anchors, front then middle then back, with the remaining stack cards in
	 * slot order. place clears each card's stack slot as it moves.
	 */
	public void completeHands() {
		lay(stackCards(), hands);
		changed();
	}

	public void populatePlayer(Player player) {
		player.setFrontHand(hand(0, 3));
		player.setMiddleHand(hand(3, 8));
		player.setBackHand(hand(8, 13));
	}

	/**
	 * from is inclusive and to is exclusive over hands. Empty anchors are skipped, so a partly
	 * filled row gives a shorter Hand.
	 */
	private Hand hand(int from, int to) {
		Hand hand = new Hand();
		for (CardAnchor a : hands.subList(from, to)) {
			if (a.getCard() != null) {
				hand.addCard(a.getCard().getCard());
			}
		}
		return hand;
	}

	private List<Card> stackCards() {
		List<Card> list = new ArrayList<Card>();
		for (CardAnchor a : stack) {
			if (a.getCard() != null) {
				list.add(a.getCard());
			}
		}
		return list;
	}

	/** Puts the cards in order on the free anchors among slots. */
	private void lay(List<Card> list, List<CardAnchor> slots) {
		int i = 0;
		for (CardAnchor a : slots) {
			// Anchors that already hold a card are skipped. When the list runs out, the remaining
			// anchors stay empty; when the anchors run out, the extra cards stay where they were.
			if (a.getCard() == null && i < list.size()) {
				place(list.get(i++), a);
			}
		}
	}

	private void place(Card card, CardAnchor anchor) {
		// The old anchor is cleared only while it still points back to this card. In a swap, the
		// first place call has already put the dragged card on the other card's anchor, and
		// clearing that anchor here would lose it.
		if (card.getAnchor() != null && card.getAnchor().getCard() == card) {
			card.getAnchor().setCard(null);
		}
		anchor.setCard(card);
		card.setAnchor(anchor);
	}

	private void changed() {
		int placed = 0;
		for (CardAnchor a : hands) {
			if (a.getCard() != null) {
				placed++;
			}
		}
		// Runs after every layout change, including a drag that ended without a move.
		fragment.setPlayEnabled(placed == 13);
		invalidate();
	}

	private CardAnchor anchorAt(float x, float y) {
		for (CardAnchor a : anchors) {
			// Returns the first anchor in anchors order that contains the point, or null over bare
			// table.
			if (a.containsPoint(x, y, 0)) {
				return a;
			}
		}
		return null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		// seven cards across, unless five rows of 3:4 cards and seven gaps of at least 1/8 card
		// height need them smaller
		int cw = Math.min(w / 7, h * 6 / 47);
		// E.g. w=1080, h=1600: w/7=154 and 9600/47=204, so cw=154, ch=205 and
		// gap=(1600-1025)/7=82.
		int ch = cw * 4 / 3;
		int gap = (h - 5 * ch) / 7;
		// These are static, so every CPView shares them; they must be set before calculatePosition
		// runs on each anchor below.
		CardAnchor.STACK_WIDTH = CardAnchor.FRONT_WIDTH = CardAnchor.MIDDLE_WIDTH = CardAnchor.BACK_WIDTH = cw;
		CardAnchor.STACK_HEIGHT = CardAnchor.FRONT_HEIGHT = CardAnchor.MIDDLE_HEIGHT = CardAnchor.BACK_HEIGHT = ch;
		CardAnchor.STACK_Y_0 = gap;
		CardAnchor.STACK_SPACE = gap;
		// The front row starts below two card heights and four gaps, and each later row is one
		// card height and one gap lower. The back row therefore ends at 5ch+6gap, which fits
		// within h because seven gaps do.
		CardAnchor.FRONT_Y = 2 * ch + 4 * gap;
		CardAnchor.MIDDLE_Y = CardAnchor.FRONT_Y + ch + gap;
		CardAnchor.BACK_Y = CardAnchor.MIDDLE_Y + ch + gap;
		for (CardAnchor a : anchors) {
			a.calculatePosition();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		CardAnchor target = anchorAt(x, y);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// Returning false on a down that misses every card declines the gesture, so no later
			// events of it arrive here.
			if (target == null || target.getCard() == null) {
				return false;
			}
			dragged = target.getCard();
			dx = x - target.getmX();
			dy = y - target.getmY();
		} else if (dragged == null) {
			return false;
		}
		if (over != null) {
			over.setOverCard(false);
		}
		// Hovering over the card's own anchor counts as no target, so dropping it back there
		// changes nothing.
		over = target != dragged.getAnchor() ? target : null;
		// Keeps the grab offset: a card touched 10,20 px inside its corner stays 10,20 px up and
		// left of the finger.
		dragged.setPosition(x - dx, y - dy);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// On ACTION_CANCEL the card is not moved; once dragged is null, onDraw paints it at
			// its anchor again.
			if (over != null && action == MotionEvent.ACTION_UP) {
				// onto an empty anchor it moves, onto an occupied one the two swap
				CardAnchor from = dragged.getAnchor();
				Card other = over.getCard();
				place(dragged, over);
				if (other != null) {
					place(other, from);
				}
			}
			dragged = null;
			over = null;
			changed();
		} else if (over != null) {
			over.setOverCard(true);
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = CardAnchor.STACK_WIDTH;
		int h = CardAnchor.STACK_HEIGHT;
		// A bitmap cannot be created at zero or negative size, so nothing is drawn until the
		// shared card size is positive.
		if (w <= 0 || h <= 0) {
			return;
		}
		for (CardAnchor a : anchors) {
			// The dragged card's anchor is drawn as an empty outline; the card itself is drawn
			// after the loop, above every anchor.
			if (a.getCard() != null && a.getCard() != dragged) {
				canvas.drawBitmap(bitmap(a.getCard().getImageName(), w, h), a.getmX(), a.getmY(), null);
			} else {
				outline(canvas, a, 0x80FFFFFF, 2);
			}
			if (a.isOverCard()) {
				outline(canvas, a, Color.YELLOW, 5);
			}
		}
		if (dragged != null) {
			canvas.drawBitmap(bitmap(dragged.getImageName(), w, h), dragged.getmX(), dragged.getmY(), null);
		}
		if (fragment != null) {
			// seconds left, left of the front row
			long left = Math.max(0, endTime - SystemClock.uptimeMillis());
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setTextSize(h / 3f);
			paint.setTextAlign(Paint.Align.CENTER);
			// (left + 999) / 1000 rounds up to whole seconds: 1500 ms shows 2, 1 ms shows 1, and
			// only 0 shows 0. The text is centred halfway between the left edge and the first
			// front anchor.
			canvas.drawText(getResources().getString(R.string.game_time_left, (left + 999) / 1000),
					hands.get(0).getmX() / 2f, CardAnchor.FRONT_Y + h * 0.6f, paint);
			if (left > 0) {
				// Another draw is scheduled one second later while time remains, so the count
				// ticks without other invalidations; at zero the ticking stops.
				postInvalidateDelayed(1000);
			}
		}
	}

	private void outline(Canvas canvas, CardAnchor a, int color, float width) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		paint.setStrokeWidth(width);
		// The rectangle is inset by half the stroke so the whole line lies inside the anchor; e.g.
		// a width of 5 insets 2.5 px on each side.
		canvas.drawRect(a.getmX() + width / 2, a.getmY() + width / 2, a.getmX() + CardAnchor.STACK_WIDTH - width / 2,
				a.getmY() + CardAnchor.STACK_HEIGHT - width / 2, paint);
	}

	/** The card's drawable (the card back when there is none) at w x h, kept in CardsCache. */
	private Bitmap bitmap(String name, int w, int h) {
		Bitmap bitmap = CardsCache.getCard(name);
		// A cached bitmap is reused only if it exists, is not recycled and has the current size.
		// After a resize, each card is redrawn at the new size and replaces its cache entry.
		if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != w || bitmap.getHeight() != h) {
			Resources res = getResources();
			// The drawable is looked up by name at run time; an id of 0 means the name matched no
			// drawable.
			int id = res.getIdentifier(name, "drawable", getContext().getPackageName());
			Drawable drawable = res.getDrawable(id != 0 ? id : R.drawable.card_bb);
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(new Canvas(bitmap));
			CardsCache.addCard(name, bitmap);
		}
		return bitmap;
	}
}
