package icd.nthtechnologies.com.icd;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import codeservice.CodeService;
import com.google.gson.Gson;
import com.nthtechnologies.ICD.R;

import icd.nthtechnologies.com.icd.Model.FavoriteModel;

import java.util.ArrayList;

import org.junit.Test;

/** Job 10: the favourites tab lists, sorts, filters and removes the stored favourites. */
public class FavouritesTabTest extends AppTestBase {

    static FavoriteModel favorite(String icd9, String icd10, String name9, String name10) {
        FavoriteModel favorite = new FavoriteModel();
        favorite.setIcd9(icd9);
        favorite.setIcd10(icd10);
        favorite.setName9(name9);
        favorite.setName10(name10);
        favorite.setLongName9(name9);
        favorite.setLongName10(name10);
        return favorite;
    }

    /** The favourites the app would have stored after three stars, and the tab showing them. */
    View openFavourites(MainActivity activity) throws Exception {
        ArrayList<FavoriteModel> favorites = new ArrayList<>();
        favorites.add(favorite("493.90", "J45.909", "Asthma NOS", "Unsp asthma"));
        favorites.add(favorite("250.40", "E11.22,N18.9", "DMII renl", "Type 2 diabetes w CKD,;Chronic kidney disease"));
        favorites.add(favorite("401.9", "I10", "Hypertension NOS", "Essential hypertension"));
        prefs().edit().putString("favorites", new Gson().toJson(favorites)).commit();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.selectTab(actionBar.getTabAt(1));
        idle();
        return page(activity, FavouriteFragment.class).getView();
    }

    @Test
    public void listsSortedFavouritesAndRemovesOneAtTheService() throws Exception {
        MainActivity activity = launchReady();
        ListView converted = convert(activity, "hypertension", "401.9", 5);
        converted.getAdapter().getView(3, null, converted).findViewById(R.id.fav_icon).performClick();
        waitFor(() -> CodeService.favorites(deviceId()).contains("401.9=I10"));
        View page = openFavourites(activity);
        ListView list = (ListView) page.findViewById(R.id.list);
        waitForRows(list, 3);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("250.40", text(row, R.id.icd_code));
        assertEquals("ICD 10 Equivalent:", text(row, R.id.next_heading));
        assertEquals("E11.22", text(row, R.id.icd_code_other));
        assertEquals(View.GONE, row.findViewById(R.id.contents).getVisibility());
        row.performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.contents).getVisibility());

        list.getAdapter().getView(1, null, list).findViewById(R.id.fav_icon).performClick();
        AlertDialog dialog = waitForAlert("Remove code from Favorites?");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(-1, prefs().getString("favorites", "").indexOf("401.9"));
        waitFor(() -> CodeService.favorites(deviceId()).isEmpty());
    }

    @Test
    public void filterNarrowsTheListAndClearResetsIt() throws Exception {
        View page = openFavourites(launchReady());
        EditText filter = (EditText) page.findViewById(R.id.etSearch);
        filter.setText("asthma");
        ListView list = (ListView) page.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("493.90", text(list.getAdapter().getView(0, null, list), R.id.icd_code));

        filter.setText("zzz");
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_code_text).getVisibility());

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
