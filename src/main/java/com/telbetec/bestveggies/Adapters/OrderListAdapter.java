/*
 * Fills order rows with the order number, date, delivery status, total and order status, plus four
 * progress bars for the confirmed, packing done, out for delivery and delivered stages. The order
 * status text decides how many bars are full, the colour of the status text and whether the bars
 * show. Each row keeps a ViewHolder in its tag, so findViewById runs only when a row is first
 * inflated. The holder and orderList fields are shared, and each getView call overwrites them.
 */
package com.telbetec.bestveggies.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetec.bestveggies.POJO.OrderList;
import com.telbetec.bestveggies.R;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<OrderList> values;
    /**
     * Points at the holder of the row being bound by the current getView call.
     */
    ViewHolder holder = null;
    /**
     * Holds the order bound most recently; getView reassigns it for each row.
     */
    OrderList orderList;

    public OrderListAdapter(Context context, ArrayList<OrderList> values) {
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the list element as Object, so callers cast it to OrderList.
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // A new row is inflated, its views are looked up once and stored in a fresh holder.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.order_list_layout, parent, false);

            holder = new ViewHolder();
            holder.ord_no = view.findViewById(R.id.Order_Num_Text);
            holder.ord_date = view.findViewById(R.id.Order_Date_Text);
            holder.deliv_status = view.findViewById(R.id.Delivery_Status_Text);
            holder.amount = view.findViewById(R.id.Amount_Text);
            holder.ord_status = view.findViewById(R.id.Order_Status_Text);
            holder.pbDelvi_status_confirmed = view.findViewById(R.id.Progress_Confirmed);
            holder.pbDelvi_status_pd = view.findViewById(R.id.Progress_PD);
            holder.pbDelvi_status_ofd = view.findViewById(R.id.Progress_OFD);
            holder.pbDelvi_status_delivered = view.findViewById(R.id.Progress_Delivered);

            // Tagging the row lets the else branch get its views back without looking them up
            // again.
            view.setTag(holder);

        } else {
            // A recycled row keeps the views and values of an earlier order, so every field below
            // is set again.
            holder = (ViewHolder) view.getTag();
        }

        orderList = values.get(position);
        holder.ord_no.setText(orderList.getOrd_id());

        holder.ord_date.setText(orderList.getOrder_date());
        holder.deliv_status.setText(orderList.getDelivery_status());
        holder.amount.setText(orderList.getOrder_total_amount());
        holder.ord_status.setText(orderList.getOrder_status());

        // Stages fill in order, each later status adding one full bar. For example, "Out for
        // Delivery" sets confirmed, packing, out for delivery and delivered to 100, 100, 100, 0.
        // Matching ignores case, and getOrder_status must not be null.
        if (orderList.getOrder_status().equalsIgnoreCase("Confirmed")) {
            holder.pbDelvi_status_confirmed.setProgress(100);
            holder.pbDelvi_status_pd.setProgress(0);
            holder.pbDelvi_status_ofd.setProgress(0);
            holder.pbDelvi_status_delivered.setProgress(0);

            // Statuses in normal progress use the accent colour, and all bars are made visible
            // again in case this row last showed a hidden set.
            holder.ord_status.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.pbDelvi_status_confirmed.setVisibility(View.VISIBLE);
            holder.pbDelvi_status_pd.setVisibility(View.VISIBLE);
            holder.pbDelvi_status_ofd.setVisibility(View.VISIBLE);
            holder.pbDelvi_status_delivered.setVisibility(View.VISIBLE);

        } else if (orderList.getOrder_status().equalsIgnoreCase("Packing done")) {
            // "Packing done" fills the first two bars.
            holder.pbDelvi_status_confirmed.setProgress(100);
            holder.pbDelvi_status_pd.setProgress(100);
            holder.pbDelvi_status_ofd.setProgress(0);
            holder.pbDelvi_status_delivered.setProgress(0);

            holder.ord_status.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.pbDelvi_status_confirmed.setVisibility(View.VISIBLE);
            holder.pbDelvi_status_pd.setVisibility(View.VISIBLE);
            holder.pbDelvi_status_ofd.setVisibility(View.VISIBLE);
            holder.pbDelvi_status_delivered.setVisibility(View.VISIBLE);

        } else if (orderList.getOrder_status().equalsIgnoreCase("Out for Delivery")) {
            holder.pbDelvi_status_confirmed.setProgress(100);
            holder.pbDelvi_status_pd.setProgress(100);
            holder.pbDelvi_status_ofd.setProgress(100);
            holder.pbDelvi_status_delivered.setProgress(0);

            holder.ord_status.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.pbDelvi_status_confirmed.setVisibility(View.VISIBLE);
            holder.pbDelvi_status_pd.setVisibility(View.VISIBLE);
            holder.pbDelvi_status_ofd.setVisibility(View.VISIBLE);
            holder.pbDelvi_status_delivered.setVisibility(View.VISIBLE);

        } else if (orderList.getOrder_status().equalsIgnoreCase("Delivered")) {
            // "Delivered" is the only status that fills all four bars.
            holder.pbDelvi_status_confirmed.setProgress(100);
            holder.pbDelvi_status_pd.setProgress(100);
            holder.pbDelvi_status_ofd.setProgress(100);
            holder.pbDelvi_status_delivered.setProgress(100);

            holder.ord_status.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.pbDelvi_status_confirmed.setVisibility(View.VISIBLE);
            holder.pbDelvi_status_pd.setVisibility(View.VISIBLE);
            holder.pbDelvi_status_ofd.setVisibility(View.VISIBLE);
            holder.pbDelvi_status_delivered.setVisibility(View.VISIBLE);

        } else if (orderList.getOrder_status().equalsIgnoreCase("Unconfirmed") || orderList.getOrder_status().equalsIgnoreCase("Returned")) {
            // Unconfirmed and returned orders reset all bars to 0, hide them with GONE so they
            // take no space, and show the status in red.
            holder.pbDelvi_status_confirmed.setProgress(0);
            holder.pbDelvi_status_pd.setProgress(0);
            holder.pbDelvi_status_ofd.setProgress(0);
            holder.pbDelvi_status_delivered.setProgress(0);

            holder.ord_status.setTextColor(ContextCompat.getColor(context, R.color.red));
            holder.pbDelvi_status_confirmed.setVisibility(View.GONE);
            holder.pbDelvi_status_pd.setVisibility(View.GONE);
            holder.pbDelvi_status_ofd.setVisibility(View.GONE);
            holder.pbDelvi_status_delivered.setVisibility(View.GONE);

        } else {
            // Any status not matched above shows all four bars empty, with accent-coloured text.
            holder.pbDelvi_status_confirmed.setProgress(0);
            holder.pbDelvi_status_pd.setProgress(0);
            holder.pbDelvi_status_ofd.setProgress(0);
            holder.pbDelvi_status_delivered.setProgress(0);

            holder.ord_status.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.pbDelvi_status_confirmed.setVisibility(View.VISIBLE);
            holder.pbDelvi_status_pd.setVisibility(View.VISIBLE);
            holder.pbDelvi_status_ofd.setVisibility(View.VISIBLE);
            holder.pbDelvi_status_delivered.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Caches one row's views so the recycle path can skip the lookups.
     */
    private class ViewHolder {
        TextView ord_no, ord_date, deliv_status, amount, ord_status;
        ProgressBar pbDelvi_status_confirmed, pbDelvi_status_delivered, pbDelvi_status_ofd, pbDelvi_status_pd;
    }

}
