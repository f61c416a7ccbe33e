/*
 * Checks that the app theme, applied through a theme wrapper over the application, turns off the
 * AppCompat action bar and takes its primary colour from the common theme colour, and that the web
 * logo decodes as a bitmap.
 */
package com.garravex.appedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    @Test
    public void appThemeIsAppCompatAndLogoDecodes() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // AppCompat's own activities refuse a theme without this attribute.
        TypedArray a = context.obtainStyledAttributes(new int[] {android.support.v7.appcompat.R.attr.windowActionBar,
                android.support.v7.appcompat.R.attr.colorPrimary});
        // The default of true makes a theme that leaves the attribute unset fail here.
        assertEquals(false, a.getBoolean(0, true));
        // The default of 0 makes an unset colour fail unless the theme colour is itself 0.
        assertEquals(context.getResources().getColor(R.color.common_theme), a.getColor(1, 0));
        a.recycle();

        // The share sheet decodes this logo as a bitmap (xsteachbbs BaseFragment).
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_web);
        assertNotNull(logo);
    }
}
