/*
 * Shows a product list loaded from the network and opens web pages when the user taps.
 * onCreateView finds the views and sets up the list and click handlers. The first time the page
 * becomes visible, setUserVisibleHint asks NetworkHandler for the products. The reply comes back
 * later on responseListener, which parses the JSON into Product objects and attaches an adapter.
 * The fields mContext, rvProducts and products are shared between these steps, so onCreateView
 * must have run before a reply or a tap arrives.
 */
package icd.nthtechnologies.com.icd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nthtechnologies.ICD.R;

import icd.nthtechnologies.com.icd.Adapters.ProductsAdapter;
import icd.nthtechnologies.com.icd.Model.Product;
import icd.nthtechnologies.com.icd.Network.NetworkEngineResponseListener;
import icd.nthtechnologies.com.icd.Network.NetworkHandler;
import icd.nthtechnologies.com.icd.Utils.DividerItemDecoration;
import icd.nthtechnologies.com.icd.Utils.RecyclerItemClickListener;
import icd.nthtechnologies.com.icd.Utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutFragment extends Fragment implements View.OnClickListener {

    String TAG                              = "AboutFragment";
    Context mContext                        = null;

    ImageView           ivTitle             = null;
    TextView            tvTitle             = null;
    RecyclerView        rvProducts          = null;
    /**
     * Set only by a successful response; the same list instance is given to ProductsAdapter, so
     * adapter positions index straight into it.
     */
    ArrayList<Product>  products            = null;

    ProductsAdapter productsAdapter         = null;
    RecyclerView.LayoutManager mLayoutManager   = null;

    /**
     * Guards setUserVisibleHint so that a page that is already loaded or still loading does not
     * send another request.
     */
    boolean isDataLoaded                = false;

    public  AboutFragment () {        }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_abous, container, false);

        mContext = getActivity();
        ivTitle = (ImageView) view.findViewById(R.id.ivTitle);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        rvProducts = (RecyclerView) view.findViewById(R.id.productsList);

        // Tells RecyclerView that its own size does not depend on the adapter's contents, so
        // changes to the items do not force a new layout pass for the list.
        rvProducts.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(mContext);
        rvProducts.setLayoutManager(mLayoutManager);

        setClickListeners();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Load the product list the first time this page becomes visible
        if(isVisibleToUser && isDataLoaded == false ) {
            // Loads at most once per fragment instance. The flag is set while the request is in
            // flight, and error and cancel clear it, so the request is retried the next time the
            // page becomes visible.
            isDataLoaded = true;
            getProducts(getActivity());
        }
    }

    /**
     * Needs ivTitle, tvTitle and rvProducts to be set, which is why onCreateView calls it only
     * after the findViewById lookups.
     */
    protected void setClickListeners() {
        ivTitle.setOnClickListener(this);
        tvTitle.setOnClickListener(this);

        rvProducts.addOnItemTouchListener(
                new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The touch listener reports an adapter position, which maps to products
                        // because the adapter was built from this list.
                        Product product = products.get(position);
                        Uri uri = Uri.parse(product.getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                })
        );
    }

    /**
     * The parameter hides the mContext field. The request runs asynchronously and reports to the
     * shared responseListener instead of returning a result.
     */
    protected void getProducts(Context mContext) {
        NetworkHandler.getInstance().getProducts(mContext, responseListener);
    }

    /**
     * Each callback hides the progress dialog. Only success leaves isDataLoaded true.
     */
    NetworkEngineResponseListener responseListener = new NetworkEngineResponseListener() {
        @Override
        public void onSuccess(String response) {

            isDataLoaded = true;

            Utility.hideProgressDialog();

            try {
                Log.e(TAG, "Server Response : " + response);
                JSONObject json = new JSONObject(response);
                // A status of 0 means success. Any other value reads "reason" and shows it, so
                // {"status":1,"reason":"X"} opens an "Error" dialog with the text X.
                Integer status = json.getInt("status");

                if (status == 0) {
                    Gson gson = new Gson();
                    JSONArray data = json.getJSONArray("data");
                    products = new ArrayList<Product>();

                    // Each element is turned back into a string and mapped by Gson onto Product,
                    // so a data array of 3 objects gives 3 products in the same order.
                    for(int i = 0; i < data.length(); i++) {
                        JSONObject productObj = data.getJSONObject(i);
                        Product product = gson.fromJson(productObj.toString(), Product.class);
                        products.add(product);
                    }

                    // A new adapter replaces any earlier one, so the list shows only the latest
                    // response.
                    productsAdapter = new ProductsAdapter(mContext, products);
                    rvProducts.setAdapter(productsAdapter);

                    RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
                    rvProducts.addItemDecoration(itemDecoration);

                }
                else {
                    String message = json.getString("reason");
                    Utility.showAlertDialog(mContext, "Error", message);
                }
            }
            catch(Exception e) {
                // A missing "status" or "data" key, or malformed JSON, is only logged: no dialog
                // is shown and isDataLoaded stays true.
                Log.e(TAG, "Response Listener : Exception:" +e.getMessage());
            }
        }

        @Override
        public void onCancel(VolleyError error) {
            // A cancelled request clears the flag without an alert.
            isDataLoaded = false;
            Utility.hideProgressDialog();
        }

        @Override
        public void onError(VolleyError error) {
            isDataLoaded = false;
            Utility.hideProgressDialog();
            Utility.showAlertDialog(mContext, "Error", "Network Error. Please try again.");
        }
    };

    @Override
    public void onClick(View v) {
        // Both header views open the same fixed address in an ACTION_VIEW intent; clicks from any
        // other id are ignored.
        switch (v.getId()) {
            case R.id.ivTitle: {
                Uri uri = Uri.parse("http://www.vendor-site.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }   break;
            case R.id.tvTitle: {
                Uri uri = Uri.parse("http://www.vendor-site.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }   break;
            default:
                break;
        }
    }
}
