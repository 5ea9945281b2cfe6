package com.telbetec.bestveggies.Fragments;

import android.app.Fragment;

public class AddressFrag extends Fragment {
    public static String update;
}
