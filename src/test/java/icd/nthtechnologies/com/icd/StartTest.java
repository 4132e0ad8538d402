/*
 * Checks that the main activity puts its action bar in tab mode with four tabs matching four pager
 * pages, and that selecting a tab moves the pager while moving the pager selects the tab.
 */
package icd.nthtechnologies.com.icd;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.nthtechnologies.ICD.R;

import org.junit.Test;

/** Four tabs over the pager, kept in step both ways. */
public class StartTest extends AppTestBase {

    @Test
    public void tabsAndPagerFollowEachOther() throws Exception {
        MainActivity activity = launchReady();
        ActionBar actionBar = activity.getSupportActionBar();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
        assertEquals(4, actionBar.getTabCount());
        assertEquals(4, pager.getAdapter().getCount());

        actionBar.selectTab(actionBar.getTabAt(2));
        // Each direction settles only after the looper has run, so idle comes before each check.
        idle();
        assertEquals(2, pager.getCurrentItem());

        pager.setCurrentItem(1);
        idle();
        assertEquals(1, actionBar.getSelectedNavigationIndex());
    }
}
