/*
 * Shows a list of AddressDetails as rows of address_list_layout. For each position it reuses the
 * row the list hands in, or inflates a new one, then looks up the row's text and image views and
 * fills them from the item at that position. The row count and the bound items both come from the
 * list passed to the constructor.
 */
package com.telbetec.bestveggies.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetec.bestveggies.POJO.AddressDetails;
import com.telbetec.bestveggies.R;

import java.util.ArrayList;

public class AddressListAdapter extends ArrayAdapter<AddressDetails> {
    private final Context context;
    private ArrayList<AddressDetails> values;
    /**
     * Holds the item bound by the latest getView call; every call overwrites it.
     */
    AddressDetails addressDetailsObj;
    public AddressListAdapter(Context context, ArrayList<AddressDetails> values) {
        super(context, R.layout.address_list_layout, values);
        this.context = context;
        this.values = values;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Inflate only when there is no row to recycle, because a recycled row already has this
        // layout.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.address_list_layout, parent, false);
        }


        // The holder is local to this call and only groups the views looked up below.
        final Holder holder = new Holder();
        holder.imageViewCurrentAddress = view.findViewById(R.id.Current_Address_IV);
        holder.tvName = view.findViewById(R.id.Name_TV);
        holder.tvMail = view.findViewById(R.id.Mail_TV);
        holder.tvPhone = view.findViewById(R.id.Phone_TV);
        holder.tvAddress = view.findViewById(R.id.Address_TV);
        holder.tvSDCP = view.findViewById(R.id.SDCP_TV);
        holder.tvLandmark = view.findViewById(R.id.Landmark_TV);

        addressDetailsObj = values.get(position);
        holder.tvName.setText(addressDetailsObj.getName());
        holder.tvMail.setText(addressDetailsObj.getEmail());
        holder.tvPhone.setText(addressDetailsObj.getPhone());
        holder.tvAddress.setText(addressDetailsObj.getAddress());
        // Wraps area name and pincode around a fixed city and state, e.g. area "X" and pincode
        // "390001" give "X, Vadodara, Gujarat - 390001".
        holder.tvSDCP.setText(addressDetailsObj.getAreaname()+", Vadodara, Gujarat - "+addressDetailsObj.getPincode());
        holder.tvLandmark.setText(addressDetailsObj.getLandmark());

        // Matching ignores case, so "true" or "TRUE" also show the marker; getIsDefault must not
        // be null here.
        if (addressDetailsObj.getIsDefault().equalsIgnoreCase("True")){
            holder.imageViewCurrentAddress.setVisibility(View.VISIBLE);
        }else {
            holder.imageViewCurrentAddress.setVisibility(View.GONE);
        }

        return view;
    }

    static class Holder{
        ImageView imageViewCurrentAddress;
        TextView tvName,tvMail,tvPhone,tvAddress,tvSDCP,tvLandmark;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public AddressDetails getItem(int location) {
        return super.getItem(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and do not stay with an item.
        return position;
    }

}
