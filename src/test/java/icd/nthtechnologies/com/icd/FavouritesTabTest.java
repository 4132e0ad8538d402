/*
 * Works the favourites tab over the favourites present at launch plus one added here. Rows are
 * sorted by the chosen code set, each showing its code, a heading naming the other set and the
 * equivalent code, with details that open on a click. Removal goes through a confirm dialog and
 * updates the list, the preferences and the service. The filter field narrows the list and shows a
 * no-codes text when nothing matches, and the clear button restores both.
 */
package icd.nthtechnologies.com.icd;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import codeservice.CodeService;
import com.nthtechnologies.ICD.R;

import org.junit.Test;

/** The favourites tab lists, sorts, filters and removes the stored favourites. */
public class FavouritesTabTest extends AppTestBase {

    @Test
    public void listsSortedFavouritesAndRemovesOneAtTheService() throws Exception {
        MainActivity activity = launchReady();
        ListView converted = convert(activity, "hypertension", "401.9", 5);
        // The star on row 3 of the converted list saves 401.9 with I10, and the test waits for the
        // service to hold it before opening the tab.
        converted.getAdapter().getView(3, null, converted).findViewById(R.id.fav_icon).performClick();
        waitFor(() -> CodeService.favorites(deviceId()).contains("401.9=I10"));
        View page = openFavourites(activity);
        ListView list = (ListView) page.findViewById(R.id.list);
        // The tab fills its list asynchronously, so the test waits for three rows before reading
        // any.
        waitForRows(list, 3);
        View row = list.getAdapter().getView(0, null, list);
        // In ICD-9 order 250.40 comes first; its heading names the ICD-10 side and the other-code
        // field reads E11.22.
        assertEquals("250.40", text(row, R.id.icd_code));
        assertEquals("ICD 10 Equivalent:", text(row, R.id.next_heading));
        assertEquals("E11.22", text(row, R.id.icd_code_other));
        // The details panel starts GONE and a click on the row shows it.
        assertEquals(View.GONE, row.findViewById(R.id.contents).getVisibility());
        row.performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.contents).getVisibility());

        list.getAdapter().getView(1, null, list).findViewById(R.id.fav_icon).performClick();
        AlertDialog dialog = waitForAlert("Remove code from Favorites?");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list shrinks as soon as the dialog is confirmed, while the service removal is
        // awaited below.
        assertEquals(2, list.getAdapter().getCount());
        // An indexOf of -1 means no stored favourite mentions 401.9 any more.
        assertEquals(-1, prefs().getString("favorites", "").indexOf("401.9"));
        // The service ends empty because the pair just removed was the only one this test saved
        // there.
        waitFor(() -> CodeService.favorites(deviceId()).isEmpty());
    }

    @Test
    public void filterNarrowsTheListAndClearResetsIt() throws Exception {
        View page = openFavourites(launchReady());
        EditText filter = (EditText) page.findViewById(R.id.etSearch);
        filter.setText("asthma");
        ListView list = (ListView) page.findViewById(R.id.list);
        // Only the asthma favourite, 493.90, is left after filtering.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("493.90", text(list.getAdapter().getView(0, null, list), R.id.icd_code));

        filter.setText("zzz");
        // With no match the list is empty and the no-codes text replaces it.
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_code_text).getVisibility());
        assertEquals(0, list.getAdapter().getCount());

        // Clear empties the field, returns the list to all three rows and hides the no-codes text.
        page.findViewById(R.id.clear_button).performClick();
        assertEquals("", filter.getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.no_code_text).getVisibility());
    }

    @Test
    public void icd10SegmentSortsAndLabelsByIcd10() throws Exception {
        View page = openFavourites(launchReady());
        ((RadioButton) page.findViewById(R.id.icd10)).setChecked(true);
        ListView list = (ListView) page.findViewById(R.id.list);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("E11.22", text(first, R.id.icd_code));
        assertEquals("ICD 9 Equivalent:", text(first, R.id.next_heading));
        assertEquals("250.40", text(first, R.id.icd_code_other));
        assertEquals("I10", text(list.getAdapter().getView(1, null, list), R.id.icd_code));
    }
}
