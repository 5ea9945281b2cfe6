/*
 * Shows the checkout review step. It lists every item in the shared server cart, sums their line
 * totals into a subtotal, and adds a delivery charge fetched from the server. onCreateView builds
 * the rows through populateServerViews, which also stores the subtotal under the "SubTotal"
 * preference. onResume then starts GetDeliveryChargeList, whose onPostExecute reads that
 * preference back, fills the static allareaList, matches the area saved as "Checkout_Area", and
 * writes the shipping and payable amounts. The confirm button moves the checkout to the delivery
 * details step through CheckoutActivity's static fields.
 */
package com.telbetec.bestveggies.CheckoutFragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telbetec.bestveggies.CheckoutActivity;
import com.telbetec.bestveggies.Fragments.HomeFrag;
import com.telbetec.bestveggies.JSON.JSONParser;
import com.telbetec.bestveggies.POJO.AreaList;
import com.telbetec.bestveggies.R;
import com.telbetec.bestveggies.StaticValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewOrderFragment extends Fragment {
    View view;
    LinearLayout listLinear;
    ScrollView scrollView;
    TextView tvShipping, tvPayable, tvTotal;
    Button btnConfirm;

    AlertDialog alertDialog;
    /**
     * Charge shown in the shipping field, as a decimal string. It persists across task runs, so a
     * lookup that matches no area leaves the previous value, which is "0.0" on the first run.
     */
    String deliveryCharge = "0.0";

    /**
     * Filled by GetDeliveryChargeList. Being static and public, it is shared by every instance of
     * this fragment and is cleared at the start of each task run.
     */
    public static List<AreaList> allareaList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.review_order_fragment_layout, container, false);

        listLinear = view.findViewById(R.id.linear_scroll);
        scrollView = view.findViewById(R.id.scrollview);

        tvShipping = view.findViewById(R.id.text_Amount_Shipping);
        tvPayable = view.findViewById(R.id.text_Amount_Payable);
        tvTotal = view.findViewById(R.id.text_Amount_Total);

        btnConfirm = view.findViewById(R.id.Confirm_Order_BTN);

        // Runs before onResume starts the charge task, so the SubTotal preference is written
        // before that task reads it.
        populateServerViews();

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the bold marker in the checkout step header from review to delivery, to
                // match the fragment shown next.
                CheckoutActivity.tvReview.setTypeface(null, Typeface.NORMAL);
                CheckoutActivity.tvDelivery.setTypeface(null, Typeface.BOLD);

                // The activity's static fragment and manager are updated so it tracks the current
                // step; visibleTab 2 marks the delivery step.
                CheckoutActivity.fragment = new DeliveryDetailsFragment();
                CheckoutActivity.fragmentManager = getFragmentManager();
                CheckoutActivity.fragmentManager.beginTransaction().replace(R.id.checkout_contentframe, CheckoutActivity.fragment).commit();
                CheckoutActivity.visibleTab = 2;
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning to this screen refetches the area
        // list and recomputes the charge.
        new GetDeliveryChargeList().execute();
    }

    public void populateServerViews() {
        // With no cart list, nothing changes: the rows, the totals and the stored subtotal all
        // keep their previous values.
        if (HomeFrag.addToServerCart != null) {
            // Rows are cleared first so that a repeated call rebuilds the list instead of
            // appending duplicate rows.
            listLinear.removeAllViews();
            float subtotal = 0.0f;
            // An empty cart hides the list; the loop below then does nothing and the stored
            // subtotal becomes "0.0".
            if (HomeFrag.addToServerCart.size() == 0) {
                scrollView.setVisibility(View.GONE);
            } else {
                scrollView.setVisibility(View.VISIBLE);
            }
            for (int p = 0; p < HomeFrag.addToServerCart.size(); p++) {
                // Each line total is parsed from its string, so lines of "40.0" and "25.5" give a
                // subtotal of 65.5. A string that is not a number throws NumberFormatException
                // here.
                subtotal = subtotal + Float.parseFloat(HomeFrag.addToServerCart.get(p).getProduct_total_price());

                LayoutInflater vi;
                vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View v = vi.inflate(R.layout.checkout_item_list_layout, null);

                ImageView itemImage = v.findViewById(R.id.imageSquare_Item);
                TextView itemName = v.findViewById(R.id.Product_Name_TV);
                TextView itemNameHindi = v.findViewById(R.id.Product_Hindi_Name_TV);
                TextView itemGms = v.findViewById(R.id.Product_GMS_TV);
                TextView itemPrice = v.findViewById(R.id.Product_Price_Total_TV);
                TextView itemQty = v.findViewById(R.id.Pro_Qty_TV);
                TextView itemCost = v.findViewById(R.id.Product_Price_TV);

                // Glide loads the product image into the row's image view asynchronously, while
                // the loop continues building the remaining rows.
                Glide.with(getActivity()).load(HomeFrag.addToServerCart.get(p).getImage_url()).into(itemImage);
                itemName.setText(HomeFrag.addToServerCart.get(p).getProduct_name());
                itemNameHindi.setText(HomeFrag.addToServerCart.get(p).getProduct_hindi_name());
                // Weight and unit are joined with one space, so 500 and "gm" display as "500 gm".
                itemGms.setText(HomeFrag.addToServerCart.get(p).getWeight() + " " + HomeFrag.addToServerCart.get(p).getUnit());
                itemPrice.setText(HomeFrag.addToServerCart.get(p).getProduct_total_price());
                itemQty.setText(HomeFrag.addToServerCart.get(p).getProduct_qty());
                itemCost.setText(HomeFrag.addToServerCart.get(p).getProduct_price());

                listLinear.addView(v);
            }

            // String.valueOf on a float always keeps a decimal part: 65.5f shows as "65.5" and a
            // whole 100 shows as "100.0".
            tvTotal.setText(String.valueOf(subtotal));
            // Stored so GetDeliveryChargeList can compare it with the matched area's minimum order
            // amount once its request completes.
            StaticValues.SavePreferences("SubTotal", tvTotal.getText().toString().trim(), getActivity());

        }
    }

    // Async Task to fetch json parse data from URL.
    public class GetDeliveryChargeList extends AsyncTask<String, String, String> {

        ProgressDialog pdialog;

        JSONParser jsonParser = new JSONParser();
        String result = "fail";
        // As in CheckoutActivity.GetAddresses, this request's own outcome.
        String resResult = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdialog = new ProgressDialog(getActivity());
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();

            // Cleared on the UI thread before doInBackground starts, so a retry does not add a
            // second copy of the areas.
            allareaList.clear();

        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<>();
            params.put("APIKey", StaticValues.API_KEY);
            // Only the API key is posted; the reply is read from StateCityArea.area.item.
            JSONObject json = jsonParser.makeHttpRequest(StaticValues.SERVICE_URL + "/GetStateCityArea", "POST", params);
            // Copied from the parser's static field right after this request, because
            // onPostExecute picks its branch from it.
            resResult = JSONParser.resResult;

            if (json != null) {
                try {
                    JSONObject areaobj = json.getJSONObject("StateCityArea").getJSONObject("area");
                    Object item = areaobj.get("item");
                    // The item value may be a single object, for one area, or an array, for
                    // several. Both shapes are read into the same AreaList fields.
                    if (item instanceof JSONObject) {
                        JSONObject object = (JSONObject) areaobj.get("item");
                        AreaList area = new AreaList();
                        area.setId(object.getString("cityid"));
                        area.setName(object.getString("text"));
                        area.setValue(object.getString("value"));
                        area.setMin_amount(object.getString("minimumamount"));
                        area.setDelivery_charge(object.getString("shippingcharge"));
                        allareaList.add(area);
                    } else if (item instanceof JSONArray) {
                        JSONArray items = (JSONArray) areaobj.get("item");
                        for (int j = 0; j < items.length(); j++) {
                            JSONObject object = (JSONObject) items.get(j);
                            AreaList area = new AreaList();
                            area.setId(object.getString("cityid"));
                            area.setName(object.getString("text"));
                            area.setValue(object.getString("value"));
                            area.setMin_amount(object.getString("minimumamount"));
                            area.setDelivery_charge(object.getString("shippingcharge"));
                            allareaList.add(area);
                        }
                    }
                    result = "success";
                } catch (JSONException e) {
                    // A missing key stops parsing at that point; areas added before the failure
                    // remain in the list, and result stays "fail".
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The outcome reaches onPostExecute through resResult and allareaList, not through
            // this return value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed before any branch runs, so the progress dialog closes on failures as well
            // as on success.
            pdialog.dismiss();
            // The outcome is taken from resResult, set by the request, not from the
            // returned string. Any value other than the three handled here falls through to the
            // charge calculation.
            if (resResult.equals("error")) {

                // Cancel only closes this dialog; retry starts a fresh task, which shows the
                // progress dialog again and reloads the areas.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Server Error");
                builder.setMessage("Something went wrong, sorry for the inconvenience.")
                        .setCancelable(false).setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("RETRY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new GetDeliveryChargeList().execute();
                    }
                });
                alertDialog = builder.create();
                // Button colours are set in the show listener because getButton returns the
                // buttons only after the dialog has been shown.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    }
                });
                alertDialog.show();

            } else if (resResult.equals("timeout")) {
                // Timeout uses the same dialog pattern with its own title, and "try again" starts
                // a new task.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Connection Timeout");
                builder.setMessage("Make sure your phone is connected to Internet.")
                        .setCancelable(false).setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new GetDeliveryChargeList().execute();
                    }
                });
                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    }
                });
                alertDialog.show();
            } else if (resResult.equals("slow")) {
                // Slow connection is handled the same way as timeout, differing only in title and
                // message.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Slow Connection");
                builder.setMessage("Make sure your phone is having Internet Access.")
                        .setCancelable(false).setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new GetDeliveryChargeList().execute();
                    }
                });
                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    }
                });
                alertDialog.show();
            } else {
                if (allareaList != null) {
                    for (int i = 0; i < allareaList.size(); i++) {
                        // The area is found by comparing the saved Checkout_Area preference with
                        // each entry's display name. The null check guards the equals call, and
                        // the loop stops at the first match.
                        if (StaticValues.GetPreferences("Checkout_Area", getActivity()) != null
                                && StaticValues.GetPreferences("Checkout_Area", getActivity()).equals(allareaList.get(i).getName())) {
                            float minAmount = Float.parseFloat(allareaList.get(i).getMin_amount());
                            // Reads the subtotal that populateServerViews stored during
                            // onCreateView, which runs before onResume starts this task.
                            float subtotal = Float.parseFloat(StaticValues.GetPreferences("SubTotal", getActivity()));
                            // Delivery is charged only when the subtotal is below the area's
                            // minimum. With a minimum of 200, a subtotal of 150 takes the area's
                            // charge, while 200 or more gives "0.0".
                            if (minAmount > subtotal) {
                                deliveryCharge = allareaList.get(i).getDelivery_charge();
                            } else {
                                deliveryCharge = "0.0";
                            }
                            break;
                        }
                    }
                    // If no area matched, the shipping field shows whatever deliveryCharge held
                    // before this run.
                    tvShipping.setText(deliveryCharge);
                    // Payable is the displayed subtotal plus the charge; for example, a total of
                    // "150.0" and a charge of "30" give "180.0".
                    tvPayable.setText("" + (Float.parseFloat(tvTotal.getText().toString()) + Float.parseFloat(deliveryCharge)));
                }
            }
        }
    }

}
