/*
 * Drives a search-and-convert from the home screen and checks the rows of the result list. The
 * rows are a heading for the source set, the requested code, a heading for the target set, then
 * one row per converted group, with further target codes of that mapping nested as child rows. The
 * second test checks that alternative targets get rows of their own. It also checks that a further
 * conversion leaves the count of live Volley NetworkDispatcher threads unchanged, and that a code
 * with no mapping gets a notice in its heading and a star on its request row.
 */
package icd.nthtechnologies.com.icd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import codeservice.CodeService;
import com.android.volley.NetworkDispatcher;
import com.nthtechnologies.ICD.R;

import org.junit.Test;

/** Converting a tapped search result. */
public class ConvertTest extends AppTestBase {

    @Test
    public void showsRequestAndEachConvertedGroupWithChildRows() throws Exception {
        MainActivity activity = launchReady();
        // Rows 0 to 3 are read below: row 1 carries the requested code and row 3 the first
        // converted group.
        ListView list = convert(activity, "diab", "250.40", 5);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("ICD 9 Code", text(list.getAdapter().getView(0, null, list), R.id.code));
        assertEquals("250.40", text(list.getAdapter().getView(1, null, list), R.id.icd_code));
        assertEquals("ICD 10 Code", text(list.getAdapter().getView(2, null, list), R.id.code));

        // The group row is a ViewGroup whose last child holds the mapping's other target code, so
        // E11.22 and N18.9 come out as one group.
        ViewGroup group = (ViewGroup) list.getAdapter().getView(3, null, list);
        assertEquals("E11.22", text(group, R.id.icd_code));
        assertEquals(View.VISIBLE, group.findViewById(R.id.icd_show_similar).getVisibility());
        View child = group.getChildAt(group.getChildCount() - 1);
        assertEquals("N18.9", text(child, R.id.icd_code));
        assertEquals(View.GONE, child.findViewById(R.id.icd_show_similar).getVisibility());

        // The history call completes in the background, so the check polls; the entry is the mode
        // prefix joined to the code, here icd9:250.40.
        waitFor(() -> CodeService.history(deviceId()).contains("icd9:250.40"));
    }

    @Test
    public void alternativeTargetsAreSeparateRowsAndNoConversionSaysSo() throws Exception {
        MainActivity activity = launchReady();
        ListView list = convert(activity, "asthma", "493.90", 6);
        // Two alternative targets of the same source code come out as separate rows 3 and 4, not
        // as a group with a child.
        assertEquals("J45.909", text(list.getAdapter().getView(3, null, list), R.id.icd_code));
        assertEquals("J45.998", text(list.getAdapter().getView(4, null, list), R.id.icd_code));
        // Counted before the second conversion, so any extra request thread that conversion
        // started would show up as a difference.
        long dispatchers = networkDispatchers();

        list = convert(activity, "V72", "V72.9", 4);
        assertEquals(dispatchers, networkDispatchers());
        ViewGroup header = (ViewGroup) list.getAdapter().getView(2, null, list);
        // With no mapping the notice is the last child of the target-set heading at row 2, not a
        // row of its own.
        assertTrue(((TextView) header.getChildAt(header.getChildCount() - 1)).getText().toString().startsWith("No conversion"));
        // The request row keeps its star even with nothing to pair it with; FavouriteStarTest
        // shows such a code stored against None.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.fav_icon).getVisibility());
    }

    /** The request threads running now; the app's calls share them rather than start more. */
    private static long networkDispatchers() {
        // Counts across every thread in the JVM, including live ones left by earlier tests, so
        // only the difference between two calls means anything.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher && thread.isAlive()).count();
    }
}
