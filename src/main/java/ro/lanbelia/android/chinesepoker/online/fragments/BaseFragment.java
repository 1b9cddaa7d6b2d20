/*
 * Base class for the app's fragments that fixes the inflate step, keeps the created view until it
 * is destroyed, logs lifecycle steps under a per-class tag, and gives typed access to the hosting
 * MyActivity. Subclasses supply createView to build their layout and processEvent to handle server
 * events, and may override processBack to take the back press.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ro.lanbelia.android.chinesepoker.online.activities.MyActivity;

import roboguice.fragment.RoboFragment;

import sfs2x.client.core.BaseEvent;

public abstract class BaseFragment extends RoboFragment {
    /**
     * Built from the runtime class, so each subclass logs under its own name, for example
     * "CPoker-BonusFragment".
     */
    protected String TAG = "CPoker-" + this.getClass().getSimpleName();
    private View mView;

    protected void debug(String message) {
        Log.d(TAG, message);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // onCreateView is final, so subclasses inflate only through createView and the returned
        // view is always kept in mView.
        mView = createView(inflater, container, savedInstanceState);
        debug("onCreateView()");

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        debug("onDestroyView()");
        // Drops the reference so the old view hierarchy is not held between onDestroyView and a
        // later onCreateView.
        mView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        debug("onDestroy()");
    }

    public MyActivity getMyActivity() {
        return (MyActivity) super.getActivity();
    }

    /**
     * Polls at most 6 times, 500 ms apart, so it blocks the calling thread for up to about 3
     * seconds, then returns whether or not an activity is attached.
     */
    protected void waitActivity() {
        int tries = 0;
        while (getActivity() == null && tries < 6) {
            debug("Wait activity");
            tries++;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void closeDialogs() {
        getMyActivity().closeDialogs();
    }

    /**
     * The default returns false, meaning this fragment did not handle the back press; subclasses
     * return true when they did.
     */
    public boolean processBack() {
        return false;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState);

    public abstract void processEvent(BaseEvent event);
}
