/*
 * Asks the server for codes similar to the one passed in the intent and shows them through
 * SimilarCodesAdapter. The request starts at the end of onCreate, after the adapter is attached to
 * the list. similarListener fills that adapter when the reply comes. A status-0 reply's data array
 * becomes ICDItem objects, one per element in order, which are handed over with both intent codes
 * and the code-set flag. Other statuses and failures show alerts.
 */
package icd.nthtechnologies.com.icd;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nthtechnologies.ICD.R;

import icd.nthtechnologies.com.icd.Model.ICDItem;
import icd.nthtechnologies.com.icd.Network.NetworkEngineResponseListener;
import icd.nthtechnologies.com.icd.Network.NetworkHandler;
import icd.nthtechnologies.com.icd.Utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the codes the server calls similar to a converted code. The extras are "item" (the
 * converted code), "originalItem" (the code that was converted) and "icd" ("similar10" or
 * "similar9", the code set of the similar codes).
 */
public class SimilarCodesActivity extends ActionBarActivity {

    SimilarCodesAdapter adapter;
    ICDItem item, originalItem;
    boolean isICD10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_codes);
        item = (ICDItem) getIntent().getSerializableExtra("item");
        originalItem = (ICDItem) getIntent().getSerializableExtra("originalItem");
        String icd = getIntent().getStringExtra("icd");
        // Anything other than exactly "similar10", "similar9" included, makes the flag false. The
        // extra must be present, since equals is called on it.
        isICD10 = icd.equals("similar10");

        adapter = new SimilarCodesAdapter(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);

        // The raw icd extra is forwarded as the request's code-set value, next to the converted
        // item's own code.
        NetworkHandler.getInstance().getSimilarCodes(this, similarListener, item.getIcd(), icd);
    }

    NetworkEngineResponseListener similarListener = new NetworkEngineResponseListener() {
        @Override
        public void onSuccess(String response) {
            Utility.hideProgressDialog();
            try {
                JSONObject json = new JSONObject(response);
                if (json.getInt("status") == 0) {
                    JSONArray data = json.getJSONArray("data");
                    Gson gson = new Gson();
                    ArrayList<ICDItem> results = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        // Each element is turned back into a JSON string for Gson. One malformed
                        // element throws, so the generic alert shows and no results are set.
                        results.add(gson.fromJson(data.getJSONObject(i).toString(), ICDItem.class));
                    }
                    // Both intent codes go along with the results, so the adapter has the
                    // converted code and its source as well.
                    adapter.setConversionResults(results, isICD10, item, originalItem);
                } else {
                    Utility.showAlertDialog(SimilarCodesActivity.this, "Error", json.getString("reason"));
                }
            } catch (Exception exc) {
                Utility.showAlertDialog(SimilarCodesActivity.this, "Error", "There is some network problem");
            }
        }

        @Override
        public void onError(VolleyError error) {
            Utility.hideProgressDialog();
            Utility.showAlertDialog(SimilarCodesActivity.this, "Error", "There is some network problem");
        }

        @Override
        public void onCancel(VolleyError error) {
            // Cancellation only closes the progress dialog; no alert is shown.
            Utility.hideProgressDialog();
        }
    };
}
