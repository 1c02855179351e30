/*
 * Checks three things in order: the launcher intent names Intro, the built intro opens on page 0
 * with an IntroOne fragment, and one Next click moves the pager to page 1.
 */
package com.peltera.watchface.brushedmetal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.fragments.IntroOne;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void launcherOpensIntroOnItsFirstPage() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        // Checks the launcher target before any view is touched. If another activity became the
        // launcher entry, the assertion fails here rather than in a view lookup.
        assertEquals(Intro.class.getName(), launch.getComponent().getClassName());
        Intro intro = Robolectric.buildActivity(Intro.class, launch).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.intro_viewPager);
        assertEquals(0, pager.getCurrentItem());
        // Compares the class the adapter returns for position 0, not the fragment attached to the
        // pager.
        assertEquals(IntroOne.class, ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getClass());
        ((Button) intro.findViewById(R.id.intro_next_button)).performClick();
        // Page 1 after a single click shows that Next advances by one page and does not leave the
        // intro.
        assertEquals(1, pager.getCurrentItem());
    }
}
