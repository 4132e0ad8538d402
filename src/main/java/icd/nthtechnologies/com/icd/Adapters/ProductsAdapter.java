/*
 * Binds a list of Product objects to RecyclerView rows, each row the platform's simple_list_item_1
 * layout with the product's name in its only text view.
 */
package icd.nthtechnologies.com.icd.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import icd.nthtechnologies.com.icd.Model.Product;

import java.util.ArrayList;

/**
 * Shows each product's name in its own row.
 */
public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, and both the size and each bound name are read from
     * it on demand.
     */
    private ArrayList<Product> products;

    public ProductsAdapter(Context context, ArrayList<Product> products) {
        this.inflater = LayoutInflater.from(context);
        this.products = products;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params resolve.
        return new ViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(products.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View view) {
            super(view);
            // text1 is the single TextView inside simple_list_item_1, looked up once per created
            // row instead of on every bind.
            name = (TextView) view.findViewById(android.R.id.text1);
        }
    }
}
