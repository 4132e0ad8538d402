package icd.nthtechnologies.com.icd.Utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.provider.Settings;

/**
 * Helpers shared by the screens: the device id sent with requests, one progress dialog and
 * simple alerts.
 */
public class Utility {
    /**
     * One static dialog for the whole app. It keeps the Context it was shown with until it is
     * hidden.
     */
    private static ProgressDialog progressDialog;

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Only one progress dialog is shown at a time; a new one replaces the previous.
     */
    public static void showProgressDialog(Context context) {
        hideProgressDialog();
        // Indeterminate and not cancelable, so only hideProgressDialog closes it.
        progressDialog = ProgressDialog.show(context, null, "Please wait...", true, false);
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so one that was closed another way is not
        // kept.
        progressDialog = null;
    }

    public static void showAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // With a null listener, OK only closes the alert.
        builder.setPositiveButton("OK", null);
        builder.show();
    }
}
