package com.telbetec.bestveggies.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetec.bestveggies.R;

/**
 * Bulk orders: what they are and how to place one, as a page of text in the dashboard.
 */
public class BulkFrag extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_page, container, false);
        // The dashboard's own toolbar carries the title.
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.Page_Text_TV)).setText(R.string.bulk_text);
        return view;
    }
}
