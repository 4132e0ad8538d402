/*
 * Robolectric tests for the about tab, the third action-bar tab. They check the products list the
 * service returns, that tapping a product row or the page title starts a view intent for the
 * expected address, and that a stopped service leads to a network-error alert.
 */
package icd.nthtechnologies.com.icd;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import codeservice.CodeService;
import com.nthtechnologies.ICD.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The about tab lists the service's products. */
public class AboutTest extends AppTestBase {

    private View openAbout(MainActivity activity) throws Exception {
        ActionBar actionBar = activity.getSupportActionBar();
        // Index 2 is the third tab; idling lets the pager create the page before it is looked up.
        actionBar.selectTab(actionBar.getTabAt(2));
        idle();
        return page(activity, AboutFragment.class).getView();
    }

    private void tap(RecyclerView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN and then an UP at the same point, 50 ms apart, form a single tap for the list's
        // touch listener.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void productsOpenTheirPagesAndTheTitleOpensTheVendorSite() throws Exception {
        MainActivity activity = launchReady();
        View page = openAbout(activity);
        final RecyclerView products = (RecyclerView) page.findViewById(R.id.productsList);
        waitFor(() -> products.getAdapter() != null);
        assertEquals(3, products.getAdapter().getItemCount());
        // Laid out at a fixed 720 by 1000 so that rows exist as children with real positions to
        // tap.
        products.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        products.layout(0, 0, 720, 1000);
        View second = products.getChildAt(1);
        assertEquals("Clinic Kiosk", text(second, android.R.id.text1));

        // A point 5 px below the second row's top falls inside that row, so the started intent is
        // the second product's page.
        tap(products, 10, second.getTop() + 5);
        assertEquals("https://vendor-site.example/kiosk", nextStarted(activity).getDataString());
        page.findViewById(R.id.tvTitle).performClick();
        assertEquals("http://www.vendor-site.example", nextStarted(activity).getDataString());
    }

    @Test
    public void networkErrorShowsAnAlert() throws Exception {
        MainActivity activity = launchReady();
        // With the service stopped, the products request fails; finally restarts it even if the
        // wait times out.
        CodeService.stop();
        try {
            openAbout(activity);
            // Any dialog shown during the test matches if it is still showing and carries exactly
            // this message.
            waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                    && dialog instanceof AlertDialog && message((AlertDialog) dialog).equals("Network Error. Please try again.")));
        } finally {
            CodeService.start();
        }
    }
}
