/*
 * Checks under Robolectric that an observer given to VerticalViewPagerCompat.setDataSetObserver
 * hears one change notification from an adapter of Gg2Activity.
 */
package com.view.vertical;

import android.database.DataSetObserver;
import android.view.View;

import com.pritatec.pure.activity.Gg2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VerticalViewPagerCompatTest {
    /**
     * Counts onChanged calls and starts at zero for the test.
     */
    private int changes;

    @Test
    public void observerGetsTheAdaptersChanges() {
        Gg2Activity activity = Robolectric.buildActivity(Gg2Activity.class).get();
        // ViewAdapter is an inner class, so it needs the built activity; an empty view list is
        // enough.
        Gg2Activity.ViewAdapter adapter = activity.new ViewAdapter(new ArrayList<View>());
        VerticalViewPagerCompat.setDataSetObserver(adapter, new DataSetObserver() {
            @Override
            public void onChanged() {
                changes++;
            }
        });
        adapter.notifyDataSetChanged();
        // One notifyDataSetChanged should reach the observer exactly once.
        assertEquals(1, changes);
    }
}
