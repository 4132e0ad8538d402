/*
 * Types into the home search field and checks the result list for each code set. A two-letter term
 * leaves the list empty with no progress bar, and a longer term lists matching codes with their
 * descriptions. Switching to ICD-10 changes the field's hint, and a term with no match shows the
 * no-result text.
 */
package icd.nthtechnologies.com.icd;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.nthtechnologies.ICD.R;

import org.junit.Test;

/** Searching the codes of the chosen set. */
public class SearchTest extends AppTestBase {

    @Test
    public void listsMatchesOfTheChosenSetOrNoResults() throws Exception {
        MainActivity activity = launchReady();
        View home = page(activity, MainActivity.HomeFragment.class).getView();
        EditText field = (EditText) home.findViewById(R.id.search_field);

        field.setText("di");
        idle();
        // After the looper runs with a two-letter term, the progress bar is hidden and the list
        // stays empty.
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(0, ((ListView) home.findViewById(R.id.list_view)).getAdapter().getCount());

        ListView list = search(activity, "diab", 3);
        assertEquals("250.00", text(list.getAdapter().getView(0, null, list), R.id.code));
        // The code 250.00 in row 0 does not begin with diab, so these rows match through their
        // description text.
        assertEquals("Diabetes with renal manifestations, type II",
                text(list.getAdapter().getView(2, null, list), R.id.desc));

        ((RadioButton) home.findViewById(R.id.icd10to9)).setChecked(true);
        assertEquals(activity.getString(R.string.icd10_hint), field.getHint().toString());
        list = search(activity, "e11", 3);
        assertEquals("E11.22", text(list.getAdapter().getView(1, null, list), R.id.code));

        search(activity, "zzz", 0);
        // The no-result text appears only after the reply arrives, so its visibility is polled.
        waitFor(() -> home.findViewById(R.id.no_result_text).getVisibility() == View.VISIBLE);
    }
}
