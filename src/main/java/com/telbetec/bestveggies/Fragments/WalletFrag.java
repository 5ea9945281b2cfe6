package com.telbetec.bestveggies.Fragments;

import android.app.Fragment;

public class WalletFrag extends Fragment {

}
