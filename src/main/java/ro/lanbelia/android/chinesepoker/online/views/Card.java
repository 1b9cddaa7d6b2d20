package ro.lanbelia.android.chinesepoker.online.views;

/**
 * A dealt card on the table: its poker card, the name of its drawable, the anchor it sits on and
 * its position while dragged.
 */
public class Card {

	private ca.ualberta.cs.poker.Card card;
	private String imageName;
	/**
	 * CPView.place keeps this in step with the anchor's card.
	 */
	private CardAnchor anchor;
	private float mX;
	private float mY;

	public Card(ca.ualberta.cs.poker.Card card, String imageName) {
		this.card = card;
		this.imageName = imageName;
	}

	public ca.ualberta.cs.poker.Card getCard() {
		return card;
	}

	public int getSuite() {
		return card.getSuit();
	}

	public int getValue() {
		return card.getRank();
	}

	public String getImageName() {
		return imageName;
	}

	public CardAnchor getAnchor() {
		return anchor;
	}

	public void setAnchor(CardAnchor anchor) {
		this.anchor = anchor;
	}

	public float getmX() {
		return mX;
	}

	public float getmY() {
		return mY;
	}

	/**
	 * Top-left corner in view pixels, set on each move event. Only drawn while the card is
	 * dragged; otherwise the card is drawn at its anchor.
	 */
	public void setPosition(float x, float y) {
		mX = x;
		mY = y;
	}
}
