/*
 * Shows favourites received as JSON in the intent and lets the user e-mail or print them through
 * NetworkHandler. onCreate decodes the "key" extra into FavoriteModel objects, builds one display
 * row per favourite and wires two buttons. Both buttons send the same string from getFavParams and
 * share one response listener. The e-mail button refuses an empty address, while print passes the
 * field as it stands, even empty. Status 0 shows the server's message, other statuses its reason,
 * and failures a generic network alert.
 */
package icd.nthtechnologies.com.icd.Utils;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nthtechnologies.ICD.R;

import icd.nthtechnologies.com.icd.Model.FavoriteModel;
import icd.nthtechnologies.com.icd.Network.NetworkEngineResponseListener;
import icd.nthtechnologies.com.icd.Network.NetworkHandler;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shows the favourites handed over as a JSON array in the "key" extra, and sends them to an
 * e-mail address or to print through the server's share call.
 */
public class PdfViewerActivity extends ActionBarActivity {

    /**
     * Set once in onCreate and read again by getFavParams on each tap, so the shown rows and the
     * sent pairs come from the same list.
     */
    ArrayList<FavoriteModel> favorites;
    EditText etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        // The TypeToken keeps the generic element type at runtime, so Gson builds FavoriteModel
        // objects rather than untyped maps.
        favorites = new Gson().fromJson(getIntent().getStringExtra("key"),
                new TypeToken<ArrayList<FavoriteModel>>() {
                }.getType());

        ArrayList<String> rows = new ArrayList<>();
        for (FavoriteModel favorite : favorites) {
            // A favourite 401.9 / I10, for example, shows as "ICD-9 401.9  =  ICD-10 I10".
            rows.add("ICD-9 " + favorite.getIcd9() + "  =  ICD-10 " + favorite.getIcd10());
        }
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));

        etEmail = (EditText) findViewById(R.id.email);
        findViewById(R.id.send_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = etEmail.getText().toString().trim();
                if (email.length() == 0) {
                    Utility.showAlertDialog(PdfViewerActivity.this, "Error", "Please enter an e-mail address");
                    return;
                }
                NetworkHandler.getInstance().sendEmail(PdfViewerActivity.this, email, shareListener, getFavParams());
            }
        });
        findViewById(R.id.print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No empty check here: the trimmed field text is sent as the address whatever it
                // holds.
                NetworkHandler.getInstance().print(PdfViewerActivity.this, etEmail.getText().toString().trim(),
                        shareListener, getFavParams());
            }
        });
    }

    /**
     * The favourites in the share call's form: icd9=icd10 pairs joined by ';'.
     */
    private String getFavParams() {
        // With no favourites the loop never runs and an empty string is returned.
        String params = "";
        for (int i = 0; i < favorites.size(); i++) {
            // The separator goes before every pair but the first, so there is no trailing ';'. For
            // example, 493.90/J45.909 and 401.9/I10 give "493.90=J45.909;401.9=I10".
            if (i > 0) {
                params += ";";
            }
            params += favorites.get(i).getIcd9() + "=" + favorites.get(i).getIcd10();
        }
        return params;
    }

    /**
     * One listener serves both buttons, so its alerts carry the server's text and do not name
     * which action replied.
     */
    NetworkEngineResponseListener shareListener = new NetworkEngineResponseListener() {
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.getInt("status") == 0) {
                    Utility.showAlertDialog(PdfViewerActivity.this, "Favourites", json.getString("message"));
                } else {
                    Utility.showAlertDialog(PdfViewerActivity.this, "Error", json.getString("reason"));
                }
            } catch (Exception exc) {
                Utility.showAlertDialog(PdfViewerActivity.this, "Error", "There is some network problem");
            }
        }

        @Override
        public void onError(VolleyError error) {
            Utility.showAlertDialog(PdfViewerActivity.this, "Error", "There is some network problem");
        }

        @Override
        public void onCancel(VolleyError error) {
        }
    };
}
