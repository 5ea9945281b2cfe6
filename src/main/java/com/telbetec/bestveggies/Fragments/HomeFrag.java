/*
 * Builds the home screen: a sliding banner pager and a grid of product categories, both loaded
 * from the web service, plus a cart button whose badge counts either the local cart or the server
 * cart. onCreateView calls callService, which checks the network and starts GetBanners and
 * GetCategories. For a logged-in user, callService also posts every local cart item through
 * AddToDBCart and then reloads the server cart with GetFromDBCart. With AsyncTask's default serial
 * executor, the background parts run one after another in the order started. Each task copies
 * JSONParser.resResult right after its request, and its onPostExecute fills the shared lists,
 * rebinds the views and updates the badge.
 */
package com.telbetec.bestveggies.Fragments;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetec.bestveggies.Adapters.HomeAdapter;
import com.telbetec.bestveggies.Adapters.SlidingImageAdapter;
import com.telbetec.bestveggies.AllProductsOfCategory;
import com.telbetec.bestveggies.CartActivity;
import com.telbetec.bestveggies.ImageViews.CirclePageIndicator;
import com.telbetec.bestveggies.AllProductsOfCategory.BadgeUtils;
import com.telbetec.bestveggies.JSON.JSONParser;
import com.telbetec.bestveggies.POJO.AddToServerCart;
import com.telbetec.bestveggies.POJO.ProductCategory;
import com.telbetec.bestveggies.R;
import com.telbetec.bestveggies.StaticValues;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFrag extends Fragment {

    /**
     * Root view kept after onCreateView so that init() can find the pager and indicator later,
     * when the banners arrive.
     */
    View view;
    GridView imgGrid;
    /**
     * Reused holder for the category being parsed; every parsed entry gets a new instance before
     * it is added to products.
     */
    ProductCategory productsObj;

    /**
     * Backs the category grid. callService clears it and GetCategories appends to it. Item clicks
     * index straight into it, so it must stay in step with the adapter's data.
     */
    ArrayList<ProductCategory> products = new ArrayList<ProductCategory>();
    HomeAdapter adapter;

    /**
     * Static, so the page last reported by the indicator listener is shared by every instance of
     * this fragment.
     */
    private static int currentPage = 0;

    /**
     * Set to the banner count each time init() builds the pager.
     */
    private static int NUM_PAGES = 0;

    /**
     * Banner image strings. callService clears this list, GetBanners appends to it, and init()
     * hands it to SlidingImageAdapter.
     */
    private ArrayList<String> ImagesArray = new ArrayList<String>();

    private ViewPager mPager;

    ProgressBar progressBar;
    TextView catTitle;

    FloatingActionButton fabCart;

    /**
     * The cart button's drawable, cast so that BadgeUtils can draw the count onto it; the cast
     * needs the button's image to be a layer drawable.
     */
    LayerDrawable icon;

    int fabMargin;

    // This object is for Add to Cart Tab
    public static ArrayList<AddToServerCart> addToServerCart = new ArrayList<AddToServerCart>();

    /**
     * Last server cart row parsed by GetFromDBCart; each row gets a new instance before it is
     * added to addToServerCart.
     */
    public static AddToServerCart addToServerCartObj;

    /**
     * Scratch values for the merge loop in callService; each AddToDBCart task gets its own copies
     * through its execute arguments.
     */
    String quantity;
    String priceid;
    String proid;
    /**
     * Set in the background by GetCategories to "object" when the category node is a single
     * object, and to "array" otherwise; onPostExecute reads it to choose how to parse.
     */
    String CategoryObjType;
    /**
     * Set the same way by GetBanners for the imagepath node.
     */
    String BannerObjType;

    /**
     * Holds the dialog built most recently. The onShow listeners read this field rather than their
     * argument, so they colour whichever dialog the field holds when it shows.
     */
    AlertDialog alertDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the home layout, hides the spinner, title and cart button, starts the loads,
        // wires the two click handlers and, for a user who is not logged in, shows the local cart
        // badge.
        view = inflater.inflate(R.layout.home_fragment, container, false);

        imgGrid = view.findViewById(R.id.gridviewimg);
        fabCart = view.findViewById(R.id.Fab_View_Cart);
        progressBar = view.findViewById(R.id.progress_bar_loading_page);
        catTitle = view.findViewById(R.id.Category_Title_TV);

        progressBar.setVisibility(View.GONE);
        catTitle.setVisibility(View.GONE);

        fabMargin = getResources().getDimensionPixelSize(R.dimen.fab_margin);

        // The button stays hidden until a cart count is known; the code below, onResume and
        // GetFromDBCart decide whether to show it.
        fabCart.hide();

        // This function is for Network connection verification and calling services
        callService();

        // products is initialised at declaration, so this always binds the grid, at first to the
        // empty list; GetCategories binds it again once data arrives.
        if (products != null) {

            populateGridview();
        }

        // The clicked position indexes products, and the category's text and id are passed on as
        // "Title" and "CAT_ID".
        imgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent singlePage = new Intent(getActivity(), AllProductsOfCategory.class);
                singlePage.putExtra("Title", products.get(position).getCategory());
                singlePage.putExtra("CAT_ID", products.get(position).getCategory_id());
                startActivity(singlePage);

            }
        });

        // Only a stored LOGGED_IN value other than "yes" takes this path, which badges the local
        // cart. With no stored value nothing is set here, and a logged-in badge comes from
        // GetFromDBCart or onResume.
        if (StaticValues.GetPreferences("LOGGED_IN", getActivity()) != null) {
            if (!StaticValues.GetPreferences("LOGGED_IN", getActivity()).equals("yes")) {
                if (AllProductsOfCategory.addToCart.size() == 0) {

                    fabCart.hide();

                } else {

                    fabCart.show();

                    // For example, with 3 items in the local cart the button shows and its badge
                    // reads 3.
                    icon = (LayerDrawable) fabCart.getDrawable();

                    BadgeUtils.setBadgeCount(getActivity(), icon, AllProductsOfCategory.addToCart.size());
                }
            }
        }

        // This is for Add to Cart fab button click, on which cart page will open
        fabCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the cart screen; the badge is recounted in onResume when the user comes
                // back.
                Intent cartPage = new Intent(getActivity(), CartActivity.class);
                startActivity(cartPage);
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        // Nothing beyond the platform's own onStart runs here.
        super.onStart();
    }

    // This function is for Check Network Connection and during Network availability calling webservices
    // And During no connectivity, it shows Network Alert
    private void callService() {

        // With a network, it starts the loads. Without one, it shows a dialog that cannot be
        // cancelled by touching outside, and whose RETRY calls this method again.
        if (StaticValues.isNetworkAvailable(getActivity())) {

            // Both tasks append, and RETRY comes back here: start from empty lists.
            ImagesArray.clear();
            products.clear();
            // GetBanners is started before GetCategories, so on the serial executor its request
            // goes first.
            new GetBanners().execute();
            new GetCategories().execute();

            if (StaticValues.GetPreferences("LOGGED_IN", getActivity()) != null) {
                // The server cart is loaded only for a stored LOGGED_IN value of "yes".
                if (StaticValues.GetPreferences("LOGGED_IN", getActivity()).equals("yes")) {

                    if (AllProductsOfCategory.addToCart.size() == 0) {

                        // GetFromDBCart appends to the static server cart list, so the list is
                        // emptied first to avoid counting rows twice.
                        addToServerCart.clear();
                        new GetFromDBCart().execute();

                    } else {

                        // Each local cart item is posted to the server cart with its own task. The
                        // ids and quantity are passed as execute arguments, so each task keeps its
                        // own values even though proid, priceid and quantity are overwritten on
                        // the next pass. A task whose merge succeeds takes its item out of the
                        // local cart; the others stay there for the next call.
                        for (int i = 0; i < AllProductsOfCategory.addToCart.size(); i++) {

                            proid = AllProductsOfCategory.addToCart.get(i).getProduct_id();
                            priceid = AllProductsOfCategory.addToCart.get(i).getPrice_id();
                            quantity = AllProductsOfCategory.addToCart.get(i).getProduct_qty();

                            new AddToDBCart().execute(proid, priceid, quantity);
                        }

                        // The fetch is started after every merge task, so on the serial executor
                        // its request follows theirs and can see the merged items.
                        addToServerCart.clear();
                        new GetFromDBCart().execute();
                    }
                }
            }

        } else {

            // Offline dialog: SETTINGS opens the system settings screen, and CANCEL only closes
            // it, leaving the banners and grid empty.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Network Problem");
            builder.setIcon(R.drawable.ic_no_internet);
            builder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.")
                    .setCancelable(false)
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            callService();
                        }
                    })
                    .setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Request code 0; the fragment has no onActivityResult in this code,
                            // so returning from settings does not reload by itself.
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);

                        }
                    })
                    .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });


            alertDialog = builder.create();

            // The buttons are coloured in onShow because AlertDialog.getButton returns null until
            // the dialog has been shown.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dlgInterface) {
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                }
            });

            alertDialog.show();
        }
    }

    // Function to set Images to View Pager.
    private void init() {

        // Builds the banner pager from ImagesArray; GetBanners calls this after every response
        // that is not a failure status, including a null one, which gives an empty pager.
        mPager = view.findViewById(R.id.pager);
        // Adds the wrap-around listener before the adapter is set, so the handler's getAdapter()
        // is non-null by the time the pager can scroll.
        mPager.addOnPageChangeListener(new CircularViewPagerHandler(mPager));

        mPager.setAdapter(new SlidingImageAdapter(getActivity(), ImagesArray));

        CirclePageIndicator indicator = view.findViewById(R.id.indicator);

        indicator.setViewPager(mPager);

        final float density = getResources().getDisplayMetrics().density;

        // The radius is given in pixels from dp: on a screen with density 2.0 the dots get a
        // radius of 6 px.
        indicator.setRadius(3 * density);

        NUM_PAGES = ImagesArray.size();

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                currentPage = position;
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (StaticValues.GetPreferences("LOGGED_IN", getActivity()) != null) {
            if (StaticValues.GetPreferences("LOGGED_IN", getActivity()).equals("yes")) {
                if (addToServerCart.size() == 0) {

                    fabCart.hide();

                } else {

                    fabCart.show();

                    // The same cast and badge as in onCreateView, with the server cart count.
                    icon = (LayerDrawable) fabCart.getDrawable();

                    BadgeUtils.setBadgeCount(getActivity(), icon, addToServerCart.size());
                }
            } else {
                if (AllProductsOfCategory.addToCart.size() == 0) {

                    fabCart.hide();

                } else {

                    fabCart.show();

                    icon = (LayerDrawable) fabCart.getDrawable();

                    BadgeUtils.setBadgeCount(getActivity(), icon, AllProductsOfCategory.addToCart.size());
                }
            }
        }
    }

    private void populateGridview() {

        // A new adapter over the same products list replaces the old one, so the grid redraws from
        // whatever the list holds now.
        adapter = new HomeAdapter(getActivity(), products);
        imgGrid.setAdapter(adapter);
        imgGrid.setCacheColorHint(Color.TRANSPARENT);
    }

    /**
     * Posts the API key to GetMasterCategories. The response's mastercategories.category may be
     * one object or an array. Its shape is detected in the background and the entries are parsed
     * into products on the main thread.
     */
    public class GetCategories extends AsyncTask<String, String, JSONObject> {

        public static final String TAG_MAIN = "mastercategories";
        public static final String TAG_CATEGORY = "category";

        public static final String TAG_VALUE = "value";
        public static final String TAG_TEXT = "text";


        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/GetMasterCategories";
        // This request's own JSONParser.resResult, taken as soon as it ends: the static is
        // overwritten by the next task before this one's onPostExecute runs.
        String resResult = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner shows while loading and the title stays hidden; onPostExecute reverses
            // both.
            progressBar.setVisibility(View.VISIBLE);
            catTitle.setVisibility(View.GONE);
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            try {
                // Building Parameters
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("APIKEY", StaticValues.API_KEY);

                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", params);
                // Read at once, before another task's request can overwrite the shared static
                // value.
                resResult = JSONParser.resResult;

                if (json != null) {

                    JSONObject mainObj = json.getJSONObject(TAG_MAIN);
                    // optJSONObject gives null when the value is an array or is missing, so both
                    // cases are marked "array". A missing node then fails in getJSONArray during
                    // onPostExecute, and that exception is caught.
                    JSONObject categoryObj = mainObj.optJSONObject(TAG_CATEGORY);

                    if (categoryObj == null) {

                        CategoryObjType = "array";

                    } else {

                        CategoryObjType = "object";
                    }

                    // The method returns null when the request gives null or when anything above
                    // throws, such as a missing mastercategories node.
                    return json;

                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            // The user has left home (the fragment has no activity any more): nothing to show.
            if (getActivity() == null) {
                // Stops before touching the spinner or grid once the fragment is detached.
                return;
            }
            progressBar.setVisibility(View.GONE);
            catTitle.setVisibility(View.VISIBLE);

            // On error, timeout or slow, the grid is left as it was.
            if (resResult.equals("error") || resResult.equals("timeout") || resResult.equals("slow")) {

                // Do Nothing.
            } else {

                if (json != null) {

                    // CategoryObjType is only set when the response was non-null, and this branch
                    // only runs with a non-null response, so the field has a value here.
                    if (CategoryObjType.equals("object")) {

                        try {
                            JSONObject mainObj = json.getJSONObject(TAG_MAIN);

                            JSONObject productCatObj = mainObj.getJSONObject(TAG_CATEGORY);


                            // A single object becomes exactly one grid cell.
                            productsObj = new ProductCategory();
                            productsObj.setCategory(productCatObj.getString(TAG_TEXT));
                            productsObj.setCategory_id(productCatObj.getString(TAG_VALUE));
                            productsObj.setCategory_image(productCatObj.getString("Image"));

                            products.add(productsObj);

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    } else if (CategoryObjType.equals("array")) {

                        try {
                            JSONObject mainObj = json.getJSONObject(TAG_MAIN);

                            JSONArray productCatArr = mainObj.getJSONArray(TAG_CATEGORY);

                            // If an element lacks "text", "value" or "Image", getString throws and
                            // the loop stops, keeping the entries added before it.
                            for (int i = 0; i < productCatArr.length(); i++) {

                                JSONObject c = productCatArr.getJSONObject(i);

                                productsObj = new ProductCategory();
                                productsObj.setCategory(c.getString(TAG_TEXT));
                                productsObj.setCategory_id(c.getString(TAG_VALUE));
                                productsObj.setCategory_image(c.getString("Image"));

                                products.add(productsObj);


                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }

                    // products is never null, so the grid is always rebound after a non-null
                    // response.
                    if (products != null)
                        populateGridview();

                }
            }
        }
    }

    /**
     * Posts the stored CUST_ID and the API key to GetFromDBCart. It appends every returned cart
     * row to the static addToServerCart list and then sets the badge from that list's size.
     */
    public class GetFromDBCart extends AsyncTask<String, String, JSONObject> {


        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/GetFromDBCart";
        // As in GetCategories.
        String resResult = "";

        public static final String TAG_MAIN = "GetFromDBCart";
        public static final String TAG_RESULT = "result";
        public static final String TAG_ITEM = "item";


        public static final String TAG_HINDI = "HIndititle";
        public static final String TAG_TITLE = "Title";
        public static final String TAG_QUANTITY = "quantity";
        public static final String TAG_STOCK = "stock";
        public static final String TAG_PRODUCT_ID = "productid";
        public static final String TAG_UNIT = "Unit";
        public static final String TAG_WEIGHT = "Weight";
        public static final String TAG_PRICE = "Price";
        public static final String TAG_PRICEID = "Priceid";
        public static final String TAG_AMOUNT = "amount";
        public static final String TAG_CARTID = "cartid";
        public static final String TAG_MASTER_CAT = "mastercategoryid";
        public static final String TAG_SUB_CAT = "subcategoryid";
        public static final String TAG_IMAGE_URL = "Image";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected JSONObject doInBackground(String... args) {


            try {
                // Building Parameters
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("customerid", StaticValues.GetPreferences("CUST_ID", getActivity()));
                params.put("APIKEY", StaticValues.API_KEY);

                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", params);
                // Copied at once, as in GetCategories.
                resResult = JSONParser.resResult;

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

            // Once the user has left home (no activity any more) no dialog or badge is shown, but
            // a cart that arrived is still read into addToServerCart.
            if (getActivity() == null && !resResult.equals("success")) {
                return;
            }
            // Each failure status gets its own dialog. Its retry button calls callService, which
            // reloads the banners and categories too and merges again any items still in the local
            // cart.
            if (resResult.equals("error")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Server Error");
                builder.setMessage("Something went wrong, sorry for the inconvenience.")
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

                alertDialog = builder.create();

                // Coloured in onShow for the same reason as in callService.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dlgInterface) {
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    }
                });

                alertDialog.show();

            } else if (resResult.equals("timeout")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Connection Timeout");
                builder.setMessage("Make sure your phone is connected to Internet.")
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

                alertDialog = builder.create();

                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dlgInterface) {
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    }
                });

                alertDialog.show();

            } else if (resResult.equals("slow")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Slow Connection");
                builder.setMessage("Make sure your phone is having Internet Access.")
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

                alertDialog = builder.create();

                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dlgInterface) {
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    }
                });

                alertDialog.show();

            } else {

                // A status other than the three failures, with a non-null response, is parsed as
                // the cart.
                if (json != null) {

                    JSONObject mainObj = null;
                    try {
                        mainObj = json.getJSONObject(TAG_MAIN);

                        // When the node has a "result" key, no items are read and the list stays
                        // as callService left it.
                        if (!mainObj.has(TAG_RESULT)) {

                            // optJSONObject returns null for an array, so null means a list of
                            // rows and non-null means exactly one row.
                            JSONObject itemObj = mainObj.optJSONObject(TAG_ITEM);

                            if (itemObj == null) {

                                JSONArray productArray = mainObj.getJSONArray(TAG_ITEM);

                                for (int i = 0; i < productArray.length(); i++) {

                                    // Every listed key must be present; one missing key throws,
                                    // and the rows already added stay in the list.
                                    JSONObject c = productArray.getJSONObject(i);

                                    addToServerCartObj = new AddToServerCart();
                                    addToServerCartObj.setProduct_total_price(c.getString(TAG_AMOUNT));
                                    addToServerCartObj.setCart_id(c.getString(TAG_CARTID));
                                    addToServerCartObj.setProduct_hindi_name(c.getString(TAG_HINDI));
                                    addToServerCartObj.setImage_url(c.getString(TAG_IMAGE_URL));
                                    addToServerCartObj.setMaster_cat_id(c.getString(TAG_MASTER_CAT));
                                    addToServerCartObj.setProduct_price(c.getString(TAG_PRICE));
                                    addToServerCartObj.setPrice_id(c.getString(TAG_PRICEID));
                                    addToServerCartObj.setProduct_id(c.getString(TAG_PRODUCT_ID));
                                    addToServerCartObj.setProduct_qty(c.getString(TAG_QUANTITY));
                                    addToServerCartObj.setProduct_stock(c.getString(TAG_STOCK));
                                    addToServerCartObj.setSub_cat_id(c.getString(TAG_SUB_CAT));
                                    addToServerCartObj.setProduct_name(c.getString(TAG_TITLE));
                                    addToServerCartObj.setUnit(c.getString(TAG_UNIT));
                                    addToServerCartObj.setWeight(c.getString(TAG_WEIGHT));

                                    addToServerCart.add(addToServerCartObj);
                                }

                            } else {

                                JSONObject c = mainObj.getJSONObject(TAG_ITEM);

                                addToServerCartObj = new AddToServerCart();
                                addToServerCartObj.setProduct_total_price(c.getString(TAG_AMOUNT));
                                addToServerCartObj.setCart_id(c.getString(TAG_CARTID));
                                addToServerCartObj.setProduct_hindi_name(c.getString(TAG_HINDI));
                                addToServerCartObj.setImage_url(c.getString(TAG_IMAGE_URL));
                                addToServerCartObj.setMaster_cat_id(c.getString(TAG_MASTER_CAT));
                                addToServerCartObj.setProduct_price(c.getString(TAG_PRICE));
                                addToServerCartObj.setPrice_id(c.getString(TAG_PRICEID));
                                addToServerCartObj.setProduct_id(c.getString(TAG_PRODUCT_ID));
                                addToServerCartObj.setProduct_qty(c.getString(TAG_QUANTITY));
                                addToServerCartObj.setProduct_stock(c.getString(TAG_STOCK));
                                addToServerCartObj.setSub_cat_id(c.getString(TAG_SUB_CAT));
                                addToServerCartObj.setProduct_name(c.getString(TAG_TITLE));
                                addToServerCartObj.setUnit(c.getString(TAG_UNIT));
                                addToServerCartObj.setWeight(c.getString(TAG_WEIGHT));

                                addToServerCart.add(addToServerCartObj);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Rows may be parsed after the fragment is detached, but the button must not
                    // be touched then.
                    if (getActivity() == null) {
                        return;
                    }
                    // For example, two parsed rows show the button with a badge of 2, while an
                    // empty list hides it.
                    if (addToServerCart.size() == 0) {

                        fabCart.hide();

                    } else {

                        fabCart.show();

                        icon = (LayerDrawable) fabCart.getDrawable();

                        BadgeUtils.setBadgeCount(getActivity(), icon, addToServerCart.size());
                    }
                }
            }
        }
    }

    /**
     * Posts one local cart item to MergeDBCart, together with the customer id, an empty
     * instruction and the API key. When the response's CheckDBCart node holds "success", the item
     * is removed from the local cart.
     */
    public class AddToDBCart extends AsyncTask<String, String, JSONObject> {


        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/MergeDBCart";
        // As in GetCategories.
        String resResult = "";

        // JSON Node names
        public static final String TAG_MAIN = "CheckDBCart";
        public static final String TAG_SUCCESS = "success";

        /**
         * This task's own execute arguments, kept in fields because onPostExecute matches the
         * local item by priceId.
         */
        String proId;
        String priceId;
        String quan;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected JSONObject doInBackground(String... args) {


            try {

                // Expects exactly product id, price id and quantity in that order; fewer arguments
                // throw, the exception is caught, and the task returns null.
                proId = args[0];
                priceId = args[1];
                quan = args[2];

                // Building Parameters
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("customerid", StaticValues.GetPreferences("CUST_ID", getActivity()));
                params.put("productid", proId);
                params.put("priceid", priceId);
                params.put("quantity", quan);
                params.put("instruction", "");
                params.put("APIKEY", StaticValues.API_KEY);

                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", params);
                // Copied at once, as in GetCategories.
                resResult = JSONParser.resResult;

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

            // A failed merge is not reported; its item stays in the local cart.
            if (resResult.equals("error") || resResult.equals("timeout") || resResult.equals("slow")) {

                // Do Nothing.

            } else {

                if (json != null) {

                    try {
                        JSONObject mainObj = json.getJSONObject(TAG_MAIN);

                        // Any other content under CheckDBCart leaves the item where it is.
                        if (mainObj.has(TAG_SUCCESS)) {
                            // Merged: the item leaves the local cart.
                            for (int i = 0; i < AllProductsOfCategory.addToCart.size(); i++) {
                                // Matches on price id and removes only the first match. If two
                                // local items share a price id, each successful task removes one
                                // of them.
                                if (AllProductsOfCategory.addToCart.get(i).getPrice_id().equals(priceId)) {
                                    AllProductsOfCategory.addToCart.remove(i);
                                    break;
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Posts the API key to Banners. It reads banners.imagepath as one object or an array of
     * strings into ImagesArray and then builds the pager.
     */
    public class GetBanners extends AsyncTask<String, String, JSONObject> {


        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/Banners";
        // As in GetCategories.
        String resResult = "";

        public static final String TAG_MAIN = "banners";
        public static final String TAG_RESULT = "result";
        public static final String TAG_IMAGE = "imagepath";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected JSONObject doInBackground(String... args) {


            try {
                // Building Parameters
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("APIKEY", StaticValues.API_KEY);

                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", params);
                resResult = JSONParser.resResult;

                if (json != null) {

                    // The imagepath node's shape is detected here, on the background thread, and
                    // parsed in onPostExecute.
                    Log.d("JSON result", json.toString());

                    JSONObject mainObj = json.getJSONObject(TAG_MAIN);
                    // As in GetCategories: null covers both an array and a missing key, and both
                    // are marked "array".
                    JSONObject imageObj = mainObj.optJSONObject(TAG_IMAGE);

                    if (imageObj == null) {

                        BannerObjType = "array";

                    } else {

                        BannerObjType = "object";
                    }

                    return json;

                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            if (getActivity() == null) {
                return;
            }
            // A failure status skips both parsing and init(), so the pager is left as it was.
            if (resResult.equals("error") || resResult.equals("timeout") || resResult.equals("slow")) {

                // Do Nothing.

            } else {

                if (json != null) {

                    if (BannerObjType.equals("object")) {

                        try {
                            JSONObject mainObj = json.getJSONObject(TAG_MAIN);

                            // In the object form, the image string sits under a nested imagepath
                            // key, so the expected shape is banners.imagepath.imagepath.
                            JSONObject imageObj = mainObj.getJSONObject(TAG_IMAGE);

                            ImagesArray.add(imageObj.getString(TAG_IMAGE));

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    } else if (BannerObjType.equals("array")) {

                        try {
                            JSONObject mainObj = json.getJSONObject(TAG_MAIN);

                            JSONArray imageArr = mainObj.getJSONArray(TAG_IMAGE);

                            for (int i = 0; i < imageArr.length(); i++) {

                                // Each array element is read as a string and appended in order,
                                // giving the page order.
                                ImagesArray.add(imageArr.getString(i));

                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }

                }

                // Runs whenever the status was not a failure, so a null response still gives a
                // pager, one with no pages.
                init();
            }

        }
    }

    /**
     * Listens to the banner pager, and when scrolling comes to rest on the first or last page it
     * jumps without animation to the other end. For example, with 4 pages, coming to rest on page
     * 3 moves to page 0, and coming to rest on page 0 moves to page 3.
     */
    public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {

        private ViewPager mViewPager;
        /**
         * Starts at 0 until a page is selected, so before that any wrap is worked out as from the
         * first page.
         */
        private int mCurrentPosition;
        private int mScrollState;

        public CircularViewPagerHandler(final ViewPager viewPager) {
            mViewPager = viewPager;
        }

        @Override
        public void onPageSelected(final int position) {
            mCurrentPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            // Called before mScrollState is updated, so the settling check below sees the previous
            // state.
            handleScrollState(state);
            mScrollState = state;

        }

        private void handleScrollState(final int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                setNextItemIfNeeded();
            }
        }

        private void setNextItemIfNeeded() {
            // A transition from settling to idle, as after a swipe that moved pages, makes no
            // jump; idle following any other state, such as a drag that ended without settling,
            // does.
            if (!isScrollStateSettling()) {
                handleSetNextItem();
            }
        }

        private boolean isScrollStateSettling() {
            return mScrollState == ViewPager.SCROLL_STATE_SETTLING;
        }

        // Wraps around: first page jumps to last, last page jumps to first
        private void handleSetNextItem() {
            // With a single page, lastPosition is 0, so the first branch sets the same page again
            // and nothing visible changes.
            final int lastPosition = mViewPager.getAdapter().getCount() - 1;
            if (mCurrentPosition == 0) {
                mViewPager.setCurrentItem(lastPosition, false);
            } else if (mCurrentPosition == lastPosition) {
                mViewPager.setCurrentItem(0, false);
            }
        }
    }
}
