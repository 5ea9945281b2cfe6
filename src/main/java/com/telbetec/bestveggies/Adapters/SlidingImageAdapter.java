/*
 * Feeds a pager with images from a list of URL strings. Each page inflates sliding_image_layout,
 * Glide loads its URL into the ImageView, and the page view itself is returned as the page's key
 * object. destroyItem removes that view, and no pager state is saved or restored.
 */
package com.telbetec.bestveggies.Adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telbetec.bestveggies.R;

import java.util.ArrayList;

public class SlidingImageAdapter extends PagerAdapter{

    private Context context;
    private ArrayList<String> IMAGES;
    private LayoutInflater inflater;

    public SlidingImageAdapter(Context context, ArrayList<String> sliderImage){
        this.context = context;
        this.IMAGES=sliderImage;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.sliding_image_layout, view, false);

        final ImageView imageView = imageLayout.findViewById(R.id.image);
        String image_url = IMAGES.get(position);

        Glide.with(context).load(image_url).into(imageView);
        view.addView(imageLayout, 0);

        // The returned view is its own key, which isViewFromObject checks by comparing it with the
        // page view.
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves nothing, which matches the empty restoreState.
        return null;
    }
}
