/*
 * Binds a list of Product objects to a RecyclerView, one detail_purchase_row per product, showing
 * quantity, name and unit price after the currency symbol. onCreateViewHolder inflates a row whose
 * ViewHolder looks up the three text views once. onBindViewHolder then fills them for the product
 * at the given position. The activity is kept in a static field, so all instances share the most
 * recently passed one.
 */
package pe.jaltavex.api_payme_android.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import pe.jaltavex.api_payme_android.R;
import pe.jaltavex.api_payme_android.bean.Product;

public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.ViewHolder> {

    private List<Product> listObjects;
    private static Activity activity;
    private String currencySymbol;
    /**
     * Always two decimals, default rounding HALF_EVEN, and no forced integer digit, so 0.5 formats
     * as ".50" and 12.5 as "12.50".
     */
    private DecimalFormat dfUnitPrice = new DecimalFormat("######.00");

    public PurchaseAdapter(List<Product> listObjects, String currencySymbol, Activity activity) {
        this.listObjects = listObjects;
        this.currencySymbol = currencySymbol;
        // This writes the shared static field, replacing the activity seen by every other
        // instance.
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return listObjects.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Passing the parent with attachToRoot false applies its layout params while leaving
        // attachment to RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.detail_purchase_row, viewGroup, false);


        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Product product = listObjects.get(i);

        // Bind the data to the ViewHolder.
        viewHolder.lblQuantityProduct.setText(product.getQuantity());
        viewHolder.lblNameProduct.setText(product.getName());
        // For symbol "S/" and unit price 12.5 the label reads "S/ 12.50".
        viewHolder.lblPriceProduct.setText(currencySymbol + " " + dfUnitPrice.format(product.getUnitPrice()));

    }

    private void handleRowEvents(View itemView, final int position) {

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView lblQuantityProduct;
        private TextView lblNameProduct;
        private TextView lblPriceProduct;

        /**
         * Looks up the row's three labels once so each bind only sets text.
         */
        public ViewHolder(View v) {

            super(v);

            lblQuantityProduct = (TextView) v.findViewById(R.id.lblQuantityProduct);
            lblNameProduct = (TextView) v.findViewById(R.id.lblNameProduct);
            lblPriceProduct = (TextView) v.findViewById(R.id.lblPriceProduct);
        }
    }
}
