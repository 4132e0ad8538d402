/*
 * Launches with no stored agreement and works the terms alert filled from the service. The alert
 * cannot be cancelled. Its negative button opens the terms page in a browser while the alert stays
 * open, and its positive button closes it, stores is_agreed and leads to the specialty picker.
 * With the service stopped the app shows a network-problem alert whose retry asks again, reaching
 * the terms once the service is back.
 */
package icd.nthtechnologies.com.icd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import codeservice.CodeService;
import icd.nthtechnologies.com.icd.Utils.PickerAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The terms dialog on first launch. */
public class TermsTest extends AppTestBase {

    @Test
    public void agreeingToTheServedTermsLeadsToTheSpecialtyPicker() throws Exception {
        MainActivity activity = launch();
        AlertDialog terms = waitForAlert("Terms and Conditions");
        assertTrue(message(terms).startsWith("This app converts codes for reference only."));
        // Not cancelable, so back or an outside touch cannot skip agreeing.
        assertFalse(shadowOf(terms).isCancelable());

        terms.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The browser intent is checked by action and target only, and the terms must still be
        // showing afterwards.
        Intent browser = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://admin.codeservice.example/terms.html", browser.getDataString());
        assertTrue(terms.isShowing());

        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(terms.isShowing());
        assertTrue(prefs().getBoolean("is_agreed", false));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PickerAction);
    }

    @Test
    public void networkFailureOffersRetryThatAsksAgain() throws Exception {
        // The service is down only for the launch and is restarted in finally, so a failed wait
        // cannot leave later tests without it.
        CodeService.stop();
        AlertDialog retry;
        try {
            launch();
            retry = waitForAlert("There is some network Problem");
        } finally {
            CodeService.start();
        }
        // Retry is pressed after the service is back, so the repeated request now returns the
        // terms.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForAlert("Terms and Conditions");
    }
}
