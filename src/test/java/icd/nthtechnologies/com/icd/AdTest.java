/*
 * Checks the ad row after a conversion's results: the fifth row after converting 250.00 shows the
 * ad's title, description and loaded image. A click on it starts a view intent for the ad's
 * address, and clearing UserPreferences.AD_URL hides a freshly built row.
 */
package icd.nthtechnologies.com.icd;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.nthtechnologies.ICD.R;

import icd.nthtechnologies.com.icd.Utils.UserPreferences;

import org.junit.Test;

/** The service's ad in the last row of a conversion. */
public class AdTest extends AppTestBase {

    @Test
    public void lastRowShowsTheAdAndOpensItsUrl() throws Exception {
        MainActivity activity = launchReady();
        ListView list = convert(activity, "diab", "250.00", 5);
        // Position 4 is the last of the five rows the conversion waits for, the row that holds the
        // ad.
        final View ad = list.getAdapter().getView(4, null, list);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Code Book Pro", text(ad, R.id.title));
        assertEquals("All code sets on your phone", text(ad, R.id.description));
        waitFor(() -> ((ImageView) ad.findViewById(R.id.image)).getDrawable() != null);

        ad.performClick();
        assertEquals("https://vendor-site.example/codebook", nextStarted(activity).getDataString());

        // getView is called with no view to reuse, so the hidden state comes from a newly built
        // row.
        UserPreferences.AD_URL = "";
        assertEquals(View.GONE, list.getAdapter().getView(4, null, list).getVisibility());
    }
}
