/*
 * Converts a code, clicks the star on a result row and checks three things after each click: the
 * drawable the star shows, the JSON under "favorites" in shared preferences, and the pair the
 * service holds for this device. A second click must undo all three. A code with no conversion is
 * stored with None as its ICD-10 side, and its star reads as marked again when the code is
 * converted a second time.
 */
package icd.nthtechnologies.com.icd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import codeservice.CodeService;
import com.nthtechnologies.ICD.R;

import org.junit.Test;

/** The star on a converted row adds the pair to the favourites and removes it again. */
public class FavouriteStarTest extends AppTestBase {

    private ImageView star(ListView list, int row) {
        return (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.fav_icon);
    }

    private int drawn(ImageView star) {
        // Robolectric's shadow records the resource id the drawable was created from, which is how
        // the two star images are told apart.
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void starOnAGroupStoresAndRemovesTheWholePair() throws Exception {
        MainActivity activity = launchReady();
        ListView list = convert(activity, "diab", "250.40", 5);
        ImageView star = star(list, 3);
        assertEquals(R.drawable.mark_favorite, drawn(star));

        star.performClick();
        assertEquals(R.drawable.favorite_marked, drawn(star));
        String stored = prefs().getString("favorites", "");
        // A group with several target codes is saved as one pair whose icd10 value joins them with
        // a comma.
        assertTrue(stored, stored.contains("\"icd10\":\"E11.22,N18.9\"") && stored.contains("\"icd9\":\"250.40\""));
        // The service holds the pair as icd9=icd10, and the save runs in the background, hence the
        // polling.
        waitFor(() -> CodeService.favorites(deviceId()).contains("250.40=E11.22,N18.9"));

        star.performClick();
        assertEquals(R.drawable.mark_favorite, drawn(star));
        // After removal the preference holds an empty JSON array rather than losing the key.
        assertEquals("[]", prefs().getString("favorites", ""));
        waitFor(() -> CodeService.favorites(deviceId()).isEmpty());
    }

    @Test
    public void codeWithNoConversionIsStoredAgainstNone() throws Exception {
        MainActivity activity = launchReady();
        ListView list = convert(activity, "V72", "V72.9", 4);
        star(list, 1).performClick();
        String stored = prefs().getString("favorites", "");
        assertTrue(stored, stored.contains("\"icd10\":\"None\"") && stored.contains("\"icd9\":\"V72.9\""));
        // Only the prefix is checked at the service, so nothing is fixed about what follows the
        // equals sign there.
        waitFor(() -> CodeService.favorites(deviceId()).contains("V72.9="));

        // The second conversion builds a new list, so the marked star shows that the row reads its
        // state from the stored favourites.
        list = convert(activity, "V72", "V72.9", 4);
        ImageView star = star(list, 1);
        assertEquals(R.drawable.favorite_marked, drawn(star));
        star.performClick();
        assertEquals("[]", prefs().getString("favorites", ""));
        waitFor(() -> CodeService.favorites(deviceId()).isEmpty());
    }
}
