package com.telbetec.bestveggies.CheckoutFragments;

import android.app.Fragment;

public class DeliveryDetailsFragment extends Fragment {
}
