package com.telbetec.bestveggies.Fragments;

import android.app.Fragment;

public class BulkFrag extends Fragment {

}
