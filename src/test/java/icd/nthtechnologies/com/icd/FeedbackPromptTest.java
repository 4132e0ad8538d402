/*
 * Seeds the first-launch flag and time in shared preferences, launches the app and reads which
 * pager page it opened on, where page 3 is the feedback tab. A minute short of five days stays on
 * page 0. Five days opens the feedback tab and sets is_feedback_visited, after which six days
 * opens on page 0 again.
 */
package icd.nthtechnologies.com.icd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.nthtechnologies.ICD.R;

import org.junit.Test;

/** Five days after the first launch the app opens once on the feedback tab. */
public class FeedbackPromptTest extends AppTestBase {

    /**
     * The last factor is a long, so products such as 5 * DAY are computed as long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private int pageAfter(long sinceFirstLaunch) throws Exception {
        prefs().edit().putBoolean("is_launched_first_time", true)
                .putLong("time", System.currentTimeMillis() - sinceFirstLaunch).commit();
        return ((ViewPager) launchReady().findViewById(R.id.pager)).getCurrentItem();
    }

    @Test
    public void opensOnFeedbackFromTheFifthDayOnlyOnce() throws Exception {
        assertEquals(0, pageAfter(5 * DAY - 60000));
        assertEquals(3, pageAfter(5 * DAY));
        assertTrue(prefs().getBoolean("is_feedback_visited", false));
        assertEquals(0, pageAfter(6 * DAY));
    }

    @Test
    public void firstLaunchOnlyRecordsItsTime() throws Exception {
        assertEquals(0, ((ViewPager) launchReady().findViewById(R.id.pager)).getCurrentItem());
        assertTrue(prefs().getBoolean("is_launched_first_time", false));
        // A launch with nothing seeded stores the current time, checked here to within a minute.
        assertTrue(System.currentTimeMillis() - prefs().getLong("time", 0) < 60000);
    }
}
