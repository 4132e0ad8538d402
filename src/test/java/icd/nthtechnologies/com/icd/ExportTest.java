/*
 * Opens the favourites tab, clicks its PDF button and starts the viewer with the intent that click
 * fired, then checks what the viewer sends to the service's share call. The first test covers the
 * error for an empty address, a mail to an address built from the device id, and a print request.
 * It reads each result back from CodeService.MAIL_FILE. The second test narrows the list with the
 * tab's filter and removes one row first, and checks that only the one remaining filtered
 * favourite reaches the viewer.
 */
package icd.nthtechnologies.com.icd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import codeservice.CodeService;
import com.nthtechnologies.ICD.R;

import icd.nthtechnologies.com.icd.Utils.PdfViewerActivity;

import java.nio.file.Files;

import org.junit.Test;

/** Exporting the favourites by e-mail or to print through the service's share call. */
public class ExportTest extends AppTestBase {

    @Test
    public void mailsAndPrintsTheFavouritesItWasHanded() throws Exception {
        MainActivity activity = launchReady();
        openFavourites(activity);
        page(activity, FavouriteFragment.class).getView().findViewById(R.id.view_pdf).performClick();
        // The captured intent is handed to start, so the viewer receives exactly the extras the
        // tab put in it.
        Intent intent = nextStarted(activity);
        PdfViewerActivity viewer = start(PdfViewerActivity.class, intent);
        ListView list = (ListView) viewer.findViewById(R.id.list);
        // The viewer holds all three favourites, which the alert below confirms as Sent 3 codes.
        assertEquals(3, list.getAdapter().getCount());

        viewer.findViewById(R.id.send_email).performClick();
        assertEquals("Please enter an e-mail address", message(waitForAlert("Error")));

        // Building the address from the device id keeps this run's lines distinguishable in the
        // mail file, which these tests never clear.
        String address = deviceId() + "@example.org";
        ((EditText) viewer.findViewById(R.id.email)).setText(address);
        viewer.findViewById(R.id.send_email).performClick();
        assertEquals("Sent 3 codes to " + address, message(waitForAlert("Favourites")));
        String mail = new String(Files.readAllBytes(CodeService.MAIL_FILE));
        // Each line is the ICD-9 code and its name in parentheses, an equals sign, then the
        // comma-joined ICD-10 codes with their names joined by commas; this pair carries two
        // target codes.
        assertTrue(mail, mail.contains("To: " + address + "\nPrint: no\n250.40 (DMII renl nt st uncntrld) = "
                + "E11.22,N18.9 (Type 2 diabetes w diab CKD, Chronic kidney disease, unsp)\n"));

        viewer.findViewById(R.id.print).performClick();
        // Print reuses the entered address and its line reads Print: yes; the file is polled
        // because the call completes in the background.
        waitFor(() -> new String(Files.readAllBytes(CodeService.MAIL_FILE)).contains("To: " + address + "\nPrint: yes\n"));
    }

    @Test
    public void exportsTheFilteredFavouritesLeftAfterARemoval() throws Exception {
        MainActivity activity = launchReady();
        View page = openFavourites(activity);
        ((EditText) page.findViewById(R.id.etSearch)).setText("NOS");
        ListView list = (ListView) page.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 of the filtered list is the one removed once the dialog is confirmed.
        list.getAdapter().getView(1, null, list).findViewById(R.id.fav_icon).performClick();
        waitForAlert("Remove code from Favorites?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        page.findViewById(R.id.view_pdf).performClick();
        PdfViewerActivity viewer = start(PdfViewerActivity.class, nextStarted(activity));
        ListView exported = (ListView) viewer.findViewById(R.id.list);
        assertEquals(1, exported.getAdapter().getCount());
        // The exported item is a plain string joining both codes, with two spaces on each side of
        // the equals sign.
        assertEquals("ICD-9 401.9  =  ICD-10 I10", exported.getAdapter().getItem(0));
    }
}
