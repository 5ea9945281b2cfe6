/*
 * Shows the shopping cart as rows built in code, read from one of two static lists: the server
 * cart in HomeFrag.addToServerCart when the LOGGED_IN preference is "yes", otherwise the local
 * AllProductsOfCategory.addToCart. On the local path, each +, - and remove click edits that list
 * in place and redraws through populateViews, with no network involved. On the server path, a
 * click sets the shared cartid and quant fields and starts UpdateDBCartQuantity or
 * RemoveFromDBCart behind a progress dialog. On success those tasks start GetFromDBCart, which
 * refills the list from the server, closes the dialog and redraws through populateServerViews; any
 * other outcome goes to notUpdated, which redraws from the unchanged list. On both paths a
 * quantity increase is first checked against the row's stock.
 */
package com.telbetec.bestveggies;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telbetec.bestveggies.Fragments.HomeFrag;
import com.telbetec.bestveggies.JSON.JSONParser;
import com.telbetec.bestveggies.POJO.AddToServerCart;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity keeps no cart of its own: each redraw reads the current static list owned by
 * HomeFrag or AllProductsOfCategory, so edits made here are seen by those screens and theirs are
 * seen here.
 */
public class CartActivity extends AppCompatActivity {

    /**
     * Toolbar
     */
    Toolbar mToolbar;

    /**
     * ScrollView's Main LinearLayout
     */
    LinearLayout listLinear;
    /**
     * Empty Layout
     */
    LinearLayout noLinear;
    /**
     * Bottom Layout
     */
    LinearLayout bottomLinear;
    /**
     * ScrollView
     */
    ScrollView scrollView;
    /**
     * Product Total Items Count TextView
     */
    TextView tvTotalItems;
    /**
     * Product Total Items Price TextView
     */
    TextView tvTotalItemsPrice;
    /**
     * Go to Checkout Button
     */
    Button btnCheckout;
    /**
     * Go to Shopping Button
     */
    Button btnShopping;

    /**
     * Created and shown by UpdateDBCartQuantity and RemoveFromDBCart, and dismissed by the
     * GetFromDBCart reload they start, or by notUpdated when the server did not take the change.
     * The user cannot cancel it.
     */
    ProgressDialog pdialog;
    /**
     * Holds the dialog built most recently (network problem or server error). Each show listener
     * reads this field to recolour the buttons, so the field must be assigned before show() is
     * called, and a second dialog replaces the reference to the first.
     */
    AlertDialog alertDialog;
    /**
     * newQty holds the new quantity from a + or - click, and quant and cartid are the arguments the
     * next update or delete task sends. They are set on the UI thread just before the task starts
     * and read later in doInBackground, so a second click before then replaces them.
     */
    int newQty = 0;
    String quant,cartid;

    /**
     * Binds the views, chooses the cart source from the LOGGED_IN preference and draws it. A
     * missing preference (null) shows only the empty layout and draws no rows; any value other
     * than "yes" uses the local cart. No server request is made here: the server list is whatever
     * HomeFrag last loaded.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        mToolbar = findViewById(R.id.toolbar);
        listLinear = findViewById(R.id.linear_scroll);
        noLinear = findViewById(R.id.No_Product_Found);
        bottomLinear = findViewById(R.id.Bottom_Layout);
        scrollView = findViewById(R.id.scrollview);
        tvTotalItems = findViewById(R.id.Total_Products_TV);
        tvTotalItemsPrice = findViewById(R.id.Total_Product_Price_TV);
        btnCheckout = findViewById(R.id.Checkout_BTN);
        btnShopping = findViewById(R.id.Shopping_BTN);

        // setSupportActionBar is only called when the layout provides a toolbar; without one the
        // theme's own action bar, if any, gets the title and Up arrow below.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        // The Up arrow enabled here is handled in onOptionsItemSelected, which closes the screen.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("My Cart");
        }

        // Each branch below sets all three layouts, so exactly one of the empty layout or the list
        // with its bottom bar ends up visible.
        noLinear.setVisibility(View.GONE);

        // The first call only guards against a missing preference, because equals on null would
        // throw; the second reads the value to compare it.
        if(StaticValues.GetPreferences("LOGGED_IN",CartActivity.this)!=null){
            if (StaticValues.GetPreferences("LOGGED_IN",CartActivity.this).equals("yes")) {
                // populateServerViews repeats this same size check and visibility switch. The
                // block only sets the state before the first draw.
                if (HomeFrag.addToServerCart.size() == 0) {
                    noLinear.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    bottomLinear.setVisibility(View.GONE);
                } else {
                    scrollView.setVisibility(View.VISIBLE);
                    bottomLinear.setVisibility(View.VISIBLE);
                    noLinear.setVisibility(View.GONE);
                }
                // Draws the rows even when the list is empty, which sets the item count to "0
                // Items" and the total to "0.0".
                populateServerViews();
            } else {
                // The local list is used both for a known guest and for any LOGGED_IN value that
                // is not "yes".
                if (AllProductsOfCategory.addToCart.size() == 0) {
                    noLinear.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    bottomLinear.setVisibility(View.GONE);
                } else {
                    scrollView.setVisibility(View.VISIBLE);
                    bottomLinear.setVisibility(View.VISIBLE);
                    noLinear.setVisibility(View.GONE);
                }
                populateViews();
            }
        }else {
            // With no LOGGED_IN value neither list is read, so any rows either list holds are not
            // shown.
            noLinear.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            bottomLinear.setVisibility(View.GONE);
        }

        // Logged-in users go to checkout and known guests to login. When LOGGED_IN is missing the
        // button does nothing, but the button sits in the bottom layout, which onCreate hides in
        // that case.
        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(StaticValues.GetPreferences("LOGGED_IN",CartActivity.this)!=null) {

                    if (StaticValues.GetPreferences("LOGGED_IN", CartActivity.this).equals("yes")) {

                        Intent orderIntent = new Intent(getApplicationContext(), CheckoutActivity.class);
                        startActivity(orderIntent);

                    } else {

                        Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(loginIntent);

                    }
                }
            }
        });

        // Finishing returns to whichever screen opened the cart; the static lists are left as they
        // are.
        btnShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Starts the quantity update when a network is reported, otherwise shows a dialog the user
     * cannot cancel by tapping outside it. RETRY calls this method again, so the network check
     * runs anew and the dialog can appear again. SETTINGS opens the system settings, and CANCEL
     * closes the dialog without sending anything.
     */
    private void callService() {
        if (StaticValues.isNetworkAvailable(CartActivity.this)) {
            new UpdateDBCartQuantity().execute();

        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
            builder.setTitle("Network Problem");
            builder.setIcon(R.drawable.ic_no_internet);
            builder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.").setCancelable(false)
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id){

                            callService();

                        }

                    })
                    .setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Request code 0 opens the system settings screen. The dialog stays
                            // open behind it, so on return the user can still press RETRY.
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        }
                    }).setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            // getButton only returns the buttons once the dialog is shown, so the recolouring runs
            // in the show listener rather than right after create().
            alertDialog = builder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(CartActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(CartActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(CartActivity.this, R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Same network check and dialog as callService, but starts RemoveFromDBCart, and RETRY calls
     * this method so the retry sends a delete, not an update.
     */
    private void callDeleteService() {
        if (StaticValues.isNetworkAvailable(CartActivity.this)) {
            new RemoveFromDBCart().execute();
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
            builder.setTitle("Network Problem");
            builder.setIcon(R.drawable.ic_no_internet);
            builder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.").setCancelable(false)
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id){
                            callDeleteService();
                        }

                    })
                    .setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        }
                    }).setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            alertDialog = builder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(CartActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(CartActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(CartActivity.this, R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Posts the new quantity for one server cart line. The values come from the activity fields
     * cartid and quant, not from the execute arguments, so the fields must be set before
     * execute(); each click creates a new task, since an AsyncTask instance can run only once.
     */
    public class UpdateDBCartQuantity extends AsyncTask<String,String,JSONObject> {

        public static final String TAG_MAIN = "UpdateDBCartQuantity";
        public static final String TAG_SUCCESS = "success";
        JSONParser jsonParser = new JSONParser();
        /**
         * The URL is built once per task object from StaticValues.SERVICE_URL plus the method
         * path.
         */
        String finalUrl = StaticValues.SERVICE_URL+"/UpdateDBCartQuantity";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is created on each run and stored in the shared field, which is where
            // GetFromDBCart or notUpdated later finds it to dismiss.
            pdialog = new ProgressDialog(CartActivity.this);
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();
        }
        @Override
        protected JSONObject doInBackground(String... args) {

            try {

                // The request sends three form fields: the cart line id, the new quantity as text
                // (for example "3") and the API key.
                HashMap<String,String> paramsPost = new HashMap<String,String>();
                paramsPost.put("CartID",cartid);
                paramsPost.put("Quantity",quant);
                paramsPost.put("APIKEY",StaticValues.API_KEY);

                Log.i("IDQTY",cartid+" "+quant);

                // Runs on the background thread. A null reply, like any exception thrown here,
                // makes the task return null, which onPostExecute treats as a failed update.
                JSONObject jsonChild = jsonParser.makeHttpRequest(finalUrl, "POST", paramsPost);

                if(jsonChild != null){

                    Log.d("JSON result", jsonChild.toString());

                    return jsonChild;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread. The status in resResult is checked before the reply itself, so a
         * reply is only parsed when that status is none of the three failure words.
         */
        @Override
        protected void onPostExecute(JSONObject jsonChild) {

            // JSONParser.resResult is read as the status of the last request. For these three
            // values, as for a reply without success, the task does not reload the cart but ends
            // in notUpdated.
            if (JSONParser.resResult.equals("error")) {
            }else if (JSONParser.resResult.equals("timeout")) {
            }else if (JSONParser.resResult.equals("slow")) {
            }else{

                if(jsonChild !=null){

                    try{

                        // The reply must hold an object under the key "UpdateDBCartQuantity"; only
                        // the presence of "success" inside it is tested, not its value. If the key
                        // is missing, getJSONObject throws JSONException, which is caught, and the
                        // method goes on to notUpdated.
                        JSONObject mainObject = jsonChild.getJSONObject(TAG_MAIN);
                        if(mainObject.has(TAG_SUCCESS))
                        {


                            // The reload dismisses pdialog and redraws the rows.
                            new GetFromDBCart().execute();
                            // Returning here keeps the method from falling through to notUpdated,
                            // which would dismiss the dialog early and show the failure toast
                            // after a successful update.
                            return;

                        }

                    }catch(JSONException e){
                        e.printStackTrace();
                    }

                }
            }
            // Reached by every path that did not return above: a failure status, a null reply, a
            // reply without success, or a parse exception.
            notUpdated();
        }
    }

    /**
     * Deletes one server cart line. It works like UpdateDBCartQuantity but sends only CartID and
     * APIKEY, and reads the reply under the key "RemoveFromDBCart". It is started both by the
     * remove button and by the minus button on a row whose quantity is 1.
     */
    public class RemoveFromDBCart extends AsyncTask<String,String,JSONObject> {

        public static final String TAG_MAIN = "RemoveFromDBCart";
        public static final String TAG_SUCCESS = "success";
        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL+"/RemoveFromDBCart";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // As in the update task, the new dialog replaces the shared pdialog reference, which
            // the reload or notUpdated dismisses.
            pdialog = new ProgressDialog(CartActivity.this);
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();
        }
        @Override
        protected JSONObject doInBackground(String... args) {

            try {

                HashMap<String,String> paramsPost = new HashMap<String,String>();
                // cartid is taken from the activity field as it stands when the background thread
                // runs, so a click between execute() and this line changes which line is deleted.
                paramsPost.put("CartID",cartid);
                paramsPost.put("APIKEY",StaticValues.API_KEY);

                JSONObject jsonChild = jsonParser.makeHttpRequest(finalUrl, "POST", paramsPost);

                if(jsonChild != null){

                    Log.d("JSON result", jsonChild.toString());

                    return jsonChild;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonChild) {

            // The same three status words end in notUpdated, so on failure the row stays on screen
            // with its old quantity.
            if (JSONParser.resResult.equals("error")) {
            }else if (JSONParser.resResult.equals("timeout")) {
            }else if (JSONParser.resResult.equals("slow")) {
            }else{

                if(jsonChild !=null){

                    try{

                        JSONObject mainObject = jsonChild.getJSONObject(TAG_MAIN);
                        if(mainObject.has(TAG_SUCCESS))
                        {


                            // After the delete the whole list is reloaded from the server, so the
                            // removed line disappears because the server no longer returns it, not
                            // because it is taken out of the list here.
                            new GetFromDBCart().execute();
                            return;

                        }

                    }catch(JSONException e){
                        e.printStackTrace();
                    }

                }
            }
            // Reached by a failure status, a null reply, a missing success key or a JSONException.
            notUpdated();
        }
    }

    /**
     * Fetches the customer's server cart, puts it in HomeFrag.addToServerCart and redraws. It
     * shows no progress dialog of its own but dismisses pdialog, so it must only be started after
     * a task whose onPreExecute has created that dialog.
     */
    public class GetFromDBCart extends AsyncTask<String,String,JSONObject> {

        /**
         * The keys below name the fields of each cart item in the reply. getString throws
         * JSONException on a missing key, so they must match the server's names exactly, including
         * case.
         */
        public static final String TAG_MAIN = "GetFromDBCart";
        public static final String TAG_RESULT = "result";
        public static final String TAG_ITEM = "item";

        public static final String TAG_AMOUNT = "amount";
        public static final String TAG_CARTID = "cartid";
        public static final String TAG_HINDI = "HIndititle";
        public static final String TAG_IMAGE_URL = "Image";
        public static final String TAG_MASTER_CAT = "mastercategoryid";
        public static final String TAG_PRICE = "Price";
        public static final String TAG_PRICEID = "Priceid";
        public static final String TAG_PRODUCT_ID = "productid";
        public static final String TAG_QUANTITY = "quantity";
        public static final String TAG_STOCK = "stock";
        public static final String TAG_SUB_CAT = "subcategoryid";
        public static final String TAG_TITLE = "Title";
        public static final String TAG_UNIT = "Unit";
        public static final String TAG_WEIGHT = "Weight";


        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL+"/GetFromDBCart";

        /**
         * Nothing is shown here; the progress dialog the user sees is the one the starting task
         * created.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected JSONObject doInBackground(String... args) {

            try {

                HashMap<String,String> paramsPost = new HashMap<String,String>();
                // The customer is identified by the CUST_ID preference. The reply covers that
                // customer's whole cart, not only the line just changed.
                paramsPost.put("customerid", StaticValues.GetPreferences("CUST_ID",CartActivity.this));
                paramsPost.put("APIKEY",StaticValues.API_KEY);

                JSONObject jsonChild = jsonParser.makeHttpRequest(finalUrl, "POST", paramsPost);

                if(jsonChild != null){

                    Log.d("JSON result", jsonChild.toString());

                    return jsonChild;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonChild) {
            // Dismissing first means the progress dialog closes on every outcome, including the
            // error dialogs and the early return for a null reply.
            pdialog.dismiss();

            // Each of the three failure statuses shows a single-button dialog whose CANCEL also
            // finishes this screen. The list and the rows are left unchanged.
            if (JSONParser.resResult.equals("error")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
                builder.setTitle("Server Error");
                builder.setMessage("Something went wrong, sorry for the inconvenience.").setCancelable(false)
                        .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id){
                                dialog.dismiss();
                                finish();
                            }
                        });
                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(CartActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();

            }else if (JSONParser.resResult.equals("timeout")) {

                // Same handling as the error case, with a timeout message; pressing CANCEL closes
                // the cart screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
                builder.setTitle("Connection Timeout");
                builder.setMessage("Make sure your phone is connected to Internet.").setCancelable(false)
                        .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id){

                                dialog.dismiss();
                                finish();
                            }
                        });
                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(CartActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();

            }else if (JSONParser.resResult.equals("slow")) {

                // Same handling again for a slow connection; the list keeps its pre-request
                // contents until the cart is opened again.
                AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
                builder.setTitle("Slow Connection");
                builder.setMessage("Make sure your phone is having Internet Access.").setCancelable(false)
                        .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id){
                                dialog.dismiss();
                                finish();
                            }
                        });
                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(CartActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();

            }else{

                if(jsonChild !=null){
                    // Cleared only now that there is a reply, because the parse below only
                    // appends; until then the list keeps matching the rows on screen.
                    HomeFrag.addToServerCart.clear();
                    try{

                        JSONObject mainObject = jsonChild.getJSONObject(TAG_MAIN);

                        // A "result" key marks a reply without items. The list stays empty, and
                        // populateServerViews then shows the empty layout with "0 Items".
                        if(!mainObject.has(TAG_RESULT)){

                            // The item value can come as one object or as an array. optJSONObject
                            // returns null when the value is not an object, so null selects the
                            // array branch. If "item" is missing altogether, getJSONArray throws
                            // and the catch below leaves the list empty.
                            if(mainObject.optJSONObject(TAG_ITEM)==null) {

                                JSONArray itemsObject = mainObject.getJSONArray(TAG_ITEM);

                                for (int i = 0; i < itemsObject.length(); i++) {

                                    JSONObject items = itemsObject.getJSONObject(i);

                                    // Each item gets a new AddToServerCart, also stored in the
                                    // static HomeFrag.addToServerCartObj, so after the loop that
                                    // field refers to the last item parsed.
                                    HomeFrag.addToServerCartObj = new AddToServerCart();

                                    // Every value, numbers included, is kept as a string. The
                                    // redraw and the stock check parse them later with
                                    // Float.parseFloat or Double.parseDouble.
                                    HomeFrag.addToServerCartObj.setProduct_total_price(items.getString(TAG_AMOUNT));
                                    HomeFrag.addToServerCartObj.setCart_id(items.getString(TAG_CARTID));
                                    HomeFrag.addToServerCartObj.setProduct_hindi_name(items.getString(TAG_HINDI));
                                    HomeFrag.addToServerCartObj.setImage_url(items.getString(TAG_IMAGE_URL));
                                    HomeFrag.addToServerCartObj.setMaster_cat_id(items.getString(TAG_MASTER_CAT));
                                    HomeFrag.addToServerCartObj.setProduct_price(items.getString(TAG_PRICE));
                                    HomeFrag.addToServerCartObj.setPrice_id(items.getString(TAG_PRICEID));
                                    HomeFrag.addToServerCartObj.setProduct_id(items.getString(TAG_PRODUCT_ID));
                                    HomeFrag.addToServerCartObj.setProduct_qty(items.getString(TAG_QUANTITY));
                                    HomeFrag.addToServerCartObj.setProduct_stock(items.getString(TAG_STOCK));
                                    HomeFrag.addToServerCartObj.setSub_cat_id(items.getString(TAG_SUB_CAT));
                                    HomeFrag.addToServerCartObj.setProduct_name(items.getString(TAG_TITLE));
                                    HomeFrag.addToServerCartObj.setUnit(items.getString(TAG_UNIT));
                                    HomeFrag.addToServerCartObj.setWeight(items.getString(TAG_WEIGHT));

                                    HomeFrag.addToServerCart.add(HomeFrag.addToServerCartObj);

                                }

                            }else{

                                // A single object is handled exactly like one array element,
                                // giving a list of size 1.
                                JSONObject items = mainObject.getJSONObject(TAG_ITEM);

                                HomeFrag.addToServerCartObj = new AddToServerCart();

                                HomeFrag.addToServerCartObj.setProduct_total_price(items.getString(TAG_AMOUNT));
                                HomeFrag.addToServerCartObj.setCart_id(items.getString(TAG_CARTID));
                                HomeFrag.addToServerCartObj.setProduct_hindi_name(items.getString(TAG_HINDI));
                                HomeFrag.addToServerCartObj.setImage_url(items.getString(TAG_IMAGE_URL));
                                HomeFrag.addToServerCartObj.setMaster_cat_id(items.getString(TAG_MASTER_CAT));
                                HomeFrag.addToServerCartObj.setProduct_price(items.getString(TAG_PRICE));
                                HomeFrag.addToServerCartObj.setPrice_id(items.getString(TAG_PRICEID));
                                HomeFrag.addToServerCartObj.setProduct_id(items.getString(TAG_PRODUCT_ID));
                                HomeFrag.addToServerCartObj.setProduct_qty(items.getString(TAG_QUANTITY));
                                HomeFrag.addToServerCartObj.setProduct_stock(items.getString(TAG_STOCK));
                                HomeFrag.addToServerCartObj.setSub_cat_id(items.getString(TAG_SUB_CAT));
                                HomeFrag.addToServerCartObj.setProduct_name(items.getString(TAG_TITLE));
                                HomeFrag.addToServerCartObj.setUnit(items.getString(TAG_UNIT));
                                HomeFrag.addToServerCartObj.setWeight(items.getString(TAG_WEIGHT));

                                HomeFrag.addToServerCart.add(HomeFrag.addToServerCartObj);

                            }

                        }

                    }catch(JSONException e){
                        // A missing key stops parsing partway. The items added before it stay in
                        // the list and are drawn by the call below.
                        e.printStackTrace();
                    }

                    // Redraws from the refilled list. This also re-registers every click listener
                    // with the new cart ids and quantities.
                    populateServerViews();

                }else{

                    // With no response the list and the rows stay as they were.
                    return;

                }
            }
        }
    }

    /**
     * After an update or delete that the server did not take: closes the progress dialog, redraws
     * the rows from the list (so a row no longer shows the quantity its click asked for) and says
     * so.
     */
    private void notUpdated() {
        // pdialog was set by the update or delete task that called this, so it is not null here.
        pdialog.dismiss();
        populateServerViews();
        Toast.makeText(getApplicationContext(), "Sorry! Cart was not updated", Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds every row from HomeFrag.addToServerCart: it clears the list layout, sets the count
     * and the empty or list state, inflates one row per entry, and wires the row's three buttons
     * to server requests. If the list is null, nothing on screen changes. It is called from
     * onCreate, from GetFromDBCart after a reload and from notUpdated.
     */
    public void populateServerViews() {

        if (HomeFrag.addToServerCart != null) {
            listLinear.removeAllViews();
            // The count is the number of cart lines, not the sum of quantities: lines with
            // quantities 3 and 1 show "2 Items".
            tvTotalItems.setText(HomeFrag.addToServerCart.size() + " Items");
            // Summed as float from each line's amount string, for example "40" and "25.5" give
            // 65.5. Every amount must parse as a number, or Float.parseFloat throws and the redraw
            // stops.
            float totalPrice = 0;
            if (HomeFrag.addToServerCart.size() == 0) {
                noLinear.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                bottomLinear.setVisibility(View.GONE);
            } else {
                scrollView.setVisibility(View.VISIBLE);
                bottomLinear.setVisibility(View.VISIBLE);
                noLinear.setVisibility(View.GONE);
            }
            //Calculate total amount of whole cart list.
            for (int i = 0; i < HomeFrag.addToServerCart.size(); i++) {
                totalPrice = totalPrice + Float.parseFloat(HomeFrag.addToServerCart.get(i).getProduct_total_price());
                // Inflating with a null parent means the row's root layout attributes are not
                // applied; the row takes the defaults that listLinear.addView gives it.
                LayoutInflater listInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View cartItem = listInflater.inflate(R.layout.cart_items_display_layout, null);
                ImageView img_square = cartItem.findViewById(R.id.imageSquare_Item);
                TextView prodcut_name = cartItem.findViewById(R.id.Product_Name_TV);
                TextView prodcut_hindi_name = cartItem.findViewById(R.id.Product_Hindi_Name_TV);
                TextView Product_Gms = cartItem.findViewById(R.id.Product_GMS_TV);
                TextView prodcut_total_price = cartItem.findViewById(R.id.Product_Price_Total_TV);
                final TextView pro_qty = cartItem.findViewById(R.id.Pro_Qty_TV);
                TextView pro_price = cartItem.findViewById(R.id.Product_Price_TV);
                final TextView item_qty = cartItem.findViewById(R.id.Item_Qty_TV);
                ImageButton remove_item = cartItem.findViewById(R.id.Remove_Item_IB);
                ImageButton add_item = cartItem.findViewById(R.id.Add_Item_IB);
                ImageButton remove_product = cartItem.findViewById(R.id.Remove_Pro_IB);

                // Glide loads the image asynchronously, so the row is added before its picture
                // arrives.
                Glide.with(CartActivity.this).load(HomeFrag.addToServerCart.get(i).getImage_url()).into(img_square);
                prodcut_name.setText(HomeFrag.addToServerCart.get(i).getProduct_name());
                prodcut_hindi_name.setText(HomeFrag.addToServerCart.get(i).getProduct_hindi_name());
                Product_Gms.setText(HomeFrag.addToServerCart.get(i).getWeight() + " " + HomeFrag.addToServerCart.get(i).getUnit());
                prodcut_total_price.setText(HomeFrag.addToServerCart.get(i).getProduct_total_price());
                // pro_qty and item_qty both start at the loaded quantity. The click handlers read
                // pro_qty and write only item_qty, so pro_qty keeps the value from the last
                // redraw. Two fast + clicks on quantity 2 therefore both send 3.
                pro_qty.setText(HomeFrag.addToServerCart.get(i).getProduct_qty());
                pro_price.setText(HomeFrag.addToServerCart.get(i).getProduct_price());
                item_qty.setText(HomeFrag.addToServerCart.get(i).getProduct_qty());

                // These values are copied into finals for the listeners, so a row's checks use the
                // data it was drawn with. The cart id, however, is looked up again by price id at
                // click time.
                final String ID = HomeFrag.addToServerCart.get(i).getProduct_id();
                final String price_id = HomeFrag.addToServerCart.get(i).getPrice_id();
                final String stock = HomeFrag.addToServerCart.get(i).getProduct_stock();
                final String unit = HomeFrag.addToServerCart.get(i).getUnit();
                final String weight = HomeFrag.addToServerCart.get(i).getWeight();

                // Sends a delete for the whole line regardless of its quantity; the row stays
                // visible until the reload after the server confirms.
                remove_product.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cartid = null;
                        for (int i = 0; i < HomeFrag.addToServerCart.size(); i++) {

                            // The cart id is looked up by price id. If several rows match, the
                            // last one wins; if none does, no cart id is sent and the server
                            // refuses the request.
                            if (HomeFrag.addToServerCart.get(i).getPrice_id().equals(price_id)) {
                                cartid = HomeFrag.addToServerCart.get(i).getCart_id();

                            }
                        }
                        callDeleteService();
                    }
                });

                add_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // count comes from the shown text, and 25 is the highest quantity a row
                        // can reach by +. At 25 the click does nothing and shows no message.
                        int count = Integer.parseInt(pro_qty.getText().toString());
                        if (count < 25) {
                            // totalQuantity adds up everything of this product already in the cart
                            // in a shared base: lines whose unit is not Kg or L count weight ×
                            // quantity, and Kg or L lines count 1000 per unit whatever their
                            // weight. It then adds one more step of this row and compares the sum
                            // with stock. Example: 250 gm × 2 plus 500 gm × 1 is 1000; + on the
                            // 250 gm row makes 1250; with stock 1200 the toast reads "In Stock
                            // 1.2Kg" and nothing is sent.
                            double totalQuantity = 0;

                            // Although this row was drawn from the server list, the sum checks
                            // LOGGED_IN again and reads the local list when the value is not
                            // "yes".
                            if (StaticValues.GetPreferences("LOGGED_IN", CartActivity.this) != null) {
                                if (StaticValues.GetPreferences("LOGGED_IN", CartActivity.this).equals("yes")) {
                                    if (HomeFrag.addToServerCart.size() != 0) {
                                        for (int j = 0; j < HomeFrag.addToServerCart.size(); j++) {
                                            if (HomeFrag.addToServerCart.get(j).getProduct_id().equals(ID)) {
                                                if (!HomeFrag.addToServerCart.get(j).getUnit().equalsIgnoreCase("Kg") && !HomeFrag.addToServerCart.get(j).getUnit().equalsIgnoreCase("L")) {
                                                    totalQuantity = totalQuantity + (Float.parseFloat(HomeFrag.addToServerCart.get(j).getWeight()) * Float.parseFloat(HomeFrag.addToServerCart.get(j).getProduct_qty()));
                                                } else {
                                                    totalQuantity = totalQuantity + (Float.parseFloat(HomeFrag.addToServerCart.get(j).getProduct_qty()) * 1000);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (AllProductsOfCategory.addToCart.size() != 0) {
                                        for (int j = 0; j < AllProductsOfCategory.addToCart.size(); j++) {
                                            if (AllProductsOfCategory.addToCart.get(j).getProduct_id().equals(ID)) {
                                                if (!AllProductsOfCategory.addToCart.get(j).getProduct_gms().equalsIgnoreCase("Kg") && !AllProductsOfCategory.addToCart.get(j).getProduct_gms().equalsIgnoreCase("L")) {
                                                    totalQuantity = totalQuantity + (Float.parseFloat(AllProductsOfCategory.addToCart.get(j).getProduct_unit_gms()) * Float.parseFloat(AllProductsOfCategory.addToCart.get(j).getProduct_qty()));
                                                } else {
                                                    totalQuantity = totalQuantity + (Float.parseFloat(AllProductsOfCategory.addToCart.get(j).getProduct_qty()) * 1000);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (AllProductsOfCategory.addToCart.size() != 0) {
                                    for (int j = 0; j < AllProductsOfCategory.addToCart.size(); j++) {
                                        if (AllProductsOfCategory.addToCart.get(j).getProduct_id().equals(ID)) {
                                            if (!AllProductsOfCategory.addToCart.get(j).getProduct_gms().equalsIgnoreCase("Kg") && !AllProductsOfCategory.addToCart.get(j).getProduct_gms().equalsIgnoreCase("L")) {
                                                totalQuantity = totalQuantity + (Float.parseFloat(AllProductsOfCategory.addToCart.get(j).getProduct_unit_gms()) * Float.parseFloat(AllProductsOfCategory.addToCart.get(j).getProduct_qty()));
                                            } else {
                                                totalQuantity = totalQuantity + (Float.parseFloat(AllProductsOfCategory.addToCart.get(j).getProduct_qty()) * 1000);
                                            }
                                        }
                                    }
                                }
                            }
                            // One more step adds the row's weight for gram-style units, or 1000
                            // for Kg or L. When unit or weight is null the step is not added, but
                            // the later comparison still reads unit.
                            if (unit != null && weight != null) {
                                if (!unit.equalsIgnoreCase("Kg") && !unit.equals("L")) {
                                    totalQuantity = totalQuantity + Double.parseDouble(weight);
                                } else {
                                    totalQuantity = totalQuantity + 1000;
                                }
                            }
                            // The stock is compared in the same base as totalQuantity. The message
                            // converts it back: gram and millilitre stocks are divided by 1000,
                            // and piece and pack stocks are shown as they are. A unit outside
                            // these pairs gets no message, and the click still sends nothing.
                            if (totalQuantity > Double.parseDouble(stock)) {
                                if (unit.equalsIgnoreCase("Kg") || unit.equalsIgnoreCase("gm")) {
                                    double totalInKg = Double.parseDouble(stock) / 1000;
                                    Toast.makeText(getApplicationContext(), "In Stock " + totalInKg + "Kg", Toast.LENGTH_SHORT).show();
                                } else if (unit.equalsIgnoreCase("L") || unit.equalsIgnoreCase("ml")) {
                                    double totalInL = Double.parseDouble(stock) / 1000;
                                    Toast.makeText(getApplicationContext(), "In Stock " + totalInL + "L", Toast.LENGTH_SHORT).show();
                                } else if (unit.equalsIgnoreCase("Pieces") || unit.equalsIgnoreCase("Piece")) {
                                    double totalInPiece = Double.parseDouble(stock);
                                    // A stock of exactly 1 gets the singular word: "In Stock
                                    // 1.0Piece"; 3 gives "In Stock 3.0Pieces".
                                    if (totalInPiece > 1) {
                                        Toast.makeText(getApplicationContext(), "In Stock " + totalInPiece + "Pieces", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "In Stock " + totalInPiece + "Piece", Toast.LENGTH_SHORT).show();
                                    }

                                } else if (unit.equalsIgnoreCase("Packs") || unit.equalsIgnoreCase("Pack")) {
                                    double totalInPacks = Double.parseDouble(stock);
                                    if (totalInPacks > 1) {
                                        Toast.makeText(getApplicationContext(), "In Stock " + totalInPacks + "Packs", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "In Stock " + totalInPacks + "Pack", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // The shown number changes before the server answers. If the
                                // update fails, notUpdated redraws the row from the list and the
                                // old quantity returns.
                                newQty = count + 1;
                                item_qty.setText(String.valueOf(newQty));
                                quant = item_qty.getText().toString();

                                cartid = null;
                                for (int j = 0; j < HomeFrag.addToServerCart.size(); j++) {

                                    if (HomeFrag.addToServerCart.get(j).getPrice_id().equals(price_id)) {
                                        cartid = HomeFrag.addToServerCart.get(j).getCart_id();

                                    }
                                }
                                callService();
                            }
                        }
                    }
                });

                // For count above 1 the quantity goes down by one through an update; for count 1
                // the line is deleted instead. Both tests use the same count, so only one runs,
                // and a count of 0 or less does nothing.
                remove_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int count = Integer.parseInt(pro_qty.getText().toString());
                        if (count > 1) {
                            // Unlike the + button there is no stock check here, since a decrease
                            // cannot exceed stock.
                            newQty = count - 1;
                            item_qty.setText(String.valueOf(newQty));
                            quant = item_qty.getText().toString();
                            cartid = null;
                            for (int j = 0; j < HomeFrag.addToServerCart.size(); j++) {

                                if (HomeFrag.addToServerCart.get(j).getPrice_id().equals(price_id)) {
                                    cartid = HomeFrag.addToServerCart.get(j).getCart_id();

                                }
                            }
                            callService();
                        }
                        if (count == 1) {
                            // cartid is reset first so that a price id with no match sends no
                            // stale id from an earlier click.
                            cartid = null;
                            for (int j = 0; j < HomeFrag.addToServerCart.size(); j++) {

                                if (HomeFrag.addToServerCart.get(j).getPrice_id().equals(price_id)) {
                                    cartid = HomeFrag.addToServerCart.get(j).getCart_id();
                                }

                            }
                            callDeleteService();
                        }
                    }
                });

                //add this row to the list layout
                listLinear.addView(cartItem);
            }
            tvTotalItemsPrice.setText(String.valueOf(totalPrice));
        }
    }

    /**
     * Draws the local guest cart from AllProductsOfCategory.addToCart with no network calls; each
     * button edits that list and calls this method again. Unlike populateServerViews it does not
     * switch between the empty and list layouts, so onCreate and the remove handlers set that
     * state themselves.
     */
    public void populateViews() {

        if (AllProductsOfCategory.addToCart != null) {
            listLinear.removeAllViews();
            tvTotalItems.setText(AllProductsOfCategory.addToCart.size() + " Items");
            float totalPrice = 0;
            //Calculate total amount of whole cart list.
            for (int i = 0; i < AllProductsOfCategory.addToCart.size(); i++) {
                // Same float sum as on the server path, read from each entry's total price string.
                totalPrice = totalPrice + Float.parseFloat(AllProductsOfCategory.addToCart.get(i).getProduct_total_price());
                LayoutInflater listInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View cartItem = listInflater.inflate(R.layout.cart_items_display_layout, null);
                ImageView img_square = cartItem.findViewById(R.id.imageSquare_Item);
                TextView prodcut_name = cartItem.findViewById(R.id.Product_Name_TV);
                TextView prodcut_hindi_name = cartItem.findViewById(R.id.Product_Hindi_Name_TV);
                TextView Product_Gms = cartItem.findViewById(R.id.Product_GMS_TV);
                TextView prodcut_total_price = cartItem.findViewById(R.id.Product_Price_Total_TV);
                final TextView pro_qty = cartItem.findViewById(R.id.Pro_Qty_TV);
                final TextView pro_price = cartItem.findViewById(R.id.Product_Price_TV);
                final TextView item_qty = cartItem.findViewById(R.id.Item_Qty_TV);
                ImageButton remove_item = cartItem.findViewById(R.id.Remove_Item_IB);
                ImageButton add_item = cartItem.findViewById(R.id.Add_Item_IB);
                ImageButton remove_product = cartItem.findViewById(R.id.Remove_Pro_IB);

                Glide.with(CartActivity.this).load(AllProductsOfCategory.addToCart.get(i).getImage_url()).into(img_square);
                prodcut_name.setText(AllProductsOfCategory.addToCart.get(i).getProduct_name());
                prodcut_hindi_name.setText(AllProductsOfCategory.addToCart.get(i).getProduct_hindi_name());
                // getProduct_unit_gms supplies the number and getProduct_gms the unit word. The
                // stock check below reads the same two fields as weight and unit.
                Product_Gms.setText(AllProductsOfCategory.addToCart.get(i).getProduct_unit_gms() + " " + AllProductsOfCategory.addToCart.get(i).getProduct_gms());
                prodcut_total_price.setText(AllProductsOfCategory.addToCart.get(i).getProduct_total_price());
                pro_qty.setText(AllProductsOfCategory.addToCart.get(i).getProduct_qty());
                pro_price.setText(AllProductsOfCategory.addToCart.get(i).getProduct_price());
                item_qty.setText(AllProductsOfCategory.addToCart.get(i).getProduct_qty());

                final String ID = AllProductsOfCategory.addToCart.get(i).getProduct_id();
                final String price_id = AllProductsOfCategory.addToCart.get(i).getPrice_id();
                final String stock = AllProductsOfCategory.addToCart.get(i).getProduct_stock();
                final String unit = AllProductsOfCategory.addToCart.get(i).getProduct_gms();
                final String weight = AllProductsOfCategory.addToCart.get(i).getProduct_unit_gms();

                // Removes the entries with this price id from the local list, redraws and then
                // sets the empty or list state, since populateViews does not set it.
                remove_product.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < AllProductsOfCategory.addToCart.size(); i++) {
                            if (AllProductsOfCategory.addToCart.get(i).getPrice_id().equals(price_id)) {
                                AllProductsOfCategory.addToCart.remove(i);
                            }
                        }
                        populateViews();
                        if (AllProductsOfCategory.addToCart.size() == 0) {
                            noLinear.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                            bottomLinear.setVisibility(View.GONE);
                        } else {
                            scrollView.setVisibility(View.VISIBLE);
                            bottomLinear.setVisibility(View.VISIBLE);
                            noLinear.setVisibility(View.GONE);
                        }

                    }
                });

                // The stock sum is the same as on the server path. In each pass over j it is
                // rebuilt from zero, and the pass whose entry matches this row's price id applies
                // the increase and returns.
                add_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int count = Integer.parseInt(pro_qty.getText().toString());
                        if (count < 25) {
                            for (int j = 0; j < AllProductsOfCategory.addToCart.size(); j++) {
                                double totalQuantity = 0;

                                if (StaticValues.GetPreferences("LOGGED_IN", CartActivity.this) != null) {
                                    if (StaticValues.GetPreferences("LOGGED_IN", CartActivity.this).equals("yes")) {
                                        if (HomeFrag.addToServerCart.size() != 0) {
                                            for (int k = 0; k < HomeFrag.addToServerCart.size(); k++) {
                                                if (HomeFrag.addToServerCart.get(k).getProduct_id().equals(ID)) {
                                                    if (!HomeFrag.addToServerCart.get(k).getUnit().equalsIgnoreCase("Kg") && !HomeFrag.addToServerCart.get(k).getUnit().equalsIgnoreCase("L")) {
                                                        totalQuantity = totalQuantity + (Float.parseFloat(HomeFrag.addToServerCart.get(k).getWeight()) * Float.parseFloat(HomeFrag.addToServerCart.get(k).getProduct_qty()));
                                                    } else {
                                                        totalQuantity = totalQuantity + (Float.parseFloat(HomeFrag.addToServerCart.get(k).getProduct_qty()) * 1000);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        if (AllProductsOfCategory.addToCart.size() != 0) {
                                            for (int k = 0; k < AllProductsOfCategory.addToCart.size(); k++) {
                                                if (AllProductsOfCategory.addToCart.get(k).getProduct_id().equals(ID)) {
                                                    if (!AllProductsOfCategory.addToCart.get(k).getProduct_gms().equalsIgnoreCase("Kg") && !AllProductsOfCategory.addToCart.get(k).getProduct_gms().equalsIgnoreCase("L")) {
                                                        totalQuantity = totalQuantity + (Float.parseFloat(AllProductsOfCategory.addToCart.get(k).getProduct_unit_gms()) * Float.parseFloat(AllProductsOfCategory.addToCart.get(k).getProduct_qty()));
                                                    } else {
                                                        totalQuantity = totalQuantity + (Float.parseFloat(AllProductsOfCategory.addToCart.get(k).getProduct_qty()) * 1000);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (AllProductsOfCategory.addToCart.size() != 0) {
                                        for (int k = 0; k < AllProductsOfCategory.addToCart.size(); k++) {
                                            if (AllProductsOfCategory.addToCart.get(k).getProduct_id().equals(ID)) {
                                                if (!AllProductsOfCategory.addToCart.get(k).getProduct_gms().equalsIgnoreCase("Kg") && !AllProductsOfCategory.addToCart.get(k).getProduct_gms().equalsIgnoreCase("L")) {
                                                    totalQuantity = totalQuantity + (Float.parseFloat(AllProductsOfCategory.addToCart.get(k).getProduct_unit_gms()) * Float.parseFloat(AllProductsOfCategory.addToCart.get(k).getProduct_qty()));
                                                } else {
                                                    totalQuantity = totalQuantity + (Float.parseFloat(AllProductsOfCategory.addToCart.get(k).getProduct_qty()) * 1000);
                                                }
                                            }
                                        }
                                    }
                                }
                                if (unit != null && weight != null) {
                                    if (!unit.equalsIgnoreCase("Kg") && !unit.equals("L")) {
                                        totalQuantity = totalQuantity + Double.parseDouble(weight);
                                    } else {
                                        totalQuantity = totalQuantity + 1000;
                                    }
                                }
                                if (totalQuantity > Double.parseDouble(stock)) {
                                    if (unit.equalsIgnoreCase("Kg") || unit.equalsIgnoreCase("gm")) {
                                        double totalInKg = Double.parseDouble(stock) / 1000;
                                        Toast.makeText(getApplicationContext(), "In Stock " + totalInKg + "Kg", Toast.LENGTH_SHORT).show();
                                    } else if (unit.equalsIgnoreCase("L") || unit.equalsIgnoreCase("ml")) {
                                        double totalInL = Double.parseDouble(stock) / 1000;
                                        Toast.makeText(getApplicationContext(), "In Stock " + totalInL + "L", Toast.LENGTH_SHORT).show();
                                    } else if (unit.equalsIgnoreCase("Pieces") || unit.equalsIgnoreCase("Piece")) {
                                        double totalInPiece = Double.parseDouble(stock);
                                        if (totalInPiece > 1) {
                                            Toast.makeText(getApplicationContext(), "In Stock " + totalInPiece + "Pieces", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "In Stock " + totalInPiece + "Piece", Toast.LENGTH_SHORT).show();
                                        }

                                    } else if (unit.equalsIgnoreCase("Packs") || unit.equalsIgnoreCase("Pack")) {
                                        double totalInPacks = Double.parseDouble(stock);
                                        if (totalInPacks > 1) {
                                            Toast.makeText(getApplicationContext(), "In Stock " + totalInPacks + "Packs", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "In Stock " + totalInPacks + "Pack", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    // item_qty is set before the match test, and the new total is
                                    // computed from this text.
                                    newQty = count + 1;
                                    item_qty.setText(String.valueOf(newQty));
                                    if (AllProductsOfCategory.addToCart.get(j).getPrice_id().equals(price_id)) {
                                        AllProductsOfCategory.addToCart.get(j).setProduct_qty(String.valueOf(newQty));
                                        // The new line total is unit price × new quantity, for
                                        // example price "30" at quantity 3 gives 90, stored as
                                        // "90.0". The redraw then shows it and updates the cart
                                        // total.
                                        float itemTotal = Float.parseFloat(pro_price.getText().toString()) * Float.parseFloat(item_qty.getText().toString());
                                        AllProductsOfCategory.addToCart.get(j).setProduct_total_price(String.valueOf(itemTotal));
                                        populateViews();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                });

                remove_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Going from 2 to 1 updates the entry and redraws; the rebuilt row then
                        // reads 1, so the next minus click removes the entry.
                        int count = Integer.parseInt(pro_qty.getText().toString());
                        if (count > 1) {
                            newQty = count - 1;
                            item_qty.setText(String.valueOf(newQty));
                            for (int j = 0; j < AllProductsOfCategory.addToCart.size(); j++) {

                                if (AllProductsOfCategory.addToCart.get(j).getPrice_id().equals(price_id)) {

                                    AllProductsOfCategory.addToCart.get(j).setProduct_qty(String.valueOf(newQty));
                                    float itemTotal = Float.parseFloat(pro_price.getText().toString()) * Float.parseFloat(item_qty.getText().toString());
                                    AllProductsOfCategory.addToCart.get(j).setProduct_total_price(String.valueOf(itemTotal));
                                    populateViews();
                                    // Only the first entry with this price id changes; break stops
                                    // the loop because the redraw has already rebuilt the rows.
                                    break;
                                }

                            }
                        }
                        // count was read before the update above, so a row at 2 does not reach
                        // this branch in the same click.
                        if (count == 1) {
                            if (AllProductsOfCategory.addToCart == null) {
                                return;
                            }

                            for (int j = 0; j < AllProductsOfCategory.addToCart.size(); j++) {

                                if (AllProductsOfCategory.addToCart.get(j).getPrice_id().equals(price_id)) {


                                    // Only the first entry with this price id is removed before
                                    // the redraw.
                                    AllProductsOfCategory.addToCart.remove(j);
                                    break;
                                }

                            }
                            // After the redraw the visibility is set from the new size, so
                            // removing the last entry shows the empty layout.
                            populateViews();
                            if (AllProductsOfCategory.addToCart.size() == 0) {
                                noLinear.setVisibility(View.VISIBLE);
                                scrollView.setVisibility(View.GONE);
                                bottomLinear.setVisibility(View.GONE);
                            } else {
                                scrollView.setVisibility(View.VISIBLE);
                                bottomLinear.setVisibility(View.VISIBLE);
                                noLinear.setVisibility(View.GONE);
                            }

                        }
                    }
                });

                //add this row to the list layout
                listLinear.addView(cartItem);
            }
            // The total is shown as plain float text, for example "65.5", with no currency or
            // rounding.
            tvTotalItemsPrice.setText(String.valueOf(totalPrice));
        }
    }

    /**
     * The Up arrow finishes the screen like the shopping button. Every other item goes to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
