package com.kr.freeunse1;

import android.app.Fragment;

/**
 * The common type of the result screens, so that MainActivity can host them and tell them when
 * their tab is tapped.
 */
public abstract class BaseFragment extends Fragment {

    /** Called when the screen's tab is selected. */
    public abstract void onTabSelected(int position);

    /** Called when the tab of the screen already shown is tapped again: fetches the result anew. */
    public abstract void onLoad();

    /**
     * This is the whole display's height in pixels, not this view's. getResources() throws if the
     * fragment is not attached.
     */
    protected int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
