/*
 * Switches the action bar to the fourth tab and presses send with an empty field to get the error
 * alert. It then sends one line of text and checks the thanks alert and the feedback the service
 * now holds for this device. Last, it shows the soft keyboard for the text field and checks that
 * moving back to the first tab hides it.
 */
package icd.nthtechnologies.com.icd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import codeservice.CodeService;
import com.nthtechnologies.ICD.R;

import org.junit.Test;

/** The feedback tab sends its text to the service. */
public class FeedbackTest extends AppTestBase {

    @Test
    public void sendsTheTextRefusesEmptyAndHidesTheKeyboardOnLeaving() throws Exception {
        MainActivity activity = launchReady();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.selectTab(actionBar.getTabAt(3));
        // Running the looper lets the tab change finish before the page's fragment view is looked
        // up.
        idle();
        View page = page(activity, FeedbackFragment.class).getView();
        EditText text = (EditText) page.findViewById(R.id.feedback_text);

        page.findViewById(R.id.send_button).performClick();
        assertEquals("Please enter your feedback", message(waitForAlert("Error")));

        text.setText("Please add ICD-11");
        page.findViewById(R.id.send_button).performClick();
        assertEquals("Thank you for your feedback", message(waitForAlert("Feedback")));
        // The service keeps a list per device, so exactly one entry means exactly one send.
        assertEquals("[Please add ICD-11]", CodeService.feedback(deviceId()).toString());

        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(text, 0);
        // Robolectric's shadow tracks whether soft input is showing, which a real screen would
        // show instead.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        actionBar.selectTab(actionBar.getTabAt(0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
