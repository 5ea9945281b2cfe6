/*
 * Shows the products of one master category, split into sub-categories, and lets the user change
 * cart quantities from each row. onCreate starts GetSubCategories, whose result fills the
 * horizontal strip through inflate_category_3; that method ends in callService, which starts
 * GetAllProducts for the selected sub-category and page, and the scroll listener asks for later
 * pages. Parsed rows go into the static lists allProductsLists and allProductsPricesLists, which
 * ProductAdapter binds, matching each row's chosen option back to its price entry by product id
 * and displayed price text. When the LOGGED_IN preference is "yes", add and remove taps go to the
 * server through AddToDBCart, UpdateDBCartQuantity or RemoveFromDBCart, and each success is
 * followed by GetFromDBCart, which rebuilds HomeFrag.addToServerCart and the badge. Other
 * logged-in states edit the static addToCart list directly. The cart tasks take their inputs from
 * activity fields set just before they start, and they share one pdialog.
 */
package com.telbetec.bestveggies;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telbetec.bestveggies.Fragments.HomeFrag;
import com.telbetec.bestveggies.JSON.JSONParser;
import com.telbetec.bestveggies.POJO.AddToCart;
import com.telbetec.bestveggies.POJO.AddToServerCart;
import com.telbetec.bestveggies.POJO.AllProductsList;
import com.telbetec.bestveggies.POJO.AllProductsPricesList;
import com.telbetec.bestveggies.POJO.ProductCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity owns the paging state (pagenumber, totalPages, isLoading) and the selected
 * sub-category, and its AsyncTask inner classes read and write these fields on the UI thread in
 * onPreExecute and onPostExecute. The product and cart lists are static, so every instance of this
 * activity shares them, as does any other class that reads them.
 */
public class AllProductsOfCategory extends AppCompatActivity {
    Toolbar mToolbar;
    /**
     * One entry per product, in the order the pages arrived; an adapter position indexes it
     * directly. It is cleared when page 0 starts loading and in onDestroy, and appended to by
     * GetAllProducts.
     */
    public static ArrayList<AllProductsList> allProductsLists = new ArrayList<>();
    /**
     * Reassigned both while parsing a page and on every bind, so it holds whichever product was
     * built or bound last.
     */
    public static AllProductsList allProductsListsObj;
    /**
     * The most recent local cart line made by the add button; each new line is a fresh object that
     * is then appended to addToCart.
     */
    public static AddToCart addToCartObj;
    LinearLayout horizontal_scroll;
    /**
     * Written only by the add button, as the row's quantity plus one; it stays 0 until the first
     * add in the process.
     */
    public static int newQty = 0;
    /**
     * One entry per price option per product, linked back to its product by product id. The
     * spinner shows getWeight labels, and the row shows getSabji_price. Handlers find the chosen
     * option again by the displayed price text together with the product id.
     */
    public static ArrayList<AllProductsPricesList> allProductsPricesLists = new ArrayList<>();
    public static AllProductsPricesList allProductsPricesListsObj;
    /**
     * The local cart, used whenever the LOGGED_IN preference holds a value other than "yes". Being
     * static, it outlives this activity, and onDestroy leaves it alone.
     */
    public static ArrayList<AddToCart> addToCart = new ArrayList<>();
    /**
     * The dialog built most recently; every onShow listener colours the buttons of whatever this
     * field points to when that dialog appears.
     */
    AlertDialog alertDialog;
    MenuItem item_cart;
    /**
     * The cart menu icon, set in onCreateOptionsMenu; every badge update draws into it, so it must
     * be set before any of them runs.
     */
    LayerDrawable icon;
    /**
     * One progress dialog shared by all tasks; each task that shows a dialog replaces this
     * reference in onPreExecute.
     */
    ProgressDialog pdialog;
    HorizontalScrollView hscrollview;
    /**
     * Inputs for the cart tasks: cartid and quant for update and delete, proid and quantity for
     * merge. They are set on the UI thread just before the matching call method and read in
     * doInBackground, so a RETRY sends whatever values they hold at that moment.
     */
    String cartid,quant,proid,quantity;
    /**
     * Master category id from the CAT_ID extra, sent to GetSubCategories.
     */
    String cat_id;
    /**
     * The selected sub-category id. GetSubCategories sets it to the first (or only) entry, and a
     * tap on the strip replaces it; GetAllProducts copies it when the task is constructed.
     */
    String sub_cat_id;
    String title;
    Intent in;
    LinearLayoutManager linearLayoutManager;
    ProductAdapter mAdapter;
    ProgressBar product_progress;
    /**
     * Starts true, so the scroll listener asks for nothing before the first page. GetAllProducts
     * sets it true in onPreExecute, and only a non-null result that gets past the status checks
     * sets it false again.
     */
    Boolean isLoading = true;
    RecyclerView mainRecycler;
    /**
     * Set by the in-stock spinner listener: pro_grams is the chosen label and price_id its option
     * id. priceid is the option id sent by AddToDBCart.
     */
    String pro_grams,price_id, priceid;
    /**
     * Sub-categories from the last GetSubCategories reply, in reply order; each label in the strip
     * is indexed by its position here.
     */
    ArrayList<ProductCategory> sub_Category = new ArrayList<>();
    /**
     * totalPages holds totalpages from the last product reply. pagenumber is the next page to ask
     * for and goes up by one only after a page parses, so 0 always means a fresh list.
     */
    int totalPages, pagenumber=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in this order: views, toolbar, title, list and scroll listener, and only
        // then the sub-category request. Products are not fetched here, because the first product
        // request needs a sub-category id, and that arrives only in
        // GetSubCategories.onPostExecute.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_products_of_category);
        mToolbar = findViewById(R.id.toolbar);
        hscrollview = findViewById(R.id.hscrollview);
        horizontal_scroll = findViewById(R.id.horizontal_scroll);
        product_progress  = findViewById(R.id.product_progress);
        mainRecycler = findViewById(R.id.linear_scroll);
        // ===================== toolbar =====================
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        // ===================== Category ID & Title =====================
        in = getIntent();
        // Both values come from the launching Intent; title is shown on the action bar, and cat_id
        // goes to the sub-category request.
        title = in.getStringExtra("Title");
        cat_id = in.getStringExtra("CAT_ID");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }
        // ===================== RecycleView Layout =====================
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mainRecycler.setLayoutManager(linearLayoutManager);
        ((DefaultItemAnimator) mainRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter = new ProductAdapter();
        // This must be called before setAdapter, because RecyclerView rejects setHasStableIds once
        // the adapter has observers. The ids come from getItemId, so every product id must parse
        // as a long.
        mAdapter.setHasStableIds(true);
        mainRecycler.setAdapter(mAdapter);
        // This listener does all the paging after the first page. Each scroll event checks
        // isLoading and pagenumber against totalPages, and because onPreExecute sets isLoading
        // right away, a burst of scroll events starts only one page task.
        mainRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load the next page while more pages remain
                if (!isLoading && pagenumber != totalPages) {
                    if (pagenumber <= totalPages) {
                        new GetAllProducts().execute();
                    } else if (pagenumber > totalPages) {
                        product_progress.setVisibility(View.GONE);
                    }
                }
                // Once the last page has loaded, pagenumber equals the page count.
                if (!isLoading && pagenumber >= totalPages) {
                    product_progress.setVisibility(View.GONE);
                }

            }
        });
        // ===================== Category Server Call =====================
        new GetSubCategories().execute();
    }
    // ===================== call Service Method =====================
    private void callService() {
        // This is the only place a product page starts through the network check; it uses the
        // current sub_cat_id and pagenumber. Without a connection it shows a non-cancelable
        // dialog: RETRY runs this method again, so the connection is checked again; SETTINGS opens
        // the system settings screen; CANCEL leaves the list as it is.
        if (StaticValues.isNetworkAvailable(AllProductsOfCategory.this)) {
            new GetAllProducts().execute();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AllProductsOfCategory.this);
            alertDialogBuilder.setTitle("Network Problem");
            alertDialogBuilder.setIcon(R.drawable.ic_no_internet);
            alertDialogBuilder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.")
                    .setCancelable(false)
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callService();
                        }
                    })
                    .setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        }
                    })
                    .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog = alertDialogBuilder.create();
            // The button colours are set in onShow because AlertDialog.getButton returns null
            // until the dialog has been shown.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }
    /**
     * Runs the same connection check and dialog as callService, but starts AddToDBCart, which
     * sends proid, priceid and quantity; the add handler sets those fields before calling this.
     */
    private void callMergeService() {
        if (StaticValues.isNetworkAvailable(AllProductsOfCategory.this)) {
            new AddToDBCart().execute();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AllProductsOfCategory.this);
            alertDialogBuilder.setTitle("Network Problem");
            alertDialogBuilder.setIcon(R.drawable.ic_no_internet);
            alertDialogBuilder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.")
                    .setCancelable(false)
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callMergeService();
                        }
                    })
                    .setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        }
                    })
                    .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog = alertDialogBuilder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }
    /**
     * Same pattern, starting UpdateDBCartQuantity with cartid and quant, which the add and remove
     * handlers set first.
     */
    private void callUpdateService() {
        if (StaticValues.isNetworkAvailable(AllProductsOfCategory.this)) {
            new UpdateDBCartQuantity().execute();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AllProductsOfCategory.this);
            alertDialogBuilder.setTitle("Network Problem");
            alertDialogBuilder.setIcon(R.drawable.ic_no_internet);
            alertDialogBuilder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.")
                    .setCancelable(false)
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callUpdateService();
                        }
                    })
                    .setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        }
                    })
                    .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog = alertDialogBuilder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }
    /**
     * Same pattern, starting RemoveFromDBCart with the cartid found by the remove handler.
     */
    private void callDeleteService() {
        if (StaticValues.isNetworkAvailable(AllProductsOfCategory.this)) {
            new RemoveFromDBCart().execute();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AllProductsOfCategory.this);
            alertDialogBuilder.setTitle("Network Problem");
            alertDialogBuilder.setIcon(R.drawable.ic_no_internet);
            alertDialogBuilder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.")
                    .setCancelable(false)
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callDeleteService();
                        }
                    })
                    .setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        }
                    })
                    .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog = alertDialogBuilder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }
    /**
     * After an add, update or delete that the server did not take: closes the progress dialog and
     * binds the rows again to the unchanged server cart.
     */
    private void notUpdated() {
        pdialog.dismiss();
        // The tapped row's quantity text was changed before the request, so rebinding sets it
        // again from the product entry and the cart lookup in the spinner listener, which drops
        // the change the server did not take.
        mAdapter.notifyDataSetChanged();
    }

    // ===================== onResume Method =====================
    @Override
    protected void onResume() {
        // Rows are rebound when the activity comes back, so their quantities reflect the shared
        // static carts, which other screens can change. Nothing is done while no product is loaded
        // yet.
        super.onResume();
        if(!allProductsLists.isEmpty()){
            mAdapter.notifyDataSetChanged();
        }
    }
    // ===================== onCreateOptionsMenu Method =====================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.item_list_menu, menu);
        item_cart = menu.findItem(R.id.action_cart);
        // The menu icon must be a LayerDrawable that has a layer with id ic_badge, since
        // BadgeUtils replaces that layer; any other icon type fails this cast.
        icon = (LayerDrawable) item_cart.getIcon();
        // The count is chosen like this: preference "yes" shows the server cart size, any other
        // stored value shows the local cart size, and a missing preference shows 0, which hides
        // the badge.
        if(StaticValues.GetPreferences("LOGGED_IN",AllProductsOfCategory.this)!=null) {
            if (StaticValues.GetPreferences("LOGGED_IN", AllProductsOfCategory.this).equals("yes")) {
                BadgeUtils.setBadgeCount(this, icon, HomeFrag.addToServerCart.size());
            } else {
                BadgeUtils.setBadgeCount(this, icon, addToCart.size());
            }
        }else{
            BadgeUtils.setBadgeCount(this, icon, 0);
        }

        return true;
    }
    // ===================== onOptionsItemSelected Method =====================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The three checks are independent; the method always returns what super returns,
        // including after home finishes the activity.
        if (item.getItemId() == R.id.action_search) {
            Intent in = new Intent(getApplicationContext(), SearchActivity.class);
            startActivity(in);
        }
        if (item.getItemId() == R.id.action_cart) {
            Intent in = new Intent(getApplicationContext(), CartActivity.class);
            startActivity(in);
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    // ===================== onDestroy Method =====================
    @Override
    protected void onDestroy() {
        // Emptying the static product lists keeps the next instance of this screen from showing
        // this category's rows before its own first page arrives. The carts are not cleared.
        super.onDestroy();
        allProductsLists.clear();
        allProductsPricesLists.clear();
    }
    // ===================== onRestart Method =====================
    @Override
    protected void onRestart() {
            // Repeats the badge rule from onCreateOptionsMenu, since a cart may have changed while
            // the activity was stopped; icon must already be set by the menu. It also rebinds the
            // rows, as onResume does.
            super.onRestart();
            if(StaticValues.GetPreferences("LOGGED_IN",AllProductsOfCategory.this)!=null) {
                if (StaticValues.GetPreferences("LOGGED_IN", AllProductsOfCategory.this).equals("yes")) {
                    BadgeUtils.setBadgeCount(this, icon, HomeFrag.addToServerCart.size());
                } else {
                    BadgeUtils.setBadgeCount(this, icon, addToCart.size());
                }
            }else{
                BadgeUtils.setBadgeCount(this, icon, 0);
            }
            if(!allProductsLists.isEmpty()){
                mAdapter.notifyDataSetChanged();
            }
        }
    // ===================== inflate_category_3 Method =====================
    private void inflate_category_3() {
        // Rebuilds the whole strip each time it runs, both after the sub-categories load and after
        // every tap, so the highlight follows sub_cat_id. It always ends by starting a product
        // fetch.
        horizontal_scroll.removeAllViews();
        for (int i = 0; i < sub_Category.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View childView = inflater.inflate(R.layout.custom_subcategory_display, null);
            final TextView c_sub_cat = childView.findViewById(R.id.c_sub_cat_name);
            View v = childView.findViewById(R.id.c_sub_cat_view);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            ViewGroup.LayoutParams params = c_sub_cat.getLayoutParams();
            // Each label is 60 percent of the screen width, for example 648 px on a 1080 px wide
            // screen, so the strip scrolls as soon as there are two labels.
            params.width = (int) (displayMetrics.widthPixels * 0.6);
            c_sub_cat.setText(sub_Category.get(i).getCategory());
            // The divider view is hidden only after the last label.
            if (i == sub_Category.size() - 1) {
                v.setVisibility(View.GONE);
            }
            // This compares the label text from getCategory, not the id, with the stored
            // category_id_3 preference. A match gets the btn_shape background on API 16 and up,
            // where View.setBackground exists, and accent text on every version.
            if(sub_Category.get(i).getCategory().equals(StaticValues.GetPreferences("category_id_3",AllProductsOfCategory.this))) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    c_sub_cat.setBackground(getResources().getDrawable(R.drawable.btn_shape));
                }
                c_sub_cat.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            // Marks the selected sub-category. sub_cat_id is set whenever sub_Category has at
            // least one entry, because GetSubCategories assigns it from the first entry it parses.
            if(sub_cat_id.equals(sub_Category.get(i).getCategory_id())){
                c_sub_cat.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            final int finalI = i;
            c_sub_cat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap counts only while the list is idle. Setting pagenumber to 0 makes the
                    // next GetAllProducts show its dialog and clear both lists, and any page task
                    // still running for the old selection then drops its reply in onPostExecute.
                    if (mainRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        pagenumber =0;
                        sub_cat_id = sub_Category.get(finalI).getCategory_id();
                        inflate_category_3();
                    }
                }
            });
            horizontal_scroll.addView(childView);
        }
        // Both the first load and every tap reach the product fetch here, so a change to the
        // strip's content also refetches products.
        callService();
    }
    /**
     * Binds rows straight from the static lists; item count and ids come from allProductsLists,
     * and price options are filtered from allProductsPricesLists on every bind.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_display_layout, parent, false);

            return new MyViewHolder(itemView);
        }
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The product's fields are copied into the holder, so the click and spinner listeners
            // read the holder rather than a position that can go stale once rows move.
            holder.id = allProductsLists.get(position).getProduct_id();
            holder.name = allProductsLists.get(position).getProduct_name();
            holder.hindi_name = allProductsLists.get(position).getProduct_hindi_name();
            holder.img_url = allProductsLists.get(position).getLarge_image_url();
            holder.about = allProductsLists.get(position).getAbout_product();
            holder.benefits = allProductsLists.get(position).getBenefits_products();
            holder.how = allProductsLists.get(position).getHow_to_use();
            holder.stock = allProductsLists.get(position).getStock();
            holder.img_urls = allProductsLists.get(position).getImage_url();
            // A new ArrayAdapter is made on each bind over the holder's grams list; that list is
            // refilled later in this method, and notifyDataSetChanged then shows the new labels.
            holder.dataAdapter = new ArrayAdapter<String>(AllProductsOfCategory.this, android.R.layout.simple_spinner_item, holder.grams);
            holder.dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.item_gms.setAdapter(holder.dataAdapter);
            holder.item_name.setText(allProductsLists.get(position).getProduct_name());
            holder.item_hindi_name.setText("(" + allProductsLists.get(position).getProduct_hindi_name() + ")");
            // This sets the starting quantity text from the product entry; for in-stock rows the
            // spinner listener later replaces it with the cart quantity of the chosen option.
            holder.item_qty.setText(String.valueOf(allProductsLists.get(position).getProduct_quantity()));
            Glide
                    .with(AllProductsOfCategory.this)
                    .load(allProductsLists.get(position).getImage_url())
                    .into(holder.item_image);
            allProductsListsObj= allProductsLists.get(position);
                // Add flow: read the row's count, refuse at 25, find the chosen option, add up how
                // much of this product is already in the cart plus one more unit, compare that
                // with stock, and then either call the server (logged in) or edit addToCart.
                holder.ib_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The quantity text must hold an integer; it comes from the product entry,
                        // a cart line, or "0".
                        int qty = Integer.parseInt(holder.item_qty.getText().toString());
                        // A count of 24 can still go up to 25; at 25 or more, only the limit toast
                        // appears.
                        if (qty < 25) {
                            String cust_unit = null,cust_weight=null;
                            // The option is found by displayed price and product id. If two
                            // options of one product have the same price, the first in the list is
                            // taken.
                            for(int k = 0; k < allProductsPricesLists.size(); k++ ){
                                if(holder.item_price.getText().toString().equals(allProductsPricesLists.get(k).getSabji_price()) == true){
                                    if(holder.id.equals(allProductsPricesLists.get(k).getProduct_id())) {
                                        cust_unit = allProductsPricesLists.get(k).getUnit();
                                        cust_weight = allProductsPricesLists.get(k).getWeight_value();
                                        break;
                                    }
                                }
                            }
                            // weight of this product already in the cart (Kg and L counted as 1000 per unit)
                            double total_weight = 0;
                            // Example for the server cart: a line with unit gm, weight 250 and
                            // quantity 2 adds 500, and a Kg line with quantity 1 adds 1000, so
                            // total_weight is 1500. A Kg or L line adds 1000 per unit whatever its
                            // weight value. In local lines, getProduct_gms holds the unit and
                            // getProduct_unit_gms the weight value.
                            if (StaticValues.GetPreferences("LOGGED_IN", AllProductsOfCategory.this) != null) {
                                if (StaticValues.GetPreferences("LOGGED_IN", AllProductsOfCategory.this).equals("yes")) {
                                    if (HomeFrag.addToServerCart.size() != 0) {
                                        for (int k = 0; k < HomeFrag.addToServerCart.size(); k++) {
                                            if (HomeFrag.addToServerCart.get(k).getProduct_id().equals(holder.id)) {
                                                if (HomeFrag.addToServerCart.get(k).getUnit().equalsIgnoreCase("Kg") || HomeFrag.addToServerCart.get(k).getUnit().equalsIgnoreCase("L")) {
                                                    total_weight += ((Float.parseFloat(HomeFrag.addToServerCart.get(k).getProduct_qty())) * 1000);
                                                } else {
                                                    total_weight += ((Float.parseFloat(HomeFrag.addToServerCart.get(k).getWeight())) * (Float.parseFloat(HomeFrag.addToServerCart.get(k).getProduct_qty())));
                                                }
                                            }
                                        }
                                    } else {
                                        total_weight = 0;
                                    }
                                } else {
                                    if (addToCart.size() != 0) {
                                        for (int k = 0; k < addToCart.size(); k++) {
                                            if (addToCart.get(k).getProduct_id().equals(holder.id)) {
                                                if (addToCart.get(k).getProduct_gms().equalsIgnoreCase("Kg") || addToCart.get(k).getProduct_gms().equalsIgnoreCase("L")) {
                                                    total_weight += ((Float.parseFloat(addToCart.get(k).getProduct_qty())) * 1000);
                                                } else {
                                                    total_weight += ((Float.parseFloat(addToCart.get(k).getProduct_unit_gms())) * (Float.parseFloat(addToCart.get(k).getProduct_qty())));
                                                }
                                            }
                                        }
                                    } else {
                                        total_weight = 0;
                                    }
                                }
                            }else{
                                if (addToCart.size() != 0) {
                                    for (int k = 0; k < addToCart.size(); k++) {
                                        if (addToCart.get(k).getProduct_id().equals(holder.id)) {
                                            if (addToCart.get(k).getProduct_gms().equalsIgnoreCase("Kg") || addToCart.get(k).getProduct_gms().equalsIgnoreCase("L")) {
                                                total_weight += ((Float.parseFloat(addToCart.get(k).getProduct_qty())) * 1000);
                                            } else {
                                                total_weight += ((Float.parseFloat(addToCart.get(k).getProduct_unit_gms())) * (Float.parseFloat(addToCart.get(k).getProduct_qty())));
                                            }
                                        }
                                    }
                                } else {
                                    total_weight = 0;
                                }
                            }
                            // Adds the unit about to be added: 1000 for Kg or L, otherwise its
                            // weight value. When no option matched, nothing is added, and the
                            // check uses only the cart total.
                            if(cust_unit != null && cust_weight != null) {
                                if (cust_unit.equalsIgnoreCase("Kg") || cust_unit.equals("L")) {
                                    total_weight += 1000;
                                } else {
                                    total_weight += Double.parseDouble(cust_weight);
                                }
                            }
                            // Stock is in the same base units and parsed on every tap. A total
                            // equal to stock is allowed: for example stock 1200 with 1000 in the
                            // cart refuses 250 gm more (1250), but allows 200. The toast divides
                            // stock by 1000 for weight and volume, so stock 1500 reads "In Stock
                            // 1.5Kg"; piece and pack stock prints as a double, so stock 1 reads
                            // "In Stock 1.0Piece". Any other unit gives no toast.
                            if (total_weight > Double.parseDouble(holder.stock)) {
                                if(cust_unit!=null) {
                                    if (cust_unit.equalsIgnoreCase("Kg") || cust_unit.equalsIgnoreCase("gm")) {
                                        double newVal = (Double.parseDouble(holder.stock) / 1000);
                                        Toast.makeText(getApplicationContext(), "In Stock " + newVal + "Kg", Toast.LENGTH_SHORT).show();
                                    } else if (cust_unit.equalsIgnoreCase("L") || cust_unit.equalsIgnoreCase("ml")) {
                                        double newVal = (Double.parseDouble(holder.stock) / 1000);
                                        Toast.makeText(getApplicationContext(), "In Stock " + newVal + "L", Toast.LENGTH_SHORT).show();
                                    } else if (cust_unit.equalsIgnoreCase("Pieces") || cust_unit.equalsIgnoreCase("Piece")) {
                                        double newVal = Double.parseDouble(holder.stock);
                                        if (newVal > 1) {
                                            Toast.makeText(getApplicationContext(), "In Stock " + newVal + "Pieces", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "In Stock " + newVal + "Piece", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (cust_unit.equalsIgnoreCase("Packs") || cust_unit.equalsIgnoreCase("Pack")) {
                                        double newVal = Double.parseDouble(holder.stock);
                                        if (newVal > 1) {
                                            Toast.makeText(getApplicationContext(), "In Stock " + newVal + "Packs", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "In Stock " + newVal + "Pack", Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                }
                            } else {
                                // The static newQty keeps the new count, which the local cart
                                // update reads back.
                                newQty = qty + 1;
                                // The row shows the new count before any request finishes; a
                                // failed server call rebinds through notUpdated, which replaces
                                // it.
                                holder.item_qty.setText(String.valueOf(newQty));
                                // Comparing from the literal treats a missing preference as not
                                // logged in, so that tap takes the local branch.
                                if("yes".equals(StaticValues.GetPreferences("LOGGED_IN",AllProductsOfCategory.this)) == true) {
                                    // With an empty server cart, the option cannot be there yet,
                                    // so the branch further down sends a merge at once.
                                    if (HomeFrag.addToServerCart.size() != 0) {
                                        String pri_id = null;
                                        String inner_product_id = null;
                                        for (int k = 0; k < allProductsPricesLists.size(); k++) {
                                            if (holder.item_price.getText().toString().equals(allProductsPricesLists.get(k).getSabji_price()) == true) {
                                                if (holder.id.equals(allProductsPricesLists.get(k).getProduct_id())) {
                                                    pri_id = allProductsPricesLists.get(k).getPrice_id();
                                                    inner_product_id = allProductsPricesLists.get(k).getProduct_id();
                                                    break;
                                                }
                                            }
                                        }
                                        // Stays true while no server cart line has both this
                                        // product id and this price id.
                                        boolean notInCart = true;
                                        for (int j = 0; j < HomeFrag.addToServerCart.size(); j++) {
                                            if (pri_id != null && inner_product_id != null) {
                                                if (HomeFrag.addToServerCart.get(j).getProduct_id().equals(inner_product_id)) {
                                                    if (HomeFrag.addToServerCart.get(j).getPrice_id().equals(pri_id)) {
                                                        Log.i("Cart Product ID:", HomeFrag.addToServerCart.get(j).getProduct_id());
                                                        Log.i("PriceList Product ID:", inner_product_id);
                                                        Log.i("Cart Unit Gms:", HomeFrag.addToServerCart.get(j).getPrice_id());
                                                        Log.i("PriceList Unit Gms:", pri_id);
                                                        notInCart = false;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // A matching line exists, so only its quantity changes.
                                        // cartid is taken from the last line with this price id,
                                        // since that loop does not stop at the first match.
                                        if (notInCart == false) {
                                            quant = holder.item_qty.getText().toString();
                                            for (int l = 0; l < HomeFrag.addToServerCart.size(); l++) {
                                                if (HomeFrag.addToServerCart.get(l).getPrice_id().equals(pri_id)) {
                                                    cartid = HomeFrag.addToServerCart.get(l).getCart_id();
                                                }
                                            }
                                            callUpdateService();
                                        } else {
                                            // A new server line. priceid comes from the last
                                            // option with this product id and price text, while
                                            // pri_id above took the first; the two differ only
                                            // when a product has two options with the same price.
                                            quantity = holder.item_qty.getText().toString();
                                            proid = holder.id;
                                            for (int j = 0; j < allProductsPricesLists.size(); j++) {
                                                if (allProductsPricesLists.get(j).getProduct_id().equals(holder.id)) {
                                                    if (allProductsPricesLists.get(j).getSabji_price().equals(holder.item_price.getText().toString())) {
                                                        priceid = allProductsPricesLists.get(j).getPrice_id();
                                                    }
                                                }
                                            }
                                            callMergeService();
                                        }
                                    } else {
                                        // Same merge inputs as the branch above, used when the
                                        // server cart is empty.
                                        quantity = holder.item_qty.getText().toString();
                                        proid = holder.id;
                                        for (int j = 0; j < allProductsPricesLists.size(); j++) {
                                            if (allProductsPricesLists.get(j).getProduct_id().equals(holder.id)) {
                                                if (allProductsPricesLists.get(j).getSabji_price().equals(holder.item_price.getText().toString())) {
                                                    priceid = allProductsPricesLists.get(j).getPrice_id();
                                                }
                                            }
                                        }
                                        callMergeService();
                                    }
                                }else{
                                    // The first local line. Its total is price times count, stored
                                    // through String.valueOf(float): price "40" with count 1 gives
                                    // "40.0".
                                    if (addToCart.size() == 0) {
                                        addToCartObj = new AddToCart();
                                        addToCartObj.setProduct_id(holder.id);
                                        addToCartObj.setProduct_name(holder.name);
                                        addToCartObj.setProduct_hindi_name(holder.hindi_name);
                                        for (int j = 0; j < allProductsPricesLists.size(); j++) {
                                            if (allProductsPricesLists.get(j).getProduct_id().equals(holder.id)) {
                                                if (allProductsPricesLists.get(j).getSabji_price().equals(holder.item_price.getText().toString())) {
                                                    addToCartObj.setProduct_gms(allProductsPricesLists.get(j).getUnit());
                                                    addToCartObj.setProduct_unit_gms(allProductsPricesLists.get(j).getWeight_value());
                                                    addToCartObj.setPrice_id(allProductsPricesLists.get(j).getPrice_id());
                                                }
                                            }
                                        }
                                        float quantity_value = Float.parseFloat(holder.item_price.getText().toString()) * Float.parseFloat(holder.item_qty.getText().toString());
                                        addToCartObj.setProduct_price(holder.item_price.getText().toString());
                                        addToCartObj.setProduct_total_price(String.valueOf(quantity_value));
                                        addToCartObj.setProduct_qty(holder.item_qty.getText().toString().trim());
                                        addToCartObj.setImage_url(holder.img_urls);
                                        addToCartObj.setProduct_stock(holder.stock);
                                        addToCart.add(addToCartObj);
                                        Toast.makeText(getApplicationContext(), "Product Added", Toast.LENGTH_SHORT).show();
                                        BadgeUtils.setBadgeCount(AllProductsOfCategory.this, icon, addToCart.size());
                                    } else {
                                        // The local cart has lines, so look for one with this
                                        // product and option before deciding between an update and
                                        // a new line.
                                        String pri_id = null;
                                        String inner_product_id = null;
                                        for (int k = 0; k < allProductsPricesLists.size(); k++) {
                                            if (holder.item_price.getText().toString().equals(allProductsPricesLists.get(k).getSabji_price()) == true) {
                                                if (holder.id.equals(allProductsPricesLists.get(k).getProduct_id())) {
                                                    pri_id = allProductsPricesLists.get(k).getPrice_id();
                                                    inner_product_id = allProductsPricesLists.get(k).getProduct_id();
                                                    break;
                                                }
                                            }
                                        }
                                        // Stays true while no local cart line has this product and
                                        // price id.
                                        boolean notInCart = true;
                                        for (int j = 0; j < addToCart.size(); j++) {
                                            if (pri_id != null && inner_product_id != null) {
                                                if (addToCart.get(j).getProduct_id().equals(inner_product_id)) {
                                                    if (addToCart.get(j).getPrice_id().equals(pri_id)) {
                                                        notInCart = false;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        if (notInCart == false) {
                                            // pri_id is looked up again with the same first-match
                                            // search, so it matches what the presence check found.
                                            for (int k = 0; k < allProductsPricesLists.size(); k++) {
                                                if (holder.item_price.getText().toString().equals(allProductsPricesLists.get(k).getSabji_price()) == true) {
                                                    if (holder.id.equals(allProductsPricesLists.get(k).getProduct_id())) {
                                                        pri_id = allProductsPricesLists.get(k).getPrice_id();
                                                        break;
                                                    }
                                                }
                                            }
                                            for (int l = 0; l < addToCart.size(); l++) {
                                                // Only the first line with this price id is updated:
                                                // for example newQty 3 at price "40" stores quantity
                                                // "3" and total "120.0".
                                                if (pri_id != null && addToCart.get(l).getPrice_id().equals(pri_id)) {
                                                    addToCart.get(l).setProduct_qty(String.valueOf(newQty));
                                                    float quantity_value = Float.parseFloat(holder.item_price.getText().toString()) * Float.parseFloat(holder.item_qty.getText().toString());
                                                    addToCart.get(l).setProduct_total_price(String.valueOf(quantity_value));
                                                    break;
                                                }
                                            }
                                        } else {
                                            // No line has this option, so a new line is appended
                                            // and the badge count grows by one.
                                            addToCartObj = new AddToCart();
                                            addToCartObj.setProduct_id(holder.id);
                                            addToCartObj.setProduct_name(holder.name);
                                            addToCartObj.setProduct_hindi_name(holder.hindi_name);
                                            for (int j = 0; j < allProductsPricesLists.size(); j++) {
                                                if (allProductsPricesLists.get(j).getProduct_id().equals(holder.id)) {
                                                    if (allProductsPricesLists.get(j).getSabji_price().equals(holder.item_price.getText().toString())) {
                                                        addToCartObj.setProduct_gms(allProductsPricesLists.get(j).getUnit());
                                                        addToCartObj.setProduct_unit_gms(allProductsPricesLists.get(j).getWeight_value());
                                                        addToCartObj.setPrice_id(allProductsPricesLists.get(j).getPrice_id());
                                                    }
                                                }
                                            }
                                            float quantity_value = Float.parseFloat(holder.item_price.getText().toString()) * Float.parseFloat(holder.item_qty.getText().toString());
                                            addToCartObj.setProduct_price(holder.item_price.getText().toString());
                                            addToCartObj.setProduct_total_price(String.valueOf(quantity_value));
                                            addToCartObj.setProduct_qty(holder.item_qty.getText().toString().trim());
                                            addToCartObj.setImage_url(holder.img_urls);
                                            addToCartObj.setProduct_stock(holder.stock);
                                            addToCart.add(addToCartObj);
                                            Toast.makeText(getApplicationContext(), "Product Added", Toast.LENGTH_SHORT).show();
                                            BadgeUtils.setBadgeCount(AllProductsOfCategory.this, icon, addToCart.size());
                                        }
                                    }
                                }

                            }
                        } else {
                            // Reached when the row already shows 25 or more; nothing is sent or
                            // changed.
                            Toast.makeText(getApplicationContext(), "Reached Max. Limit", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Remove flow: with no LOGGED_IN preference a tap does nothing at all. A count
                // above 1 goes down by one through an update; a count of 1 becomes 0 and its line
                // is deleted; a count of 0 changes nothing.
                holder.ib_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int qty = Integer.parseInt(holder.item_qty.getText().toString());
                        if(StaticValues.GetPreferences("LOGGED_IN",AllProductsOfCategory.this)!=null) {
                            if (StaticValues.GetPreferences("LOGGED_IN", AllProductsOfCategory.this).equals("yes") == true) {
                                // The first option with this price text and product id gives the
                                // price id that identifies the cart line.
                                String pri_id = null;
                                for (int k = 0; k < allProductsPricesLists.size(); k++) {
                                    if (holder.item_price.getText().toString().equals(allProductsPricesLists.get(k).getSabji_price()) == true) {
                                        if (holder.id.equals(allProductsPricesLists.get(k).getProduct_id())) {
                                            pri_id = allProductsPricesLists.get(k).getPrice_id();
                                            break;
                                        }
                                    }
                                }
                                // At most one of the two branches below runs per tap, because this
                                // one leaves qty as it is.
                                if (qty > 1) {
                                    holder.item_qty.setText(String.valueOf(qty - 1));
                                    quant = holder.item_qty.getText().toString();
                                    // cartid is reset first, so when no server line has this price
                                    // id, the request carries no id instead of one left over from
                                    // an earlier tap. The last match wins.
                                    cartid = null;
                                    for (int l = 0; l < HomeFrag.addToServerCart.size(); l++) {
                                        if (pri_id != null && HomeFrag.addToServerCart.get(l).getPrice_id().equals(pri_id)) {
                                            cartid = HomeFrag.addToServerCart.get(l).getCart_id();
                                        }
                                    }
                                    callUpdateService();
                                }
                                // Taken only when the row showed exactly 1, so it sends a delete,
                                // and the server cart is then reloaded by GetFromDBCart.
                                if (qty == 1) {
                                    qty = qty - 1;
                                    holder.item_qty.setText(String.valueOf(qty));
                                    if(HomeFrag.addToServerCart!=null){
                                        cartid = null;
                                        for (int l = 0; l < HomeFrag.addToServerCart.size(); l++) {
                                            if (pri_id != null && HomeFrag.addToServerCart.get(l).getPrice_id().equals(pri_id)) {
                                                cartid = HomeFrag.addToServerCart.get(l).getCart_id();
                                            }
                                        }
                                        callDeleteService();
                                    }
                                }
                            }else{
                                // Local removal uses the same first-match search to find the
                                // option's price id.
                                String pri_id = null;
                                for (int k = 0; k < allProductsPricesLists.size(); k++) {
                                    if (holder.item_price.getText().toString().equals(allProductsPricesLists.get(k).getSabji_price()) == true) {
                                        if (holder.id.equals(allProductsPricesLists.get(k).getProduct_id())) {
                                            pri_id = allProductsPricesLists.get(k).getPrice_id();
                                            break;
                                        }
                                    }
                                }
                                // Every local line with this price id gets the new count and
                                // total, because this loop does not break; when pri_id is null,
                                // equals finds no line, and only the row text changes.
                                if (qty > 1) {
                                    holder.item_qty.setText(String.valueOf(qty - 1));
                                    for (int l = 0; l < addToCart.size(); l++) {
                                        if (addToCart.get(l).getPrice_id().equals(pri_id)) {
                                            addToCart.get(l).setProduct_qty(holder.item_qty.getText().toString());
                                            float quantity_value = Float.parseFloat(holder.item_price.getText().toString()) * Float.parseFloat(holder.item_qty.getText().toString());
                                            addToCart.get(l).setProduct_total_price(String.valueOf(quantity_value));
                                        }
                                    }
                                }
                                // From 1 to 0, the first local line with this price id is removed
                                // and the badge shrinks; the row shows 0 even if no line matched.
                                if (qty == 1) {
                                    qty = qty - 1;
                                    holder.item_qty.setText(String.valueOf(qty));
                                    if(addToCart!=null){
                                        for (int l = 0; l < addToCart.size(); l++) {
                                            if (addToCart.get(l).getPrice_id().equals(pri_id)) {
                                                addToCart.remove(l);
                                                BadgeUtils.setBadgeCount(AllProductsOfCategory.this, icon, addToCart.size());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            // The holder's label list is rebuilt for this product only, in price-list order, so a
            // recycled holder drops the previous product's options.
            if(allProductsPricesLists!=null){
                holder.grams.clear();
                for(int i = 0; i < allProductsPricesLists.size(); i++){
                    if(allProductsPricesLists.get(i).getProduct_id().equals(allProductsLists.get(position).getProduct_id())){
                        holder.grams.add(allProductsPricesLists.get(i).getWeight());
                    }
                }
                holder.dataAdapter.notifyDataSetChanged();
              }
            // Only the exact text "0" counts as out of stock. Such rows hide add, remove and the
            // count, but keep the spinner, so prices can still be browsed.
            if (allProductsLists.get(position).getStock().equals("0")){
                holder.item_gms.setEnabled(true);
                holder.rupee_symbol.setVisibility(View.VISIBLE);
                holder.ib_add.setVisibility(View.GONE);
                holder.txtOut.setVisibility(View.VISIBLE);
                holder.ib_remove.setVisibility(View.GONE);
                holder.item_qty.setVisibility(View.GONE);
                // A new listener is set on every bind, which replaces the one a recycled holder
                // had for its earlier product.
                holder.item_gms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        // Shows the price of this product's row with the chosen label.
                        for (int i = 0; i < allProductsPricesLists.size(); i++) {
                            if (parentView.getItemAtPosition(position).toString().equals(allProductsPricesLists.get(i).getWeight())
                                    && holder.id.equals(allProductsPricesLists.get(i).getProduct_id())) {
                                holder.item_price.setText(allProductsPricesLists.get(i).getSabji_price());
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                });
            }
            else{
                holder.item_gms.setEnabled(true);
                holder.rupee_symbol.setVisibility(View.VISIBLE);
                holder.ib_add.setVisibility(View.VISIBLE);
                holder.ib_remove.setVisibility(View.VISIBLE);
                holder.txtOut.setVisibility(View.GONE);
                holder.item_qty.setVisibility(View.VISIBLE);
                // In-stock rows show the count controls; the listener below also sets the count to
                // match the cart for the option chosen.
                holder.item_gms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        // As for out-of-stock rows. The chosen label and its price id are also
                        // kept in the activity fields pro_grams and price_id.
                        for (int i = 0; i < allProductsPricesLists.size(); i++) {
                            if (parentView.getItemAtPosition(position).toString().equals(allProductsPricesLists.get(i).getWeight())
                                    && holder.id.equals(allProductsPricesLists.get(i).getProduct_id())) {
                                holder.item_price.setText(allProductsPricesLists.get(i).getSabji_price());
                                pro_grams = parentView.getItemAtPosition(position).toString();
                                price_id = allProductsPricesLists.get(i).getPrice_id();
                            }
                        }
                        // With no LOGGED_IN preference, the count is not touched here. Otherwise
                        // each non-matching cart line writes "0", and a match writes its quantity
                        // and stops. Cart [other, match with qty 2] ends at "2"; no match ends at
                        // "0"; an empty cart leaves the product's starting text.
                        if (StaticValues.GetPreferences("LOGGED_IN", AllProductsOfCategory.this) != null) {
                            String pri_id = null;
                            String inner_product_id = null;
                            for (int i = 0; i < allProductsPricesLists.size(); i++) {
                                if (holder.item_price.getText().toString().equals(allProductsPricesLists.get(i).getSabji_price()) == true) {
                                    if (holder.id.equals(allProductsPricesLists.get(i).getProduct_id())) {
                                        pri_id = allProductsPricesLists.get(i).getPrice_id();
                                        inner_product_id = allProductsPricesLists.get(i).getProduct_id();
                                        break;
                                    }
                                }
                            }
                            if (StaticValues.GetPreferences("LOGGED_IN", AllProductsOfCategory.this).equals("yes")) {
                                // Logged in, so the server cart list gives the quantity for this
                                // product and option.
                                if (HomeFrag.addToServerCart != null) {
                                    for (int j = 0; j < HomeFrag.addToServerCart.size(); j++) {
                                        if (pri_id != null && inner_product_id != null) {
                                            if (HomeFrag.addToServerCart.get(j).getProduct_id().equals(holder.id)
                                                    && HomeFrag.addToServerCart.get(j).getPrice_id().equals(pri_id)) {
                                                holder.item_qty.setText(HomeFrag.addToServerCart.get(j).getProduct_qty());
                                                break;
                                            } else {
                                                holder.item_qty.setText("0");
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Not logged in as "yes", so the local cart gives the quantity, by
                                // the same rule.
                                if (addToCart != null) {
                                    for (int j = 0; j < addToCart.size(); j++) {
                                        if (pri_id != null && inner_product_id != null) {
                                            if (addToCart.get(j).getProduct_id().equals(holder.id)
                                                    && addToCart.get(j).getPrice_id().equals(pri_id)) {
                                                holder.item_qty.setText(addToCart.get(j).getProduct_qty());
                                                break;
                                            } else {
                                                holder.item_qty.setText("0");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                });
            }
            // Opens the detail screen with the holder's copied fields and the count shown now;
            // FROM is "List".
            holder.ll_celect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getApplicationContext(), ProductDetailsActivity.class);
                    i.putExtra("Pro_ID", holder.id);
                    i.putExtra("Pro_Name", holder.name);
                    i.putExtra("Pro_Hindi_Name", holder.hindi_name);
                    i.putExtra("IMG_URL",holder.img_url);
                    i.putExtra("Pro_Qty", holder.item_qty.getText().toString());
                    i.putExtra("About", holder.about);
                    i.putExtra("Benefits",  holder.benefits);
                    i.putExtra("How",  holder.how);
                    i.putExtra("Stock",holder.stock);
                    i.putExtra("FROM","List");
                    startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows the static product list, which grows as pages arrive.
            return allProductsLists.size();
        }
        @Override
        public long getItemId(int position) {
            // Stable ids are product ids as numbers: "12" gives 12. A product id that is not a
            // whole number throws here.
            return Long.parseLong(allProductsLists.get(position).getProduct_id());
        }

        /**
         * Holds the row's views, the product strings copied at bind, and a label list owned by
         * this holder and reused by every adapter made for it.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            LinearLayout ll_celect;
            final TextView item_name,rupee_symbol,item_hindi_name,item_price,item_qty,txtOut;
            final ImageView item_image;
            final Spinner item_gms;
            CardView card;
            ImageButton ib_add, ib_remove;
            final List<String> grams;
            ArrayAdapter<String> dataAdapter;
            String id,name,hindi_name,img_url,about,benefits,how,stock,img_urls;
            public MyViewHolder(View v) {
                super(v);
                ll_celect = v.findViewById(R.id.ll_celect);
                item_name = v.findViewById(R.id.Item_Name_TV);
                rupee_symbol = v.findViewById(R.id.Rupee_Symbol);
                item_hindi_name = v.findViewById(R.id.Item_Name_Hindi_TV);
                item_price = v.findViewById(R.id.Item_Price_TV);
                item_qty = v.findViewById(R.id.Item_Qty_TV);
                txtOut= v.findViewById(R.id.Out_Of_Stock);
                item_image = v.findViewById(R.id.imageSquare_Item);
                item_gms = v.findViewById(R.id.spinner_gms);
                card = v.findViewById(R.id.card_description);
                ib_add = v.findViewById(R.id.Add_Item_IB);
                ib_remove = v.findViewById(R.id.Remove_Item_IB);
                grams = new ArrayList<String>();
            }
        }


    }
    public static class BadgeUtils {
        /**
         * Puts a count badge into the ic_badge layer of the icon; a layer that already holds a
         * BadgeDrawable is reused, so repeated updates do not build new drawables.
         */
        public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
            BadgeDrawable badge;
            // Reuse drawable if possible
            Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
            if (reuse != null && reuse instanceof BadgeDrawable) {
                badge = (BadgeDrawable) reuse;
            } else {
                badge = new BadgeDrawable(context);
            }
            badge.setCount(count);
            // mutate gives this icon its own drawable state, so changing the layer does not change
            // other drawables loaded from the same resource.
            icon.mutate();
            icon.setDrawableByLayerId(R.id.ic_badge, badge);
        }
    }
    /**
     * Draws a red filled circle with a white bold count in the top-right part of its bounds, and
     * nothing at all while the count is 0 or less.
     */
    static class BadgeDrawable extends Drawable {
        private Paint mBadgePaint;
        private Paint mTextPaint;
        private Rect mTxtRect = new Rect();
        private String mCount = "";
        private boolean mWillDraw;
        /**
         * Paint.setTextSize uses pixels, so 18 is not scaled by screen density.
         */
        private float mTextSize = 18;

        public BadgeDrawable(Context context) {
            mWillDraw = false;
            mBadgePaint = new Paint();
            mBadgePaint.setColor(Color.RED);
            mBadgePaint.setAntiAlias(true);
            mBadgePaint.setStyle(Paint.Style.FILL);
            mTextPaint = new Paint();
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextPaint.setTextSize(mTextSize);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            if (!mWillDraw) {
                return;
            }
            Rect bounds = getBounds();
            float width = bounds.right - bounds.left;
            float height = bounds.bottom - bounds.top;
            // Example with 48 by 48 bounds: radius is ((24) minus 1) divided by 2, or 11.5;
            // centerX is 48 minus 11.5 minus 1, or 35.5; centerY is 12.5. The circle sits in the
            // top-right quarter, one pixel in from the edges.
            float radius = ((Math.min(width, height) / 2) - 1) / 2;
            float centerX = (width - radius - 1);
            float centerY = radius + 1;
            canvas.drawCircle(centerX, centerY, radius, mBadgePaint);
            // The measured text height centres the digits: for a height of 13 and centerY 12.5,
            // the baseline goes at 19.
            mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);
            float textHeight = mTxtRect.bottom - mTxtRect.top;
            float textY = centerY + (textHeight / 2f);
            canvas.drawText(mCount, centerX, textY, mTextPaint);
        }
        /**
         * Alpha and colour filters are ignored; the badge always draws with its own paints.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        /**
         * A count of 0 stores "0" but turns drawing off, which hides the badge; invalidateSelf
         * asks the host view to redraw.
         */
        public void setCount(int count) {
            mCount = Integer.toString(count);
            mWillDraw = count > 0;
            invalidateSelf();
        }
    }
    /**
     * Deletes one server cart line identified by cartid. The progress dialog it shows is dismissed
     * either by notUpdated or by the GetFromDBCart it starts.
     */
    public class RemoveFromDBCart extends AsyncTask<String, String, JSONObject> {

        public static final String TAG_MAIN = "RemoveFromDBCart";
        public static final String TAG_SUCCESS = "success";
        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/RemoveFromDBCart";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This replaces the shared pdialog, so a later dismiss acts on this dialog.
            pdialog = new ProgressDialog(AllProductsOfCategory.this);
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Any exception, or a null reply, gives null, which onPostExecute treats as not
            // updated.
            try {
                // Building parameters
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("CartID",  cartid);
                params.put("APIKEY", StaticValues.API_KEY);
                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", params);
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
        protected void onPostExecute(JSONObject result) {
            // JSONParser.resResult is read as a static status from the request. Error, timeout or
            // slow, a missing result, a missing success key, or a parse error all go to
            // notUpdated. On success the server cart list is cleared before GetFromDBCart runs,
            // since that task only appends; the return keeps notUpdated from dismissing the dialog
            // GetFromDBCart still needs.
            if (JSONParser.resResult.equals("error") || JSONParser.resResult.equals("timeout") || JSONParser.resResult.equals("slow")) {
            } else {
                if (result != null) {
                    try {
                        JSONObject obtMain = result.getJSONObject(TAG_MAIN);
                        if(obtMain.has(TAG_SUCCESS)){
                            HomeFrag.addToServerCart.clear();
                            new GetFromDBCart().execute();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            notUpdated();
        }
    }
    /**
     * Sets the quantity of the cart line cartid to quant on the server, and then reloads the
     * server cart on success, as RemoveFromDBCart does.
     */
    public class UpdateDBCartQuantity extends AsyncTask<String, String, JSONObject> {

        public static final String TAG_MAIN = "UpdateDBCartQuantity";
        public static final String TAG_SUCCESS = "success";
        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/UpdateDBCartQuantity";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared progress dialog, which stays up until notUpdated or GetFromDBCart
            // dismisses it.
            pdialog = new ProgressDialog(AllProductsOfCategory.this);
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // Building parameters
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("CartID",   cartid);
                params.put("Quantity", quant);
                params.put("APIKEY", StaticValues.API_KEY);
                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", params);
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
        protected void onPostExecute(JSONObject result) {
            // The same outcome rule as RemoveFromDBCart: success reloads the cart, and every other
            // case rebinds through notUpdated.
            if (JSONParser.resResult.equals("error") || JSONParser.resResult.equals("timeout") || JSONParser.resResult.equals("slow")) {
            } else {
                if (result != null) {
                    try {
                        JSONObject obtMain = result.getJSONObject(TAG_MAIN);
                        if(obtMain.has(TAG_SUCCESS)){
                            HomeFrag.addToServerCart.clear();
                            new GetFromDBCart().execute();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            notUpdated();
        }
    }
    /**
     * Reloads the logged-in customer's cart into HomeFrag.addToServerCart, which the caller
     * cleared, and updates the badge. It shows no dialog of its own; it dismisses the dialog the
     * calling cart task showed.
     */
    public class GetFromDBCart extends AsyncTask<String, String, JSONObject> {

        public static final String TAG_MAIN = "GetFromDBCart";
        public static final String TAG_RESULT = "result";
        public static final String TAG_ITEM = "item";
        public static final String TAG_TITLE = "Title";
        public static final String TAG_WEIGHT = "Weight";
        public static final String TAG_UNIT = "Unit";
        public static final String TAG_HINDI = "HIndititle";
        public static final String TAG_IMAGE_URL = "Image";
        public static final String TAG_PRICE = "Price";
        public static final String TAG_QUANTITY = "quantity";
        public static final String TAG_STOCK = "stock";
        public static final String TAG_AMOUNT = "amount";
        public static final String TAG_PRODUCT_ID = "productid";
        public static final String TAG_PRICEID = "Priceid";
        public static final String TAG_CARTID = "cartid";
        public static final String TAG_SUB_CAT = "subcategoryid";
        public static final String TAG_MASTER_CAT = "mastercategoryid";
        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/GetFromDBCart";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // Building parameters
                HashMap<String, String> params = new HashMap<String, String>();
                // The customer id comes from the CUST_ID preference.
                params.put("customerid", StaticValues.GetPreferences("CUST_ID",AllProductsOfCategory.this));
                params.put("APIKEY", StaticValues.API_KEY);
                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", params);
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
        protected void onPostExecute(JSONObject result) {
            pdialog.dismiss();
            // Any of the three failure statuses shows a dialog whose only button closes the
            // activity; the server cart stays empty, since the caller already cleared it.
            if (JSONParser.resResult.equals("error")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AllProductsOfCategory.this);
                alertDialogBuilder.setTitle("Server Error");
                alertDialogBuilder.setMessage("Something went wrong, sorry for the inconvenience.")
                        .setCancelable(false)
                        .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                alertDialog = alertDialogBuilder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            }
            else if (JSONParser.resResult.equals("timeout")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AllProductsOfCategory.this);
                alertDialogBuilder.setTitle("Connection Timeout");
                alertDialogBuilder.setMessage("Make sure your phone is connected to Internet.")
                        .setCancelable(false)
                        .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                alertDialog = alertDialogBuilder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            }
            else if (JSONParser.resResult.equals("slow")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AllProductsOfCategory.this);
                alertDialogBuilder.setTitle("Slow Connection");
                alertDialogBuilder.setMessage("Make sure your phone is having Internet Access.")
                        .setCancelable(false)
                        .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                alertDialog = alertDialogBuilder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            }
            else{
                if (result != null) {
                    int i;
                    try {
                        JSONObject obtMain = result.getJSONObject(TAG_MAIN);
                        // A result key means the reply lists no lines, so the cleared cart stays
                        // empty.
                        if (obtMain.has(TAG_RESULT)) {
                        } else {
                            // The item value can be one object (a single line) or an array
                            // (several). optJSONObject returns null for an array, and only then is
                            // it read as an array.
                            JSONObject obtItem = obtMain.optJSONObject(TAG_ITEM);
                            if (obtItem == null) {
                                JSONArray arrItem = obtMain.getJSONArray(TAG_ITEM);
                                JSONObject jObject = null;
                                for (i = 0; i < arrItem.length(); i++) {
                                    jObject = arrItem.getJSONObject(i);
                                    HomeFrag.addToServerCartObj = new AddToServerCart();
                                    HomeFrag.addToServerCartObj.setProduct_total_price(jObject.getString(TAG_AMOUNT));
                                    HomeFrag.addToServerCartObj.setCart_id(jObject.getString(TAG_CARTID));
                                    HomeFrag.addToServerCartObj.setProduct_hindi_name(jObject.getString(TAG_HINDI));
                                    HomeFrag.addToServerCartObj.setImage_url(jObject.getString(TAG_IMAGE_URL));
                                    HomeFrag.addToServerCartObj.setMaster_cat_id(jObject.getString(TAG_MASTER_CAT));
                                    HomeFrag.addToServerCartObj.setProduct_price(jObject.getString(TAG_PRICE));
                                    HomeFrag.addToServerCartObj.setPrice_id(jObject.getString(TAG_PRICEID));
                                    HomeFrag.addToServerCartObj.setProduct_id(jObject.getString(TAG_PRODUCT_ID));
                                    HomeFrag.addToServerCartObj.setProduct_qty(jObject.getString(TAG_QUANTITY));
                                    HomeFrag.addToServerCartObj.setProduct_stock(jObject.getString(TAG_STOCK));
                                    HomeFrag.addToServerCartObj.setSub_cat_id(jObject.getString(TAG_SUB_CAT));
                                    HomeFrag.addToServerCartObj.setProduct_name(jObject.getString(TAG_TITLE));
                                    HomeFrag.addToServerCartObj.setUnit(jObject.getString(TAG_UNIT));
                                    HomeFrag.addToServerCartObj.setWeight(jObject.getString(TAG_WEIGHT));
                                    // adding cart object to arraylist
                                    HomeFrag.addToServerCart.add(HomeFrag.addToServerCartObj);
                                }
                            } else {
                                JSONObject objItem = obtMain.getJSONObject(TAG_ITEM);
                                HomeFrag.addToServerCartObj = new AddToServerCart();
                                HomeFrag.addToServerCartObj.setProduct_total_price(objItem.getString(TAG_AMOUNT));
                                HomeFrag.addToServerCartObj.setCart_id(objItem.getString(TAG_CARTID));
                                HomeFrag.addToServerCartObj.setProduct_hindi_name(objItem.getString(TAG_HINDI));
                                HomeFrag.addToServerCartObj.setImage_url(objItem.getString(TAG_IMAGE_URL));
                                HomeFrag.addToServerCartObj.setMaster_cat_id(objItem.getString(TAG_MASTER_CAT));
                                HomeFrag.addToServerCartObj.setProduct_price(objItem.getString(TAG_PRICE));
                                HomeFrag.addToServerCartObj.setPrice_id(objItem.getString(TAG_PRICEID));
                                HomeFrag.addToServerCartObj.setProduct_id(objItem.getString(TAG_PRODUCT_ID));
                                HomeFrag.addToServerCartObj.setProduct_qty(objItem.getString(TAG_QUANTITY));
                                HomeFrag.addToServerCartObj.setProduct_stock(objItem.getString(TAG_STOCK));
                                HomeFrag.addToServerCartObj.setSub_cat_id(objItem.getString(TAG_SUB_CAT));
                                HomeFrag.addToServerCartObj.setProduct_name(objItem.getString(TAG_TITLE));
                                HomeFrag.addToServerCartObj.setUnit(objItem.getString(TAG_UNIT));
                                HomeFrag.addToServerCartObj.setWeight(objItem.getString(TAG_WEIGHT));
                                // adding cart object to arraylist
                                HomeFrag.addToServerCart.add(HomeFrag.addToServerCartObj);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The badge is updated even after a parse error, showing however many lines
                    // were added before it.
                    BadgeUtils.setBadgeCount(AllProductsOfCategory.this, icon, HomeFrag.addToServerCart.size());
                }
            }
        }
    }
    /**
     * Adds one line to the server cart through the MergeDBCart endpoint, whose reply is read under
     * the key CheckDBCart. It sends proid, priceid and quantity with an empty instruction.
     */
    public class AddToDBCart extends AsyncTask<String, String, JSONObject> {

        public static final String TAG_MAIN = "CheckDBCart";
        public static final String TAG_SUCCESS = "success";
        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/MergeDBCart";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(AllProductsOfCategory.this);
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // Building parameters
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("customerid", StaticValues.GetPreferences("CUST_ID",AllProductsOfCategory.this));
                params.put("productid", proid);
                params.put("priceid", priceid);
                params.put("quantity", quantity);
                params.put("instruction", "");
                params.put("APIKEY", StaticValues.API_KEY);
                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", params);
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
        protected void onPostExecute(JSONObject result) {
            // Same outcome rule as the other cart tasks: success clears and reloads the server
            // cart, and anything else goes to notUpdated.
            if (JSONParser.resResult.equals("error") || JSONParser.resResult.equals("timeout") || JSONParser.resResult.equals("slow")) {
            } else {
                if (result != null) {
                    try {
                        JSONObject obtMain = result.getJSONObject(TAG_MAIN);
                        if(obtMain.has(TAG_SUCCESS)){
                            HomeFrag.addToServerCart.clear();
                            new GetFromDBCart().execute();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            notUpdated();
        }

    }
    /**
     * Loads the sub-categories of cat_id; the category value can be one object or an array, so
     * doInBackground records which form arrived, for onPostExecute to parse.
     */
    public class GetSubCategories extends AsyncTask<String, String, JSONObject> {
        String CategoryObjType;
        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/GetSubCategories";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(AllProductsOfCategory.this);
            pdialog.setTitle("Loading");
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();
            // Cleared here, so a retry started from the problem dialog does not add the categories
            // twice.
            sub_Category.clear();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // Building parameters
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("APIKEY", StaticValues.API_KEY);
                // Appending an empty string turns cat_id into text for the request map.
                params.put("Mastercategoryid", cat_id + "");
                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", params);
                if (json != null) {
                    Log.d("JSON result", json.toString());
                    JSONObject obtMasterCat = json.getJSONObject("GetSubCategories");
                    JSONObject obtCategory = obtMasterCat.optJSONObject("category");
                    // optJSONObject gives null both for an array and for a missing key, so both
                    // cases are marked "array".
                    if (obtCategory == null) {
                        CategoryObjType = "array";
                    } else {
                        CategoryObjType = "object";
                    }
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            pdialog.dismiss();
            // For any failure status, StaticValues.showRequestProblem gets a retry that starts a
            // new task, since an AsyncTask can run only once.
            if (JSONParser.resResult.equals("error") || JSONParser.resResult.equals("timeout") || JSONParser.resResult.equals("slow")) {
                StaticValues.showRequestProblem(AllProductsOfCategory.this, new Runnable() {
                    public void run() {
                        new GetSubCategories().execute();
                    }
                });
            } else if (result != null) {
                    int i;
                    // A non-null result means doInBackground got past the line that sets
                    // CategoryObjType, so it is set here.
                    if (CategoryObjType.equals("object")) {
                        try {
                            JSONObject objCategory = result.getJSONObject("GetSubCategories").getJSONObject("category");
                            ProductCategory category = new ProductCategory();
                            category.setCategory(objCategory.getString("text"));
                            category.setCategory_id(objCategory.getString("value"));
                            sub_cat_id = objCategory.getString("value");
                            sub_Category.add(category);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (CategoryObjType.equals("array")) {
                        try {
                            JSONArray arrCategory = result.getJSONObject("GetSubCategories").getJSONArray("category");
                            JSONObject jObjectCat = null;
                            for (i = 0; i < arrCategory.length(); i++) {
                                jObjectCat = arrCategory.getJSONObject(i);
                                ProductCategory category = new ProductCategory();
                                category.setCategory(jObjectCat.getString("text"));
                                category.setCategory_id(jObjectCat.getString("value"));
                                sub_Category.add(category);
                                // The first entry becomes the selected sub-category, matching what
                                // the single-object case does.
                                if (i == 0) {
                                    sub_cat_id = jObjectCat.getString("value");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                // The strip is rebuilt even when no category parsed, and that call also starts the
                // product fetch.
                if(sub_Category != null) {
                    Log.i("SIZE:",""+sub_Category.size());
                    inflate_category_3();
                }
                }
            }
        }
    /**
     * Fetches one page of products for a sub-category and appends its products and price options
     * to the static lists. Page 0 clears the lists first and shows the loading dialog; later pages
     * load silently while the list scrolls.
     */
    public class GetAllProducts extends AsyncTask<String, String, JSONObject> {
        public static final String TAG_MAIN = "products";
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
        public static final String TAG_WEIGHT = "weight";
        public static final String TAG_TEXT = "text";
        public static final String TAG_A_PRICE = "aprice";
        public static final String TAG_D_PRICE = "dprice";
        public static final String TAG_VALUE = "value";
        public static final String TAG_UNIT= "unit";
        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/AllProducts";
        // The sub-category and page asked for, taken when the task is made, because a tap on the
        // strip changes both fields while a page is loading.
        String subCatId = sub_cat_id;
        int page = pagenumber;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog is built and shown only for page 0. pdialog is one field shared by every
            // task in this activity, so a later page leaves a cart task's dialog in it.
            if (pagenumber == 0) {
                // The dialog is built here and shown just below, on the same condition.
                pdialog = new ProgressDialog(AllProductsOfCategory.this);
                pdialog.setTitle("Loading");
                pdialog.setMessage("Please Wait...");
                pdialog.setCancelable(false);
                pdialog.setCanceledOnTouchOutside(false);
                pdialog.setIndeterminate(false);
            }
            if (pagenumber == 0) {
                pdialog.show();
                allProductsLists.clear();
                allProductsPricesLists.clear();
            }
            // Set before the request starts, so scroll events arriving while it runs cannot start
            // a second page.
            isLoading = true;
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // Building parameters
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("APIKEY", StaticValues.API_KEY);
                params.put("subcategoryid", subCatId);
                // The page number is sent as decimal text, for example "0" for the first page.
                params.put("pagenumber", page + "");
                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", params);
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
        protected void onPostExecute(JSONObject result) {
            // A page of a sub-category left meanwhile, or one asked for again from page 0, is
            // dropped.
            if (page != pagenumber || !subCatId.equals(sub_cat_id)) {
                return;
            }
            // Only page 0 showed the dialog, so only page 0 dismisses it.
            if (pagenumber == 0) {
                pdialog.dismiss();
            }
            // Failure dialogs leave pagenumber unchanged, so RETRY or TRY AGAIN, through
            // callService, asks for the same page. isLoading stays true, so scrolling alone asks
            // for nothing more until a later page succeeds. On the timeout and slow dialogs,
            // CANCEL also closes the activity.
            if (JSONParser.resResult.equals("error")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AllProductsOfCategory.this);
                alertDialogBuilder.setTitle("Server Error");
                alertDialogBuilder.setMessage("Something went wrong, sorry for the inconvenience.")
                        .setCancelable(false)
                        .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("RETRY", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callService();
                            }
                        });
                alertDialog = alertDialogBuilder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            }
            else if (JSONParser.resResult.equals("timeout")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AllProductsOfCategory.this);
                alertDialogBuilder.setTitle("Connection Timeout");
                alertDialogBuilder.setMessage("Make sure your phone is connected to Internet.")
                        .setCancelable(false)
                        .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callService();
                            }
                        });
                alertDialog = alertDialogBuilder.create();

                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            }
            else if (JSONParser.resResult.equals("slow")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AllProductsOfCategory.this);
                alertDialogBuilder.setTitle("Slow Connection");
                alertDialogBuilder.setMessage("Make sure your phone is having Internet Access.")
                        .setCancelable(false)
                        .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callService();
                            }
                        });
                alertDialog = alertDialogBuilder.create();

                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(AllProductsOfCategory.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            }
            else{
                if (result != null) {
                    int i;
                    try {
                        // The reply holds totalpages and result, where result is one product
                        // object or an array of them; each product's prices is either the text "0"
                        // or an object whose item is one option or an array of options.
                        JSONObject obtMain = result.getJSONObject(TAG_MAIN);
                        JSONObject obtList = obtMain.optJSONObject(TAG_RESULT);
                        // totalpages must be an integer string. It becomes totalPages, the page
                        // limit used by the scroll listener.
                        totalPages = Integer.parseInt(obtMain.getString("totalpages"));
                        if (obtList == null) {
                            JSONArray arrItem = obtMain.getJSONArray(TAG_RESULT);
                            JSONObject jObject = null;
                            for (i = 0; i < arrItem.length(); i++) {
                                jObject = arrItem.getJSONObject(i);
                                allProductsListsObj = new AllProductsList();
                                allProductsListsObj.setProduct_id(jObject.getString(TAG_PRODUCT_ID));
                                allProductsListsObj.setProduct_name(jObject.getString(TAG_NAME));
                                allProductsListsObj.setProduct_hindi_name(jObject.getString(TAG_HINDI_NAME));
                                allProductsListsObj.setImage_url(jObject.getString(TAG_IMAGE_URL));
                                allProductsListsObj.setLarge_image_url(jObject.getString(TAG_LARGE_IMAGE_URL));
                                allProductsListsObj.setAbout_product(jObject.getString(TAG_ABOUT));
                                allProductsListsObj.setBenefits_products(jObject.getString(TAG_BENIFITS));
                                allProductsListsObj.setHow_to_use(jObject.getString(TAG_HOW_TO_USE));
                                allProductsListsObj.setStock(jObject.getString(TAG_STOCK));
                                allProductsLists.add(allProductsListsObj);
                                // getString turns an object value into its JSON text, so this test
                                // tells an actual price object apart from the text "0". A product
                                // with no prices gets a row but no spinner options.
                                if(!jObject.getString(TAG_PRICES).equals("0")){
                                    JSONObject obtPrices = jObject.getJSONObject(TAG_PRICES);
                                    if(obtPrices.has(TAG_ITEM)){
                                        JSONObject obtItem = obtPrices.optJSONObject(TAG_ITEM);
                                        if (obtItem == null) {
                                            JSONArray arrItems = obtPrices.getJSONArray(TAG_ITEM);
                                            JSONObject jObjects = null;
                                            for (int j = 0; j < arrItems.length(); j++) {
                                                jObjects = arrItems.getJSONObject(j);
                                                allProductsPricesListsObj = new AllProductsPricesList();
                                                // Each option takes the id of the product it sits
                                                // under; the adapter finds a row's options by this
                                                // id.
                                                allProductsPricesListsObj.setProduct_id(jObject.getString(TAG_PRODUCT_ID));
                                                allProductsPricesListsObj.setWeight(jObjects.getString(TAG_TEXT));
                                                allProductsPricesListsObj.setMarket_price(jObjects.getString(TAG_A_PRICE));
                                                allProductsPricesListsObj.setSabji_price(jObjects.getString(TAG_D_PRICE));
                                                allProductsPricesListsObj.setPrice_id(jObjects.getString(TAG_VALUE));
                                                allProductsPricesListsObj.setUnit(jObjects.getString(TAG_UNIT));
                                                allProductsPricesListsObj.setWeight_value(jObjects.getString(TAG_WEIGHT));
                                                allProductsPricesLists.add(allProductsPricesListsObj);
                                            }
                                        } else {
                                            JSONObject jObjects = obtPrices.getJSONObject(TAG_ITEM);
                                            allProductsPricesListsObj = new AllProductsPricesList();
                                            allProductsPricesListsObj.setProduct_id(jObject.getString(TAG_PRODUCT_ID));
                                            allProductsPricesListsObj.setWeight(jObjects.getString(TAG_TEXT));
                                            allProductsPricesListsObj.setMarket_price(jObjects.getString(TAG_A_PRICE));
                                            allProductsPricesListsObj.setSabji_price(jObjects.getString(TAG_D_PRICE));
                                            allProductsPricesListsObj.setPrice_id(jObjects.getString(TAG_VALUE));
                                            allProductsPricesListsObj.setUnit(jObjects.getString(TAG_UNIT));
                                            allProductsPricesListsObj.setWeight_value(jObjects.getString(TAG_WEIGHT));
                                            allProductsPricesLists.add(allProductsPricesListsObj);
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            // A single product arrives as an object, not a one-element array, and
                            // is parsed in the same way.
                            JSONObject obtItem = obtMain.getJSONObject(TAG_RESULT);
                            allProductsListsObj = new AllProductsList();
                            allProductsListsObj.setProduct_id(obtItem.getString(TAG_PRODUCT_ID));
                            allProductsListsObj.setProduct_name(obtItem.getString(TAG_NAME));
                            allProductsListsObj.setProduct_hindi_name(obtItem.getString(TAG_HINDI_NAME));
                            allProductsListsObj.setImage_url(obtItem.getString(TAG_IMAGE_URL));
                            allProductsListsObj.setLarge_image_url(obtItem.getString(TAG_LARGE_IMAGE_URL));
                            allProductsListsObj.setAbout_product(obtItem.getString(TAG_ABOUT));
                            allProductsListsObj.setBenefits_products(obtItem.getString(TAG_BENIFITS));
                            allProductsListsObj.setHow_to_use(obtItem.getString(TAG_HOW_TO_USE));
                            allProductsListsObj.setStock(obtItem.getString(TAG_STOCK));
                            allProductsLists.add(allProductsListsObj);
                            if(!obtItem.getString(TAG_PRICES).equals("0")){
                                JSONObject obtPrices = obtItem.getJSONObject(TAG_PRICES);
                                if(obtPrices.has(TAG_ITEM)){
                                    JSONObject obtItemPrice = obtPrices.optJSONObject(TAG_ITEM);
                                    if (obtItemPrice == null) {
                                        JSONArray arrItems = obtPrices.getJSONArray(TAG_ITEM);
                                        JSONObject jObjects = null;
                                        for (i = 0; i < arrItems.length(); i++) {
                                            jObjects = arrItems.getJSONObject(i);
                                            allProductsPricesListsObj = new AllProductsPricesList();
                                            allProductsPricesListsObj.setProduct_id(obtItem.getString(TAG_PRODUCT_ID));
                                            allProductsPricesListsObj.setWeight(jObjects.getString(TAG_TEXT));
                                            allProductsPricesListsObj.setMarket_price(jObjects.getString(TAG_A_PRICE));
                                            allProductsPricesListsObj.setSabji_price(jObjects.getString(TAG_D_PRICE));
                                            allProductsPricesListsObj.setPrice_id(jObjects.getString(TAG_VALUE));
                                            allProductsPricesListsObj.setUnit(jObjects.getString(TAG_UNIT));
                                            allProductsPricesListsObj.setWeight_value(jObjects.getString(TAG_WEIGHT));
                                            allProductsPricesLists.add(allProductsPricesListsObj);
                                        }
                                    } else {
                                        JSONObject jObjects = obtPrices.getJSONObject(TAG_ITEM);
                                        allProductsPricesListsObj = new AllProductsPricesList();
                                        allProductsPricesListsObj.setProduct_id(obtItem.getString(TAG_PRODUCT_ID));
                                        allProductsPricesListsObj.setWeight(jObjects.getString(TAG_TEXT));
                                        allProductsPricesListsObj.setMarket_price(jObjects.getString(TAG_A_PRICE));
                                        allProductsPricesListsObj.setSabji_price(jObjects.getString(TAG_D_PRICE));
                                        allProductsPricesListsObj.setPrice_id(jObjects.getString(TAG_VALUE));
                                        allProductsPricesListsObj.setUnit(jObjects.getString(TAG_UNIT));
                                        allProductsPricesListsObj.setWeight_value(jObjects.getString(TAG_WEIGHT));
                                        allProductsPricesLists.add(allProductsPricesListsObj);
                                    }
                                }
                            }
                        }
                        // The page number goes up only after the whole page parsed. Example: after
                        // page 0 with totalpages "3", pagenumber is 1 and totalPages is 3. A
                        // JSONException skips this, so the same page number is asked for next.
                        pagenumber++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after a parse error as well, so rows parsed before the error still
                    // show, and paging resumes.
                    isLoading = false;
                    mAdapter.notifyDataSetChanged();
                }
                }
            }
        }
    }
