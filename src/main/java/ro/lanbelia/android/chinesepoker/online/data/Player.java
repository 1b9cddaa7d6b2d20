/*
 * Keeps one player's 13-card stack and its split into a 3-card front, a 5-card middle and a 5-card
 * back hand, with flags and counters for scoring. init must run first, because it stores the stack
 * and clears the split, the flags and the natural code. checkAndSetNaturals then tests the stack
 * for eight special patterns in a fixed priority. On the first match it stores a code from 1 to 8
 * in naturals and builds the three hands. checkSurrender deals the stack in order when no split
 * was given, checkMisSet checks the hand order with HandEvaluator, and getMove turns the result
 * into text.
 */
package ro.lanbelia.android.chinesepoker.online.data;

import ca.ualberta.cs.poker.Card;
import ca.ualberta.cs.poker.Hand;
import ca.ualberta.cs.poker.HandEvaluator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Player implements Serializable 
{
	/**
	 * The 13 dealt cards. Every check and layout reads them by 1-based position, and ranks run 0
	 * to 12, with rank 12 treated as the ace by the straight code.
	 */
	private Hand stackHand;
	/**
	 * Together with middleHand and backHand this holds the split: 3, 5 and 5 cards. All three are
	 * null after init until they are set from outside, dealt by checkSurrender or built by a
	 * natural layout.
	 */
	private Hand frontHand;
	private Hand middleHand;
	private Hand backHand;
	private boolean surrender;
	/**
	 * Written only by checkMisSet and init. checkMisSet leaves it alone for a surrender or a
	 * natural, so init's false stands in those cases.
	 */
	private boolean misSet;
	private boolean calculated;
	private int score;
	private int points;
	private int chips;
	private String name;
	private int color;
	private int games;
	/**
	 * 0 means no natural; otherwise it holds the code from 1 to 8 chosen by checkAndSetNaturals. A
	 * nonzero value makes checkMisSet skip its comparison.
	 */
	private int naturals=0;
	
	private boolean bonusFront;
	private boolean bonusMiddle;
	private boolean bonusBack;
	
	//------------------------------------------------------------------
	/** Constructor */
	public Player()
	{
		calculated=false;
		
		fHands=new Hand[13];
		mHands=new Hand[13];
		bHands=new Hand[13];
		result=new int[13];	
	}

	public void setBonusBack(boolean bonusBack) {
		this.bonusBack = bonusBack;
	}

	public void setBonusMiddle(boolean bonusMiddle) {
		this.bonusMiddle = bonusMiddle;
	}

	public void setBonusFront(boolean bonusFront) {
		this.bonusFront = bonusFront;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
	
	/** Getters */
	public Hand getFrontHand() {
		return frontHand;
	}

	public Hand getStackHand() {
		return stackHand;
	}

	public void setStackHand(Hand stackHand) {
		this.stackHand = stackHand;
	}

	public void setFrontHand(Hand frontHand) {
		this.frontHand = frontHand;
	}

	public Hand getMiddleHand() {
		return middleHand;
	}

	public void setMiddleHand(Hand middleHand) {
		this.middleHand = middleHand;
	}

	public Hand getBackHand() {
		return backHand;
	}

	public boolean isMisSet() {
		return misSet;
	}

	public void setMisSet(boolean misSet) {
		this.misSet = misSet;
	}

	public boolean isSurrender() {
		return surrender;
	}

	public void setSurrender(boolean surrender) {
		this.surrender = surrender;
	}

	public void setBackHand(Hand backHand) {
		this.backHand = backHand;
	}

	public boolean isCalculated() {
		return calculated;
	}

	public void setCalculated(boolean calculated) {
		this.calculated = calculated;
	}
	
	/** A result structure for this player*/
	public int[] result;
	
	/** Hands for this player*/
	public Hand[] fHands;
	public Hand[] mHands;
	public Hand[] bHands;	
	
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getChips() {
		return chips;
	}
	
	public void setChips(int chips) {
		this.chips = chips;
	}

	public void setGames(int games) {
		this.games = games;
	}

	public int getGames() {
		return games;
	}
	
	private String frontHandName = "";

	private String middleHandName = "";

	private String backHandName = "";

	
	//--------------------------------------------------------------------
	/** mistake verifications */
	public void checkMisSet()
	{
		
		// A surrender or a natural is not compared, so misSet keeps its earlier value. Otherwise
		// front against middle is checked first and then middle against back. A result of 1 from
		// compareHands on either sets misSet; any other results clear it. All three hands must
		// already be set.
		if (!surrender && naturals == 0) {
			HandEvaluator eval = new HandEvaluator();
			if (eval.compareHands(frontHand, middleHand) == 1) {
				setMisSet(true);
			} else if (eval.compareHands(middleHand, backHand) == 1) {
				setMisSet(true);
			} else {
				setMisSet(false);
			}
		}
	}

	public void checkSurrender()
	{
		// This counts as a surrender only when all three hands are null. Any split that was
		// already given, even a partial one, leaves everything unchanged.
		if(frontHand==null&&middleHand==null&&backHand==null)
		{
			frontHand=new Hand();
			// Card positions in Hand start at 1 and nr is raised before each read, so this takes
			// cards 1 to 13 in order: 3 to the front, 5 to the middle and 5 to the back.
			int nr=0;
			while(frontHand.size()<3)
			{
				nr++;
				frontHand.addCard(stackHand.getCard(nr));
				
			}
			middleHand=new Hand();
			while(middleHand.size()<5)
			{
				nr++;
				middleHand.addCard(stackHand.getCard(nr));
				
			}
			backHand =new Hand();
			while(backHand.size()<5)
			{
				nr++;
				backHand.addCard(stackHand.getCard(nr));
				
			}
			setSurrender(true);
		}
	}
	
	//--------------------------------------------------------------------
	/** Initialise method for player with a given hand*/
	public void init(Hand aHand)
	{
		
		// Run this before each new stack. The flags, the hands and naturals are reset, while
		// score, points, chips, games, name, color and the hand names carry over.
		setStackHand(aHand);
		setCalculated(false);
		setMisSet(false);
		setSurrender(false);
		setFrontHand(null);
		setMiddleHand(null);
		setBackHand(null);
		setBonusBack(false);
		setBonusFront(false);
		setBonusMiddle(false);
		setNaturals(0);
	}
	
	
	
	public int getNaturals()
	{
		return naturals;
	}


	public void setNaturals(int naturals) {
		this.naturals = naturals;
	}

	/** Checks if hand is composed of five pairs and one triple */
	public boolean isNaturalPairsAndTrips()
	{
		int[] c=new int[14];
		int nr_pairs=0;
		int nr_trips=0;
		for (int i=1; i<=getStackHand().size(); ++i)
		{
			Card aCard=getStackHand().getCard(i);
			int rank=aCard.getRank(); 
			c[rank]++;
			if(c[rank]==2)
				nr_pairs++;
			if (c[rank]==3)
				nr_trips++;
			// A triple also counts as a pair, and a fourth card turns the triple into a second
			// pair, so five pairs and one triple count six pairs and one triple.
			if (c[rank]==4)
			{
				nr_pairs++;
				nr_trips--;
			}
		}
		// Example: A A 2 2 3 3 4 4 5 5 6 6 6 gives nr_pairs 6 and nr_trips 1, so the check passes.
		// Six pairs plus a single card gives nr_trips 0 and fails.
		if(nr_pairs==6 && nr_trips==1)
			return true;
		return false;
	}
	
	/** Checks if hand is composed of six pairs */
	public boolean isNaturalPairs() {
		int[] c=new int[14];
		int nr_pairs=0;

		for (int i=1; i<=getStackHand().size(); ++i)
		{
			Card aCard=getStackHand().getCard(i);
			int rank=aCard.getRank(); 
			c[rank]++;
			if(c[rank]==2)
				nr_pairs++;

			if (c[rank]==4)
			{
				nr_pairs++;
			}
		}
		// A rank reaching 2 adds one pair and reaching 4 adds a second, while a triple counts as
		// only one. Five pairs plus a triple also reaches 6, which is why checkAndSetNaturals runs
		// the pairs-and-trips test first.
		if(nr_pairs==6)
			return true;
		return false;
	}
	
	/** Checks if hand is composed of Flushes */
	public boolean isNaturalFlushes()
	{
		int[] c=new int[4];
		for (int i=1; i<=getStackHand().size(); ++i)
		{
			Card aCard=getStackHand().getCard(i);
			c[aCard.getSuit()]++;
		}
		Arrays.sort(c);
		// The sorted suit counts must be exactly 0, 3, 5, 5: one suit absent, one with three cards
		// and two with five each.
		if(c[0]==0 && c[1]==3 && c[2]==5 && c[3]==5)
			return true;
		return false;
	}
	
	/** Checks if a hand is composed of Dragon card*/
	public boolean isNaturalDragon()
	{
		// Returns false at the first repeated rank. With 13 cards over 13 ranks, passing means
		// exactly one card of each rank.
		int[] c=new int[14];
		for (int i=1; i<=getStackHand().size(); ++i)
		{
			Card aCard=getStackHand().getCard(i);
			int rank=aCard.getRank(); 
			c[rank]++;
			if (c[rank]==2)
				{
				/** Check ends here. If a pair or a triple is found we can return */
				return false;
				}
		}
		return true;
	}
	
	/** Checks if all 13 cards have the same suit*/
	public boolean isNatural13Colors()
	{		
		int[] c=new int[4];
		for (int i=1; i<=getStackHand().size(); ++i)
		{
			Card aCard=getStackHand().getCard(i);
			int color=aCard.getSuit(); 
			c[color]++;
			
		}
		for (int i=0; i<4; ++i)
		{
			if(c[i]==13)
				return true;
		}
		return false;
		
	}
	
	/** Checks if at least 12 cards have the same suit*/
	public boolean isNatural12Colors()
	{		
		int[] c=new int[4];
		for (int i=1; i<=getStackHand().size(); ++i)
		{

			Card aCard=getStackHand().getCard(i);
			int color=aCard.getSuit(); 
			c[color]++;
			
		}
		for (int i=0; i<4; ++i)
		{
			// Thirteen cards of one suit also pass here. checkAndSetNaturals tests
			// isNatural13Colors first, so reaching code 3 means exactly 12 cards of one suit plus
			// one odd card.
			if(c[i]>=12)
				return true;
		}
		return false;
		
	}
	
	/** Check if there is no face card*/
	public boolean isNaturalNoFace()
	{
		for (int i=1; i<=getStackHand().size(); ++i)
		{
			Card aCard=getStackHand().getCard(i);
			
			// Ranks 9, 10 and 11 reject the hand, while rank 12 is let through. Any mix of ranks 0
			// to 8 and 12 passes.
			if(aCard.getRank()>8 && aCard.getRank()!=12)
				return false;
				
			
		}
		return true;
	}
	
	/** Checks if a hand is composed of straights*/
	public boolean isNaturalStraights()
	{		
		int[] c=new int[14];
		for (int i=1; i<=getStackHand().size(); ++i)
		{

			Card aCard=getStackHand().getCard(i);
			int rank=aCard.getRank(); 
			// Counts are stored at rank + 1, so indexes 1 to 13 are used and index 13 holds rank
			// 12. Index 0 is left free for aces played low.
			c[rank+1]++;
		
		}
	
		
		int as=c[13];
		
		
		boolean r=false;
		// try every split of the aces between low (index 0) and high (index 13)
		for (int a = 0; a <=as; a++)
		{
			c[0]=a;
			c[13]=as-a;
	
		
		// b is the position of the three-card straight among the three hands
		for (int b = 0; b < 3; b++) 
		{
		
			// The counts are cloned so that each try starts from the full counts of the current
			// ace split.
			int[] d=c.clone();
			boolean verifica=true;
			// Each of the three hands greedily takes freq consecutive indexes, starting at the
			// lowest index still holding a card. A count dropping below zero, or a run going past
			// index 13, fails the try.
			for (int i = 0; i < 3; i++)
			{
				int freq=5;
				if(i==b) freq=3;
				for (int j = 0; j < c.length; j++)
				{

					if(d[j]>0)
					{
						for(int k=0;k<freq;k++)
						{
							if(j+k<c.length)
							{
								d[j+k]--;
								
								if(d[j+k]<0)
									{
									verifica=false;
									break;
								
								}
							}
							else
								{
								verifica=false;
								break;
								
							}
						}
						break;
					}
				}
			}
			// Example: ranks 0 to 12, one card each, sit at indexes 1 to 13. With a=0 and b=0 the
			// runs are 1-3, 4-8 and 9-13, so r becomes true.
			if(verifica)
				{
				r=true;
				
				break;
			}
		}
		
		if(r)
		{
			break;
		}
		}
		return r;
	
		
	}
	
	public static void main (String [] args)
	{
		
		System.out.println("test");
	}

	public boolean isBonusFront() {
		return bonusFront;
	}
	
	
	public boolean isBonusMiddle() {
		return bonusMiddle;
	}

	public boolean isBonusBack() {
		return bonusBack;
	}

	public String getMove() {
		
		// Returns "surrender" for a surrender. Otherwise it joins the text of the front, middle
		// and back hands, with spaces removed, using '-', so all three hands must be set.
		if(isSurrender())
			return "surrender";
			
		String r="";
		r+=getFrontHand().toString().replaceAll(" ", "")+"-";
		r+=getMiddleHand().toString().replaceAll(" ", "")+"-";
		r+=getBackHand().toString().replaceAll(" ", "");
		return r;
	}
	
	
	public void setNaturalHandsFlush() {
		// Each suit index is mapped to the hand that takes all of that suit's cards. The
		// three-card suit goes to front, the lower-indexed five-card suit to middle and the other
		// five-card suit to back. This relies on the 0, 3, 5, 5 pattern checked by
		// isNaturalFlushes, so that every suit present has a hand.
		Hand[] hands=new Hand[4];
		frontHand=new Hand();
		middleHand=new Hand();
		backHand=new Hand();
		int h=0;
		int[] c = new int[4];
		for (int i = 1; i <= getStackHand().size(); ++i) {
			Card aCard = getStackHand().getCard(i);
			c[aCard.getSuit()]++;
		}
		for(int i=0;i<4;i++)
		{
			if(c[i]==3)
				hands[i]=frontHand;
			if(c[i]==5)
			{
				if(h==0)
				{
					hands[i]=middleHand;
					h++;
				}
				else
					hands[i]=backHand;
			}
		}
			
		for (int i = 1; i <= getStackHand().size(); ++i) {
			Card aCard = getStackHand().getCard(i);
			hands[aCard.getSuit()].addCard(aCard);
		}
		
	}	
	
	

	/** Sets the hands for a hand with pairs */
	public void setNaturalHandsPair()
	{
		Card[] p1= new Card[26];
		Card[] p2= new Card[26];
		frontHand=new Hand();
		middleHand=new Hand();
		backHand=new Hand();
		for (int i = 1; i <= getStackHand().size(); ++i) {
			Card aCard = getStackHand().getCard(i);
			// p1 holds the first card of a rank and p2 the second, enough for six pairs; the third
			// and fourth of a four of a kind are a second pair, at rank + 13, laid out last.
			int r=aCard.getRank();
			if(p2[r]!=null)
				r+=13;
			if(p1[r]==null)
				p1[r]=aCard;
			else
				p2[r]=aCard;
		}
		// Pairs are placed in rising rank, with the +13 second pairs last. Lone cards go to front,
		// and c counts the pairs placed so far: pair 0 goes to front, pairs 1-2 to middle, pairs
		// 3-4 to back, and the sixth pair is split between middle and back. With six pairs and one
		// single this gives front 1+2, middle 4+1 and back 4+1 cards.
		int c=0;
		for(int i=0;i<26;i++)
		{
			if(p1[i]!=null)
			{
				if(p2[i]==null)
					frontHand.addCard(p1[i]);
				else
				if(c==0)
				{
					frontHand.addCard(p1[i]);
					frontHand.addCard(p2[i]);
					c++;
					
				}
				else
					if(c<3){
						middleHand.addCard(p1[i]);
						middleHand.addCard(p2[i]);
						c++;
					}
					else
					{
						if(c<5)
									
					{
						backHand.addCard(p1[i]);
						backHand.addCard(p2[i]);
					c++;
			}
					else {
						
						middleHand.addCard(p1[i]);
						
						backHand.addCard(p2[i]);
					
						c++;
					}		
					
								
					}
			}
		}
		
	}	
	
	/** Sets the hands for a hand composed of pairs and triples */
	public void setNaturalHandsPairAndTrips()
	{
		Card[] p1= new Card[26];
		Card[] p2= new Card[26];
		Card[] p3= new Card[26];
		frontHand=new Hand();
		middleHand=new Hand();
		backHand=new Hand();
		for (int i = 1; i <= getStackHand().size(); ++i) {
			Card aCard = getStackHand().getCard(i);
			
			if(p1[aCard.getRank()]==null)
				p1[aCard.getRank()]=aCard;
			else
				if(p2[aCard.getRank()]==null)
					p2[aCard.getRank()]=aCard;
			else
				if(p3[aCard.getRank()]==null)
					p3[aCard.getRank()]=aCard;
			else
			{
				// The fourth of a four of a kind makes a second pair with the third, at rank + 13,
				// laid out last; the one rank left with a third card is the triple.
				p1[aCard.getRank()+13]=p3[aCard.getRank()];
				p2[aCard.getRank()+13]=aCard;
				p3[aCard.getRank()]=null;
			}
		}
		// c starts at 1, so no pair goes to front; the triple fills front. Pairs 1-2 go to middle,
		// pairs 3-4 to back and the fifth pair is split between them, giving 3, 4+1 and 4+1 cards.
		int c=1;
		for(int i=0;i<26;i++)
		{
			if(p3[i]!=null)
			{
				frontHand.addCard(p1[i]);
					frontHand.addCard(p2[i]);
				frontHand.addCard(p3[i]);
				
			}
			else
			if(p1[i]!=null)
			{
								
				if(c<3){
					middleHand.addCard(p1[i]);
					middleHand.addCard(p2[i]);
					c++;
				}
				else
				{
					if(c<5)
					{
						backHand.addCard(p1[i]);
						backHand.addCard(p2[i]);
						c++;
					}
					else{
						middleHand.addCard(p1[i]);
						backHand.addCard(p2[i]);
						c++;
					}					
				}
			}
		}
		

	}	
	/** Sets the hands for a hand composed of straight */
	public void setNaturalHandsStraight()
	{
		// Aces (rank 12) are counted so that every split between low and high aces can be tried.
		int aces=0;
		for (int i=1;i<=getStackHand().size();i++)
		{
			Card c=getStackHand().getCard(i);
			if(c.getRank()==12)
			{
				aces++;
			}
		}
				
		// Tries each count la of aces played low and each start s3 for the front run. The buckets
		// are rebuilt from the stack on every try, and the loop stops at the first try that yields
		// 3, 5 and 5 cards.
		OUT:for (int la = 0; la <=aces; la++)
		{
			for (int s3 = 0; s3 < 12; s3++) {

				List<List<Card>> cards=new ArrayList<List<Card>>();
				// Buckets 0 to 13 are filled by rank + 1. The first la aces go to bucket 0 and the
				// rest go to bucket 13.
				for (int i = 0; i < 14; i++) {

					cards.add(new LinkedList<Card>());
				}
				for (int i = 1; i <= getStackHand().size(); ++i) {
					Card aCard = getStackHand().getCard(i);
					if (aCard.getRank() != 12)
						cards.get(aCard.getRank() + 1).add(aCard);
					else {
						if (cards.get(0).size() < la)
							cards.get(0).add(aCard);
						else
							cards.get(13).add(aCard);
					}
				}

				frontHand = new Hand();
				middleHand = new Hand();
				backHand = new Hand();

				// Front takes one card from each non-empty bucket among s3 to s3+2.
				for (int i = 0; i < 3; ++i) {
					if (cards.get(s3 + i).size() > 0) {
						Card c = cards.get(s3 + i).get(0);
						cards.get(s3 + i).remove(0);
						frontHand.addCard(c);
					}
				}

				// Middle, and then back, each start at the lowest bucket still holding a card and
				// take one card from each of up to five consecutive buckets.
				int m = 0;
				for (int i = 0; i < 14; ++i)
					if (cards.get(i).size() > 0) {
						m = i;
						break;

					}

				for (int i = 0; i < 5; ++i) {
					if (m + i < cards.size() && cards.get(m + i).size() > 0) {
						Card c = cards.get(m + i).get(0);
						cards.get(m + i).remove(0);
						middleHand.addCard(c);
					}
				}

				m = 0;
				for (int i = 0; i < 14; ++i)
					if (cards.get(i).size() > 0) {
						m = i;
						break;

					}

				for (int i = 0; i < 5; ++i) {
					if (m + i < cards.size() && cards.get(m + i).size() > 0) {
						Card c = cards.get(m + i).get(0);
						cards.get(m + i).remove(0);
						backHand.addCard(c);
					}
				}

				// A hand reaches its full size only if every bucket in its window had a card. This
				// size check alone therefore proves that all three hands are runs.
				if (frontHand.size() == 3 && middleHand.size() == 5
						&& backHand.size() == 5)
					break OUT;

			}

		}
		
	}	
	/** Sets the hands for a hand composed of no face cards */
	public void setNaturalHandsNoFace()
	{				
		// Deals in stack order: positions 1-3 to front, 4-8 to middle and 9-13 to back. No
		// ordering of the hands is attempted; setNaturalHands13Colors deals the same way.
		frontHand=new Hand();
		middleHand=new Hand();
		backHand=new Hand();
		
		for (int i = 1; i <= getStackHand().size(); ++i) {
			Card aCard=getStackHand().getCard(i);
			if(i<=3) frontHand.addCard(aCard);
			else
					if(i<=8) middleHand.addCard(aCard);
					else
						backHand.addCard(aCard);
		}
	}	
	
	/** Sets the hands for a hand composed of a dragon */
	public void setNaturalHandsDragon()
	{
		// The comparator looks only at rank, so cards of equal rank would be treated as duplicates
		// and dropped. A dragon has one card per rank, so all 13 stay, sorted: ranks 0-2 go to
		// front, 3-7 to middle and 8-12 to back.
		Set<Card> cards = new TreeSet<Card>(new Comparator<Card>(){
			@Override
			public int compare(Card lhs, Card rhs) {
				return lhs.getRank()-rhs.getRank();
			}
		});	
		
		for (int i = 1; i <= getStackHand().size(); ++i) {
			Card aCard=getStackHand().getCard(i);			
			cards.add(aCard);
		}
		frontHand=new Hand();
		middleHand=new Hand();
		backHand=new Hand();
		
		int i=0;
		for (Card card : cards) {
			i++;
			if(i<=3) frontHand.addCard(card);
			else
					if(i<=8) middleHand.addCard(card);
					else
						backHand.addCard(card);
		}
	}	
	
	/** Sets the hands for a hand composed of 13 colors */
	public void setNaturalHands13Colors()
	{
		
		frontHand=new Hand();
		middleHand=new Hand();
		backHand=new Hand();
		
		for (int i = 1; i <= getStackHand().size(); ++i) {
			Card aCard=getStackHand().getCard(i);
			if(i<=3) frontHand.addCard(aCard);
			else
					if(i<=8) middleHand.addCard(aCard);
					else
						backHand.addCard(aCard);
		}
	}	
	
	
	/** Sets the hands for a hand composed of 12 colors */
	public void setNaturalHands12Colors()
	{
	
		
		frontHand=new Hand();
		middleHand=new Hand();
		backHand=new Hand();
		
		int[] r=new int[4];
		for (int i = 1; i <= getStackHand().size(); ++i) {
			Card aCard=getStackHand().getCard(i);	
			r[aCard.getSuit()]++;
		}
		
		int z=1;
		Card c=null;
		for (int i = 1; i <= getStackHand().size(); ++i) {
			Card aCard=getStackHand().getCard(i);	
			
			// A suit counted only once marks the odd card, which is held in c and added to back at
			// the end. The other 12 cards fill front 3, middle 5 and back 4 in stack order, so
			// back ends with 5 cards.
			if(r[aCard.getSuit()]>1){
				if (z <= 3) {
					frontHand.addCard(aCard);
					z++;
				} else if (z <= 8) {
					middleHand.addCard(aCard);
					z++;
				} else
					backHand.addCard(aCard);
			}
			else
				c=aCard;
			
		}
		backHand.addCard(c);
		
		
	}	
	
	
	public void checkAndSetNaturals()
	{
		// Resets naturals, then runs the tests in priority order and stops at the first match.
		// Order matters: 13 of one suit also passes the 12-suit test, 13 different ranks also pass
		// the straights test, and five pairs with a triple also pass the six-pairs test. With no
		// match, naturals stays 0 and the hands are left untouched.
		naturals=0;
		if(isNatural13Colors())
		{
			naturals=1;
			setNaturalHands13Colors();
			return;
		}
		if(isNaturalDragon())
		{
			naturals=2;
			setNaturalHandsDragon();
			return;
		}
		if(isNatural12Colors())
		{
			
			naturals=3;
			setNaturalHands12Colors();
			return;
		}
		if(isNaturalPairsAndTrips())
		{
			naturals=4;
			setNaturalHandsPairAndTrips();
			return;
		}
		if(isNaturalStraights())
		{
			naturals=5;
			setNaturalHandsStraight();
			return;
		}
		if(isNaturalFlushes())
		{
			naturals=6;
			setNaturalHandsFlush();
			return;
		}
		
		if(isNaturalPairs())
		{
			naturals=7;
			setNaturalHandsPair();
			return;
		}

		if(isNaturalNoFace())
		{
			naturals=8;
			setNaturalHandsNoFace();
			return;
		}
		
	}

	/**
	 * Deals positions 1-3 to front, 4-8 to middle and the rest to back, whatever the pattern.
	 * naturals is not changed.
	 */
	public void setNaturalHandsFake() {
		frontHand=new Hand();
		middleHand=new Hand();
		backHand=new Hand();
		for(int i=0;i<getStackHand().size();++i) {
			Card aCard=getStackHand().getCard(i+1);			
			if (i < 3) 
				frontHand.addCard(aCard);
			else if (i < 8)
				middleHand.addCard(aCard);
			else
				backHand.addCard(aCard);
		}		
	}

	public String getFrontHandName() {
		return frontHandName;
	}

	public void setFrontHandName(String frontHandName) {
		this.frontHandName = frontHandName;
	}

	public String getMiddleHandName() {
		return middleHandName;
	}

	public void setMiddleHandName(String middleHandName) {
		this.middleHandName = middleHandName;
	}

	public String getBackHandName() {
		return backHandName;
	}

	public void setBackHandName(String backHandName) {
		this.backHandName = backHandName;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}
}
