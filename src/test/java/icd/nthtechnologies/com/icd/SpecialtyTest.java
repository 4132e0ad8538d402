/*
 * Covers the specialty picker dialog that follows agreement to the terms: with is_agreed already
 * set, a launch shows a PickerAction. Choosing a row closes it and stores the chosen value in
 * Constants.SPECIALTY and in preferences, and a later launch reads it back without asking.
 * Dismissing the picker without a choice leaves specialty_selected false, so the next launch shows
 * it again.
 */
package icd.nthtechnologies.com.icd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import icd.nthtechnologies.com.icd.Utils.Constants;
import icd.nthtechnologies.com.icd.Utils.PickerAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The specialty picker, and when a later launch asks again. */
public class SpecialtyTest extends AppTestBase {

    private PickerAction launchToPicker() throws Exception {
        // Presetting is_agreed leads straight to the picker, the same dialog TermsTest reaches by
        // pressing agree.
        prefs().edit().putBoolean("is_agreed", true).commit();
        launch();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PickerAction
                && ShadowDialog.getLatestDialog().isShowing());
        return (PickerAction) ShadowDialog.getLatestDialog();
    }

    private ListView list(PickerAction picker) {
        // The picker's list is the first child of its content view.
        return (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void chosenSpecialtyIsStoredAndNotAskedAgain() throws Exception {
        PickerAction picker = launchToPicker();
        ListView list = list(picker);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Family Medicine", list.getAdapter().getItem(0));
        assertEquals("Cardiology", list.getAdapter().getItem(1));

        // Clicking position 1 picks Cardiology, whose stored value is card.
        list.performItemClick(null, 1, 1);
        idle();
        assertFalse(picker.isShowing());
        assertEquals("card", Constants.SPECIALTY);
        assertEquals("card", prefs().getString("specialty_selected_string", ""));

        // Clearing the static field and Robolectric's dialog record means the next launch must
        // restore card from preferences and open no picker.
        Constants.SPECIALTY = "";
        ShadowDialog.reset();
        launch();
        assertEquals("card", Constants.SPECIALTY);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PickerAction);
    }

    @Test
    public void pickerClosedWithoutChoiceAsksAgainNextLaunch() throws Exception {
        launchToPicker().dismiss();
        idle();
        assertFalse(prefs().getBoolean("specialty_selected", false));

        // The record is reset so that the wait finds a newly shown picker rather than the
        // dismissed one.
        ShadowDialog.reset();
        assertTrue(launchToPicker().isShowing());
    }
}
