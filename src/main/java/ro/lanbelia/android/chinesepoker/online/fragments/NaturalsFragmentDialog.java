/*
 * Dialog with eight buttons, one for each kind of natural hand, that records a natural the player
 * actually holds. setup must run before the view is created, since onCreateView hands the player
 * to every listener and clicks call back into the play fragment. Each MyListener finds a
 * no-argument check method and setter on Player by name through reflection. A click runs the
 * check: on true it runs the setter, then checkAndSetNaturals, then the fragment's setNaturals; on
 * false it shows a message dialog.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.lang.reflect.Method;

import ro.lanbelia.android.chinesepoker.online.R;
import ro.lanbelia.android.chinesepoker.online.data.Player;

public class NaturalsFragmentDialog extends DialogFragment {

	private Button btn13Colors;
	private Button btnDragon;
	private Button btn12Colors;
	private Button btnPairsAndTrips;
	private Button btnStraights;
	private Button btnFlushes;
	private Button btnPairs;
	private Button btnNoFaceCards;
	private Player player;
	private GamePlayFragment gamePlayFragment;
	
	
	public void setup(Player player, GamePlayFragment gamePlayFragment)
	{
		this.player = player;
		this.gamePlayFragment = gamePlayFragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_naturals, container, false);
		btn13Colors = (Button)view.findViewById(R.id.btn13Colors);
		btnDragon = (Button)view.findViewById(R.id.btnDragon);
		btn12Colors = (Button)view.findViewById(R.id.btn12Colors);
		btnPairsAndTrips = (Button)view.findViewById(R.id.btnPairsAndTrips);
		btnStraights = (Button)view.findViewById(R.id.btnStraights);
		btnFlushes = (Button)view.findViewById(R.id.btnFlushes);
		btnPairs = (Button)view.findViewById(R.id.btnPairs);
		btnNoFaceCards = (Button)view.findViewById(R.id.btnNoFace);
		
		// Each name pair must match public no-argument methods on Player exactly, because
		// getMethod is called without parameter types.
		btn13Colors.setOnClickListener(new MyListener(player, "isNatural13Colors", "setNaturalHands13Colors"));
		btnDragon.setOnClickListener(new MyListener(player, "isNaturalDragon", "setNaturalHandsDragon"));
		btn12Colors.setOnClickListener(new MyListener(player, "isNatural12Colors", "setNaturalHands12Colors"));
		btnPairsAndTrips.setOnClickListener(new MyListener(player, "isNaturalPairsAndTrips", "setNaturalHandsPairAndTrips"));
		btnStraights.setOnClickListener(new MyListener(player, "isNaturalStraights", "setNaturalHandsStraight"));
		btnFlushes.setOnClickListener(new MyListener(player, "isNaturalFlushes", "setNaturalHandsFlush"));
		btnPairs.setOnClickListener(new MyListener(player, "isNaturalPairs", "setNaturalHandsPair"));
		btnNoFaceCards.setOnClickListener(new MyListener(player, "isNaturalNoFace", "setNaturalHandsNoFace"));

		return view;
	}
	
	// Checks and sets a natural hand on the player through reflection, using the given method names
	class MyListener implements View.OnClickListener
	{
		Method checkMethod;
		Method setMethod;
		Player player;
		
		public MyListener(Player player, String checkMethod, String setMethod)
		{
			this.player = player;
			try
			{
				 this.checkMethod = Player.class.getMethod(checkMethod);
				 this.setMethod = Player.class.getMethod(setMethod);
			}catch(Exception e){}
		}
		
		@Override
		public void onClick(View v) {
			try
			{
				// The check method returns a Boolean, which is unboxed here.
				if (((Boolean)checkMethod.invoke(player)).booleanValue()){
					setMethod.invoke(player);
					// Order matters: set the chosen natural, let the player recompute its
					// naturals, then refresh the play fragment.
					player.checkAndSetNaturals();
					gamePlayFragment.setNaturals();
				}
				else {
					// The message dialog closes itself when OK is tapped.
					MessageDialog md = new MessageDialog() {

						@Override
						public void onClickOk() {
							dismiss();
						}
						
					};
					md.setArguments("You don't have it", "You don't have the selected naturals hands");
					md.show(getFragmentManager(), "message_dialog");
					
				}
			}
			catch (Exception ex)
			{
				// Reflection or invocation failures are logged with the click's view.
				Log.e("CPoker", "error when clicking " + v, ex);
			}
			// The naturals dialog is dismissed after every click, including after the message
			// dialog is shown.
			NaturalsFragmentDialog.this.dismiss();
		}
		
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The style is set before the base dialog is built, so it has no title bar and keeps the
		// current theme.
		setStyle(DialogFragment.STYLE_NO_TITLE, this.getTheme());

		return super.onCreateDialog(savedInstanceState);
    }
}
