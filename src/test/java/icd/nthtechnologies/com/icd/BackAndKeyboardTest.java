/*
 * Robolectric tests for MainActivity's back handling and keyboard detection. The keyboard is
 * simulated by laying out the root frame at 720 by 1200 and then at 720 by 600, a 600 px shrink at
 * unchanged width. Growing the frame back acts as the keyboard hiding.
 */
package icd.nthtechnologies.com.icd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.nthtechnologies.ICD.R;

import java.time.Duration;

import org.junit.Test;

/** Back toggles the search panel or leaves; the search button gives way to the keyboard. */
public class BackAndKeyboardTest extends AppTestBase {

    @Test
    public void backTogglesSearchPanelAndKeyboardHidesSearchButton() throws Exception {
        MainActivity activity = launchReady();
        View home = page(activity, MainActivity.HomeFragment.class).getView();
        View panel = home.findViewById(R.id.search_results);
        View fab = home.findViewById(R.id.fab);

        // On the home page the first back opens the search panel and the second closes it again.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());

        View root = activity.findViewById(R.id.frameLayout);
        // The first layout sets a height to compare against; the second, at the same width, counts
        // as the keyboard appearing, hiding the search button and showing the panel.
        root.layout(0, 0, 720, 1200);
        root.layout(0, 0, 720, 600);
        assertEquals(View.GONE, fab.getVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());

        root.layout(0, 0, 720, 1200);
        // After the frame grows back, the search button is still hidden at 400 ms and visible by
        // 500 ms, so its return is delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, fab.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, fab.getVisibility());

        activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(1));
        // On any tab but home, back finishes the activity instead of toggling the panel.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keyboardReachesTheHomePageOfARecreatedActivity() throws Exception {
        launchReady();
        // Recreation as on rotation checks that keyboard changes reach the home page of the new
        // activity, not the old one.
        controller.recreate();
        idle();
        MainActivity activity = controller.get();
        View root = activity.findViewById(R.id.frameLayout);
        root.layout(0, 0, 720, 1200);
        root.layout(0, 0, 720, 600);
        View home = page(activity, MainActivity.HomeFragment.class).getView();
        assertEquals(View.GONE, home.findViewById(R.id.fab).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_results).getVisibility());
    }
}
