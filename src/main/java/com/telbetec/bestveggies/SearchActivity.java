/*
 * Lets a user search products by word and change cart quantities straight from the results. A
 * search-key press clears both result lists and runs GetSearchedProducts, whose reply fills
 * searchedProductsLists and the static searchedProductsPricesLists before populateList builds one
 * row per product with a weight spinner and add and remove buttons. When the LOGGED_IN preference
 * is "yes", a press goes through AddToDBCart, UpdateDBCartQuantity or RemoveFromDBCart. These read
 * their inputs from shared fields and, on success, clear HomeFrag.addToServerCart and reload it
 * with GetFromDBCart. With any other set value, the buttons edit AllProductsOfCategory.addToCart
 * in place.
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
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telbetec.bestveggies.Fragments.HomeFrag;
import com.telbetec.bestveggies.JSON.JSONParser;
import com.telbetec.bestveggies.POJO.AddToCart;
import com.telbetec.bestveggies.POJO.AddToServerCart;
import com.telbetec.bestveggies.POJO.SearchedProductsList;
import com.telbetec.bestveggies.POJO.SearchedProductsPriceList;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything runs on the UI thread except the doInBackground methods of the inner tasks. Those
 * read the request fields (quantity, quant, priceid, proid, cartid) that the click handlers set
 * just before starting them.
 */
public class SearchActivity extends AppCompatActivity {

    LinearLayout searchContainer, mainLinear;
    EditText toolbarSearchView;
    ImageButton searchClearButton;
    /**
     * Row view of the product being built. populateList reassigns it on every loop pass, so only
     * code in the same pass may rely on it.
     */
    View mLinearView;
    Toolbar mToolbar;
    /**
     * Progress dialog shared by every task. Each task except GetFromDBCart creates a new one in
     * onPreExecute. After a cart task, either GetFromDBCart or notUpdated dismisses the one that
     * is still showing.
     */
    ProgressDialog pdialog;
    /**
     * Last created alert. The show listeners recolor buttons through this field rather than
     * through their own argument, so it must still point at the dialog being shown when show()
     * runs.
     */
    AlertDialog alertDialog;
    /**
     * Quantity text sent as "quantity" by AddToDBCart. It is set together with proid and priceid
     * just before callMergeService.
     */
    String quantity;
    /**
     * Quantity text sent as "Quantity" by UpdateDBCartQuantity. It is set with cartid before
     * callUpdateService.
     */
    String quant;
    /**
     * Price option id for AddToDBCart. The loops that fill it have no break, so it comes from the
     * last price record whose product id and price text match the row.
     */
    String priceid;
    /**
     * Product id for AddToDBCart, copied from the row's captured product_id.
     */
    String proid;
    /**
     * Server cart line id read by UpdateDBCartQuantity and RemoveFromDBCart. The remove handler
     * resets it to null before its lookup, so a press whose option has no server line sends null
     * rather than the id from an earlier press.
     */
    String cartid;
    /**
     * Scratch object during parsing; a fresh instance is created for each product before it is
     * added to the list.
     */
    SearchedProductsList searchedProductsListsObj;
    ScrollView scrollView;
    /**
     * Shown instead of scrollView when the search reply carries a results key.
     */
    LinearLayout noProducts;
    /**
     * Scratch object during parsing; a fresh instance is created for each price option before it
     * is added.
     */
    public static SearchedProductsPriceList searchedProductsPricesListsObj;
    /**
     * Products of the current search in reply order. GetSearchedProducts only appends, so the list
     * must be cleared before each new search.
     */
    ArrayList<SearchedProductsList> searchedProductsLists = new ArrayList<>();
    /**
     * Every price option of every product found, each tagged with its product id; rows pick out
     * their own options by that id. Because it is static it outlives this activity, which is why
     * onDestroy clears it.
     */
    public static ArrayList<SearchedProductsPriceList> searchedProductsPricesLists = new ArrayList<>();
    /**
     * Count the add handler has just shown; the local update branch writes it into the matching
     * cart line.
     */
    int newQty = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mToolbar = findViewById(R.id.search_toolbar);
        searchContainer = findViewById(R.id.search_container);
        mainLinear = findViewById(R.id.linear_scroll);
        noProducts = findViewById(R.id.No_Product_Found);
        scrollView = findViewById(R.id.scrollview);
        toolbarSearchView = findViewById(R.id.search_view_ET);
        searchClearButton = findViewById(R.id.search_clear_IB);

        // The empty-result view stays hidden until a reply says nothing matched.
        noProducts.setVisibility(View.GONE);

        // The action bar is set only when the layout has the toolbar, and the Up arrow is enabled
        // only when an action bar exists. The arrow's press reaches onOptionsItemSelected as
        // android.R.id.home.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Custom cursor drawable set through the private TextView field
        try {
            // Any failure here, such as the private field not existing on the running platform, is
            // swallowed and the default cursor stays.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(toolbarSearchView, R.drawable.cursor_style);
        } catch (Exception ignored) {
        }

        // The lists are kept here and cleared on the next search. With no rows left in mainLinear,
        // onRestart skips its rebuild until a new search shows rows.
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarSearchView.setText("");
                mainLinear.removeAllViews();
                scrollView.setVisibility(View.GONE);
            }
        });

        // Only the search action starts a query. Both lists are cleared first because the reply
        // parser appends; without this a second search would also show the first one's rows. Rows
        // are removed even when the network check then fails, and returning false leaves the key
        // to the default handling.
        toolbarSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchedProductsLists.clear();
                    searchedProductsPricesLists.clear();
                    mainLinear.removeAllViews();

                    callService();
                }
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Up closes this screen and returns to the one that started it.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The rows show the cart counts they were built with; ProductDetailsActivity may have
        // changed the cart meanwhile.
        if (mainLinear.getChildCount() != 0) {
            // Old rows are dropped and rebuilt from the stored lists, so each spinner again
            // reports its selection and reads the current cart count. An empty container means no
            // results are shown, so nothing is rebuilt.
            mainLinear.removeAllViews();
            populateList();
        }
    }

    @Override
    protected void onDestroy() {
        // Both lists are emptied when the screen goes. The price list is static and would
        // otherwise carry this search's options into the next SearchActivity.
        super.onDestroy();
        searchedProductsLists.clear();
        searchedProductsPricesLists.clear();
    }

    /**
     * Starts GetSearchedProducts when StaticValues.isNetworkAvailable returns true; otherwise
     * shows a dialog that cannot be cancelled. RETRY calls this method again, so the check repeats
     * and a fresh task runs once the network is back. SETTINGS opens the system settings and
     * CANCEL only closes the dialog, which leaves the already cleared result area empty.
     */
    private void callService() {

        if (StaticValues.isNetworkAvailable(SearchActivity.this)) {

            // A new task object each time, because an AsyncTask instance can be executed only
            // once. It reads the search word when it is constructed.
            new GetSearchedProducts().execute();


        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
            builder.setTitle("Network Problem");
            builder.setIcon(R.drawable.ic_no_internet);

            // Not cancelable, so the back key does not close it; one of the three buttons has to
            // be chosen.
            builder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.").setCancelable(false)
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            callService();
                        }
                    })
                    .setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Opens the device's general settings screen with request code 0 so
                            // the user can switch on WiFi or mobile data.
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivityForResult(intent, 0);
                        }
                    })
                    .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });

            alertDialog = builder.create();
            // Dialog buttons exist only once the dialog is shown, so the recoloring waits for the
            // show callback.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {

                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Same network gate as callService, but it runs AddToDBCart. proid, priceid and quantity must
     * be set before the call because the task reads them in doInBackground. On CANCEL the row
     * keeps the raised count it already shows and neither cart is changed.
     */
    private void callMergeService() {

        if (StaticValues.isNetworkAvailable(SearchActivity.this)) {

            new AddToDBCart().execute();


        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
            builder.setTitle("Network Problem");
            builder.setIcon(R.drawable.ic_no_internet);

            builder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.").setCancelable(false)
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // RETRY sends whatever the request fields hold at that moment,
                            // together with a fresh network check.
                            callMergeService();
                        }
                    })
                    .setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivityForResult(intent, 0);
                        }
                    })
                    .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });

            alertDialog = builder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {

                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Same network gate, running UpdateDBCartQuantity. cartid and quant must be set first; the add
     * and remove handlers both set them right before calling this.
     */
    private void callUpdateService() {

        if (StaticValues.isNetworkAvailable(SearchActivity.this)) {

            new UpdateDBCartQuantity().execute();


        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
            builder.setTitle("Network Problem");
            builder.setIcon(R.drawable.ic_no_internet);

            builder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.").setCancelable(false)
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // RETRY repeats the check and, once online, sends the same cartid and
                            // quant.
                            callUpdateService();
                        }
                    })
                    .setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivityForResult(intent, 0);
                        }
                    })
                    .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });

            alertDialog = builder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {

                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }

    /**
     * After an add, update or delete that the server did not take: closes the progress dialog and
     * builds the rows again from the unchanged server cart.
     */
    private void notUpdated() {
        pdialog.dismiss();
        // populateList only appends, so the rows are removed first to avoid duplicates. The
        // rebuilt spinners read their counts from the cart again, which drops the count the
        // handler showed before the request.
        mainLinear.removeAllViews();
        populateList();
    }

    /**
     * Same network gate, running RemoveFromDBCart. Only cartid is sent, so it must be set before
     * the call; the remove handler does this when the count goes from 1 to 0.
     */
    private void callDeleteService() {

        if (StaticValues.isNetworkAvailable(SearchActivity.this)) {

            new RemoveFromDBCart().execute();


        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
            builder.setTitle("Network Problem");
            builder.setIcon(R.drawable.ic_no_internet);

            builder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.").setCancelable(false)
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // RETRY repeats the check and, once online, sends the cartid as it
                            // then stands.
                            callDeleteService();
                        }
                    })
                    .setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivityForResult(intent, 0);
                        }
                    })
                    .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });

            alertDialog = builder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {

                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Appends one row per product to mainLinear without clearing it first, so callers remove old
     * rows before calling. Each row copies its product's fields into final locals for the
     * listeners. The selected option is then found by matching the row's shown price text and
     * product id against searchedProductsPricesLists, so two options of one product are told apart
     * only by their price.
     */
    public void populateList() {

        if (searchedProductsLists != null) {

            for (int i = 0; i < searchedProductsLists.size(); i++) {

                // A fresh inflater and row view are taken on every pass, so each product gets its
                // own views and listeners.
                LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mLinearView = mInflater.inflate(R.layout.item_display_layout, null);

                TextView item_name = mLinearView.findViewById(R.id.Item_Name_TV);
                final TextView rupee = mLinearView.findViewById(R.id.Rupee_Symbol);
                TextView itemHindiName = mLinearView.findViewById(R.id.Item_Name_Hindi_TV);
                final TextView item_price = mLinearView.findViewById(R.id.Item_Price_TV);
                final TextView item_qty = mLinearView.findViewById(R.id.Item_Qty_TV);
                final TextView out_of_stock = mLinearView.findViewById(R.id.Out_Of_Stock);
                ImageView item_img = mLinearView.findViewById(R.id.imageSquare_Item);
                final Spinner gms_Spinner = mLinearView.findViewById(R.id.spinner_gms);
                CardView cardView = mLinearView.findViewById(R.id.card_description);
                final ImageButton addImageButton = mLinearView.findViewById(R.id.Add_Item_IB);
                final ImageButton removeImageButton = mLinearView.findViewById(R.id.Remove_Item_IB);

                // Empty at first. The adapter shows this same list object, so filling it below and
                // calling notifyDataSetChanged fills the spinner.
                final List<String> weights = new ArrayList<>();

                final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(SearchActivity.this, android.R.layout.simple_spinner_item, weights);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                gms_Spinner.setAdapter(spinnerArrayAdapter);

                item_name.setText(searchedProductsLists.get(i).getProduct_name());
                // The Hindi name is shown in parentheses under the main name.
                itemHindiName.setText("(" + searchedProductsLists.get(i).getProduct_hindi_name() + ")");

                // The small image goes into the row; the large image URL is only passed on to the
                // details screen.
                Glide.with(SearchActivity.this).load(searchedProductsLists.get(i).getImage_url()).into(item_img);

                // Copied into finals so the listeners keep this product's values after the loop
                // index moves on.
                final String product_id = searchedProductsLists.get(i).getProduct_id();
                final String product_name = searchedProductsLists.get(i).getProduct_name();
                final String product_hindi_name = searchedProductsLists.get(i).getProduct_hindi_name();
                final String detailsImageUrl = searchedProductsLists.get(i).getLarge_image_url();
                final String about_product = searchedProductsLists.get(i).getAbout_product();
                final String benefits_product = searchedProductsLists.get(i).getBenefits_products();
                final String how_to_use = searchedProductsLists.get(i).getHow_to_use();
                final String stock = searchedProductsLists.get(i).getStock();
                final String imageUrl = searchedProductsLists.get(i).getImage_url();

                // Adds one unit of the option the row shows. It checks the limit of 25 first, then
                // the stock, and then writes either the server cart through a task or the local
                // cart directly.
                addImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The limit counts only the shown option's count: a press at 24 raises it
                        // to 25, and a press at 25 shows Reached Max. Limit.
                        if (Integer.parseInt(item_qty.getText().toString()) < 25) {

                            // flag stays 1 unless a cart line with the same product id and price
                            // id is found. That choice decides between updating a line and adding
                            // a new one.
                            int flag = 1;
                            double unit_gms = 0;

                            String unit_type = null;
                            String weight_value = null;

                            // Finds the unit and weight value of the option whose price the row
                            // shows. Both stay null when no record matches, and then the new unit
                            // adds nothing to the stock sum below.
                            for (int j = 0; j < searchedProductsPricesLists.size(); j++) {
                                if (item_price.getText().toString().equals(searchedProductsPricesLists.get(j).getSabji_price())) {
                                    if (product_id.equals(searchedProductsPricesLists.get(j).getProduct_id())) {

                                        unit_type = searchedProductsPricesLists.get(j).getUnit();
                                        weight_value = searchedProductsPricesLists.get(j).getWeight_value();
                                        break;
                                    }
                                }
                            }

                            // Sum the quantity of this product already in the cart (in gm / ml / units)
                            if (StaticValues.GetPreferences("LOGGED_IN", SearchActivity.this) != null) {

                                // A logged-in user's amount comes from the server cart, which
                                // keeps the unit in getUnit and the numeric weight in getWeight.
                                if (StaticValues.GetPreferences("LOGGED_IN", SearchActivity.this).equals("yes")) {

                                    if (HomeFrag.addToServerCart.size() != 0) {

                                        for (int j = 0; j < HomeFrag.addToServerCart.size(); j++) {

                                            if (HomeFrag.addToServerCart.get(j).getProduct_id().equals(product_id)) {

                                                // Kg and L lines count 1000 per unit whatever their
                                                // weight, and other lines count weight times
                                                // quantity. For example, a 2 × 250 gm line adds 500
                                                // and a 3 × 1 Kg line adds 3000.
                                                if (HomeFrag.addToServerCart.get(j).getUnit().equalsIgnoreCase("Kg") ||
                                                        HomeFrag.addToServerCart.get(j).getUnit().equalsIgnoreCase("L")) {

                                                    unit_gms = unit_gms + (Float.parseFloat(HomeFrag.addToServerCart.get(j).getProduct_qty()) * 1000);
                                                } else {

                                                    unit_gms = unit_gms + (Float.parseFloat(HomeFrag.addToServerCart.get(j).getWeight()) * Float.parseFloat(HomeFrag.addToServerCart.get(j).getProduct_qty()));
                                                }
                                            }
                                        }
                                    }
                                } else {

                                    // Any set value other than "yes" uses the local cart, whose
                                    // unit is in product_gms and numeric weight in
                                    // product_unit_gms.
                                    if (AllProductsOfCategory.addToCart.size() != 0) {

                                        for (int j = 0; j < AllProductsOfCategory.addToCart.size(); j++) {

                                            if (AllProductsOfCategory.addToCart.get(j).getProduct_id().equals(product_id)) {

                                                if (AllProductsOfCategory.addToCart.get(j).getProduct_gms().equalsIgnoreCase("Kg") || AllProductsOfCategory.addToCart.get(j).getProduct_gms().equalsIgnoreCase("L")) {

                                                    unit_gms = unit_gms + (Float.parseFloat(AllProductsOfCategory.addToCart.get(j).getProduct_qty()) * 1000);
                                                } else {

                                                    unit_gms = unit_gms + (Float.parseFloat(AllProductsOfCategory.addToCart.get(j).getProduct_unit_gms()) * Float.parseFloat(AllProductsOfCategory.addToCart.get(j).getProduct_qty()));
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {

                                // With no LOGGED_IN preference at all, the same local-cart sum is
                                // used.
                                if (AllProductsOfCategory.addToCart.size() != 0) {

                                    for (int j = 0; j < AllProductsOfCategory.addToCart.size(); j++) {

                                        if (AllProductsOfCategory.addToCart.get(j).getProduct_id().equals(product_id)) {

                                            if (AllProductsOfCategory.addToCart.get(j).getProduct_gms().equalsIgnoreCase("Kg") || AllProductsOfCategory.addToCart.get(j).getProduct_gms().equalsIgnoreCase("L")) {

                                                unit_gms = unit_gms + (Float.parseFloat(AllProductsOfCategory.addToCart.get(j).getProduct_qty()) * 1000);
                                            } else {

                                                unit_gms = unit_gms + (Float.parseFloat(AllProductsOfCategory.addToCart.get(j).getProduct_unit_gms()) * Float.parseFloat(AllProductsOfCategory.addToCart.get(j).getProduct_qty()));
                                            }
                                        }
                                    }
                                }
                            }

                            // The unit about to be added joins the sum: 1000 for a Kg option (any
                            // case) or an L option (upper case only), else its weight value.
                            if (unit_type != null && weight_value != null) {

                                if (unit_type.equalsIgnoreCase("Kg") || unit_type.equals("L")) {

                                    unit_gms = unit_gms + 1000;
                                } else {

                                    unit_gms = unit_gms + Double.parseDouble(weight_value);
                                }
                            }

                            // Stock is compared in the same base units. For example, a cart
                            // holding 2 × 500 gm (1000) and one 1 Kg line (1000) plus a new 500 gm
                            // unit gives 2500. That exceeds a stock of "2000", so the toast reads
                            // In Stock 2.0Kg and nothing changes.
                            if (unit_gms > Double.parseDouble(stock)) {

                                // No message when the option was not found.
                                if (unit_type != null) {

                                    // gm and Kg options report stock divided by 1000 in Kg, and ml
                                    // and L options in L. Piece and pack options report the stock
                                    // unchanged, in the singular at 1 or less. Other units get no
                                    // message.
                                    if (unit_type.equalsIgnoreCase("Kg") || unit_type.equalsIgnoreCase("gm")) {

                                        double inStock = Double.parseDouble(stock) / 1000;

                                        Toast.makeText(getApplicationContext(), "In Stock " + inStock + "Kg", Toast.LENGTH_SHORT).show();
                                    } else if (unit_type.equalsIgnoreCase("L") || unit_type.equalsIgnoreCase("ml")) {

                                        double inStock = Double.parseDouble(stock) / 1000;

                                        Toast.makeText(getApplicationContext(), "In Stock " + inStock + "L", Toast.LENGTH_SHORT).show();
                                    } else if (unit_type.equalsIgnoreCase("Pieces") || unit_type.equalsIgnoreCase("Piece")) {

                                        double inStock = Double.parseDouble(stock);

                                        if (inStock > 1) {

                                            Toast.makeText(getApplicationContext(), "In Stock " + inStock + "Pieces", Toast.LENGTH_SHORT).show();
                                        } else {

                                            Toast.makeText(getApplicationContext(), "In Stock " + inStock + "Piece", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (unit_type.equalsIgnoreCase("Packs") || unit_type.equalsIgnoreCase("Pack")) {

                                        double inStock = Double.parseDouble(stock);

                                        if (inStock > 1) {

                                            Toast.makeText(getApplicationContext(), "In Stock " + inStock + "Packs", Toast.LENGTH_SHORT).show();
                                        } else {

                                            Toast.makeText(getApplicationContext(), "In Stock " + inStock + "Pack", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            } else {

                                // The new quantity is shown before the cart is written. newQty
                                // keeps it, because the local update branch below writes this value
                                // back as the line's quantity.
                                newQty = Integer.parseInt(item_qty.getText().toString());
                                newQty = newQty + 1;
                                item_qty.setText(String.valueOf(newQty));

                                // The literal is compared first, so a missing preference counts as
                                // not logged in here without a null check.
                                if ("yes".equals(StaticValues.GetPreferences("LOGGED_IN", SearchActivity.this))) {

                                    // An empty server cart has no line to update, so the else
                                    // branch below goes straight to a merge.
                                    if (HomeFrag.addToServerCart.size() != 0) {

                                        String selectedPriceId = null;
                                        String selectedProductId = null;

                                        // The first price record matching the shown price and
                                        // product gives the option's price id.
                                        for (int j = 0; j < searchedProductsPricesLists.size(); j++) {

                                            if (item_price.getText().toString().equals(searchedProductsPricesLists.get(j).getSabji_price())) {

                                                if (product_id.equals(searchedProductsPricesLists.get(j).getProduct_id())) {

                                                    selectedPriceId = searchedProductsPricesLists.get(j).getPrice_id();
                                                    selectedProductId = searchedProductsPricesLists.get(j).getProduct_id();
                                                    break;
                                                }
                                            }
                                        }

                                        // A match needs both product id and price id. The break
                                        // keeps flag at 0 once found; otherwise a later
                                        // non-matching line would set it back to 1.
                                        for (int j = 0; j < HomeFrag.addToServerCart.size(); j++) {

                                            if (selectedPriceId != null && selectedProductId != null) {

                                                if (HomeFrag.addToServerCart.get(j).getProduct_id().equals(selectedProductId)) {

                                                    if (HomeFrag.addToServerCart.get(j).getPrice_id().equals(selectedPriceId)) {

                                                        flag = 0;
                                                        break;
                                                    } else {

                                                        flag = 1;
                                                    }
                                                } else {

                                                    flag = 1;
                                                }
                                            }
                                        }

                                        // Update path: quant takes the raised count, and cartid is
                                        // taken from the last server line with this price id.
                                        if (flag == 0) {

                                            quant = item_qty.getText().toString();

                                            for (int j = 0; j < HomeFrag.addToServerCart.size(); j++) {

                                                if (HomeFrag.addToServerCart.get(j).getPrice_id().equals(selectedPriceId)) {

                                                    cartid = HomeFrag.addToServerCart.get(j).getCart_id();
                                                }
                                            }

                                            callUpdateService();
                                        } else {

                                            // New server line: proid, priceid and quantity are
                                            // filled for AddToDBCart. The quantity is the count
                                            // just shown, 1 for a fresh option.
                                            quantity = item_qty.getText().toString();
                                            proid = product_id;

                                            for (int j = 0; j < searchedProductsPricesLists.size(); j++) {

                                                if (searchedProductsPricesLists.get(j).getProduct_id().equals(product_id)) {

                                                    if (searchedProductsPricesLists.get(j).getSabji_price().equals(item_price.getText().toString())) {

                                                        priceid = searchedProductsPricesLists.get(j).getPrice_id();
                                                    }
                                                }
                                            }

                                            callMergeService();
                                        }
                                    } else {

                                        // Same merge inputs as above, used when the server cart is
                                        // empty.
                                        quantity = item_qty.getText().toString();
                                        proid = product_id;

                                        for (int j = 0; j < searchedProductsPricesLists.size(); j++) {

                                            if (searchedProductsPricesLists.get(j).getProduct_id().equals(product_id)) {

                                                if (searchedProductsPricesLists.get(j).getSabji_price().equals(item_price.getText().toString())) {

                                                    priceid = searchedProductsPricesLists.get(j).getPrice_id();
                                                }
                                            }
                                        }

                                        callMergeService();
                                    }
                                } else {

                                    // An empty local cart always gets a new line for this option.
                                    if (AllProductsOfCategory.addToCart.size() == 0) {

                                        // The shared addToCartObj is replaced rather than reused,
                                        // so earlier cart lines keep their own objects.
                                        AllProductsOfCategory.addToCartObj = new AddToCart();
                                        AllProductsOfCategory.addToCartObj.setProduct_id(product_id);
                                        AllProductsOfCategory.addToCartObj.setProduct_name(product_name);
                                        AllProductsOfCategory.addToCartObj.setProduct_hindi_name(product_hindi_name);

                                        // Unit, weight value and price id come from the option
                                        // record whose price matches the row, so the line can be
                                        // matched and stock-checked later.
                                        for (int i = 0; i < searchedProductsPricesLists.size(); i++) {

                                            if (searchedProductsPricesLists.get(i).getProduct_id().equals(product_id)) {

                                                if (searchedProductsPricesLists.get(i).getSabji_price().equals(item_price.getText().toString())) {

                                                    AllProductsOfCategory.addToCartObj.setProduct_gms(searchedProductsPricesLists.get(i).getUnit());
                                                    AllProductsOfCategory.addToCartObj.setProduct_unit_gms(searchedProductsPricesLists.get(i).getWeight_value());
                                                    AllProductsOfCategory.addToCartObj.setPrice_id(searchedProductsPricesLists.get(i).getPrice_id());
                                                }
                                            }
                                        }

                                        // The total is the shown price times the shown count; for
                                        // a first unit priced 40 it is 40.0.
                                        float total_price = Float.parseFloat(item_price.getText().toString()) * Float.parseFloat(item_qty.getText().toString());

                                        AllProductsOfCategory.addToCartObj.setProduct_price(item_price.getText().toString());
                                        AllProductsOfCategory.addToCartObj.setProduct_total_price(String.valueOf(total_price));
                                        AllProductsOfCategory.addToCartObj.setProduct_qty(item_qty.getText().toString().trim());
                                        AllProductsOfCategory.addToCartObj.setImage_url(imageUrl);
                                        AllProductsOfCategory.addToCartObj.setProduct_stock(stock);

                                        AllProductsOfCategory.addToCart.add(AllProductsOfCategory.addToCartObj);

                                        Toast.makeText(getApplicationContext(), "Product Added", Toast.LENGTH_SHORT).show();
                                    } else {

                                        // Non-empty local cart: look for a line with this product
                                        // and option before deciding.
                                        String selectedPriceId = null;
                                        String selectedProductId = null;

                                        for (int j = 0; j < searchedProductsPricesLists.size(); j++) {

                                            if (item_price.getText().toString().equals(searchedProductsPricesLists.get(j).getSabji_price())) {

                                                if (product_id.equals(searchedProductsPricesLists.get(j).getProduct_id())) {

                                                    selectedPriceId = searchedProductsPricesLists.get(j).getPrice_id();
                                                    selectedProductId = searchedProductsPricesLists.get(j).getProduct_id();
                                                    break;
                                                }
                                            }
                                        }

                                        // As in the server branch, the break keeps flag at 0 once
                                        // a matching line is found.
                                        for (int j = 0; j < AllProductsOfCategory.addToCart.size(); j++) {

                                            if (selectedPriceId != null && selectedProductId != null) {

                                                if (AllProductsOfCategory.addToCart.get(j).getProduct_id().equals(selectedProductId)) {

                                                    if (AllProductsOfCategory.addToCart.get(j).getPrice_id().equals(selectedPriceId)) {

                                                        // Debug logs of the matched ids.
                                                        Log.i("Cart Product ID:", AllProductsOfCategory.addToCart.get(j).getProduct_id());
                                                        Log.i("PriceList Product ID:", selectedProductId);

                                                        Log.i("Cart Unit Gms:", AllProductsOfCategory.addToCart.get(j).getPrice_id());
                                                        Log.i("PriceList Unit Gms:", selectedPriceId);

                                                        flag = 0;
                                                        break;
                                                    } else {

                                                        flag = 1;
                                                    }
                                                } else {

                                                    flag = 1;
                                                }
                                            }
                                        }

                                        if (flag == 0) {

                                            // The price id is looked up again the same way. The
                                            // matching line gets newQty as its quantity and a fresh
                                            // total.
                                            String optionPriceId = null;

                                            for (int j = 0; j < searchedProductsPricesLists.size(); j++) {

                                                if (item_price.getText().toString().equals(searchedProductsPricesLists.get(j).getSabji_price())) {

                                                    if (product_id.equals(searchedProductsPricesLists.get(j).getProduct_id())) {

                                                        optionPriceId = searchedProductsPricesLists.get(j).getPrice_id();
                                                        break;
                                                    }
                                                }
                                            }

                                            // Only the first line whose price id matches is
                                            // updated; the loop stops there.
                                            for (int j = 0; j < AllProductsOfCategory.addToCart.size(); j++) {

                                                if (optionPriceId != null) {
                                                    if (AllProductsOfCategory.addToCart.get(j).getPrice_id().equals(optionPriceId)) {

                                                        AllProductsOfCategory.addToCart.get(j).setProduct_qty(String.valueOf(newQty));

                                                        // For example, price 40 and a new count of 3 give a
                                                        // total of 120.0.
                                                        float total_price = Float.parseFloat(item_price.getText().toString()) * Float.parseFloat(item_qty.getText().toString());

                                                        AllProductsOfCategory.addToCart.get(j).setProduct_total_price(String.valueOf(total_price));

                                                        break;
                                                    }
                                                }
                                            }
                                        } else {

                                            // No line for this option yet, so a new one is built
                                            // exactly as for an empty cart.
                                            AllProductsOfCategory.addToCartObj = new AddToCart();
                                            AllProductsOfCategory.addToCartObj.setProduct_id(product_id);
                                            AllProductsOfCategory.addToCartObj.setProduct_name(product_name);
                                            AllProductsOfCategory.addToCartObj.setProduct_hindi_name(product_hindi_name);

                                            for (int i = 0; i < searchedProductsPricesLists.size(); i++) {

                                                if (searchedProductsPricesLists.get(i).getProduct_id().equals(product_id)) {

                                                    if (searchedProductsPricesLists.get(i).getSabji_price().equals(item_price.getText().toString())) {

                                                        AllProductsOfCategory.addToCartObj.setProduct_gms(searchedProductsPricesLists.get(i).getUnit());
                                                        AllProductsOfCategory.addToCartObj.setProduct_unit_gms(searchedProductsPricesLists.get(i).getWeight_value());
                                                        AllProductsOfCategory.addToCartObj.setPrice_id(searchedProductsPricesLists.get(i).getPrice_id());
                                                    }
                                                }
                                            }

                                            float total_price = Float.parseFloat(item_price.getText().toString()) * Float.parseFloat(item_qty.getText().toString());

                                            AllProductsOfCategory.addToCartObj.setProduct_price(item_price.getText().toString());
                                            AllProductsOfCategory.addToCartObj.setProduct_total_price(String.valueOf(total_price));
                                            AllProductsOfCategory.addToCartObj.setProduct_qty(item_qty.getText().toString().trim());
                                            AllProductsOfCategory.addToCartObj.setImage_url(imageUrl);
                                            AllProductsOfCategory.addToCartObj.setProduct_stock(stock);

                                            AllProductsOfCategory.addToCart.add(AllProductsOfCategory.addToCartObj);

                                            Toast.makeText(getApplicationContext(), "Product Added", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        } else {

                            // A press at 25 or more changes neither the row nor any cart.
                            Toast.makeText(getApplicationContext(), "Reached Max. Limit", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Takes one unit off the shown option. Above 1 the cart line is updated, at
                // exactly 1 the line is removed and the row shows 0, and at 0 nothing changes. qty
                // is read once, so only one of the two branches runs per press.
                removeImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int qty = Integer.parseInt(item_qty.getText().toString());
                        String selectedPriceId = null;

                        // Both paths are inside this check, so with no LOGGED_IN preference the
                        // press changes nothing.
                        if (StaticValues.GetPreferences("LOGGED_IN", SearchActivity.this) != null) {

                            if (StaticValues.GetPreferences("LOGGED_IN", SearchActivity.this).equals("yes")) {

                                // The first price record matching the shown price and product
                                // gives the option's price id.
                                for (int i = 0; i < searchedProductsPricesLists.size(); i++) {

                                    if (item_price.getText().toString().equals(searchedProductsPricesLists.get(i).getSabji_price())) {

                                        if (product_id.equals(searchedProductsPricesLists.get(i).getProduct_id())) {

                                            selectedPriceId = searchedProductsPricesLists.get(i).getPrice_id();
                                            break;
                                        }
                                    }
                                }

                                // Server update: the row and quant get the lowered count (3
                                // becomes 2) before the request is sent.
                                if (qty > 1) {

                                    item_qty.setText(String.valueOf(qty - 1));
                                    quant = item_qty.getText().toString();

                                    // Reset so that an option missing from the server cart sends
                                    // null rather than the id left by an earlier press.
                                    cartid = null;
                                    for (int i = 0; i < HomeFrag.addToServerCart.size(); i++) {

                                        if (selectedPriceId != null) {
                                            if (HomeFrag.addToServerCart.get(i).getPrice_id().equals(selectedPriceId)) {

                                                cartid = HomeFrag.addToServerCart.get(i).getCart_id();
                                            }
                                        }
                                    }

                                    callUpdateService();
                                }

                                // At 1 the row shows 0 and the whole server line is deleted rather
                                // than set to zero.
                                if (qty == 1) {

                                    item_qty.setText(String.valueOf(qty - 1));

                                    if (HomeFrag.addToServerCart != null) {

                                        cartid = null;
                                        for (int i = 0; i < HomeFrag.addToServerCart.size(); i++) {

                                            if (selectedPriceId != null) {
                                                if (HomeFrag.addToServerCart.get(i).getPrice_id().equals(selectedPriceId)) {

                                                    cartid = HomeFrag.addToServerCart.get(i).getCart_id();
                                                }
                                            }
                                        }

                                        callDeleteService();
                                    }
                                }
                            } else {

                                // Local path for any set value other than "yes": the same price id
                                // lookup as above.
                                for (int i = 0; i < searchedProductsPricesLists.size(); i++) {

                                    if (item_price.getText().toString().equals(searchedProductsPricesLists.get(i).getSabji_price())) {

                                        if (product_id.equals(searchedProductsPricesLists.get(i).getProduct_id())) {

                                            selectedPriceId = searchedProductsPricesLists.get(i).getPrice_id();
                                            break;
                                        }
                                    }
                                }

                                // Every local line with this price id gets the lowered count and a
                                // new total of price times count.
                                if (qty > 1) {

                                    item_qty.setText(String.valueOf(qty - 1));

                                    for (int i = 0; i < AllProductsOfCategory.addToCart.size(); i++) {

                                        if (AllProductsOfCategory.addToCart.get(i).getPrice_id().equals(selectedPriceId)) {

                                            AllProductsOfCategory.addToCart.get(i).setProduct_qty(item_qty.getText().toString());

                                            float total_price = Float.parseFloat(item_price.getText().toString()) * Float.parseFloat(item_qty.getText().toString());

                                            AllProductsOfCategory.addToCart.get(i).setProduct_total_price(String.valueOf(total_price));
                                        }
                                    }
                                }

                                // Removes only the first line with this price id. The break also
                                // stops the loop before the shifted list could cause an element to
                                // be skipped.
                                if (qty == 1) {

                                    item_qty.setText(String.valueOf(qty - 1));

                                    if (AllProductsOfCategory.addToCart != null) {

                                        for (int i = 0; i < AllProductsOfCategory.addToCart.size(); i++) {

                                            if (AllProductsOfCategory.addToCart.get(i).getPrice_id().equals(selectedPriceId)) {

                                                AllProductsOfCategory.addToCart.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

                // Spinner entries are the weight labels of this product's price records, in reply
                // order. A product without options gets an empty spinner.
                if (searchedProductsPricesLists != null) {

                    weights.clear();

                    for (int j = 0; j < searchedProductsPricesLists.size(); j++) {

                        if (searchedProductsPricesLists.get(j).getProduct_id().equals(searchedProductsLists.get(i).getProduct_id())) {

                            weights.add(searchedProductsPricesLists.get(j).getWeight());
                        }
                    }

                    spinnerArrayAdapter.notifyDataSetChanged();
                }

                // Only the exact text "0" marks the product out of stock. In that case the buttons
                // and count are hidden and the spinner only changes the shown price.
                if (searchedProductsLists.get(i).getStock().equals("0")) {

                    gms_Spinner.setEnabled(true);
                    rupee.setVisibility(View.VISIBLE);
                    addImageButton.setVisibility(View.GONE);
                    out_of_stock.setVisibility(View.VISIBLE);
                    removeImageButton.setVisibility(View.GONE);
                    item_qty.setVisibility(View.GONE);

                    gms_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // Shows the price of the chosen label. The loop does not stop, so with
                            // repeated labels the last matching record's price is shown.
                            for (int i = 0; i < searchedProductsPricesLists.size(); i++) {
                                if (parent.getItemAtPosition(position).toString().equals(searchedProductsPricesLists.get(i).getWeight())
                                        && product_id.equals(searchedProductsPricesLists.get(i).getProduct_id())) {

                                    item_price.setText(searchedProductsPricesLists.get(i).getSabji_price());
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else {

                    gms_Spinner.setEnabled(true);
                    rupee.setVisibility(View.VISIBLE);
                    addImageButton.setVisibility(View.VISIBLE);
                    removeImageButton.setVisibility(View.VISIBLE);
                    out_of_stock.setVisibility(View.GONE);
                    item_qty.setVisibility(View.VISIBLE);

                    // In stock: choosing an option updates the price and then the count of that
                    // option in the cart.
                    gms_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // The price is set first, because the id lookup below finds the option
                            // through this price text.
                            for (int i = 0; i < searchedProductsPricesLists.size(); i++) {
                                if (parent.getItemAtPosition(position).toString().equals(searchedProductsPricesLists.get(i).getWeight())
                                        && product_id.equals(searchedProductsPricesLists.get(i).getProduct_id())) {

                                    item_price.setText(searchedProductsPricesLists.get(i).getSabji_price());
                                }
                            }

                            // The count is refreshed only when the preference is set; otherwise it
                            // keeps its current text.
                            if (StaticValues.GetPreferences("LOGGED_IN", SearchActivity.this) != null) {

                                String selectedPriceId = null;
                                String selectedProductId = null;

                                for (int j = 0; j < searchedProductsPricesLists.size(); j++) {

                                    if (item_price.getText().toString().equals(searchedProductsPricesLists.get(j).getSabji_price())) {

                                        if (product_id.equals(searchedProductsPricesLists.get(j).getProduct_id())) {

                                            selectedPriceId = searchedProductsPricesLists.get(j).getPrice_id();
                                            selectedProductId = searchedProductsPricesLists.get(j).getProduct_id();
                                            break;
                                        }
                                    }
                                }

                                if (StaticValues.GetPreferences("LOGGED_IN", SearchActivity.this).equals("yes")) {

                                    // The count shows the server line for this product and option,
                                    // or 0 when another line is checked and none matches. With an
                                    // empty cart the loop does not run and the previous text
                                    // stays.
                                    if (HomeFrag.addToServerCart != null) {

                                        for (int i = 0; i < HomeFrag.addToServerCart.size(); i++) {

                                            if (selectedPriceId != null && selectedProductId != null) {

                                                if (HomeFrag.addToServerCart.get(i).getProduct_id().equals(product_id)
                                                        && HomeFrag.addToServerCart.get(i).getPrice_id().equals(selectedPriceId)) {

                                                    item_qty.setText(HomeFrag.addToServerCart.get(i).getProduct_qty());
                                                    break;
                                                } else {

                                                    item_qty.setText("0");
                                                }
                                            }
                                        }
                                    }
                                } else {

                                    // Same rule against the local cart for set values other than
                                    // "yes".
                                    if (AllProductsOfCategory.addToCart != null) {

                                        for (int i = 0; i < AllProductsOfCategory.addToCart.size(); i++) {

                                            if (selectedPriceId != null && selectedProductId != null) {

                                                if (AllProductsOfCategory.addToCart.get(i).getProduct_id().equals(product_id)
                                                        && AllProductsOfCategory.addToCart.get(i).getPrice_id().equals(selectedPriceId)) {

                                                    item_qty.setText(AllProductsOfCategory.addToCart.get(i).getProduct_qty());
                                                    break;
                                                } else {

                                                    item_qty.setText("0");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
                // The row is added only after its listeners and spinner are set up.
                mainLinear.addView(mLinearView);

                // Opens the details screen with this product's data. Pro_Qty is the count shown at
                // the moment of the click, so it follows the selected option, and FROM marks the
                // search screen as the caller.
                mLinearView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {

                        Intent intent = new Intent(getApplicationContext(), ProductDetailsActivity.class);
                        intent.putExtra("Pro_ID", product_id);
                        intent.putExtra("Pro_Name", product_name);
                        intent.putExtra("Pro_Hindi_Name", product_hindi_name);
                        intent.putExtra("IMG_URL", detailsImageUrl);
                        intent.putExtra("Pro_Qty", item_qty.getText().toString());
                        intent.putExtra("About", about_product);
                        intent.putExtra("Benefits", benefits_product);
                        intent.putExtra("How", how_to_use);
                        intent.putExtra("Stock", stock);
                        intent.putExtra("FROM", "Search");

                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Posts the search word with the API key to SearchProduct and turns the reply into the two
     * lists. It is created on the UI thread, so its field initializers read the search box there
     * rather than in doInBackground.
     */
    public class GetSearchedProducts extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/SearchProduct";
        /**
         * Trimmed, so leading and trailing spaces are not sent.
         */
        String word = toolbarSearchView.getText().toString().trim();

        /**
         * JSON keys of the reply: the root searchproduct object, results when nothing matched,
         * result with the products, and prices.item with each product's options.
         */
        public static final String TAG_MAIN = "searchproduct";
        public static final String TAG_RESULTS = "results";
        public static final String TAG_RESULT = "result";
        public static final String TAG_ITEM = "item";
        public static final String TAG_PRODUCT_ID = "id";
        public static final String TAG_NAME = "name";
        public static final String TAG_HINDI_NAME = "hindiname";
        public static final String TAG_IMAGE_URL = "image";
        public static final String TAG_LARGE_IMAGE_URL = "oimage";
        public static final String TAG_ABOUT = "about";
        public static final String TAG_BENIFITS = "benifits";
        public static final String TAG_HOW_TO_USE = "howtouse";
        public static final String TAG_STOCK = "stock";
        public static final String TAG_PRICES = "prices";
        public static final String TAG_A_PRICE = "aprice";
        public static final String TAG_D_PRICE = "dprice";
        public static final String TAG_WEIGHT = "weight";
        public static final String TAG_UNIT = "unit";
        /**
         * Inside each option, text is the spinner label, value the price id, weight the numeric
         * amount, unit the unit name, and aprice and dprice the two prices; dprice is the one the
         * row shows.
         */
        public static final String TAG_TEXT = "text";
        public static final String TAG_VALUE = "value";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits for the reply; onPostExecute
            // dismisses it first.
            pdialog = new ProgressDialog(SearchActivity.this);
            pdialog.setTitle("Loading");
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {

            // Any exception ends in a null result, and the post step then relies on
            // JSONParser.resResult.
            try {
                HashMap<String, String> params = new HashMap<>();

                params.put("Word", word);
                params.put("APIKEY", StaticValues.API_KEY);

                JSONObject json = jsonParser.makeHttpRequest(
                        finalUrl, "POST", params);

                if (json != null) {

                    Log.d("JSON result", json.toString());

                    return json;
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            // Dismissed before any branch, so every outcome closes it.
            pdialog.dismiss();

            // resResult is read through the class, so it is shared by every JSONParser. Its error,
            // timeout and slow values each get their own dialog instead of parsing.
            if (JSONParser.resResult.equals("error")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                builder.setTitle("Server Error");

                // CANCEL is the positive button and RETRY the negative one. RETRY goes through the
                // network check again.
                builder.setMessage("Something went wrong, sorry for the inconvenience.").setCancelable(false)
                        .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("RETRY", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                callService();
                            }
                        });

                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface arg0) {

                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();

            } else if (JSONParser.resResult.equals("timeout")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                builder.setTitle("Connection Timeout");

                // Here CANCEL also closes the search screen; TRY AGAIN repeats the request.
                builder.setMessage("Make sure your phone is connected to Internet.").setCancelable(false)
                        .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                callService();
                            }
                        });

                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {

                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();

            } else if (JSONParser.resResult.equals("slow")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                builder.setTitle("Slow Connection");

                // Same choice as for a timeout: leave the screen or repeat the request.
                builder.setMessage("Make sure your phone is having Internet Access.").setCancelable(false)
                        .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                callService();
                            }
                        });

                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {

                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            } else {

                // A null reply with none of those status values leaves the screen unchanged.
                if (json != null) {

                    try {

                        JSONObject object = json.getJSONObject(TAG_MAIN);

                        // A results key means nothing matched, so the empty view replaces the
                        // list.
                        if (object.has(TAG_RESULTS)) {

                            noProducts.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                        } else {

                            noProducts.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);

                            // "result" is an array for several products, an object for one
                            if (object.optJSONObject(TAG_RESULT) == null) {

                                // The array branch reads each product in order.
                                JSONArray array = object.getJSONArray(TAG_RESULT);

                                for (int j = 0; j < array.length(); j++) {

                                    JSONObject innerObject = array.getJSONObject(j);

                                    searchedProductsListsObj = new SearchedProductsList();

                                    // getString raises JSONException for a missing key, which
                                    // stops parsing at that product.
                                    searchedProductsListsObj.setProduct_id(innerObject.getString(TAG_PRODUCT_ID));
                                    searchedProductsListsObj.setProduct_name(innerObject.getString(TAG_NAME));
                                    searchedProductsListsObj.setProduct_hindi_name(innerObject.getString(TAG_HINDI_NAME));
                                    searchedProductsListsObj.setImage_url(innerObject.getString(TAG_IMAGE_URL));
                                    searchedProductsListsObj.setLarge_image_url(innerObject.getString(TAG_LARGE_IMAGE_URL));
                                    searchedProductsListsObj.setAbout_product(innerObject.getString(TAG_ABOUT));
                                    searchedProductsListsObj.setBenefits_products(innerObject.getString(TAG_BENIFITS));
                                    searchedProductsListsObj.setHow_to_use(innerObject.getString(TAG_HOW_TO_USE));
                                    searchedProductsListsObj.setStock(innerObject.getString(TAG_STOCK));
                                    searchedProductsLists.add(searchedProductsListsObj);

                                    // prices reads "0" when a product has no options. In that case
                                    // only the product is added and its spinner stays empty.
                                    String str_price = innerObject.getString(TAG_PRICES);

                                    if (!str_price.equals("0")) {

                                        JSONObject priceObject = innerObject.getJSONObject(TAG_PRICES);

                                        // Without an item key, no option is added for this
                                        // product.
                                        if (priceObject.has(TAG_ITEM)) {

                                            // item is likewise an array for several options and an
                                            // object for one.
                                            if (priceObject.optJSONObject(TAG_ITEM) == null) {

                                                JSONArray innerArray = priceObject.getJSONArray(TAG_ITEM);

                                                for (int k = 0; k < innerArray.length(); k++) {

                                                    JSONObject subObject = innerArray.getJSONObject(k);

                                                    searchedProductsPricesListsObj = new SearchedProductsPriceList();
                                                    // Each option takes its product's id from the outer
                                                    // object, which is how rows find their own options.
                                                    searchedProductsPricesListsObj.setProduct_id(innerObject.getString(TAG_PRODUCT_ID));
                                                    searchedProductsPricesListsObj.setWeight(subObject.getString(TAG_TEXT));
                                                    searchedProductsPricesListsObj.setMarket_price(subObject.getString(TAG_A_PRICE));
                                                    searchedProductsPricesListsObj.setSabji_price(subObject.getString(TAG_D_PRICE));
                                                    searchedProductsPricesListsObj.setPrice_id(subObject.getString(TAG_VALUE));
                                                    searchedProductsPricesListsObj.setUnit(subObject.getString(TAG_UNIT));
                                                    searchedProductsPricesListsObj.setWeight_value(subObject.getString(TAG_WEIGHT));
                                                    searchedProductsPricesLists.add(searchedProductsPricesListsObj);
                                                }
                                            } else {

                                                // Single option: the same fields as in the array
                                                // branch.
                                                JSONObject subObject = priceObject.getJSONObject(TAG_ITEM);

                                                searchedProductsPricesListsObj = new SearchedProductsPriceList();
                                                searchedProductsPricesListsObj.setProduct_id(innerObject.getString(TAG_PRODUCT_ID));
                                                searchedProductsPricesListsObj.setWeight(subObject.getString(TAG_TEXT));
                                                searchedProductsPricesListsObj.setMarket_price(subObject.getString(TAG_A_PRICE));
                                                searchedProductsPricesListsObj.setSabji_price(subObject.getString(TAG_D_PRICE));
                                                searchedProductsPricesListsObj.setPrice_id(subObject.getString(TAG_VALUE));
                                                searchedProductsPricesListsObj.setUnit(subObject.getString(TAG_UNIT));
                                                searchedProductsPricesListsObj.setWeight_value(subObject.getString(TAG_WEIGHT));
                                                searchedProductsPricesLists.add(searchedProductsPricesListsObj);
                                            }
                                        }
                                    }
                                }
                            } else {

                                // Single product: parsed exactly like one array element.
                                JSONObject innerObject = object.getJSONObject(TAG_RESULT);

                                searchedProductsListsObj = new SearchedProductsList();

                                searchedProductsListsObj.setProduct_id(innerObject.getString(TAG_PRODUCT_ID));
                                searchedProductsListsObj.setProduct_name(innerObject.getString(TAG_NAME));
                                searchedProductsListsObj.setProduct_hindi_name(innerObject.getString(TAG_HINDI_NAME));
                                searchedProductsListsObj.setImage_url(innerObject.getString(TAG_IMAGE_URL));
                                searchedProductsListsObj.setLarge_image_url(innerObject.getString(TAG_LARGE_IMAGE_URL));
                                searchedProductsListsObj.setAbout_product(innerObject.getString(TAG_ABOUT));
                                searchedProductsListsObj.setBenefits_products(innerObject.getString(TAG_BENIFITS));
                                searchedProductsListsObj.setHow_to_use(innerObject.getString(TAG_HOW_TO_USE));
                                searchedProductsListsObj.setStock(innerObject.getString(TAG_STOCK));
                                searchedProductsLists.add(searchedProductsListsObj);

                                String str_price = innerObject.getString(TAG_PRICES);

                                if (!str_price.equals("0")) {

                                    JSONObject priceObject = innerObject.getJSONObject(TAG_PRICES);

                                    if (priceObject.has(TAG_ITEM)) {

                                        if (priceObject.optJSONObject(TAG_ITEM) == null) {

                                            JSONArray innerArray = priceObject.getJSONArray(TAG_ITEM);

                                            for (int k = 0; k < innerArray.length(); k++) {

                                                JSONObject subObject = innerArray.getJSONObject(k);

                                                searchedProductsPricesListsObj = new SearchedProductsPriceList();
                                                searchedProductsPricesListsObj.setProduct_id(innerObject.getString(TAG_PRODUCT_ID));
                                                searchedProductsPricesListsObj.setWeight(subObject.getString(TAG_TEXT));
                                                searchedProductsPricesListsObj.setMarket_price(subObject.getString(TAG_A_PRICE));
                                                searchedProductsPricesListsObj.setSabji_price(subObject.getString(TAG_D_PRICE));
                                                searchedProductsPricesListsObj.setPrice_id(subObject.getString(TAG_VALUE));
                                                searchedProductsPricesListsObj.setUnit(subObject.getString(TAG_UNIT));
                                                searchedProductsPricesListsObj.setWeight_value(subObject.getString(TAG_WEIGHT));
                                                searchedProductsPricesLists.add(searchedProductsPricesListsObj);
                                            }
                                        } else {

                                            JSONObject subObject = priceObject.getJSONObject(TAG_ITEM);

                                            searchedProductsPricesListsObj = new SearchedProductsPriceList();
                                            searchedProductsPricesListsObj.setProduct_id(innerObject.getString(TAG_PRODUCT_ID));
                                            searchedProductsPricesListsObj.setWeight(subObject.getString(TAG_TEXT));
                                            searchedProductsPricesListsObj.setMarket_price(subObject.getString(TAG_A_PRICE));
                                            searchedProductsPricesListsObj.setSabji_price(subObject.getString(TAG_D_PRICE));
                                            searchedProductsPricesListsObj.setPrice_id(subObject.getString(TAG_VALUE));
                                            searchedProductsPricesListsObj.setUnit(subObject.getString(TAG_UNIT));
                                            searchedProductsPricesListsObj.setWeight_value(subObject.getString(TAG_WEIGHT));
                                            searchedProductsPricesLists.add(searchedProductsPricesListsObj);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {

                        // A malformed reply stops parsing at the bad entry. Products and options
                        // already read stay in the lists and are still shown.
                        e.printStackTrace();
                    }

                    // Rows are built from whatever was parsed, including after an exception.
                    populateList();
                }
            }
        }
    }

    /**
     * Sends customer id, proid, priceid and quantity with an empty instruction to MergeDBCart. A
     * reply whose CheckDBCart object has a success key clears HomeFrag.addToServerCart and reloads
     * it; every other outcome ends in notUpdated.
     */
    public class AddToDBCart extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/MergeDBCart";
        public static final String TAG_MAIN = "CheckDBCart";
        public static final String TAG_SUCCESS = "success";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(SearchActivity.this);
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {

            try {
                HashMap<String, String> params = new HashMap<>();

                // The customer id comes from the CUST_ID preference at send time.
                params.put("customerid", StaticValues.GetPreferences("CUST_ID", SearchActivity.this));
                params.put("productid", proid);
                params.put("priceid", priceid);
                params.put("quantity", quantity);
                params.put("instruction", "");
                params.put("APIKEY", StaticValues.API_KEY);

                JSONObject json = jsonParser.makeHttpRequest(
                        finalUrl, "POST", params);

                if (json != null) {

                    Log.d("JSON result", json.toString());

                    return json;
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            // The status values get no dialog here; they fall through to notUpdated below.
            if (JSONParser.resResult.equals("error")) {

            } else if (JSONParser.resResult.equals("timeout")) {

            } else if (JSONParser.resResult.equals("slow")) {

            } else {

                if (json != null) {

                    try {

                        JSONObject object = json.getJSONObject(TAG_MAIN);

                        if (object.has(TAG_SUCCESS)) {

                            // Cleared before the reload because GetFromDBCart only appends. The
                            // return skips notUpdated and leaves pdialog showing for GetFromDBCart
                            // to close.
                            HomeFrag.addToServerCart.clear();
                            new GetFromDBCart().execute();
                            return;
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
            // Reached on status errors, a null reply, a missing success key or a parse error.
            notUpdated();
        }
    }

    /**
     * Sends cartid and quant to UpdateDBCartQuantity. The outcome rules are the same as for the
     * merge: success reloads the server cart, anything else calls notUpdated.
     */
    public class UpdateDBCartQuantity extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/UpdateDBCartQuantity";
        public static final String TAG_MAIN = "UpdateDBCartQuantity";
        public static final String TAG_SUCCESS = "success";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(SearchActivity.this);
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {

            try {
                HashMap<String, String> params = new HashMap<>();

                // The keys are CartID and Quantity here, unlike the lower-case keys of the merge
                // request.
                params.put("CartID", cartid);
                params.put("Quantity", quant);
                params.put("APIKEY", StaticValues.API_KEY);

                JSONObject json = jsonParser.makeHttpRequest(
                        finalUrl, "POST", params);

                if (json != null) {

                    Log.d("JSON result", json.toString());

                    return json;
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            if (JSONParser.resResult.equals("error")) {

            } else if (JSONParser.resResult.equals("timeout")) {

            } else if (JSONParser.resResult.equals("slow")) {

            } else {

                if (json != null) {

                    try {

                        JSONObject object = json.getJSONObject(TAG_MAIN);

                        if (object.has(TAG_SUCCESS)) {

                            // Cleared before the reload because GetFromDBCart only appends; the
                            // return keeps pdialog open for it.
                            HomeFrag.addToServerCart.clear();
                            new GetFromDBCart().execute();
                            return;
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
            // Every non-success outcome dismisses the dialog and rebuilds the rows.
            notUpdated();
        }
    }

    /**
     * Sends only cartid to RemoveFromDBCart, with the same success and failure handling as the
     * other cart tasks.
     */
    public class RemoveFromDBCart extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/RemoveFromDBCart";
        public static final String TAG_MAIN = "RemoveFromDBCart";
        public static final String TAG_SUCCESS = "success";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(SearchActivity.this);
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {

            try {
                HashMap<String, String> params = new HashMap<>();

                params.put("CartID", cartid);
                params.put("APIKEY", StaticValues.API_KEY);

                JSONObject json = jsonParser.makeHttpRequest(
                        finalUrl, "POST", params);

                if (json != null) {

                    Log.d("JSON result", json.toString());

                    return json;
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            if (JSONParser.resResult.equals("error")) {

            } else if (JSONParser.resResult.equals("timeout")) {

            } else if (JSONParser.resResult.equals("slow")) {

            } else {

                if (json != null) {

                    try {

                        JSONObject object = json.getJSONObject(TAG_MAIN);

                        if (object.has(TAG_SUCCESS)) {

                            // Cleared before the reload because GetFromDBCart only appends; the
                            // return keeps pdialog open for it.
                            HomeFrag.addToServerCart.clear();
                            new GetFromDBCart().execute();
                            return;
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
            // Every non-success outcome dismisses the dialog and rebuilds the rows.
            notUpdated();
        }
    }

    /**
     * Reloads the customer's server cart into HomeFrag.addToServerCart after a successful add,
     * update or delete. It shows no progress dialog of its own and closes the one left open by the
     * task before it.
     */
    public class GetFromDBCart extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/GetFromDBCart";
        public static final String TAG_MAIN = "GetFromDBCart";
        public static final String TAG_RESULT = "result";
        public static final String TAG_ITEM = "item";
        /**
         * Cart reply keys. Their case differs from the search reply's keys, for example Priceid,
         * Unit and HIndititle.
         */
        public static final String TAG_PRODUCT_ID = "productid";
        public static final String TAG_MASTER_CAT = "mastercategoryid";
        public static final String TAG_SUB_CAT = "subcategoryid";
        public static final String TAG_TITLE = "Title";
        public static final String TAG_HINDI = "HIndititle";
        public static final String TAG_QUANTITY = "quantity";
        public static final String TAG_PRICE = "Price";
        public static final String TAG_AMOUNT = "amount";
        public static final String TAG_IMAGE_URL = "Image";
        public static final String TAG_CARTID = "cartid";
        public static final String TAG_PRICEID = "Priceid";
        public static final String TAG_UNIT = "Unit";
        public static final String TAG_WEIGHT = "Weight";
        public static final String TAG_STOCK = "stock";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {

            try {
                HashMap<String, String> params = new HashMap<>();

                // The cart is fetched for the customer id in the CUST_ID preference.
                params.put("customerid", StaticValues.GetPreferences("CUST_ID", SearchActivity.this));
                params.put("APIKEY", StaticValues.API_KEY);

                JSONObject json = jsonParser.makeHttpRequest(
                        finalUrl, "POST", params);

                if (json != null) {

                    Log.d("JSON result", json.toString());

                    return json;
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            // This is the dialog the preceding cart task showed; on the success path this is where
            // it is dismissed.
            pdialog.dismiss();

            if (JSONParser.resResult.equals("error")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        SearchActivity.this);
                // Each status value here ends in a dialog whose only button also closes the search
                // screen.
                builder.setTitle("Server Error");

                builder.setMessage("Something went wrong, sorry for the inconvenience.")
                        .setCancelable(false)
                        .setPositiveButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {

                                        dialog.dismiss();

                                        finish();
                                    }
                                });

                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface arg0) {

                        alertDialog
                                .getButton(AlertDialog.BUTTON_POSITIVE)
                                .setTextColor(
                                        ContextCompat
                                                .getColor(
                                                        SearchActivity.this,
                                                        R.color.colorAccent));
                    }
                });
                alertDialog.show();
            } else if (JSONParser.resResult.equals("timeout")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        SearchActivity.this);
                builder.setTitle("Connection Timeout");

                builder.setMessage("Make sure your phone is connected to Internet.")
                        .setCancelable(false)
                        .setPositiveButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {

                                        dialog.dismiss();

                                        finish();
                                    }
                                });

                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface arg0) {

                        alertDialog
                                .getButton(AlertDialog.BUTTON_POSITIVE)
                                .setTextColor(
                                        ContextCompat
                                                .getColor(
                                                        SearchActivity.this,
                                                        R.color.colorAccent));
                    }
                });
                alertDialog.show();

            } else if (JSONParser.resResult.equals("slow")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        SearchActivity.this);
                builder.setTitle("Slow Connection");

                builder.setMessage("Make sure your phone is having Internet Access.")
                        .setCancelable(false)
                        .setPositiveButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {

                                        dialog.dismiss();
                                        finish();
                                    }
                                });

                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface arg0) {

                        alertDialog
                                .getButton(AlertDialog.BUTTON_POSITIVE)
                                .setTextColor(
                                        ContextCompat
                                                .getColor(
                                                        SearchActivity.this,
                                                        R.color.colorAccent));
                    }
                });
                alertDialog.show();
            } else {

                if (json != null) {

                    try {

                        // A missing GetFromDBCart object raises JSONException, which is caught
                        // below; the cart then stays empty.
                        JSONObject obj = json.getJSONObject(TAG_MAIN);

                        // When a result key is present nothing is added, so the cart stays as the
                        // calling task cleared it.
                        if (!obj.has(TAG_RESULT)) {

                            // "item" is an array for several cart entries, an object for one
                            if (obj.optJSONObject(TAG_ITEM) == null) {

                                JSONArray arrayItem = obj.getJSONArray(TAG_ITEM);

                                for (int i = 0; i < arrayItem.length(); i++) {

                                    JSONObject innerObject = arrayItem
                                            .getJSONObject(i);

                                    // A new object per entry; the static addToServerCartObj ends
                                    // up pointing at the last one.
                                    HomeFrag.addToServerCartObj = new AddToServerCart();
                                    HomeFrag.addToServerCartObj.setProduct_total_price(innerObject
                                            .getString(TAG_AMOUNT));
                                    HomeFrag.addToServerCartObj.setCart_id(innerObject
                                            .getString(TAG_CARTID));
                                    HomeFrag.addToServerCartObj.setProduct_hindi_name(innerObject
                                            .getString(TAG_HINDI));
                                    HomeFrag.addToServerCartObj.setImage_url(innerObject
                                            .getString(TAG_IMAGE_URL));
                                    HomeFrag.addToServerCartObj.setMaster_cat_id(innerObject
                                            .getString(TAG_MASTER_CAT));
                                    HomeFrag.addToServerCartObj.setProduct_price(innerObject
                                            .getString(TAG_PRICE));
                                    HomeFrag.addToServerCartObj.setPrice_id(innerObject
                                            .getString(TAG_PRICEID));
                                    HomeFrag.addToServerCartObj.setProduct_id(innerObject
                                            .getString(TAG_PRODUCT_ID));
                                    HomeFrag.addToServerCartObj.setProduct_qty(innerObject
                                            .getString(TAG_QUANTITY));
                                    HomeFrag.addToServerCartObj.setProduct_stock(innerObject
                                            .getString(TAG_STOCK));
                                    HomeFrag.addToServerCartObj.setSub_cat_id(innerObject
                                            .getString(TAG_SUB_CAT));
                                    HomeFrag.addToServerCartObj.setProduct_name(innerObject
                                            .getString(TAG_TITLE));
                                    HomeFrag.addToServerCartObj.setUnit(innerObject
                                            .getString(TAG_UNIT));
                                    HomeFrag.addToServerCartObj.setWeight(innerObject
                                            .getString(TAG_WEIGHT));

                                    HomeFrag.addToServerCart
                                            .add(HomeFrag.addToServerCartObj);
                                }
                            } else {

                                // Single entry: the same fields as in the array branch.
                                JSONObject innerObject = obj.getJSONObject(TAG_ITEM);

                                HomeFrag.addToServerCartObj = new AddToServerCart();
                                HomeFrag.addToServerCartObj.setProduct_total_price(innerObject
                                        .getString(TAG_AMOUNT));
                                HomeFrag.addToServerCartObj.setCart_id(innerObject
                                        .getString(TAG_CARTID));
                                HomeFrag.addToServerCartObj.setProduct_hindi_name(innerObject
                                        .getString(TAG_HINDI));
                                HomeFrag.addToServerCartObj.setImage_url(innerObject
                                        .getString(TAG_IMAGE_URL));
                                HomeFrag.addToServerCartObj.setMaster_cat_id(innerObject
                                        .getString(TAG_MASTER_CAT));
                                HomeFrag.addToServerCartObj.setProduct_price(innerObject
                                        .getString(TAG_PRICE));
                                HomeFrag.addToServerCartObj.setPrice_id(innerObject
                                        .getString(TAG_PRICEID));
                                HomeFrag.addToServerCartObj.setProduct_id(innerObject
                                        .getString(TAG_PRODUCT_ID));
                                HomeFrag.addToServerCartObj.setProduct_qty(innerObject
                                        .getString(TAG_QUANTITY));
                                HomeFrag.addToServerCartObj.setProduct_stock(innerObject
                                        .getString(TAG_STOCK));
                                HomeFrag.addToServerCartObj.setSub_cat_id(innerObject
                                        .getString(TAG_SUB_CAT));
                                HomeFrag.addToServerCartObj.setProduct_name(innerObject
                                        .getString(TAG_TITLE));
                                HomeFrag.addToServerCartObj.setUnit(innerObject
                                        .getString(TAG_UNIT));
                                HomeFrag.addToServerCartObj.setWeight(innerObject
                                        .getString(TAG_WEIGHT));

                                HomeFrag.addToServerCart.add(HomeFrag.addToServerCartObj);
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                    // Shown after every reply that reaches this point, for adds, updates and
                    // deletes alike. Rows are not rebuilt here and keep the counts the handlers
                    // already showed.
                    Toast.makeText(getApplicationContext(), "Product Added", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
