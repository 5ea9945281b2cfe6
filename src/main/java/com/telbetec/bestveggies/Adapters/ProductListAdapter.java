/*
 * Binds the products of an order to rows of order_details_items_list_layout. Each row shows name,
 * Hindi name, weight, unit price, quantity and line total, copied as text from the item's getters.
 * Rows are reused when the list supplies one, and views are looked up on every call into a local
 * holder. The count reads the list given to the constructor.
 */
package com.telbetec.bestveggies.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telbetec.bestveggies.POJO.ProductsList;
import com.telbetec.bestveggies.R;

import java.util.ArrayList;

public class ProductListAdapter extends ArrayAdapter<ProductsList> {
    private final Context context;
    private ArrayList<ProductsList> values;
    /**
     * Holds the item bound by the latest getView call; every call overwrites it.
     */
    ProductsList productsList;
    public ProductListAdapter(Context context, ArrayList<ProductsList> values) {
        super(context, R.layout.order_details_items_list_layout, values);
        this.context = context;
        this.values = values;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Inflate only when there is no recycled row to reuse.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.order_details_items_list_layout, parent, false);
        }


        // The holder only groups this call's lookups and is not kept on the row.
        final Holder holder = new Holder();
        holder.tv_ProName = view.findViewById(R.id.Product_Name_TV);
        holder.tv_ProName_Hindi = view.findViewById(R.id.Product_Hindi_Name_TV);
        holder.tv_ProGms = view.findViewById(R.id.Product_GMS_TV);
        holder.tv_ProPrice = view.findViewById(R.id.Product_Price_TV);
        holder.tv_ProQty = view.findViewById(R.id.Product_Qty_TV);
        holder.tv_TotalPrice = view.findViewById(R.id.Total_Price_TV);

        productsList = values.get(position);
        holder.tv_ProName.setText(productsList.getProduct_name());
        // Adds parentheses around the Hindi name; through string concatenation, a null Hindi name
        // shows as "(null)".
        holder.tv_ProName_Hindi.setText("("+productsList.getProduct_hindi_name()+")");
        holder.tv_ProGms.setText(productsList.getProduct_gms());
        holder.tv_ProPrice.setText(productsList.getProduct_price());
        holder.tv_ProQty.setText(productsList.getProduct_qty());
        // The line total is shown as provided by the item and is not computed from price and
        // quantity here.
        holder.tv_TotalPrice.setText(productsList.getTotal_price());

        return view;
    }

    static class Holder{
        TextView tv_ProName,tv_ProName_Hindi,tv_ProGms,tv_ProPrice,tv_ProQty,tv_TotalPrice;
    }

    @Override
    public int getCount() {
        // The count reads the constructor's list directly, so the adapter and its caller share one
        // list.
        return values.size();
    }

    @Override
    public ProductsList getItem(int location) {
        return super.getItem(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

}
