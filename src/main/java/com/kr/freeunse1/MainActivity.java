package com.kr.freeunse1;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's start: a row of three tabs above the screen of the tab tapped. Tapping the tab of the
 * screen already shown reloads it.
 */
public class MainActivity extends Activity {

    private static final int[] TABS = {R.id.tab_today, R.id.tab_star, R.id.tab_tojong};

    /**
     * There is one instance per tab, kept for the activity's life, so switching back reuses it.
     * The order must match TABS.
     */
    private final BaseFragment[] mFragments = {new TodayFragment(), new StarFragment(), new TojongFragment()};
    /**
     * Starting at -1 makes the first select(0) switch screens rather than reload.
     */
    private int mPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < TABS.length; i++) {
            // This is a copy for each pass, since the lambda needs an effectively final value.
            int position = i;
            findViewById(TABS[i]).setOnClickListener(v -> select(position));
        }
        select(0);
    }

    private void select(int position) {
        BaseFragment fragment = mFragments[position];
        if (position == mPosition) {
            fragment.onLoad();
            return;
        }
        mPosition = position;
        for (int i = 0; i < TABS.length; i++) {
            findViewById(TABS[i]).setSelected(i == position);
        }
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        // commit() is asynchronous, so the fragment's views may not exist yet when this runs.
        fragment.onTabSelected(position);
    }
}
