/*
 * Static helper that registers a data set observer on a pager adapter, so the observer is told
 * when the adapter's data changes.
 */
package com.view.vertical;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;

public final class VerticalViewPagerCompat {

    /**
     * Adds nothing, so it keeps DataSetObserver's default callbacks, which do nothing.
     */
    public static class MyDataSetObserver extends DataSetObserver {

    }

    /**
     * Private so the class cannot be instantiated.
     */
    private VerticalViewPagerCompat() {
    }

    public static void setDataSetObserver(PagerAdapter adapter, DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }
}
