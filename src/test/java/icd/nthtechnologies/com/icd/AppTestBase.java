package icd.nthtechnologies.com.icd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import codeservice.CodeService;
import com.google.gson.Gson;
import com.nthtechnologies.ICD.R;

import icd.nthtechnologies.com.icd.Model.FavoriteModel;
import icd.nthtechnologies.com.icd.Utils.Utility;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the replacement code service and MainActivity as the launcher does, and waits for the
 * service's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The device's own id, new for each test so that the service keeps each test's data apart. */
    @Before
    public void startService() throws Exception {
        CodeService.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
    }

    /** The app's one progress dialog outlives a test's activity, so each test closes it. */
    @After
    public void closeProgressDialog() {
        Utility.hideProgressDialog();
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    String deviceId() {
        return Utility.getDeviceID(RuntimeEnvironment.getApplication());
    }

    /** Launches with the terms agreed and a specialty chosen, so no dialog covers the tabs. */
    MainActivity launchReady() throws Exception {
        // commit, not apply, writes the values synchronously, before the activity reads them.
        prefs().edit().putBoolean("is_agreed", true).putBoolean("specialty_selected", true)
                .putString("specialty_selected_string", "card").commit();
        return launch();
    }

    /** The last launched activity's controller, to recreate it as a rotation does. */
    ActivityController<MainActivity> controller;

    MainActivity launch() throws Exception {
        // setup() runs create, start, resume and visible; idle then delivers any work they posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** The page of the pager that shows a fragment of this type. */
    <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        // The first fragment of the type wins. This throws if the pager has not yet created that
        // page.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type);
    }

    /** Types a term into the home page's search field and waits for the service's results. */
    ListView search(MainActivity activity, String term, int results) throws Exception {
        View home = page(activity, MainActivity.HomeFragment.class).getView();
        ((EditText) home.findViewById(R.id.search_field)).setText(term);
        ListView list = (ListView) home.findViewById(R.id.list_view);
        waitForRows(list, results);
        return list;
    }

    /** Searches, taps the result with this code and waits for the conversion rows. */
    ListView convert(MainActivity activity, String term, String code, int rows) throws Exception {
        // -1 waits for any results rather than a set number.
        ListView results = search(activity, term, -1);
        // Rows are built fresh with a null convertView, and every row with the code is clicked,
        // not just the first.
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            View row = results.getAdapter().getView(i, null, results);
            if (text(row, R.id.code).equals(code)) {
                results.performItemClick(row, i, i);
            }
        }
        ListView list = (ListView) page(activity, MainActivity.HomeFragment.class).getView().findViewById(R.id.list);
        waitForRows(list, rows);
        return list;
    }

    static FavoriteModel favorite(String icd9, String icd10, String name9, String name10) {
        FavoriteModel favorite = new FavoriteModel();
        favorite.setIcd9(icd9);
        favorite.setIcd10(icd10);
        favorite.setName9(name9);
        favorite.setName10(name10);
        // The long names repeat the short ones; these tests do not tell them apart.
        favorite.setLongName9(name9);
        favorite.setLongName10(name10);
        return favorite;
    }

    /** Stores the favourites the app would have stored after three stars, and opens their tab. */
    View openFavourites(MainActivity activity) throws Exception {
        ArrayList<FavoriteModel> favorites = new ArrayList<>();
        favorites.add(favorite("493.90", "J45.909", "Asthma NOS", "Unsp asthma"));
        // Two ICD-10 codes in one favourite, joined by a comma, with their names split by ';'.
        favorites.add(favorite("250.40", "E11.22,N18.9", "DMII renl", "Type 2 diabetes w CKD,;Chronic kidney disease"));
        favorites.add(favorite("401.9", "I10", "Hypertension NOS", "Essential hypertension"));
        // Written with commit before the tab is selected.
        prefs().edit().putString("favorites", new Gson().toJson(favorites)).commit();
        ActionBar actionBar = activity.getSupportActionBar();
        // Index 1 is the favourites tab.
        actionBar.selectTab(actionBar.getTabAt(1));
        idle();
        return page(activity, FavouriteFragment.class).getView();
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() brings the activity to resumed. No idle follows, so callers pump the looper
        // themselves.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    void idle() throws Exception {
        // Runs only what is already due on the main looper; delayed work needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pumps the main looper until the condition holds, for at most ten seconds. */
    void waitFor(Callable<Boolean> condition) throws Exception {
        // The real sleep gives the service time to answer between pumps. Steps of 20 ms over 10 s
        // make about 500 tries.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** Waits for an alert with this title to show, and returns it. */
    AlertDialog waitForAlert(String title) throws Exception {
        // An array so the lambda can set it. The loop keeps the last matching dialog it finds.
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()
                        && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Waits until the list has this many rows (any, for -1). */
    void waitForRows(ListView list, int count) throws Exception {
        waitFor(() -> list.getAdapter() != null
                && (count < 0 ? list.getAdapter().getCount() > 0 : list.getAdapter().getCount() == count));
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
