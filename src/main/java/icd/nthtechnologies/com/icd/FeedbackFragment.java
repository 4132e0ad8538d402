/*
 * Lets the user type feedback and sends it through the NetworkHandler singleton. A tap on send
 * trims the text, rejects an empty entry with an alert, hides the keyboard and opens the shared
 * progress dialog before the request. feedbackListener closes that dialog on every outcome. A JSON
 * reply with status 0 clears the field and thanks the user. Any other status shows the server's
 * reason, and an unparsable reply or failed request shows a generic network alert.
 */
package icd.nthtechnologies.com.icd;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.nthtechnologies.ICD.R;

import icd.nthtechnologies.com.icd.Network.NetworkEngineResponseListener;
import icd.nthtechnologies.com.icd.Network.NetworkHandler;
import icd.nthtechnologies.com.icd.Utils.Utility;

import org.json.JSONObject;

/**
 * The feedback page: the text typed here is sent to the server's feedback call.
 */
public class FeedbackFragment extends Fragment {

    /**
     * A field so that the click handler, the listener and hideKeyboard all reach the same view; it
     * is null until onCreateView runs.
     */
    EditText etFeedback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        etFeedback = (EditText) rootView.findViewById(R.id.feedback_text);
        Button sendButton = (Button) rootView.findViewById(R.id.send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedback = etFeedback.getText().toString().trim();
                // Checked after trim, so text of only spaces counts as empty and no request is
                // sent.
                if (feedback.length() == 0) {
                    Utility.showAlertDialog(getActivity(), "Error", "Please enter your feedback");
                    return;
                }
                hideKeyboard();
                // This is the dialog the listener's callbacks dismiss; Utility keeps only one, so
                // a second send replaces the first.
                Utility.showProgressDialog(getActivity());
                NetworkHandler.getInstance().sendFeedback(getActivity(), feedbackListener, feedback);
            }
        });
        return rootView;
    }

    NetworkEngineResponseListener feedbackListener = new NetworkEngineResponseListener() {
        @Override
        public void onSuccess(String response) {
            Utility.hideProgressDialog();
            try {
                JSONObject json = new JSONObject(response);
                // A missing status or reason key throws JSONException, which ends in the generic
                // network alert below.
                if (json.getInt("status") == 0) {
                    // Cleared only on success, so a rejected send leaves the text in place for
                    // another try.
                    etFeedback.setText("");
                    Utility.showAlertDialog(getActivity(), "Feedback", "Thank you for your feedback");
                } else {
                    Utility.showAlertDialog(getActivity(), "Error", json.getString("reason"));
                }
            } catch (Exception exc) {
                Utility.showAlertDialog(getActivity(), "Error", "There is some network problem");
            }
        }

        @Override
        public void onError(VolleyError error) {
            Utility.hideProgressDialog();
            Utility.showAlertDialog(getActivity(), "Error", "There is some network problem");
        }

        @Override
        public void onCancel(VolleyError error) {
            // A cancelled request only closes the progress dialog, with no alert.
            Utility.hideProgressDialog();
        }
    };

    /**
     * Does nothing if the view was never created.
     */
    public void hideKeyboard() {
        if (etFeedback != null) {
            // The field's window token tells the input method which window's keyboard to close.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etFeedback.getWindowToken(), 0);
        }
    }
}
