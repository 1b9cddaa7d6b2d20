/*
 * Gives a card slot its screen position and hit area. A CardAnchor is built with a kind, a slot
 * number and a CPView, and its constructor calls calculatePosition, which reads the view's width
 * and the static size constants to fix mX and mY. The anchor then holds the Card placed in it and
 * an overCard flag. containsPoint tests touches against that position. Callers that change the
 * view width or the constants must call calculatePosition again.
 */
package ro.lanbelia.android.chinesepoker.online.views;

public class CardAnchor {

	public static int STACK_WIDTH = 10;
	public static int FRONT_WIDTH = 30;
	public static int MIDDLE_WIDTH = 30;
	public static int BACK_WIDTH = 30;
	
	public static int STACK_HEIGHT = 60;
	public static int FRONT_HEIGHT = 60;
	public static int MIDDLE_HEIGHT = 60;
	public static int BACK_HEIGHT = 60;

	public static int STACK_Y_0 = 20;
	public static int STACK_SPACE = 20;
	
	public static int FRONT_Y = 180;
	public static int MIDDLE_Y = 260;
	public static int BACK_Y = 340;
	
	private CPView mView;
	private CardAnchorType type;
	private Card card;
	private int number;
	private int mX;
	private int mY;
	private boolean overCard;
	
	public Card getCard() {
		return card;
	}

	public void setCard(Card card) {
		this.card = card;
	}

	public int getNumber() {
		return number;
	}

	public CardAnchorType getType() {
		return type;
	}
	
	public int getmX() {
		return mX;
	}

	public int getmY() {
		return mY;
	}

	public CardAnchor(CardAnchorType type, int number, CPView view) {
		overCard = false;
		this.type = type;
		this.number = number;
		this.mView = view;
		calculatePosition();
	}

	public boolean isOverCard() {
		return overCard;
	}

	public void setOverCard(boolean overCard) {
		this.overCard = overCard;
	}
	
	/**
	 * For FRONT, MIDDLE and BACK, the slots in a row are centred with the gap 'space' between
	 * them. The gap is the view width minus seven stack widths, split six ways. For example, width
	 * 400 gives space (400-70)/6 = 55, and FRONT slot n sits at (400-90-110)/2 + 85n = 100 + 85n.
	 * The MIDDLE case uses FRONT_WIDTH for its five slots.
	 */
	public void calculatePosition() {
		int space = (mView.getmWidth() - (CardAnchor.STACK_WIDTH * 7)) / 6;
		int row;
		
		switch (type) {

		// STACK slots have no gap. Slots 0-5 are centred on the top row, so width 400 puts slot 2
		// at (400-60)/2 + 20 = 190. Slots 6 and up start at x 0 on a second row, 80 pixels lower.
		case STACK: 
			row = 0;
			space = 0;
			if (number > 5 ) {
				row = 1;
				mX = (space + STACK_WIDTH) * (number - 6);
			} else {
				mX = (mView.getmWidth() - (0 + STACK_WIDTH * 6)) / 2 
						+ (space + STACK_WIDTH) * number;
			}
			mY = CardAnchor.STACK_Y_0 
					+ (CardAnchor.STACK_HEIGHT + CardAnchor.STACK_SPACE) * row;
			break;

		case FRONT: 
			mX = (mView.getmWidth() - (FRONT_WIDTH * 3) - (space * 2)) / 2 
					+ (FRONT_WIDTH + space) * number;
			mY = FRONT_Y;
			break;

		case MIDDLE: 
			mX = (mView.getmWidth() - (FRONT_WIDTH * 5) - (space * 4)) / 2 
					+ (FRONT_WIDTH + space) * number;
			mY = MIDDLE_Y;
			break;

		case BACK: 
			mX = (mView.getmWidth() - (BACK_WIDTH * 5) - (space * 4)) / 2 
					+ (BACK_WIDTH + space) * number;
			mY = BACK_Y;
			break;

		}
	}
	
	
	
	@Override
	public String toString() {
		return "CardAnchor["+ type +"("+mX+","+mY+")]";
	}

	/**
	 * Every kind uses the STACK size here, grown by close/2 of that size on each side. The product
	 * is an int, so close 1 gives 10*1/2 = 5 and 60*1/2 = 30, which makes x run from mX-5 to mX+15
	 * and y from mY-30 to mY+90.
	 */
	public boolean containsPoint(float x, float y, int close) {
		float leftX = mX - STACK_WIDTH * close / 2;
		float rightX = mX + STACK_WIDTH + STACK_WIDTH * close / 2;
		float topY = mY - STACK_HEIGHT * close / 2;
		float botY = mY + STACK_HEIGHT + STACK_HEIGHT * close / 2;
		
		return 
			 (x >= leftX
			&& x <= rightX
			&& y >= topY
			&& y <= botY);
	}
}
