/*
 * Receives the outcome of one network call: the raw response body, or a Volley error.
 */
package icd.nthtechnologies.com.icd.Network;

import com.android.volley.VolleyError;

public interface NetworkEngineResponseListener {
    public void onSuccess(String success);
    public void onError(VolleyError error);
    public void onCancel(VolleyError error);
}
