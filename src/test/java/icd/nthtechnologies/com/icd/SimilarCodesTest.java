/*
 * Follows the similar-codes link from a converted row: the click starts an intent carrying the
 * chosen item and the set to search, which the test passes on to SimilarCodesActivity. That list
 * shows the source code, an ICD-10 heading and the similar codes. Each similar code's star saves
 * the source code paired with that one code, in preferences and at the service, and a second click
 * removes it. The second test checks that a child row's link carries the child's own code.
 */
package icd.nthtechnologies.com.icd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import codeservice.CodeService;
import com.nthtechnologies.ICD.R;

import icd.nthtechnologies.com.icd.Model.ICDItem;

import org.junit.Test;

/** The similar codes of a converted code, whose stars toggle favourites. */
public class SimilarCodesTest extends AppTestBase {

    @Test
    public void listsSimilarCodesAndTheirStarsToggleFavourites() throws Exception {
        MainActivity activity = launchReady();
        ListView list = convert(activity, "diab", "250.40", 5);
        list.getAdapter().getView(1, null, list);
        list.getAdapter().getView(3, null, list).findViewById(R.id.icd_show_similar).performClick();
        Intent intent = nextStarted(activity);
        // The icd extra names the lookup as similar codes in the ICD-10 set.
        assertEquals("similar10", intent.getStringExtra("icd"));

        SimilarCodesActivity similar = start(SimilarCodesActivity.class, intent);
        ListView codes = (ListView) similar.findViewById(R.id.list);
        // Rows come from the service, hence the wait for four: the source code, the heading and
        // two similar codes.
        waitForRows(codes, 4);
        assertEquals("250.40", text(codes.getAdapter().getView(0, null, codes), R.id.icd_code));
        assertEquals("ICD 10 Code", text(codes.getAdapter().getView(1, null, codes), R.id.code));
        // Both similar codes begin with E11, like the code whose link was clicked.
        assertEquals("E11.9", text(codes.getAdapter().getView(2, null, codes), R.id.icd_code));
        assertEquals("E11.65", text(codes.getAdapter().getView(3, null, codes), R.id.icd_code));

        codes.getAdapter().getView(3, null, codes).findViewById(R.id.fav_icon).performClick();
        // The stored pair is 250.40 with this single similar code, not with the group's codes.
        assertTrue(prefs().getString("favorites", "").contains("\"icd10\":\"E11.65\""));
        waitFor(() -> CodeService.favorites(deviceId()).contains("250.40=E11.65"));

        // A new view of the same row is fetched and its star removes the pair, so the row takes
        // its marked state from the stored favourites.
        codes.getAdapter().getView(3, null, codes).findViewById(R.id.fav_icon).performClick();
        assertEquals("[]", prefs().getString("favorites", ""));
        waitFor(() -> CodeService.favorites(deviceId()).isEmpty());
    }

    @Test
    public void childRowLinkOpensTheSimilarCodesOfItsOwnCode() throws Exception {
        MainActivity activity = launchReady();
        ListView list = convert(activity, "obstructive", "493.20", 5);
        ViewGroup group = (ViewGroup) list.getAdapter().getView(3, null, list);
        // The last child of the group view is its second target code, J45.909.
        View child = group.getChildAt(group.getChildCount() - 1);
        assertEquals("J45.909", text(child, R.id.icd_code));
        child.findViewById(R.id.icd_show_similar).performClick();
        Intent intent = nextStarted(activity);
        // The intent carries the child's own item, not the group's first code.
        assertEquals("J45.909", ((ICDItem) intent.getSerializableExtra("item")).getIcd());
        assertEquals("similar10", intent.getStringExtra("icd"));
    }
}
