/*
 * Converts codes from the home screen, then clears the search field so that the list shows history
 * instead of results, and reads the code column of every row. Repeating 250.00 leaves it listed
 * once. Each direction's radio button has its own history, so an ICD-10 conversion does not appear
 * under ICD-9, and switching back restores the ICD-9 list.
 */
package icd.nthtechnologies.com.icd;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.nthtechnologies.ICD.R;

import org.junit.Test;

/** History: kept once per mode, newest first, shown for an empty field. */
public class HistoryTest extends AppTestBase {

    /**
     * Joins the code column of all rows with spaces, so an empty list gives an empty string.
     */
    private String codes(ListView list) {
        String codes = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            codes += text(list.getAdapter().getView(i, null, list), R.id.code) + " ";
        }
        return codes.trim();
    }

    @Test
    public void eachModeKeepsItsOwnCodesOnceNewestFirst() throws Exception {
        MainActivity activity = launchReady();
        convert(activity, "diab", "250.00", 5);
        convert(activity, "hypertension", "401.9", 5);
        convert(activity, "diab", "250.00", 5);
        View home = page(activity, MainActivity.HomeFragment.class).getView();
        EditText field = (EditText) home.findViewById(R.id.search_field);
        ListView list = (ListView) home.findViewById(R.id.list_view);
        field.setText("");
        // The repeated 250.00 is neither added again nor moved up: 401.9, converted after its
        // first time, stays ahead of it.
        assertEquals("401.9 250.00", codes(list));
        assertEquals("History", text(home, R.id.history_txt));

        ((RadioButton) home.findViewById(R.id.icd10to9)).setChecked(true);
        // The ICD-10 to 9 history starts empty until a conversion is made in that direction.
        assertEquals("", codes(list));
        convert(activity, "I10", "I10", 5);
        field.setText("");
        assertEquals("I10", codes(list));

        ((RadioButton) home.findViewById(R.id.icd9to10)).setChecked(true);
        assertEquals("401.9 250.00", codes(list));
    }
}
