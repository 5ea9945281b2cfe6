/*
 * onCreateView sets up the list and, for a signed-in customer, starts GetAddresses. Otherwise it
 * hides Add New Address and shows the login button with the empty-state image and text.
 * GetAddresses posts CUST_ID as UID, rebuilds addressList from the answer and refreshes the
 * adapter, showing the empty state when no address came back. The static update flag links other
 * screens to this one: onResume reloads only when it reads "true", and it clears the flag before
 * doing so.
 */
package com.telbetec.bestveggies.Fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetec.bestveggies.Adapters.AddressListAdapter;
import com.telbetec.bestveggies.JSON.JSONParser;
import com.telbetec.bestveggies.LoginActivity;
import com.telbetec.bestveggies.NewAddressActivity;
import com.telbetec.bestveggies.POJO.AddressDetails;
import com.telbetec.bestveggies.R;
import com.telbetec.bestveggies.StaticValues;
import com.telbetec.bestveggies.UpdateAddressActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in customer's saved addresses (GetAddresses), the default one marked. A row opens
 * UpdateAddressActivity with that address, Add New Address opens NewAddressActivity. Signed out,
 * it shows a login prompt as OrderFrag does, in OrderFrag's layout.
 */
public class AddressFrag extends Fragment {
    /** Set to "true" when an address was saved: the list reloads on the next resume. */
    public static String update;
    /**
     * Shared with GetAddresses, which shows it before the request and dismisses it after.
     */
    ProgressDialog pdialog;
    /**
     * Given to the network and request-problem dialogs. It runs callService again, so a retry
     * rechecks the network.
     */
    Runnable retry = new Runnable() {
        public void run() {
            callService();
        }
    };
    /**
     * The adapter is built on this list. The code only clears and refills it in place, then calls
     * notifyDataSetChanged.
     */
    ArrayList<AddressDetails> addressList = new ArrayList<AddressDetails>();
    AddressListAdapter adapter;
    ListView listAddress;
    Button btnLogin, btnAdd;
    ImageView ivNoAddress;
    TextView tvNoAddress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.address_fragment, container, false);
        listAddress = view.findViewById(R.id.List_Orders);
        btnLogin = view.findViewById(R.id.Login_Jump_BTN);
        btnAdd = view.findViewById(R.id.Add_Address_BTN);
        ivNoAddress = view.findViewById(R.id.No_Orders_IV);
        tvNoAddress = view.findViewById(R.id.No_Orders_TV);
        // The empty-state text is switched to the address message. All three empty-state views
        // start hidden and are shown below only when signed out or when the list comes back empty.
        tvNoAddress.setText(R.string.no_address);
        btnLogin.setVisibility(View.GONE);
        ivNoAddress.setVisibility(View.GONE);
        tvNoAddress.setVisibility(View.GONE);
        adapter = new AddressListAdapter(getActivity(), addressList);
        listAddress.setAdapter(adapter);
        // This load shows any change saved before, so resume need not load again.
        update = null;
        // Comparing from the literal keeps a null preference on the signed-out path.
        if ("yes".equals(StaticValues.GetPreferences("LOGGED_IN", getActivity()))) {
            callService();
        } else {
            btnAdd.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
            ivNoAddress.setVisibility(View.VISIBLE);
            tvNoAddress.setVisibility(View.VISIBLE);
        }
        listAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's address goes out field by field as string extras, with its id
                // under AddID. The default flag is not passed.
                AddressDetails address = addressList.get(position);
                Intent i = new Intent(getActivity(), UpdateAddressActivity.class);
                i.putExtra("AddID", address.getId());
                i.putExtra("Name", address.getName());
                i.putExtra("Email", address.getEmail());
                i.putExtra("Phone", address.getPhone());
                i.putExtra("Address", address.getAddress());
                i.putExtra("Landmark", address.getLandmark());
                i.putExtra("Area", address.getAreaname());
                i.putExtra("Pincode", address.getPincode());
                startActivity(i);
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells NewAddressActivity it was not sent by checkout.
                startActivity(new Intent(getActivity(), NewAddressActivity.class).putExtra("From", "Address"));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The comparison is null-safe, and only the exact string "true" triggers a reload. The
        // flag is cleared first, so each save causes one reload.
        if ("true".equals(update)) {
            update = null;
            callService();
        }
    }

    private void callService() {
        // A new GetAddresses on every call, because an AsyncTask instance runs only once.
        if (StaticValues.isNetworkAvailable(getActivity())) {
            new GetAddresses().execute();
        } else {
            StaticValues.showNetworkDialog(getActivity(), retry);
        }
    }

    /** Loads the addresses; "item" is one object or an array, "result" means none. */
    public class GetAddresses extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/GetAddresses";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = StaticValues.showProgress(getActivity());
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            HashMap<String, String> params1 = new HashMap<>();
            // The customer id is sent under UID here, while the order and wallet calls send it as
            // customerid.
            params1.put("UID", StaticValues.GetPreferences("CUST_ID", getActivity()));
            params1.put("APIKEY", StaticValues.API_KEY);
            return jsonParser.makeHttpRequest(finalUrl, "POST", params1);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pdialog.dismiss();
            if (!StaticValues.showRequestProblem(getActivity(), retry) && json != null) {
                // Cleared before parsing, so a reload replaces the list instead of appending to
                // it. If parsing fails part-way, the addresses read so far are kept and shown.
                addressList.clear();
                try {
                    JSONObject main = json.getJSONObject("addresses");
                    // optJSONArray gives null when item is a single object rather than an array,
                    // so {"item":{"id":"7",...}} is wrapped into a one-element array. A missing
                    // item, as in a "result" answer, leaves items null and the loop runs zero
                    // times.
                    JSONArray items = main.optJSONArray("item");
                    if (items == null && main.has("item")) {
                        items = new JSONArray().put(main.getJSONObject("item"));
                    }
                    for (int i = 0; items != null && i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        AddressDetails address = new AddressDetails();
                        address.setId(item.getString("id"));
                        address.setName(item.getString("name"));
                        address.setEmail(item.getString("email"));
                        address.setPhone(item.getString("phone"));
                        address.setAddress(item.getString("address"));
                        address.setLandmark(item.getString("landmark"));
                        address.setAreaname(item.getString("AreaName"));
                        address.setPincode(item.getString("postcode"));
                        // isdefault is stored as the server's string.
                        address.setIsDefault(item.getString("isdefault"));
                        addressList.add(address);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // The empty state follows the parsed list. An answer with no addresses, or one
                // whose first item fails to parse, shows the no-address message.
                ivNoAddress.setVisibility(addressList.isEmpty() ? View.VISIBLE : View.GONE);
                tvNoAddress.setVisibility(addressList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    }
}
