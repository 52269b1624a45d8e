/*
 * Checks ToastHelper's four calls: ToastLg and ToastSht, each taking literal text or a string
 * resource id, must show that text with LENGTH_LONG and LENGTH_SHORT respectively.
 */
package com.pritatec.pure.utils;

import android.app.Application;
import android.widget.Toast;

import com.pritatec.pure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ToastHelperTest {
    private static void assertToast(String text, int duration) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        assertEquals(duration, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void showsTextsAndStringIdsLongAndShort() {
        Application app = RuntimeEnvironment.getApplication();
        ToastHelper.ToastLg("已保存", app);
        assertToast("已保存", Toast.LENGTH_LONG);
        ToastHelper.ToastSht("已删除", app);
        assertToast("已删除", Toast.LENGTH_SHORT);
        ToastHelper.ToastLg(R.string.tiaoguo, app);
        // The id form must resolve to its string; the expected text is the value R.string.tiaoguo
        // holds.
        assertToast("秒 跳过", Toast.LENGTH_LONG);
        ToastHelper.ToastSht(R.string.tiaoguo, app);
        assertToast("秒 跳过", Toast.LENGTH_SHORT);
    }
}
