/*
 * Shows one tutorial page, picking its layout by the page index stored in the arguments. The page
 * with the `tutorial_step_4` layout also wires its OK button to save a "tutorial" flag in the
 * activity's preferences and return to the start page.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ro.lanbelia.android.chinesepoker.online.R;

import sfs2x.client.core.BaseEvent;

public class TutorialPageFragment extends BaseFragment {
	
    private static final String KEY_PAGE = "page";
    
	/**
	 * The order of this array is the page order. Index 5, the last page, shows `tutorial_step_4`,
	 * which is the layout that gets the OK handler; an index outside 0..5 throws
	 * `ArrayIndexOutOfBoundsException` in `createView`.
	 */
	private static final int[] LAYOUT_IDS = {
		R.layout.tutorial_step_1,
		R.layout.tutorial_step_2,
		R.layout.tutorial_step_3,
		R.layout.tutorial_step_5,
		R.layout.tutorial_step_6,
		R.layout.tutorial_step_4
	};
	
	
    /**
     * Stores the page index in the argument Bundle, which `createView` reads back.
     */
    public static final TutorialPageFragment newInstance(int page) {
        TutorialPageFragment fragment = new TutorialPageFragment();
        
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PAGE, page);
        fragment.setArguments(bundle);
        
        return fragment;
    }
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		int id = LAYOUT_IDS[getArguments().getInt(KEY_PAGE)];
		
		View view = inflater.inflate(id, container, false);
		
		// Compares resource ids, so the handler is attached wherever `tutorial_step_4` sits in
		// `LAYOUT_IDS`.
		if(id == R.layout.tutorial_step_4) {
			view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// `commit()` writes the flag synchronously before the screen changes.
					getMyActivity().getPreferences().edit().putBoolean("tutorial", true).commit();
					getMyActivity().showStartPageScreen();
				}
			});
		}

		return view;
	}

	@Override
	public void processEvent(BaseEvent event) {
	}

}
