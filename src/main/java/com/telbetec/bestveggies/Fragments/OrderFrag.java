/*
 * Shows the logged-in customer's order history as a list, and opens a details screen for the order
 * that is tapped. onCreateView either shows a login prompt or redraws the orders already held and
 * calls callService, which checks the network before starting GetOrderDetails. Without a network,
 * callService offers retry, settings or cancel instead. The task posts to the OrderHistory service
 * with the customer id and API key in headers and notes whether the orders came as one object or
 * as an array. onPostExecute then uses the status in JSONParser.resResult to show an error dialog,
 * the empty state or the parsed list. Orders fill the instance list behind the adapter and their
 * products fill the static productsList; onDestroy clears both.
 */
package com.telbetec.bestveggies.Fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetec.bestveggies.Adapters.OrderListAdapter;
import com.telbetec.bestveggies.JSON.JSONParser;
import com.telbetec.bestveggies.LoginActivity;
import com.telbetec.bestveggies.OrderDetailsActivity;
import com.telbetec.bestveggies.POJO.OrderList;
import com.telbetec.bestveggies.POJO.ProductsList;
import com.telbetec.bestveggies.R;
import com.telbetec.bestveggies.StaticValues;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFrag extends Fragment {
    /**
     * Shared by GetOrderDetails, which creates and shows it in onPreExecute and closes it in
     * onPostExecute, and by onDestroy; it stays null until the first fetch starts.
     */
    ProgressDialog pdialog;
    /**
     * Backing list of the adapter and source for the click listener, so a tap at position p reads
     * ordersList.get(p); the success branch clears and refills it, and onDestroy empties it.
     */
    ArrayList<OrderList> ordersList = new ArrayList<OrderList>();
    /**
     * Static, so one list is shared by every instance of this fragment and outlives each instance
     * until onDestroy clears it; it holds the products of all fetched orders together, each tagged
     * with its order number.
     */
    public static ArrayList<ProductsList> productsList = new ArrayList<ProductsList>();
    OrderListAdapter adapter;
    ListView orderList;
    /**
     * Holds the dialog last built by callService or onPostExecute; the show listeners colour the
     * buttons through this field, not through their own dialog argument.
     */
    AlertDialog alertDialog;
    OrderList orderListObj;
    ProductsList productsListObj;
    Button btnLogin;
    ImageView ivNoOrder;
    TextView tvNoOrder;
    /**
     * ordTagType is written on the background thread in doInBackground and read in onPostExecute
     * to choose between the single-object and array parsers; it keeps its earlier value when the
     * response carried a result key.
     */
    String ordTagType, proTagType, OrderID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_fragment, container, false);
        orderList = view.findViewById(R.id.List_Orders);
        btnLogin = view.findViewById(R.id.Login_Jump_BTN);
        ivNoOrder = view.findViewById(R.id.No_Orders_IV);
        tvNoOrder = view.findViewById(R.id.No_Orders_TV);
        // All three empty-state views start hidden; only the logged-out branch or a "failed"
        // response makes them visible.
        btnLogin.setVisibility(View.GONE);
        ivNoOrder.setVisibility(View.GONE);
        tvNoOrder.setVisibility(View.GONE);
        // Only the exact stored value "yes" counts as logged in; any other value takes the else
        // branch and shows the login prompt instead of fetching.
        if (StaticValues.GetPreferences("LOGGED_IN", getActivity()).equals("yes")) {
            if (ordersList != null) {
                Log.i("SIZE:", "" + ordersList.size());
                // Redraws orders kept by this instance from an earlier fetch straight away, before
                // the new fetch replaces them; on a first view the list is empty and no rows show.
                populateListview();
            }
            // A fetch starts each time the view is created, so every rebuilt view asks the service
            // again.
            callService();
        } else {
            btnLogin.setVisibility(View.VISIBLE);
            ivNoOrder.setVisibility(View.VISIBLE);
            tvNoOrder.setVisibility(View.VISIBLE);
        }
        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes ordersList directly, which holds because populateListview
                // builds the adapter over this same list.
                OrderID = ordersList.get(position).getOrd_id();
                // Total carries the Grandtotal value; the orderamount value, stored as
                // order_total, is parsed but not passed to the details screen.
                Intent i = new Intent(getActivity(), OrderDetailsActivity.class);
                i.putExtra("OrdNum", ordersList.get(position).getOrd_id());
                i.putExtra("OrdDate", ordersList.get(position).getOrder_date());
                i.putExtra("DeliStatus", ordersList.get(position).getDelivery_status());
                i.putExtra("OrdStatus", ordersList.get(position).getOrder_status());
                i.putExtra("SubTotal", ordersList.get(position).getSub_total());
                i.putExtra("Discount", ordersList.get(position).getOrder_discount());
                i.putExtra("DeliCharges", ordersList.get(position).getDelivery_charges());
                i.putExtra("Wallet", ordersList.get(position).getWallet_cash());
                i.putExtra("Total", ordersList.get(position).getOrder_total_amount());
                startActivity(i);
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fetch runs only from onCreateView and the retry buttons, so nothing here
                // refetches when the user returns from logging in unless the view is rebuilt.
                Intent login = new Intent(getActivity(), LoginActivity.class);
                startActivity(login);
            }
        });
        return view;
    }

    /**
     * Runs the fetch only when StaticValues reports a network. Otherwise it shows a
     * non-cancellable dialog whose RETRY calls this method again, so each retry re-checks the
     * network and may build a new dialog.
     */
    private void callService() {
        if (StaticValues.isNetworkAvailable(getActivity())) {
            new GetOrderDetails().execute();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("Network Problem");
            alert.setIcon(R.drawable.ic_no_internet);
            alert.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.")
                    .setCancelable(false)
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callService();
                        }
                    })
                    .setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Opens the system settings screen; the dialog closes on this press,
                            // as AlertDialog buttons dismiss it by default.
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        }
                    })
                    .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog = alert.create();
            // Button colours are set in onShow because AlertDialog creates its buttons only when
            // the dialog is shown; before that, getButton returns null.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }


    /**
     * Rebuilds the adapter over ordersList on every call. The list is filled by each successful
     * fetch and emptied in onDestroy.
     */
    private void populateListview() {
        adapter = new OrderListAdapter(getActivity(), ordersList);
        orderList.setAdapter(adapter);
        orderList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // A transparent cache colour hint lets rows keep their own background while scrolling.
        orderList.setCacheColorHint(Color.TRANSPARENT);
    }

    /**
     * Fetches the order history off the main thread and fills the lists on the main thread. As an
     * inner class it reads and writes the fragment's fields and reaches getActivity through the
     * fragment.
     */
    public class GetOrderDetails extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/OrderHistory";

        /**
         * Response keys: orderhistory wraps either result, which is treated as no orders, or
         * orders, which is a single order object or an array of them. Each order's orderdetails
         * holds product in the same two shapes.
         */
        public static final String TAG_MAIN = "orderhistory";
        public static final String TAG_ORDERS = "orders";
        public static final String TAG_RESULT = "result";
        public static final String TAG_ORDER_STATUS = "orderstatus";
        public static final String TAG_DELIVERY_STATUS = "delivery";
        public static final String TAG_ORDER_DATE = "orderdate";
        public static final String TAG_ORDER_NUNBER = "ordernumber";
        public static final String TAG_PRODUCTS = "product";
        public static final String TAG_ORDER_DETAILS = "orderdetails";
        public static final String TAG_ORDER_AMOUNT = "orderamount";
        public static final String TAG_DISCOUNT = "discount";
        public static final String TAG_DELIVERY_CHARGE = "deliverycharge";
        public static final String TAG_SUB_TOTAL = "subtotal";
        public static final String TAG_GRAND_TOTAL = "Grandtotal";
        /**
         * WalletAmount may be absent from an order; the parsers then store "0.00".
         */
        public static final String TAG_WALLET_AMOUNT = "WalletAmount";

        //Product Details//
        public static final String TAG_PRO_WEIGHT = "Weightunit";
        public static final String TAG_PRO_QUANTITY = "quantity";
        public static final String TAG_PRO_NAME = "name";
        public static final String TAG_PRO_PRICE = "price";
        public static final String TAG_PRO_AMOUNT = "amount";
        public static final String TAG_PRO_HINDI_NAME = "hindiname";


        /**
         * Blocking progress dialog: it cannot be cancelled by the user. It is dismissed in
         * onPostExecute on every outcome, or in onDestroy when the fragment goes first.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(getActivity());
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                HashMap<String, String> header = new HashMap<>();
                // The customer is identified only by the UID header taken from the stored CUST_ID;
                // no request parameters are passed, and the params given to execute are not read.
                header.put("UID", StaticValues.GetPreferences("CUST_ID", getActivity()));
                header.put("APIKEY", StaticValues.API_KEY);
                JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", header);
                if (json != null) {
                    Log.d("JSON result", json.toString());
                    // getJSONObject throws when orderhistory is missing or not an object; the
                    // catch then makes the task return null, so the success branch has nothing to
                    // parse.
                    JSONObject OrderDetailsObj = json.getJSONObject(TAG_MAIN);
                    // optJSONObject returns null both when orders is an array and when it is
                    // missing. A response with neither result nor orders is therefore also marked
                    // "array", and its parse later fails with a caught JSONException.
                    JSONObject OrdersObj = OrderDetailsObj.optJSONObject(TAG_ORDERS);
                    if (OrderDetailsObj.has(TAG_RESULT)) {
                        // A result key is treated as having no orders: "failed" makes
                        // onPostExecute show the empty state instead of parsing.
                        JSONParser.resResult = "failed";
                    } else if (OrdersObj == null) {
                        ordTagType = "array";
                    } else {
                        ordTagType = "object";
                    }
                    // The raw JSON is parsed again in onPostExecute, so ordersList and
                    // productsList are only changed on the main thread.
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when the request gave null or any step threw; onPostExecute then closes the
            // progress dialog and acts on whatever status JSONParser.resResult holds.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // The fragment has left its activity (the user left or the screen was rebuilt):
            // onDestroy has closed the dialog and there is nothing to show the result in.
            if (getActivity() == null) {
                return;
            }
            pdialog.dismiss();
            // Statuses are tested in the order error, timeout, slow, failed, success; only
            // "failed" is set in this class. Any other value, or success with a null result,
            // leaves the screen unchanged once the progress dialog is closed.
            if (JSONParser.resResult.equals("error")) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("Server Error");
                alert.setMessage("Something went wrong, sorry for the inconvenience.")
                        .setCancelable(false)
                        .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("RETRY", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                callService();
                            }
                        });
                alertDialog = alert.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    }
                });
                alertDialog.show();
            } else if (JSONParser.resResult.equals("timeout")) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("Connection Timeout");
                alert.setMessage("Make sure your phone is connected to Internet.")
                        .setCancelable(false)
                        .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                callService();
                            }
                        });
                alertDialog = alert.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    }
                });
                alertDialog.show();
            } else if (JSONParser.resResult.equals("slow")) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("Slow Connection");
                alert.setMessage("Make sure your phone is having Internet Access.")
                        .setCancelable(false)
                        .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                callService();
                            }
                        });
                alertDialog = alert.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    }
                });
                alertDialog.show();
            } else if (JSONParser.resResult.equals("failed")) {
                // Only the empty-state views change; ordersList and the adapter keep any orders
                // shown before, and the login button stays hidden.
                ivNoOrder.setVisibility(View.VISIBLE);
                tvNoOrder.setVisibility(View.VISIBLE);
            } else if (JSONParser.resResult.equals("success") && jsonObject != null) {
                // A fetch that comes again (a rebuilt view, RETRY) replaces what the last one read.
                ordersList.clear();
                productsList.clear();
                // "object" means the service sent a single order, so this branch adds at most one
                // row.
                if (ordTagType.equals("object")) {
                    try {
                        JSONObject mainObj = jsonObject.getJSONObject(TAG_MAIN);
                        JSONObject orderObj = mainObj.getJSONObject(TAG_ORDERS);
                        orderListObj = new OrderList();
                        orderListObj.setDelivery_status(orderObj.getString(TAG_DELIVERY_STATUS));
                        orderListObj.setDelivery_charges(orderObj.getString(TAG_DELIVERY_CHARGE));
                        orderListObj.setOrder_discount(orderObj.getString(TAG_DISCOUNT));
                        orderListObj.setOrder_total_amount(orderObj.getString(TAG_GRAND_TOTAL));
                        orderListObj.setOrder_total(orderObj.getString(TAG_ORDER_AMOUNT));
                        orderListObj.setOrder_date(orderObj.getString(TAG_ORDER_DATE));
                        orderListObj.setOrd_id(orderObj.getString(TAG_ORDER_NUNBER));
                        orderListObj.setOrder_status(orderObj.getString(TAG_ORDER_STATUS));
                        orderListObj.setSub_total(orderObj.getString(TAG_SUB_TOTAL));
                        // WalletAmount is optional; a missing key becomes "0.00", while any other
                        // missing order key makes getString throw and ends the parse.
                        if (orderObj.has(TAG_WALLET_AMOUNT)) {
                            orderListObj.setWallet_cash(orderObj.getString(TAG_WALLET_AMOUNT));
                        } else {
                            orderListObj.setWallet_cash("0.00");
                        }
                        // The order is added before its products are read, so a product error
                        // leaves the order listed with none or only some of its products in
                        // productsList.
                        ordersList.add(orderListObj);

                        JSONObject productsObj = orderObj.getJSONObject(TAG_ORDER_DETAILS);
                        // product is read as an array whenever it is not a single object; if it is
                        // missing altogether, getJSONArray throws and the catch ends the parse.
                        if (productsObj.optJSONObject(TAG_PRODUCTS) == null) {
                            JSONArray proArray = productsObj.getJSONArray(TAG_PRODUCTS);
                            for (int k = 0; k < proArray.length(); k++) {
                                JSONObject proObj = proArray.getJSONObject(k);
                                productsListObj = new ProductsList();
                                productsListObj.setTotal_price(proObj.getString(TAG_PRO_AMOUNT));
                                productsListObj.setProduct_hindi_name(proObj.getString(TAG_PRO_HINDI_NAME));
                                productsListObj.setProduct_name(proObj.getString(TAG_PRO_NAME));
                                productsListObj.setProduct_price(proObj.getString(TAG_PRO_PRICE));
                                productsListObj.setProduct_qty(proObj.getString(TAG_PRO_QUANTITY));
                                productsListObj.setProduct_gms(proObj.getString(TAG_PRO_WEIGHT));
                                // Each product keeps its order number because productsList mixes
                                // the products of every order.
                                productsListObj.setOrd_id(orderObj.getString(TAG_ORDER_NUNBER));
                                productsList.add(productsListObj);
                            }
                        } else {
                            JSONObject proObj = productsObj.getJSONObject(TAG_PRODUCTS);
                            productsListObj = new ProductsList();
                            productsListObj.setTotal_price(proObj.getString(TAG_PRO_AMOUNT));
                            productsListObj.setProduct_hindi_name(proObj.getString(TAG_PRO_HINDI_NAME));
                            productsListObj.setProduct_name(proObj.getString(TAG_PRO_NAME));
                            productsListObj.setProduct_price(proObj.getString(TAG_PRO_PRICE));
                            productsListObj.setProduct_qty(proObj.getString(TAG_PRO_QUANTITY));
                            productsListObj.setProduct_gms(proObj.getString(TAG_PRO_WEIGHT));
                            productsListObj.setOrd_id(orderObj.getString(TAG_ORDER_NUNBER));
                            productsList.add(productsListObj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (ordTagType.equals("array")) {
                    try {
                        JSONObject mainObj = jsonObject.getJSONObject(TAG_MAIN);
                        JSONArray orderArray = mainObj.getJSONArray(TAG_ORDERS);
                        // Example: with three orders where the second lacks orderdetails, order 1
                        // and its products are added, then order 2 is added and getJSONObject
                        // throws; the list shows orders 1 and 2, and order 3 is never read.
                        for (int j = 0; j < orderArray.length(); j++) {
                            JSONObject Obj = orderArray.getJSONObject(j);
                            orderListObj = new OrderList();

                            orderListObj.setDelivery_status(Obj.getString(TAG_DELIVERY_STATUS));
                            orderListObj.setDelivery_charges(Obj.getString(TAG_DELIVERY_CHARGE));
                            orderListObj.setOrder_discount(Obj.getString(TAG_DISCOUNT));
                            orderListObj.setOrder_total_amount(Obj.getString(TAG_GRAND_TOTAL));
                            orderListObj.setOrder_total(Obj.getString(TAG_ORDER_AMOUNT));
                            orderListObj.setOrder_date(Obj.getString(TAG_ORDER_DATE));
                            orderListObj.setOrd_id(Obj.getString(TAG_ORDER_NUNBER));
                            orderListObj.setOrder_status(Obj.getString(TAG_ORDER_STATUS));
                            orderListObj.setSub_total(Obj.getString(TAG_SUB_TOTAL));
                            if (Obj.has(TAG_WALLET_AMOUNT)) {
                                orderListObj.setWallet_cash(Obj.getString(TAG_WALLET_AMOUNT));
                            } else {
                                orderListObj.setWallet_cash("0.00");
                            }
                            ordersList.add(orderListObj);

                            JSONObject productsObj = Obj.getJSONObject(TAG_ORDER_DETAILS);
                            if (productsObj.optJSONObject(TAG_PRODUCTS) == null) {
                                JSONArray proArray = productsObj.getJSONArray(TAG_PRODUCTS);
                                for (int k = 0; k < proArray.length(); k++) {
                                    JSONObject proObj = proArray.getJSONObject(k);
                                    productsListObj = new ProductsList();
                                    productsListObj.setTotal_price(proObj.getString(TAG_PRO_AMOUNT));
                                    productsListObj.setProduct_hindi_name(proObj.getString(TAG_PRO_HINDI_NAME));
                                    productsListObj.setProduct_name(proObj.getString(TAG_PRO_NAME));
                                    productsListObj.setProduct_price(proObj.getString(TAG_PRO_PRICE));
                                    productsListObj.setProduct_qty(proObj.getString(TAG_PRO_QUANTITY));
                                    productsListObj.setProduct_gms(proObj.getString(TAG_PRO_WEIGHT));
                                    productsListObj.setOrd_id(Obj.getString(TAG_ORDER_NUNBER));
                                    productsList.add(productsListObj);
                                }
                            } else {
                                JSONObject proObj = productsObj.getJSONObject(TAG_PRODUCTS);
                                productsListObj = new ProductsList();
                                productsListObj.setTotal_price(proObj.getString(TAG_PRO_AMOUNT));
                                productsListObj.setProduct_hindi_name(proObj.getString(TAG_PRO_HINDI_NAME));
                                productsListObj.setProduct_name(proObj.getString(TAG_PRO_NAME));
                                productsListObj.setProduct_price(proObj.getString(TAG_PRO_PRICE));
                                productsListObj.setProduct_qty(proObj.getString(TAG_PRO_QUANTITY));
                                productsListObj.setProduct_gms(proObj.getString(TAG_PRO_WEIGHT));
                                productsListObj.setOrd_id(Obj.getString(TAG_ORDER_NUNBER));
                                productsList.add(productsListObj);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The adapter is rebuilt after every success, including when parsing stopped early
                // or added nothing.
                if (ordersList != null) {
                    Log.i("SIZE:", "" + ordersList.size());
                    populateListview();
                }
            }
        }
    }

    /**
     * productsList is static, so it is cleared here; otherwise its entries would carry over to the
     * next instance. A fetch still running loses its progress dialog here, while its window lasts.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        productsList.clear();
        ordersList.clear();
        // pdialog is null when no fetch has started, as for a logged-out user or one who cancelled
        // the network dialog.
        if (pdialog != null) {
            pdialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        // Nothing runs on resume; returning from the details or login screen shows the list as it
        // was unless the view is rebuilt.
        super.onResume();
    }
}
