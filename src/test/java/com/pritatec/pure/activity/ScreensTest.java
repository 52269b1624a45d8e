/*
 * Opens SendEmailAct and ActMain under Robolectric and checks that each content view holds a
 * LinearLayout root and that neither activity finished itself.
 */
package com.pritatec.pure.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The screens that only show their layout.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static void assertShowsItsLayout(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // android.R.id.content is the frame setContentView fills, so its first child is the
        // inflated layout's root.
        assertTrue(content.getChildAt(0) instanceof LinearLayout);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sendEmailAndMainScreensOpenShowingTheirLayouts() {
        assertShowsItsLayout(Robolectric.buildActivity(SendEmailAct.class).setup().get());
        assertShowsItsLayout(Robolectric.buildActivity(ActMain.class).setup().get());
    }
}
