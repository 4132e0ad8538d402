/*
 * Builds the app's HTTP requests to one coding service with Volley and hands each reply, unparsed,
 * to a NetworkEngineResponseListener. Callers share one instance through getInstance, which holds
 * two request queues built on first use. One queue is only for code searches, where each new
 * search cancels the earlier one by tag; the other takes every other call. Most GET calls add
 * specialty, device id and platform as a URL-encoded query, while the share calls POST form fields
 * instead. Some calls open a progress dialog before sending, and the listener is left to react to
 * the result.
 */
package icd.nthtechnologies.com.icd.Network;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import icd.nthtechnologies.com.icd.Utils.Constants;
import icd.nthtechnologies.com.icd.Utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Class to make the webserver call
 */
public class NetworkHandler extends Application{
    private Context mContext=null;
    private String TAG = "NetworkHandler";
    /**
     * Created when the class loads and returned by every getInstance call. The queues, base URL
     * and specialty set through it are therefore seen by all callers.
     */
    private static NetworkHandler networkHandler = new NetworkHandler();
    /**
     * Queue for every call except searchCode. It is null until the first such call builds it.
     */
    private RequestQueue requestQueue;
    private NetworkEngineResponseListener responseListener;
    /**
     * Sent as the whole Cookie header value by getReview, getProducts and getSimilarCodes.
     */
    private String phpsessid;
    /**
     * Holds only searchCode requests, so cancelling a search never touches the other calls in
     * requestQueue.
     */
    private RequestQueue searchRequestQueue;
    /**
     * Set on each search request so that the next searchCode can cancel it with cancelAll.
     */
    private final String SEARCH_TAG = "SearchTag";
    /**
     * Set on each convertCode request so that the next convertCode can cancel it on requestQueue.
     */
    private String FIND_TAG = "findingCode";
    private String SPECIALTY_URL = "specialtylist/";
    /**
     * Prefix for most calls. The paths below are appended straight after it, so it must end with
     * '/'. setBASE_URL replaces it for every later call on the shared instance.
     */
    private String BASE_URL = "https://admin.codeservice.example/icd10.php/";
    /**
     * SAVE_HISTORY, SAVE_FAV and OUR_ADS end in '?', so their callers append the encoded
     * parameters with no separator. The other paths get '?' added by the caller.
     */
    private String SAVE_HISTORY = "save/history?";
    private String SAVE_FAV = "save/fav?";
    private String TERMS_CONDITIONS_URL = "https://admin.codeservice.example/app_eula.php?app=quickicd10";
    /**
     * In the code here it serves only as the tag on most requestQueue calls, never as a request
     * URL.
     */
    private String CLINIC_SEARCH = "https://admin.codeservice.example/kiosk_clinic_search.php";
    /**
     * Appended to BASE_URL by getReview, which passes GET_REVIEW_COMMAND as the cmd parameter.
     */
    private String LOGIN_URL = "kiosk1.php";
    private String LOGIN_COMMAND = "auth-userpass";
    private String LOGIN_PIN_COMMAND = "auth-pin";
    private String GET_REVIEW_COMMAND = "get-summary";

    /**
     * Search and find paths take the code as the next path segment, e.g. BASE_URL + "search10/" +
     * term.
     */
    private String SEARCH10 = "search10/";
    private String SEARCH9 = "search9/";
    private String FIND10 = "find10/";
    private String FIND9 = "find9/";
    /**
     * Read and written only through its accessors. The requests below send Constants.SPECIALTY
     * instead of this field.
     */
    private String SPECIALTY;
    private String FEEDBACK = "feedback/";
    private String GET_PRODUCTS = "ourproducts";
    /**
     * POST target shared by getPDF, sendEmail and print.
     */
    private String GET_PDF = "share";
    private String OUR_ADS = "ourads?";

    public String getSPECIALTY() {
        return SPECIALTY;
    }

    /**
     * The constructor is public, so new NetworkHandler() gives an object with its own queues and
     * base URL, separate from the one getInstance returns.
     */
    public NetworkHandler(){
    }

    public void setSPECIALTY(String SPECIALTY) {
        this.SPECIALTY = SPECIALTY;
    }

    public void setBASE_URL(String url){
        this.BASE_URL = url;
    }

    public static NetworkHandler getInstance(){
        return networkHandler;
    }

    /**
     * Builds the search queue on the first search and reuses it afterwards. The Context given on
     * later calls is not used here.
     */
    private void initialiseSearchRequest(Context mContext){
        if(searchRequestQueue == null)
            searchRequestQueue = Volley.newRequestQueue(mContext);
    }

    /**
     * The queue for every other call is likewise built once, on the first call, and then shared.
     */
    private void initialiseRequest(Context mContext){
        if(requestQueue == null)
            requestQueue = Volley.newRequestQueue(mContext);
    }

    /**
     * Queues the terms request on the shared request queue.
     */
    public void fetchTermsAndConditions(final Context mContext,final NetworkEngineResponseListener successListener){
        // Must run before requestQueue.add below, because the queue stays null until this first
        // call.
        initialiseRequest(mContext);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The same three parameters recur in most calls. URLEncodedUtils.format joins them as
        // specialty=…&id=…&platform=Android, with each value form-encoded.
        params.add(new BasicNameValuePair("specialty", Constants.SPECIALTY));
        params.add(new BasicNameValuePair("id", Utility.getDeviceID(mContext)));
        params.add(new BasicNameValuePair("platform", "Android"));
        final String paramString = URLEncodedUtils.format(params, "utf-8");
        // the base URL already carries a query, so the parameters are appended with '&'
        String url = TERMS_CONDITIONS_URL + "&" + paramString;
        // Volley delivers both callbacks on the main thread, so a listener may update views
        // directly.
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                successListener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                successListener.onError(error);
            }
        });
        Log.i("Action", "about to make request");
        // CLINIC_SEARCH is used only as a tag here. No code shown cancels by it.
        sr.setTag(CLINIC_SEARCH);
        requestQueue.add(sr);
    }

    /**
     * Sends a code search on its own queue. Any search still queued or in flight is cancelled
     * first, and a cancelled Volley request calls neither callback, so during fast typing only the
     * latest term's reply reaches a listener.
     */
    public void searchCode(final Context mContext,final NetworkEngineResponseListener successListener, String searchCode, boolean isICD10){
        // Runs before cancelAll so that the search queue exists even on the very first search.
        initialiseSearchRequest(mContext);
        String url;
        String path = isICD10 ? SEARCH10:SEARCH9;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("specialty", Constants.SPECIALTY));
        params.add(new BasicNameValuePair("id", Utility.getDeviceID(mContext)));
        params.add(new BasicNameValuePair("platform", "Android"));
        String paramString = URLEncodedUtils.format(params, "utf-8");
        url = BASE_URL + path;
        // Runs before the new request is added, so the new request carries the same tag but is not
        // cancelled.
        searchRequestQueue.cancelAll(SEARCH_TAG);
        // The term is escaped as one path segment, so "A 01" becomes "A%2001" and reserved
        // characters such as '/', '?', '#' and '&' cannot change the path or the query.
        url = url + Uri.encode(searchCode) + "?" + paramString;
        Log.e(TAG , "URL : " + url);
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                successListener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                successListener.onError(error);
            }
        });
        Log.i("Action", "about to make request");
        // Without this tag, the next searchCode could not cancel this request.
        sr.setTag(SEARCH_TAG);
        // add the request to the RequestQueue.
        searchRequestQueue.add(sr);
    }

    /**
     * Looks up a code through find10/ or find9/ on the shared queue, replacing any earlier lookup.
     */
    public void convertCode(final Context mContext,final NetworkEngineResponseListener successListener, String convertCode, boolean isICD10){
        initialiseRequest(mContext);
        String path = isICD10 ? FIND10:FIND9;
        String url = BASE_URL + path;
        // A conversion still in flight is cancelled, so only the latest one reaches its listener.
        requestQueue.cancelAll(FIND_TAG);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("specialty", Constants.SPECIALTY));
        params.add(new BasicNameValuePair("id", Utility.getDeviceID(mContext)));
        params.add(new BasicNameValuePair("platform", "Android"));
        String paramString = URLEncodedUtils.format(params, "utf-8");
        // Unlike searchCode, the code is appended unescaped, so it must already be a valid path
        // segment.
        url = url + convertCode + "?" + paramString;
        Log.e(TAG, "URL : " + url);
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                successListener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                successListener.onError(error);
            }
        });
        Log.i("Action", "about to make request");
        // cancelAll(FIND_TAG) matches only this tag, so the other requests on requestQueue are
        // left running.
        sr.setTag(FIND_TAG);
        requestQueue.add(sr);
    }

    /**
     * Fetches specialtylist/ with the common three parameters and passes the reply on as is.
     */
    public void searchSpecialty(final Context mContext,final NetworkEngineResponseListener successListener){
        initialiseRequest(mContext);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("specialty", Constants.SPECIALTY));
        params.add(new BasicNameValuePair("id", Utility.getDeviceID(mContext)));

        params.add(new BasicNameValuePair("platform", "Android"));
        String paramString = URLEncodedUtils.format(params, "utf-8");
        String url = BASE_URL + SPECIALTY_URL + "?" + paramString;
        Log.e(TAG , "URL : " + url);
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                successListener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                successListener.onError(error);
            }
        });
        Log.i("Action", "about to make request");
        sr.setTag(CLINIC_SEARCH);
        requestQueue.add(sr);
    }

    /**
     * mode becomes the parameter name and icd its value. For example, mode "icd10" with icd "X"
     * gives icd10=X as the first query field.
     */
    public void addHistory(final Context mContext,final NetworkEngineResponseListener successListener, String icd, String mode){
        initialiseRequest(mContext);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(mode, icd));

        params.add(new BasicNameValuePair("specialty", Constants.SPECIALTY));
        params.add(new BasicNameValuePair("id", Utility.getDeviceID(mContext)));
        params.add(new BasicNameValuePair("platform", "Android"));

        String paramString = URLEncodedUtils.format(params, "utf-8");

        String url = BASE_URL + SAVE_HISTORY + paramString;
        Log.e(TAG, "URL : " + url);
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                successListener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                successListener.onError(error);
            }
        });

        Log.i("Action", "about to make request");
        sr.setTag(CLINIC_SEARCH);
        requestQueue.add(sr);
    }

    /**
     * Sends only specialty and platform. Unlike the other GET calls, no device id is included.
     */
    public void getOurAds(final Context mContext,final NetworkEngineResponseListener successListener){
        initialiseRequest(mContext);
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("specialty", Constants.SPECIALTY));

        params.add(new BasicNameValuePair("platform", "Android"));

        String paramString = URLEncodedUtils.format(params, "utf-8");

        String url = BASE_URL + OUR_ADS + paramString;
        Log.e(TAG, "URL : " + url);
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                successListener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                successListener.onError(error);
            }
        });

        Log.i("Action", "about to make request");
        sr.setTag(CLINIC_SEARCH);
        requestQueue.add(sr);
    }

    /**
     * Saves a favorite through save/fav?. Both codes are read before anything is queued, so a null
     * icd9 or icd10 throws NullPointerException and no request is sent.
     */
    public void addFavorite(final Context mContext,final NetworkEngineResponseListener successListener, String icd9, String icd10){
        initialiseRequest(mContext);
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("specialty", Constants.SPECIALTY));
        // "None" in any letter case becomes an empty value, so both keys are always sent. For
        // example, icd9 "none" with icd10 "X" gives icd9=&icd10=X.
        if(icd9.equalsIgnoreCase("None"))
            params.add(new BasicNameValuePair("icd9", ""));
        else
            params.add(new BasicNameValuePair("icd9", icd9));

        if(icd10.equalsIgnoreCase("None"))
            params.add(new BasicNameValuePair("icd10", ""));
        else
            params.add(new BasicNameValuePair("icd10", icd10));

        params.add(new BasicNameValuePair("platform", "Android"));
        params.add(new BasicNameValuePair("id", Utility.getDeviceID(mContext)));
        String paramString = URLEncodedUtils.format(params, "utf-8");
        String url = BASE_URL + SAVE_FAV + paramString;
        Log.e(TAG, "URL : " + url);

        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                successListener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                successListener.onError(error);
            }
        });

        Log.i("Action", "about to make request");
        sr.setTag(CLINIC_SEARCH);
        requestQueue.add(sr);
    }

    /**
     * Builds the same request as addFavorite on the same path. It differs only by the remove=1
     * field appended after the device id.
     */
    public void removeFavorite(final Context mContext,final NetworkEngineResponseListener successListener, String icd9, String icd10){
        initialiseRequest(mContext);
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("specialty", Constants.SPECIALTY));
        if(icd9.equalsIgnoreCase("None"))
            params.add(new BasicNameValuePair("icd9", ""));
        else
            params.add(new BasicNameValuePair("icd9", icd9));

        if(icd10.equalsIgnoreCase("None"))
            params.add(new BasicNameValuePair("icd10", ""));
        else
            params.add(new BasicNameValuePair("icd10", icd10));

        params.add(new BasicNameValuePair("platform", "Android"));
        params.add(new BasicNameValuePair("id", Utility.getDeviceID(mContext)));
        params.add(new BasicNameValuePair("remove", "1"));
        String paramString = URLEncodedUtils.format(params, "utf-8");
        String url = BASE_URL + SAVE_FAV + paramString;
        Log.e(TAG, "URL : " + url);

        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                successListener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                successListener.onError(error);
            }
        });

        Log.i("Action", "about to make request");
        sr.setTag(CLINIC_SEARCH);
        requestQueue.add(sr);
    }



    /**
     * Sends the feedback text to the FEEDBACK path with the same specialty, id and platform
     * parameters as the searches.
     */
    public void sendFeedback(final Context mContext,final NetworkEngineResponseListener successListener, String feedback){
        initialiseRequest(mContext);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The text travels in the query and is form-encoded, so a space becomes '+' and '&'
        // becomes %26.
        params.add(new BasicNameValuePair("feedback", feedback));
        params.add(new BasicNameValuePair("specialty", Constants.SPECIALTY));
        params.add(new BasicNameValuePair("id", Utility.getDeviceID(mContext)));
        params.add(new BasicNameValuePair("platform", "Android"));
        String paramString = URLEncodedUtils.format(params, "utf-8");
        // FEEDBACK ends in '/', so '?' is added here before the query.
        String url = BASE_URL + FEEDBACK + "?" + paramString;
        Log.e(TAG, "URL : " + url);
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                successListener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                successListener.onError(error);
            }
        });
        Log.i("Action", "about to make request");
        sr.setTag(CLINIC_SEARCH);
        requestQueue.add(sr);
    }

    /**
     * Opens a progress dialog, then GETs LOGIN_URL with cmd=get-summary and the session cookie. No
     * specialty, id or platform is sent.
     */
    public void getReview(final Context mContext,final NetworkEngineResponseListener successListener){
        Utility.showProgressDialog(mContext);
        initialiseRequest(mContext);
        String url = BASE_URL + LOGIN_URL;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd",GET_REVIEW_COMMAND));
        String paramString = URLEncodedUtils.format(params, "utf-8");
        url = url + "?" + paramString;
        Log.e(TAG , "Url :" + url);
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Response", "Response got");
                successListener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                successListener.onError(error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // phpsessid is used as the entire header value, so it must already be in cookie
                // name=value form.
                headers.put("Cookie",phpsessid);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        Log.i("Action", "about to make request");
        requestQueue.add(sr);
    }

    /**
     * Uses the field name speciality and the value android, as the POST calls do. The GET calls
     * above use specialty and Android instead.
     */
    public void getProducts(final Context mContext,final NetworkEngineResponseListener successListener){
        Utility.showProgressDialog(mContext);
        initialiseRequest(mContext);
        String url = BASE_URL + GET_PRODUCTS;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("speciality",Constants.SPECIALTY));
        params.add(new BasicNameValuePair("id", Utility.getDeviceID(mContext)));
        params.add(new BasicNameValuePair("platform","android"));
        String paramString = URLEncodedUtils.format(params, "utf-8");
        url = url + "?" + paramString;
        Log.e(TAG , "Url :" + url);
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Response", "Response got");
                successListener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                successListener.onError(error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie",phpsessid);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        Log.i("Action", "about to make request");
        requestQueue.add(sr);
    }

    /**
     * code and version go straight into the path with no query and no escaping. For example, code
     * X and version 10 give BASE_URL + "X/10".
     */
    public void getSimilarCodes(final Context mContext,final NetworkEngineResponseListener successListener,String code, String version){
        Utility.showProgressDialog(mContext);
        initialiseRequest(mContext);
        String url = BASE_URL + code + "/" + version;
        Log.e(TAG , "Url :" + url);
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Response", "Response got");
                successListener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                successListener.onError(error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie",phpsessid);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        Log.i("Action", "about to make request");
        requestQueue.add(sr);
    }

    /**
     * POST to the share endpoint with a fixed icd list. A failure is passed to the listener's
     * onError.
     */
    public void getPDF(final Context mContext,final NetworkEngineResponseListener successListener){
        // The dialog opens before the request is queued. The listener's callbacks are the only
        // signal that it has finished.
        Utility.showProgressDialog(mContext);
        initialiseRequest(mContext);
        String url = BASE_URL + GET_PDF;
        StringRequest myReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Response", "Response got");
                successListener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                successListener.onError(error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("speciality",Constants.SPECIALTY);
                params.put("id", Utility.getDeviceID(mContext));
                params.put("print", "1");
                params.put("platform", "android");
                // Sent with print=1 and no email field. Pairs are written icd9=icd10 and joined by
                // ';'.
                params.put("icd","200.00=C83.30;200.02=C83.32;301.11=F60.89");
                Log.e(TAG,"Params :"+params.toString());
                return params;
            }
        };
        requestQueue.add(myReq);
    }

    /**
     * favParams is sent unchanged as the icd field, so callers must give it in the same
     * "icd9=icd10;..." form as getPDF. A failure is passed to the listener's onError.
     */
    public void sendEmail(final Context mContext,final String emailAddr, final NetworkEngineResponseListener successListener,final String favParams){
        // Unlike getPDF, no progress dialog is shown before this POST.
        initialiseRequest(mContext);
        String url = BASE_URL + GET_PDF;
        StringRequest myReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Response", "Response got");
                successListener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                successListener.onError(error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("speciality",Constants.SPECIALTY);
                params.put("id", Utility.getDeviceID(mContext));
                params.put("email",emailAddr);
                params.put("platform", "android");
                params.put("icd",favParams);
                Log.e(TAG,"Params :"+params.toString());
                return params;
            }
        };
        requestQueue.add(myReq);
    }

    /**
     * POSTs the same form fields as sendEmail, plus print=1, to the share path.
     */
    public void print(final Context mContext,final String emailAddr, final NetworkEngineResponseListener successListener,final String favParams){
        initialiseRequest(mContext);
        String url = BASE_URL + GET_PDF;
        StringRequest myReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("speciality",Constants.SPECIALTY);
                params.put("id", Utility.getDeviceID(mContext));
                params.put("email",emailAddr);
                params.put("platform", "android");
                params.put("icd",favParams);
                params.put("print", "1");
                Log.e(TAG,"Params :"+params.toString());
                return params;
            }
        };
        requestQueue.add(myReq);

    }
}
