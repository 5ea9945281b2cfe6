/*
 * Shows product categories as grid cells. Each cell gets the category name as text, and Glide
 * loads the image from the category's image URL. Cells are recycled when the grid supplies one,
 * and the count reads the list given to the constructor.
 */
package com.telbetec.bestveggies.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telbetec.bestveggies.POJO.ProductCategory;
import com.telbetec.bestveggies.R;

import java.util.ArrayList;

public class HomeAdapter extends ArrayAdapter<ProductCategory> {

    private final Context context;
    private ArrayList<ProductCategory> values;

    public HomeAdapter(Context context, ArrayList<ProductCategory> values) {
        super(context, R.layout.grid_layout, values);
        this.context = context;
        this.values = values;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // Inflate only when the grid has no cell to recycle.
        if(convertView == null){

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.grid_layout, parent, false);

        }

        final Holder holder = new Holder();
        holder.images = view.findViewById(R.id.category_image);
        holder.txtCat = view.findViewById(R.id.category_title);

        ProductCategory productCategory = values.get(position);
        holder.txtCat.setText(productCategory.getCategory());

        String image_url = productCategory.getCategory_image();
        // Glide loads the image asynchronously into the view. A new load on a recycled cell's
        // ImageView replaces the request made for that cell's earlier category.
        Glide.with(context)
                .load(image_url)
                .into(holder.images);

        return view;
    }

    static class Holder{

        ImageView images;
        TextView txtCat;

    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public ProductCategory getItem(int location) {
        return super.getItem(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position and does not stay with a category.
        return position;
    }

}
