/*
 * Shows one product's details and lets the user change how many units of the chosen weight variant
 * are in the cart. onCreate fills the views from intent extras, builds the weight spinner from the
 * static price list of the screen named by the FROM extra, and wires the spinner and the add and
 * remove buttons. When the LOGGED_IN preference is "yes", a tap sets shared request fields and
 * starts a merge, update or delete task; on success that task clears HomeFrag.addToServerCart and
 * starts GetFromDBCart, which refills it and closes the progress dialog, while on failure
 * notUpdated puts the counter back. Otherwise add edits the local AllProductsOfCategory.addToCart
 * list directly, and remove does the same unless the preference is unset, in which case it does
 * nothing. The counter text, q and the request fields are shared state, so each tap sets them
 * before its task starts and the task reads them later in the background.
 */
package com.telbetec.bestveggies;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telbetec.bestveggies.Fragments.HomeFrag;
import com.telbetec.bestveggies.JSON.JSONParser;
import com.telbetec.bestveggies.POJO.AddToCart;
import com.telbetec.bestveggies.POJO.AddToServerCart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends AppCompatActivity {

    ImageView ivProduct;
    TextView txtName, txtHindiName, txtMarketPrice, txtSabjiPrice, txtSave, txtAbout, txtBenefits, txtHow, txtOut;
    /**
     * Intent extras, read once in onCreate. About, Benefits and How equal to the text "null" mark
     * a missing section. Stock is parsed as a number by the add handler, and "0" hides the buying
     * controls. FromAct equal to "Search" makes every lookup use
     * SearchActivity.searchedProductsPricesLists; any other value uses
     * AllProductsOfCategory.allProductsPricesLists.
     */
    String About, Benefits, How, ID, Name, HindiName, Qty, Stock, FromAct;
    Intent in;
    Toolbar mToolbar;
    /**
     * Url is the image address. quantity, priceid and proid are the merge request's inputs, quant
     * and cartid the update request's, and cartid alone the delete request's. The click handlers
     * set them just before starting a task, and the task reads them in doInBackground, so they
     * must not change while a request is running.
     */
    String Url, quantity, quant, cartid, priceid, proid;
    Spinner spGms;
    /**
     * Progress dialog shared by the three write tasks. Each task opens a new one into this field.
     * After a successful write it stays up through the follow-up GetFromDBCart, which dismisses
     * it; after a failed write notUpdated dismisses it.
     */
    ProgressDialog pdialog;
    /**
     * Spinner labels: the weight of every price row that belongs to this product, in list order,
     * with duplicates kept.
     */
    List<String> grams = new ArrayList<>();
    /**
     * allPrices holds the price views and addQty the add and remove row; both are hidden for an
     * out-of-stock product.
     */
    LinearLayout allPrices, addQty;
    /**
     * Quantity counter. Both handlers parse its text as an int and write the new value back before
     * any cart write, so its text is also what quantity and quant carry to the server.
     */
    TextView item_qty;
    ImageButton ib_add, ib_remove;
    /**
     * q holds the counter as read at the start of each tap. newQty is the raised value from the add
     * handler, which later writes it into an existing local cart line.
     */
    int q, newQty = 0;
    /**
     * The trimmed special instruction is read only when a merge task is built, so it is sent only
     * with merge requests, never with updates or deletes.
     */
    TextInputEditText etSpecial;
    TextInputLayout txtSpecial;

    /**
     * Last alert dialog built. Each show listener colours the buttons of whatever this field holds
     * when it runs, which is the dialog just built and shown.
     */
    AlertDialog alertDialog;

    /**
     * Sets up the whole screen: views, intent data, the details card, the spinner and the two
     * button listeners. Nothing here talks to the server; requests start only from the button
     * handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        mToolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar only when the layout has one; the up arrow and title
        // below are then set only if getSupportActionBar is non-null.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }

        ivProduct = findViewById(R.id.Product_Image_Details);
        txtName = findViewById(R.id.Product_Name_Details);
        txtHindiName = findViewById(R.id.Product_Hindi_Name_Details);
        txtMarketPrice = findViewById(R.id.Market_Price_Details);
        txtSabjiPrice = findViewById(R.id.Sabji_Price_Details);
        txtSave = findViewById(R.id.Save_Price_Details);
        txtAbout = findViewById(R.id.About_Description);
        txtBenefits = findViewById(R.id.Benefits_Description);
        txtHow = findViewById(R.id.How_Description);
        txtOut = findViewById(R.id.Out_Of_Stock);
        spGms = findViewById(R.id.spinner_gms_Details);
        allPrices = findViewById(R.id.All_Prices);
        addQty = findViewById(R.id.Add_Remove);
        item_qty = findViewById(R.id.Item_Qty_TV);
        ib_add = findViewById(R.id.Add_Item_IB);
        ib_remove = findViewById(R.id.Remove_Item_IB);
        txtSpecial = findViewById(R.id.Special_Instruction_TIL);
        etSpecial = findViewById(R.id.Special_Instruction_ET);

        // The out-of-stock notice starts hidden and is shown below only when Stock is "0".
        txtOut.setVisibility(View.GONE);

        in = getIntent();
        // Every extra is read as a string. equals is later called on About, Benefits, How, FromAct
        // and Stock, so each of these must be present in the intent or onCreate throws.
        ID = in.getStringExtra("Pro_ID");
        Name = in.getStringExtra("Pro_Name");
        HindiName = in.getStringExtra("Pro_Hindi_Name");
        Url = in.getStringExtra("IMG_URL");
        Qty = in.getStringExtra("Pro_Qty");
        About = in.getStringExtra("About");
        Benefits = in.getStringExtra("Benefits");
        How = in.getStringExtra("How");
        Stock = in.getStringExtra("Stock");
        FromAct = in.getStringExtra("FROM");

        if (getSupportActionBar() != null) {
            // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home, which
            // closes the screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(Name);
        }

        // Glide loads the image from Url into the product view using the application context.
        Glide.with(getApplicationContext()).load(Url).into(ivProduct);
        txtName.setText(Name);
        // The second name is shown wrapped in parentheses under the main name.
        txtHindiName.setText("(" + HindiName + ")");
        txtAbout.setText(About);
        txtBenefits.setText(Benefits);
        txtHow.setText(How);

        // Each missing section is hidden, and the whole details card when all three are missing
        if (!About.equals("null") || !Benefits.equals("null") || !How.equals("null")) {
            // Example: About present and Benefits and How both "null" hides only ll_2 and ll_3 and
            // keeps the card. With all three "null", the else branch hides card_product_details
            // instead, and ll_1 to ll_3 are left as they are.
            if (About.equals("null")) {
                findViewById(R.id.ll_1).setVisibility(View.GONE);
            }
            if (Benefits.equals("null")) {
                findViewById(R.id.ll_2).setVisibility(View.GONE);
            }
            if (How.equals("null")) {
                findViewById(R.id.ll_3).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.card_product_details).setVisibility(View.GONE);
        }

        // The labels come from the price list of the screen that opened this one. A null list
        // leaves grams empty, so the spinner shows nothing. Two rows of this product with the same
        // weight give two equal labels.
        if (FromAct.equals("Search")) {
            if (SearchActivity.searchedProductsPricesLists != null) {
                grams.clear();
                for (int i = 0; i < SearchActivity.searchedProductsPricesLists.size(); i++) {
                    if (SearchActivity.searchedProductsPricesLists.get(i).getProduct_id().equals(ID)) {
                        grams.add(SearchActivity.searchedProductsPricesLists.get(i).getWeight());
                    }
                }
            }
        } else {
            if (AllProductsOfCategory.allProductsPricesLists != null) {
                grams.clear();
                for (int i = 0; i < AllProductsOfCategory.allProductsPricesLists.size(); i++) {
                    if (AllProductsOfCategory.allProductsPricesLists.get(i).getProduct_id().equals(ID)) {
                        grams.add(AllProductsOfCategory.allProductsPricesLists.get(i).getWeight());
                    }
                }
            }
        }

        // The adapter shows grams as built above. The platform's default spinner layouts are used
        // both for the closed view and for the drop-down rows.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, grams
        );

        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spGms.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();

        // Stock "0" hides the prices and the add/remove row and skips the spinner listener. The
        // price views are then never filled, and no cart lookup runs for this product.
        if (Stock.equals("0")) {
            txtOut.setVisibility(View.VISIBLE);
            allPrices.setVisibility(View.GONE);
            addQty.setVisibility(View.GONE);

        } else {

            // On each weight choice, including the first item that the spinner reports once it is
            // laid out, the listener writes the price views. Then, if the LOGGED_IN preference is
            // set, it copies that variant's cart quantity into the counter.
            spGms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Both ids stay null unless the price-row search below finds this product.
                    // With null ids the cart loops write nothing, and the counter keeps its
                    // previous text.
                    String productId = null, priceId = null;

                    // The Search and the other branch run the same steps on different static price
                    // lists.
                    if (FromAct.equals("Search")) {
                        for (int j = 0; j < SearchActivity.searchedProductsPricesLists.size(); j++) {
                            // This product's price row with the selected label writes the price
                            // views. The saving is market minus selling price as a float, e.g. 50
                            // and 40 give "10.0".
                            if (parent.getItemAtPosition(position).toString().equals(SearchActivity.searchedProductsPricesLists.get(j).getWeight())
                                    && ID.equals(SearchActivity.searchedProductsPricesLists.get(j).getProduct_id())) {
                                txtSabjiPrice.setText(SearchActivity.searchedProductsPricesLists.get(j).getSabji_price());
                                txtMarketPrice.setText(SearchActivity.searchedProductsPricesLists.get(j).getMarket_price());
                                // The market price is struck through by OR-ing the flag into the
                                // current paint flags, so other flags already set on the view are
                                // kept.
                                txtMarketPrice.setPaintFlags(txtMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                // Both prices must parse as floats, or Float.parseFloat throws
                                // here.
                                float MP = Float.parseFloat(SearchActivity.searchedProductsPricesLists.get(j).getMarket_price());
                                float SP = Float.parseFloat(SearchActivity.searchedProductsPricesLists.get(j).getSabji_price());
                                float save = MP - SP;
                                txtSave.setText(String.valueOf(save));
                            }
                        }

                        // With LOGGED_IN unset, the counter is not touched at all and keeps
                        // whatever text it had.
                        if (StaticValues.GetPreferences("LOGGED_IN", ProductDetailsActivity.this) != null) {
                            // The variant is found again by comparing each row's selling price
                            // with the text just shown, not by the spinner label. The loop stops
                            // at the first row of this product with that price; a price match on
                            // another product resets both ids, and the search goes on. Example:
                            // rows (other product, 30) then (ID, 30) with 30 shown: the first sets
                            // the ids to null, the second sets them and breaks.
                            for (int j = 0; j < SearchActivity.searchedProductsPricesLists.size(); j++) {
                                if (txtSabjiPrice.getText().toString().equals(SearchActivity.searchedProductsPricesLists.get(j).getSabji_price())) {
                                    if (ID.equals(SearchActivity.searchedProductsPricesLists.get(j).getProduct_id())) {
                                        priceId = SearchActivity.searchedProductsPricesLists.get(j).getPrice_id();
                                        productId = SearchActivity.searchedProductsPricesLists.get(j).getProduct_id();
                                        break;
                                    } else {
                                        priceId = null;
                                        productId = null;
                                    }
                                }
                            }

                            if (StaticValues.GetPreferences("LOGGED_IN", ProductDetailsActivity.this).equals("yes")) {
                                if (HomeFrag.addToServerCart != null) {
                                    for (int j = 0; j < HomeFrag.addToServerCart.size(); j++) {
                                        if (priceId != null && productId != null) {
                                            if (HomeFrag.addToServerCart.get(j).getProduct_id().equals(ID)
                                                    && HomeFrag.addToServerCart.get(j).getPrice_id().equals(priceId)) {
                                                item_qty.setText(HomeFrag.addToServerCart.get(j).getProduct_qty());
                                                break;
                                            } else {
                                                item_qty.setText("0");
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Any LOGGED_IN value other than "yes" reads the local cart with
                                // the same matching rule.
                                if (AllProductsOfCategory.addToCart != null) {
                                    for (int j = 0; j < AllProductsOfCategory.addToCart.size(); j++) {
                                        if (priceId != null && productId != null) {
                                            if (AllProductsOfCategory.addToCart.get(j).getProduct_id().equals(ID)
                                                    && AllProductsOfCategory.addToCart.get(j).getPrice_id().equals(priceId)) {
                                                item_qty.setText(AllProductsOfCategory.addToCart.get(j).getProduct_qty());
                                                break;
                                            } else {
                                                item_qty.setText("0");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Same steps as the Search branch, using
                        // AllProductsOfCategory.allProductsPricesLists for both the price views
                        // and the id search.
                        for (int j = 0; j < AllProductsOfCategory.allProductsPricesLists.size(); j++) {
                            if (parent.getItemAtPosition(position).toString().equals(AllProductsOfCategory.allProductsPricesLists.get(j).getWeight())
                                    && ID.equals(AllProductsOfCategory.allProductsPricesLists.get(j).getProduct_id())) {
                                txtSabjiPrice.setText(AllProductsOfCategory.allProductsPricesLists.get(j).getSabji_price());
                                txtMarketPrice.setText(AllProductsOfCategory.allProductsPricesLists.get(j).getMarket_price());
                                txtMarketPrice.setPaintFlags(txtMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                float MP = Float.parseFloat(AllProductsOfCategory.allProductsPricesLists.get(j).getMarket_price());
                                float SP = Float.parseFloat(AllProductsOfCategory.allProductsPricesLists.get(j).getSabji_price());
                                float save = MP - SP;
                                txtSave.setText(String.valueOf(save));
                            }
                        }

                        if (StaticValues.GetPreferences("LOGGED_IN", ProductDetailsActivity.this) != null) {
                            // Rows are matched by shown selling price plus product id, so two
                            // variants of this product with an equal selling price both resolve to
                            // the first of them.
                            for (int j = 0; j < AllProductsOfCategory.allProductsPricesLists.size(); j++) {
                                if (txtSabjiPrice.getText().toString().equals(AllProductsOfCategory.allProductsPricesLists.get(j).getSabji_price())) {
                                    if (ID.equals(AllProductsOfCategory.allProductsPricesLists.get(j).getProduct_id())) {
                                        priceId = AllProductsOfCategory.allProductsPricesLists.get(j).getPrice_id();
                                        productId = AllProductsOfCategory.allProductsPricesLists.get(j).getProduct_id();
                                        break;
                                    } else {
                                        priceId = null;
                                        productId = null;
                                    }
                                }
                            }

                            // Same choice between the server copy and the local list as in the
                            // Search branch, with the same rule of "0" until a match is found.
                            if (StaticValues.GetPreferences("LOGGED_IN", ProductDetailsActivity.this).equals("yes")) {
                                if (HomeFrag.addToServerCart != null) {
                                    for (int j = 0; j < HomeFrag.addToServerCart.size(); j++) {
                                        if (priceId != null && productId != null) {
                                            if (HomeFrag.addToServerCart.get(j).getProduct_id().equals(ID)
                                                    && HomeFrag.addToServerCart.get(j).getPrice_id().equals(priceId)) {
                                                item_qty.setText(HomeFrag.addToServerCart.get(j).getProduct_qty());
                                                break;
                                            } else {
                                                item_qty.setText("0");
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (AllProductsOfCategory.addToCart != null) {
                                    for (int j = 0; j < AllProductsOfCategory.addToCart.size(); j++) {
                                        if (priceId != null && productId != null) {
                                            if (AllProductsOfCategory.addToCart.get(j).getProduct_id().equals(ID)
                                                    && AllProductsOfCategory.addToCart.get(j).getPrice_id().equals(priceId)) {
                                                item_qty.setText(AllProductsOfCategory.addToCart.get(j).getProduct_qty());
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
                }

                // Clearing the selection resets nothing; the views keep the last variant's values.
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // Adds one unit of the selected variant. The tap is refused when the counter is at 25 or
        // more, or when the product's cart content plus one more unit would exceed Stock.
        // Otherwise the counter goes up first and the cart is written afterwards: through a server
        // task when LOGGED_IN is "yes", or directly in the local list in all other cases.
        ib_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // q keeps the count from the start of the tap; notUpdated puts it back if the
                // server rejects the change.
                q = Integer.parseInt(item_qty.getText().toString());
                String unit = null, productId = null, priceId = null, weightVal = null;
                // sum and totalQuantity are in Stock's units. unitsToAdd stays 1, so each tap
                // checks for room for exactly one more unit.
                double totalQuantity = 0, sum = 0, unitsToAdd = 1;
                if (FromAct.equals("Search")) {
                    // The q < 25 test caps the counter at 25: a tap at 24 raises it to 25, and a
                    // tap at 25 shows Reached Max. Limit.
                    if (q < 25) {

                        // unit and weightVal come from the first row of this product whose selling
                        // price equals the shown price. Without such a row both stay null, and the
                        // one-unit step below adds nothing to sum.
                        for (int d = 0; d < SearchActivity.searchedProductsPricesLists.size(); d++) {
                            if (txtSabjiPrice.getText().toString().equals(SearchActivity.searchedProductsPricesLists.get(d).getSabji_price())) {
                                if (ID.equals(SearchActivity.searchedProductsPricesLists.get(d).getProduct_id())) {
                                    unit = SearchActivity.searchedProductsPricesLists.get(d).getUnit();
                                    weightVal = SearchActivity.searchedProductsPricesLists.get(d).getWeight_value();
                                    break;
                                } else {
                                    unit = null;
                                    weightVal = null;
                                }
                            }
                        }

                        // sum adds up everything of this product already in the cart, across all
                        // its variants: a Kg or L line counts its quantity times 1000, and any
                        // other line counts weight times quantity. Example: a Kg line with
                        // quantity 2 and a 250 line with quantity 3 give 2000 + 750 = 2750.
                        if (StaticValues.GetPreferences("LOGGED_IN", ProductDetailsActivity.this) != null) {
                            if (StaticValues.GetPreferences("LOGGED_IN", ProductDetailsActivity.this).equals("yes")) {
                                // The server copy keeps the unit in getUnit and the weight in
                                // getWeight; the local lines below keep the unit in getProduct_gms
                                // and the weight in getProduct_unit_gms.
                                if (HomeFrag.addToServerCart.size() != 0) {
                                    for (int d = 0; d < HomeFrag.addToServerCart.size(); d++) {
                                        if (HomeFrag.addToServerCart.get(d).getProduct_id().equals(ID)) {
                                            if (HomeFrag.addToServerCart.get(d).getUnit().equalsIgnoreCase("Kg")
                                                    || (HomeFrag.addToServerCart.get(d).getUnit().equalsIgnoreCase("L"))) {
                                                sum = sum + (Float.parseFloat(HomeFrag.addToServerCart.get(d).getProduct_qty()) * 1000);
                                            } else {
                                                sum = sum + (Float.parseFloat(HomeFrag.addToServerCart.get(d).getWeight()) * Float.parseFloat(HomeFrag.addToServerCart.get(d).getProduct_qty()));
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (AllProductsOfCategory.addToCart.size() != 0) {
                                    for (int d = 0; d < AllProductsOfCategory.addToCart.size(); d++) {
                                        if (AllProductsOfCategory.addToCart.get(d).getProduct_id().equals(ID)) {
                                            if (AllProductsOfCategory.addToCart.get(d).getProduct_gms().equalsIgnoreCase("Kg")
                                                    || (AllProductsOfCategory.addToCart.get(d).getProduct_gms().equalsIgnoreCase("L"))) {
                                                sum = sum + (Float.parseFloat(AllProductsOfCategory.addToCart.get(d).getProduct_qty()) * 1000);
                                            } else {
                                                sum = sum + (Float.parseFloat(AllProductsOfCategory.addToCart.get(d).getProduct_unit_gms()) * Float.parseFloat(AllProductsOfCategory.addToCart.get(d).getProduct_qty()));
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // With LOGGED_IN unset, the local cart is counted, just as for a value
                            // other than "yes".
                            if (AllProductsOfCategory.addToCart.size() != 0) {
                                for (int d = 0; d < AllProductsOfCategory.addToCart.size(); d++) {
                                    if (AllProductsOfCategory.addToCart.get(d).getProduct_id().equals(ID)) {
                                        if (AllProductsOfCategory.addToCart.get(d).getProduct_gms().equalsIgnoreCase("Kg")
                                                || (AllProductsOfCategory.addToCart.get(d).getProduct_gms().equalsIgnoreCase("L"))) {
                                            sum = sum + (Float.parseFloat(AllProductsOfCategory.addToCart.get(d).getProduct_qty()) * 1000);
                                        } else {
                                            sum = sum + (Float.parseFloat(AllProductsOfCategory.addToCart.get(d).getProduct_unit_gms()) * Float.parseFloat(AllProductsOfCategory.addToCart.get(d).getProduct_qty()));
                                        }
                                    }
                                }
                            }
                        }

                        // The candidate total is the cart's content plus one more unit: a flat
                        // 1000 for Kg or L, otherwise one weight value, since unitsToAdd is 1.
                        // Example: sum 750 with a 250 variant gives 1000.
                        totalQuantity = sum;
                        if (unit != null && weightVal != null) {
                            if (unit.equalsIgnoreCase("Kg") || unit.equals("L")) {
                                totalQuantity = sum + 1000;
                            } else {
                                totalQuantity = sum + (unitsToAdd * Double.parseDouble(weightVal));
                            }
                        }

                        // Over stock, the tap changes nothing and only reports what is in stock.
                        // Kg and gm stocks are divided by 1000 and shown in Kg, L and ml stocks in
                        // L, and Pieces and Packs as they are. Example: Stock "1500" for a gm
                        // variant gives "In Stock 1.5Kg". A null unit, or any other unit, shows no
                        // message.
                        if (totalQuantity > Double.parseDouble(Stock)) {
                            if (unit != null) {
                                if (unit.equalsIgnoreCase("Kg") || unit.equalsIgnoreCase("gm")) {
                                    double st = Double.parseDouble(Stock) / 1000;
                                    Toast.makeText(getApplicationContext(), "In Stock " + st + "Kg", Toast.LENGTH_SHORT).show();
                                } else if (unit.equalsIgnoreCase("L") || unit.equalsIgnoreCase("ml")) {
                                    double st = Double.parseDouble(Stock) / 1000;
                                    Toast.makeText(getApplicationContext(), "In Stock " + st + "L", Toast.LENGTH_SHORT).show();
                                } else if (unit.equalsIgnoreCase("Pieces") || unit.equalsIgnoreCase("Piece")) {
                                    // Piece and pack counts use the plural only above 1. A double
                                    // prints with a decimal point, so Stock "3" shows "In Stock
                                    // 3.0Pieces" and Stock "1" shows "In Stock 1.0Piece".
                                    double st = Double.parseDouble(Stock);
                                    if (st > 1) {
                                        Toast.makeText(getApplicationContext(), "In Stock " + st + "Pieces", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "In Stock " + st + "Piece", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (unit.equalsIgnoreCase("Packs") || unit.equalsIgnoreCase("Pack")) {
                                    double st = Double.parseDouble(Stock);
                                    if (st > 1) {
                                        Toast.makeText(getApplicationContext(), "In Stock " + st + "Packs", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "In Stock " + st + "Pack", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else {

                            // The counter is raised before any cart write, so the request fields
                            // below read the new value. Example: q 2 sends "3" as the quantity.
                            newQty = q + 1;
                            item_qty.setText(String.valueOf(newQty));

                            // Only the exact value "yes" goes to the server. Because the constant
                            // comes first, an unset preference does not throw and also takes the
                            // local path.
                            if ("yes".equals(StaticValues.GetPreferences("LOGGED_IN", ProductDetailsActivity.this))) {
                                // An empty server cart cannot hold this variant, so that case goes
                                // straight to the merge call in the else branch.
                                if (HomeFrag.addToServerCart.size() != 0) {

                                    // Same price-row search as in the spinner listener; it yields
                                    // this variant's price and product ids, or null.
                                    for (int d = 0; d < SearchActivity.searchedProductsPricesLists.size(); d++) {
                                        if (txtSabjiPrice.getText().toString().equals(SearchActivity.searchedProductsPricesLists.get(d).getSabji_price())) {
                                            if (ID.equals(SearchActivity.searchedProductsPricesLists.get(d).getProduct_id())) {
                                                priceId = SearchActivity.searchedProductsPricesLists.get(d).getPrice_id();
                                                productId = SearchActivity.searchedProductsPricesLists.get(d).getProduct_id();
                                                break;
                                            } else {
                                                priceId = null;
                                                productId = null;
                                            }
                                        }
                                    }

                                    // not_in_cart turns false only when a server line matches both
                                    // the product id and the price id. Null ids leave it true, so
                                    // such taps merge.
                                    boolean not_in_cart = true;
                                    for (int in_cart = 0; in_cart < HomeFrag.addToServerCart.size(); in_cart++) {
                                        if (priceId != null && productId != null) {
                                            if (HomeFrag.addToServerCart.get(in_cart).getProduct_id().equals(productId)
                                                    && HomeFrag.addToServerCart.get(in_cart).getPrice_id().equals(priceId)) {
                                                not_in_cart = false;
                                                break;
                                            }
                                        }
                                    }

                                    // A variant already on the server gets its quantity updated.
                                    // cartid ends as the last server line whose price id matches,
                                    // because the loop has no break.
                                    if (!not_in_cart) {
                                        quant = item_qty.getText().toString();
                                        for (int i = 0; i < HomeFrag.addToServerCart.size(); i++) {
                                            if (HomeFrag.addToServerCart.get(i).getPrice_id().equals(priceId)) {
                                                cartid = HomeFrag.addToServerCart.get(i).getCart_id();
                                            }
                                        }
                                        callUpdateService();
                                    } else {
                                        // A variant not yet on the server is merged with the
                                        // counter as its quantity. priceid ends as the last row of
                                        // this product with the shown selling price.
                                        quantity = item_qty.getText().toString();
                                        proid = ID;
                                        for (int i = 0; i < SearchActivity.searchedProductsPricesLists.size(); i++) {
                                            if (SearchActivity.searchedProductsPricesLists.get(i).getProduct_id().equals(ID)
                                                    && SearchActivity.searchedProductsPricesLists.get(i).getSabji_price().equals(txtSabjiPrice.getText().toString())) {
                                                priceid = SearchActivity.searchedProductsPricesLists.get(i).getPrice_id();
                                            }
                                        }
                                        callMergeService();
                                    }
                                } else {
                                    // Empty server cart: the variant is always merged, with the
                                    // same inputs as above.
                                    quantity = item_qty.getText().toString();
                                    proid = ID;
                                    for (int i = 0; i < SearchActivity.searchedProductsPricesLists.size(); i++) {
                                        if (SearchActivity.searchedProductsPricesLists.get(i).getProduct_id().equals(ID)
                                                && SearchActivity.searchedProductsPricesLists.get(i).getSabji_price().equals(txtSabjiPrice.getText().toString())) {
                                            priceid = SearchActivity.searchedProductsPricesLists.get(i).getPrice_id();
                                        }
                                    }
                                    callMergeService();
                                }
                            } else {

                                // Local path. An empty list gets a new line at once; otherwise the
                                // line for this variant is raised, or a new line is appended.
                                if (AllProductsOfCategory.addToCart.size() == 0) {
                                    // AllProductsOfCategory.addToCartObj is reused as the holder
                                    // for each new line. The line takes unit, weight value and
                                    // price id from the last matching price row, and its total is
                                    // price times counter. Example: "40" and a counter of 1 give
                                    // "40.0".
                                    AllProductsOfCategory.addToCartObj = new AddToCart();
                                    AllProductsOfCategory.addToCartObj.setProduct_id(ID);
                                    AllProductsOfCategory.addToCartObj.setProduct_name(Name);
                                    AllProductsOfCategory.addToCartObj.setProduct_hindi_name(HindiName);
                                    for (int i = 0; i < SearchActivity.searchedProductsPricesLists.size(); i++) {
                                        if (SearchActivity.searchedProductsPricesLists.get(i).getProduct_id().equals(ID)
                                                && SearchActivity.searchedProductsPricesLists.get(i).getSabji_price().equals(txtSabjiPrice.getText().toString())) {
                                            AllProductsOfCategory.addToCartObj.setProduct_gms(SearchActivity.searchedProductsPricesLists.get(i).getUnit());
                                            AllProductsOfCategory.addToCartObj.setProduct_unit_gms(SearchActivity.searchedProductsPricesLists.get(i).getWeight_value());
                                            AllProductsOfCategory.addToCartObj.setPrice_id(SearchActivity.searchedProductsPricesLists.get(i).getPrice_id());
                                        }
                                    }
                                    float tp = Float.parseFloat(txtSabjiPrice.getText().toString()) * Float.parseFloat(item_qty.getText().toString());
                                    AllProductsOfCategory.addToCartObj.setProduct_price(txtSabjiPrice.getText().toString());
                                    AllProductsOfCategory.addToCartObj.setProduct_total_price(String.valueOf(tp));
                                    // Quantity is stored as the trimmed counter text, which here
                                    // is always newQty.
                                    AllProductsOfCategory.addToCartObj.setProduct_qty(item_qty.getText().toString().trim());
                                    AllProductsOfCategory.addToCartObj.setImage_url(Url);
                                    AllProductsOfCategory.addToCartObj.setProduct_stock(Stock);
                                    AllProductsOfCategory.addToCart.add(AllProductsOfCategory.addToCartObj);
                                    // Product Added is shown only when a new line is created, not
                                    // when an existing line is raised.
                                    Toast.makeText(getApplicationContext(), "Product Added", Toast.LENGTH_SHORT).show();
                                } else {

                                    // Ids of the shown variant, found as in the spinner listener,
                                    // followed by a check that both ids are present in the local
                                    // list.
                                    for (int d = 0; d < SearchActivity.searchedProductsPricesLists.size(); d++) {
                                        if (txtSabjiPrice.getText().toString().equals(SearchActivity.searchedProductsPricesLists.get(d).getSabji_price())) {
                                            if (ID.equals(SearchActivity.searchedProductsPricesLists.get(d).getProduct_id())) {
                                                priceId = SearchActivity.searchedProductsPricesLists.get(d).getPrice_id();
                                                productId = SearchActivity.searchedProductsPricesLists.get(d).getProduct_id();
                                                break;
                                            } else {
                                                priceId = null;
                                                productId = null;
                                            }
                                        }
                                    }

                                    boolean not_in_cart = true;
                                    for (int in_cart = 0; in_cart < AllProductsOfCategory.addToCart.size(); in_cart++) {
                                        if (priceId != null && productId != null) {
                                            if (AllProductsOfCategory.addToCart.get(in_cart).getProduct_id().equals(productId)
                                                    && AllProductsOfCategory.addToCart.get(in_cart).getPrice_id().equals(priceId)) {
                                                not_in_cart = false;
                                                break;
                                            }
                                        }
                                    }

                                    if (!not_in_cart) {

                                        // priceId is looked up again with the same rule, so it
                                        // matches the value found above.
                                        for (int d = 0; d < SearchActivity.searchedProductsPricesLists.size(); d++) {
                                            if (txtSabjiPrice.getText().toString().equals(SearchActivity.searchedProductsPricesLists.get(d).getSabji_price())) {
                                                if (ID.equals(SearchActivity.searchedProductsPricesLists.get(d).getProduct_id())) {
                                                    priceId = SearchActivity.searchedProductsPricesLists.get(d).getPrice_id();
                                                    break;
                                                } else {
                                                    priceId = null;
                                                }
                                            }
                                        }

                                        // The first local line with this price id gets the new
                                        // quantity and total, e.g. price "30" and newQty 5 give
                                        // "150.0".
                                        for (int i = 0; i < AllProductsOfCategory.addToCart.size(); i++) {
                                            if (priceId != null && AllProductsOfCategory.addToCart.get(i).getPrice_id().equals(priceId)) {
                                                AllProductsOfCategory.addToCart.get(i).setProduct_qty(String.valueOf(newQty));
                                                float tprice = Float.parseFloat(txtSabjiPrice.getText().toString()) * Float.parseFloat(item_qty.getText().toString());
                                                AllProductsOfCategory.addToCart.get(i).setProduct_total_price(String.valueOf(tprice));
                                                break;
                                            }
                                        }
                                    } else {
                                        // The variant is not in the local list yet, so a new line
                                        // is appended, built the same way as in the empty-list
                                        // case.
                                        AllProductsOfCategory.addToCartObj = new AddToCart();
                                        AllProductsOfCategory.addToCartObj.setProduct_id(ID);
                                        AllProductsOfCategory.addToCartObj.setProduct_name(Name);
                                        AllProductsOfCategory.addToCartObj.setProduct_hindi_name(HindiName);
                                        for (int i = 0; i < SearchActivity.searchedProductsPricesLists.size(); i++) {
                                            if (SearchActivity.searchedProductsPricesLists.get(i).getProduct_id().equals(ID)
                                                    && SearchActivity.searchedProductsPricesLists.get(i).getSabji_price().equals(txtSabjiPrice.getText().toString())) {
                                                AllProductsOfCategory.addToCartObj.setProduct_gms(SearchActivity.searchedProductsPricesLists.get(i).getUnit());
                                                AllProductsOfCategory.addToCartObj.setProduct_unit_gms(SearchActivity.searchedProductsPricesLists.get(i).getWeight_value());
                                                AllProductsOfCategory.addToCartObj.setPrice_id(SearchActivity.searchedProductsPricesLists.get(i).getPrice_id());
                                            }
                                        }
                                        float tp = Float.parseFloat(txtSabjiPrice.getText().toString()) * Float.parseFloat(item_qty.getText().toString());
                                        AllProductsOfCategory.addToCartObj.setProduct_price(txtSabjiPrice.getText().toString());
                                        AllProductsOfCategory.addToCartObj.setProduct_total_price(String.valueOf(tp));
                                        AllProductsOfCategory.addToCartObj.setProduct_qty(item_qty.getText().toString().trim());
                                        AllProductsOfCategory.addToCartObj.setImage_url(Url);
                                        AllProductsOfCategory.addToCartObj.setProduct_stock(Stock);
                                        AllProductsOfCategory.addToCart.add(AllProductsOfCategory.addToCartObj);
                                        Toast.makeText(getApplicationContext(), "Product Added", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    } else {
                        // At the cap, the counter and the cart are left unchanged.
                        Toast.makeText(getApplicationContext(), "Reached Max. Limit", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Same steps as the Search branch, with
                    // AllProductsOfCategory.allProductsPricesLists as the price list for the unit,
                    // the ids and new lines.
                    if (q < 25) {
                        for (int d = 0; d < AllProductsOfCategory.allProductsPricesLists.size(); d++) {
                            if (txtSabjiPrice.getText().toString().equals(AllProductsOfCategory.allProductsPricesLists.get(d).getSabji_price())) {
                                if (ID.equals(AllProductsOfCategory.allProductsPricesLists.get(d).getProduct_id())) {
                                    unit = AllProductsOfCategory.allProductsPricesLists.get(d).getUnit();
                                    weightVal = AllProductsOfCategory.allProductsPricesLists.get(d).getWeight_value();
                                    break;
                                } else {
                                    unit = null;
                                    weightVal = null;
                                }
                            }
                        }

                        if (StaticValues.GetPreferences("LOGGED_IN", ProductDetailsActivity.this) != null) {
                            if (StaticValues.GetPreferences("LOGGED_IN", ProductDetailsActivity.this).equals("yes")) {
                                if (HomeFrag.addToServerCart.size() != 0) {
                                    for (int d = 0; d < HomeFrag.addToServerCart.size(); d++) {
                                        if (HomeFrag.addToServerCart.get(d).getProduct_id().equals(ID)) {
                                            if (HomeFrag.addToServerCart.get(d).getUnit().equalsIgnoreCase("Kg")
                                                    || (HomeFrag.addToServerCart.get(d).getUnit().equalsIgnoreCase("L"))) {
                                                sum = sum + (Float.parseFloat(HomeFrag.addToServerCart.get(d).getProduct_qty()) * 1000);
                                            } else {
                                                sum = sum + (Float.parseFloat(HomeFrag.addToServerCart.get(d).getWeight()) * Float.parseFloat(HomeFrag.addToServerCart.get(d).getProduct_qty()));
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (AllProductsOfCategory.addToCart.size() != 0) {
                                    for (int d = 0; d < AllProductsOfCategory.addToCart.size(); d++) {
                                        if (AllProductsOfCategory.addToCart.get(d).getProduct_id().equals(ID)) {
                                            if (AllProductsOfCategory.addToCart.get(d).getProduct_gms().equalsIgnoreCase("Kg")
                                                    || (AllProductsOfCategory.addToCart.get(d).getProduct_gms().equalsIgnoreCase("L"))) {
                                                sum = sum + (Float.parseFloat(AllProductsOfCategory.addToCart.get(d).getProduct_qty()) * 1000);
                                            } else {
                                                sum = sum + (Float.parseFloat(AllProductsOfCategory.addToCart.get(d).getProduct_unit_gms()) * Float.parseFloat(AllProductsOfCategory.addToCart.get(d).getProduct_qty()));
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (AllProductsOfCategory.addToCart.size() != 0) {
                                for (int d = 0; d < AllProductsOfCategory.addToCart.size(); d++) {
                                    if (AllProductsOfCategory.addToCart.get(d).getProduct_id().equals(ID)) {
                                        if (AllProductsOfCategory.addToCart.get(d).getProduct_gms().equalsIgnoreCase("Kg")
                                                || (AllProductsOfCategory.addToCart.get(d).getProduct_gms().equalsIgnoreCase("L"))) {
                                            sum = sum + (Float.parseFloat(AllProductsOfCategory.addToCart.get(d).getProduct_qty()) * 1000);
                                        } else {
                                            sum = sum + (Float.parseFloat(AllProductsOfCategory.addToCart.get(d).getProduct_unit_gms()) * Float.parseFloat(AllProductsOfCategory.addToCart.get(d).getProduct_qty()));
                                        }
                                    }
                                }
                            }
                        }

                        // Example: an empty cart for this product (sum 0) and a Kg variant give
                        // 1000. With Stock "800" the tap is then refused with "In Stock 0.8Kg".
                        totalQuantity = sum;
                        if (unit != null && weightVal != null) {
                            if (unit.equalsIgnoreCase("Kg") || unit.equals("L")) {
                                totalQuantity = sum + 1000;
                            } else {
                                totalQuantity = sum + (unitsToAdd * Double.parseDouble(weightVal));
                            }
                        }

                        if (totalQuantity > Double.parseDouble(Stock)) {
                            if (unit != null) {
                                if (unit.equalsIgnoreCase("Kg") || unit.equalsIgnoreCase("gm")) {
                                    double st = Double.parseDouble(Stock) / 1000;
                                    Toast.makeText(getApplicationContext(), "In Stock " + st + "Kg", Toast.LENGTH_SHORT).show();
                                } else if (unit.equalsIgnoreCase("L") || unit.equalsIgnoreCase("ml")) {
                                    double st = Double.parseDouble(Stock) / 1000;
                                    Toast.makeText(getApplicationContext(), "In Stock " + st + "L", Toast.LENGTH_SHORT).show();
                                } else if (unit.equalsIgnoreCase("Pieces") || unit.equalsIgnoreCase("Piece")) {
                                    double st = Double.parseDouble(Stock);
                                    if (st > 1) {
                                        Toast.makeText(getApplicationContext(), "In Stock " + st + "Pieces", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "In Stock " + st + "Piece", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (unit.equalsIgnoreCase("Packs") || unit.equalsIgnoreCase("Pack")) {
                                    double st = Double.parseDouble(Stock);
                                    if (st > 1) {
                                        Toast.makeText(getApplicationContext(), "In Stock " + st + "Packs", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "In Stock " + st + "Pack", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else {

                            // The counter and newQty both hold the new quantity before the cart is
                            // written.
                            newQty = q + 1;
                            item_qty.setText(String.valueOf(newQty));

                            // Server path for the category list, in the same order as the Search
                            // branch: find the ids, check presence, then update or merge.
                            if ("yes".equals(StaticValues.GetPreferences("LOGGED_IN", ProductDetailsActivity.this))) {
                                if (HomeFrag.addToServerCart.size() != 0) {

                                    for (int d = 0; d < AllProductsOfCategory.allProductsPricesLists.size(); d++) {
                                        if (txtSabjiPrice.getText().toString().equals(AllProductsOfCategory.allProductsPricesLists.get(d).getSabji_price())) {
                                            if (ID.equals(AllProductsOfCategory.allProductsPricesLists.get(d).getProduct_id())) {
                                                priceId = AllProductsOfCategory.allProductsPricesLists.get(d).getPrice_id();
                                                productId = AllProductsOfCategory.allProductsPricesLists.get(d).getProduct_id();
                                                break;
                                            } else {
                                                priceId = null;
                                                productId = null;
                                            }
                                        }
                                    }

                                    boolean not_in_cart = true;
                                    for (int in_cart = 0; in_cart < HomeFrag.addToServerCart.size(); in_cart++) {
                                        if (priceId != null && productId != null) {
                                            if (HomeFrag.addToServerCart.get(in_cart).getProduct_id().equals(productId)
                                                    && HomeFrag.addToServerCart.get(in_cart).getPrice_id().equals(priceId)) {
                                                not_in_cart = false;
                                                break;
                                            }
                                        }
                                    }

                                    // An update needs the server's cart id for this price; a merge
                                    // needs the product, the price id and the quantity.
                                    if (!not_in_cart) {
                                        quant = item_qty.getText().toString();
                                        for (int i = 0; i < HomeFrag.addToServerCart.size(); i++) {
                                            if (HomeFrag.addToServerCart.get(i).getPrice_id().equals(priceId)) {
                                                cartid = HomeFrag.addToServerCart.get(i).getCart_id();
                                            }
                                        }
                                        callUpdateService();
                                    } else {
                                        quantity = item_qty.getText().toString();
                                        proid = ID;
                                        for (int i = 0; i < AllProductsOfCategory.allProductsPricesLists.size(); i++) {
                                            if (AllProductsOfCategory.allProductsPricesLists.get(i).getProduct_id().equals(ID)
                                                    && AllProductsOfCategory.allProductsPricesLists.get(i).getSabji_price().equals(txtSabjiPrice.getText().toString())) {
                                                priceid = AllProductsOfCategory.allProductsPricesLists.get(i).getPrice_id();
                                            }
                                        }
                                        callMergeService();
                                    }
                                } else {
                                    quantity = item_qty.getText().toString();
                                    proid = ID;
                                    for (int i = 0; i < AllProductsOfCategory.allProductsPricesLists.size(); i++) {
                                        if (AllProductsOfCategory.allProductsPricesLists.get(i).getProduct_id().equals(ID)
                                                && AllProductsOfCategory.allProductsPricesLists.get(i).getSabji_price().equals(txtSabjiPrice.getText().toString())) {
                                            priceid = AllProductsOfCategory.allProductsPricesLists.get(i).getPrice_id();
                                        }
                                    }
                                    callMergeService();
                                }
                            } else {

                                // Local path for the category list: create the first line, raise
                                // an existing line, or append a new one.
                                if (AllProductsOfCategory.addToCart.size() == 0) {
                                    AllProductsOfCategory.addToCartObj = new AddToCart();
                                    AllProductsOfCategory.addToCartObj.setProduct_id(ID);
                                    AllProductsOfCategory.addToCartObj.setProduct_name(Name);
                                    AllProductsOfCategory.addToCartObj.setProduct_hindi_name(HindiName);
                                    for (int i = 0; i < AllProductsOfCategory.allProductsPricesLists.size(); i++) {
                                        if (AllProductsOfCategory.allProductsPricesLists.get(i).getProduct_id().equals(ID)
                                                && AllProductsOfCategory.allProductsPricesLists.get(i).getSabji_price().equals(txtSabjiPrice.getText().toString())) {
                                            AllProductsOfCategory.addToCartObj.setProduct_gms(AllProductsOfCategory.allProductsPricesLists.get(i).getUnit());
                                            AllProductsOfCategory.addToCartObj.setProduct_unit_gms(AllProductsOfCategory.allProductsPricesLists.get(i).getWeight_value());
                                            AllProductsOfCategory.addToCartObj.setPrice_id(AllProductsOfCategory.allProductsPricesLists.get(i).getPrice_id());
                                        }
                                    }
                                    float tp = Float.parseFloat(txtSabjiPrice.getText().toString()) * Float.parseFloat(item_qty.getText().toString());
                                    AllProductsOfCategory.addToCartObj.setProduct_price(txtSabjiPrice.getText().toString());
                                    AllProductsOfCategory.addToCartObj.setProduct_total_price(String.valueOf(tp));
                                    AllProductsOfCategory.addToCartObj.setProduct_qty(item_qty.getText().toString().trim());
                                    AllProductsOfCategory.addToCartObj.setImage_url(Url);
                                    AllProductsOfCategory.addToCartObj.setProduct_stock(Stock);
                                    AllProductsOfCategory.addToCart.add(AllProductsOfCategory.addToCartObj);
                                    Toast.makeText(getApplicationContext(), "Product Added", Toast.LENGTH_SHORT).show();
                                } else {

                                    for (int d = 0; d < AllProductsOfCategory.allProductsPricesLists.size(); d++) {
                                        if (txtSabjiPrice.getText().toString().equals(AllProductsOfCategory.allProductsPricesLists.get(d).getSabji_price())) {
                                            if (ID.equals(AllProductsOfCategory.allProductsPricesLists.get(d).getProduct_id())) {
                                                priceId = AllProductsOfCategory.allProductsPricesLists.get(d).getPrice_id();
                                                productId = AllProductsOfCategory.allProductsPricesLists.get(d).getProduct_id();
                                                break;
                                            } else {
                                                priceId = null;
                                                productId = null;
                                            }
                                        }
                                    }

                                    boolean not_in_cart = true;
                                    for (int in_cart = 0; in_cart < AllProductsOfCategory.addToCart.size(); in_cart++) {
                                        if (priceId != null && productId != null) {
                                            if (AllProductsOfCategory.addToCart.get(in_cart).getProduct_id().equals(productId)
                                                    && AllProductsOfCategory.addToCart.get(in_cart).getPrice_id().equals(priceId)) {
                                                not_in_cart = false;
                                                break;
                                            }
                                        }
                                    }

                                    if (!not_in_cart) {

                                        for (int d = 0; d < AllProductsOfCategory.allProductsPricesLists.size(); d++) {
                                            if (txtSabjiPrice.getText().toString().equals(AllProductsOfCategory.allProductsPricesLists.get(d).getSabji_price())) {
                                                if (ID.equals(AllProductsOfCategory.allProductsPricesLists.get(d).getProduct_id())) {
                                                    priceId = AllProductsOfCategory.allProductsPricesLists.get(d).getPrice_id();
                                                    break;
                                                } else {
                                                    priceId = null;
                                                }
                                            }
                                        }

                                        // Only the first line with this price id is changed, and
                                        // its total uses the raised counter. Example: price "25"
                                        // and counter 4 give "100.0".
                                        for (int i = 0; i < AllProductsOfCategory.addToCart.size(); i++) {
                                            if (priceId != null && AllProductsOfCategory.addToCart.get(i).getPrice_id().equals(priceId)) {
                                                AllProductsOfCategory.addToCart.get(i).setProduct_qty(String.valueOf(newQty));
                                                float tprice = Float.parseFloat(txtSabjiPrice.getText().toString()) * Float.parseFloat(item_qty.getText().toString());
                                                AllProductsOfCategory.addToCart.get(i).setProduct_total_price(String.valueOf(tprice));
                                                break;
                                            }
                                        }
                                    } else {
                                        AllProductsOfCategory.addToCartObj = new AddToCart();
                                        AllProductsOfCategory.addToCartObj.setProduct_id(ID);
                                        AllProductsOfCategory.addToCartObj.setProduct_name(Name);
                                        AllProductsOfCategory.addToCartObj.setProduct_hindi_name(HindiName);
                                        for (int i = 0; i < AllProductsOfCategory.allProductsPricesLists.size(); i++) {
                                            if (AllProductsOfCategory.allProductsPricesLists.get(i).getProduct_id().equals(ID)
                                                    && AllProductsOfCategory.allProductsPricesLists.get(i).getSabji_price().equals(txtSabjiPrice.getText().toString())) {
                                                AllProductsOfCategory.addToCartObj.setProduct_gms(AllProductsOfCategory.allProductsPricesLists.get(i).getUnit());
                                                AllProductsOfCategory.addToCartObj.setProduct_unit_gms(AllProductsOfCategory.allProductsPricesLists.get(i).getWeight_value());
                                                AllProductsOfCategory.addToCartObj.setPrice_id(AllProductsOfCategory.allProductsPricesLists.get(i).getPrice_id());
                                            }
                                        }
                                        float tp = Float.parseFloat(txtSabjiPrice.getText().toString()) * Float.parseFloat(item_qty.getText().toString());
                                        AllProductsOfCategory.addToCartObj.setProduct_price(txtSabjiPrice.getText().toString());
                                        AllProductsOfCategory.addToCartObj.setProduct_total_price(String.valueOf(tp));
                                        AllProductsOfCategory.addToCartObj.setProduct_qty(item_qty.getText().toString().trim());
                                        AllProductsOfCategory.addToCartObj.setImage_url(Url);
                                        AllProductsOfCategory.addToCartObj.setProduct_stock(Stock);
                                        AllProductsOfCategory.addToCart.add(AllProductsOfCategory.addToCartObj);
                                        Toast.makeText(getApplicationContext(), "Product Added", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Reached Max. Limit", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Takes one unit off the selected variant. Nothing happens while LOGGED_IN is unset, or
        // when the counter is already 0, because only the q > 1 and q == 1 cases act. At 1 the
        // cart line is deleted; above 1 its quantity is lowered. Logged-in users go through the
        // server, and everyone else edits the local list.
        ib_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // q feeds notUpdated as in the add handler. Example: a failed delete from 1 puts
                // the counter back to 1.
                q = Integer.parseInt(item_qty.getText().toString());
                String priceId = null;
                if (FromAct.equals("Search")) {
                    if (StaticValues.GetPreferences("LOGGED_IN", ProductDetailsActivity.this) != null) {
                        if (StaticValues.GetPreferences("LOGGED_IN", ProductDetailsActivity.this).equals("yes")) {

                            // Price id of the shown variant, found by selling price and product
                            // id. Going down needs no stock check.
                            for (int d = 0; d < SearchActivity.searchedProductsPricesLists.size(); d++) {
                                if (txtSabjiPrice.getText().toString().equals(SearchActivity.searchedProductsPricesLists.get(d).getSabji_price())) {
                                    if (ID.equals(SearchActivity.searchedProductsPricesLists.get(d).getProduct_id())) {
                                        priceId = SearchActivity.searchedProductsPricesLists.get(d).getPrice_id();
                                        break;
                                    } else {
                                        priceId = null;
                                    }
                                }
                            }

                            // The two ifs cannot both run, because q does not change between them.
                            if (q > 1) {
                                item_qty.setText(String.valueOf(q - 1));
                                quant = item_qty.getText().toString();
                                // cartid is cleared first so that an id from an earlier tap cannot
                                // carry over; it ends as the last server line with this price id,
                                // or null.
                                cartid = null;
                                for (int i = 0; i < HomeFrag.addToServerCart.size(); i++) {
                                    if (priceId != null && HomeFrag.addToServerCart.get(i).getPrice_id().equals(priceId)) {
                                        cartid = HomeFrag.addToServerCart.get(i).getCart_id();
                                    }
                                }
                                callUpdateService();
                            }
                            // Last unit: the counter shows 0 and the server line is deleted, after
                            // which the refresh rebuilds the server copy.
                            if (q == 1) {
                                item_qty.setText(String.valueOf(q - 1));
                                if (HomeFrag.addToServerCart != null) {
                                    cartid = null;
                                    for (int i = 0; i < HomeFrag.addToServerCart.size(); i++) {
                                        if (priceId != null && HomeFrag.addToServerCart.get(i).getPrice_id().equals(priceId)) {
                                            cartid = HomeFrag.addToServerCart.get(i).getCart_id();
                                        }
                                    }
                                    callDeleteService();
                                }
                            }
                        } else {

                            for (int d = 0; d < SearchActivity.searchedProductsPricesLists.size(); d++) {
                                if (txtSabjiPrice.getText().toString().equals(SearchActivity.searchedProductsPricesLists.get(d).getSabji_price())) {
                                    if (ID.equals(SearchActivity.searchedProductsPricesLists.get(d).getProduct_id())) {
                                        priceId = SearchActivity.searchedProductsPricesLists.get(d).getPrice_id();
                                        break;
                                    } else {
                                        priceId = null;
                                    }
                                }
                            }

                            // Local decrease: every line with this price id gets the new quantity
                            // and total, because the loop has no break. Example: a counter going
                            // from 3 to 2 at price "20" gives a total of "40.0".
                            if (q > 1) {
                                item_qty.setText(String.valueOf(q - 1));
                                for (int i = 0; i < AllProductsOfCategory.addToCart.size(); i++) {
                                    if (AllProductsOfCategory.addToCart.get(i).getPrice_id().equals(priceId)) {
                                        AllProductsOfCategory.addToCart.get(i).setProduct_qty(item_qty.getText().toString());
                                        float tprice = Float.parseFloat(txtSabjiPrice.getText().toString()) * Float.parseFloat(item_qty.getText().toString());
                                        AllProductsOfCategory.addToCart.get(i).setProduct_total_price(String.valueOf(tprice));
                                    }
                                }
                            }
                            // Local removal of the first line with this price id; the counter
                            // shows 0.
                            if (q == 1) {
                                item_qty.setText(String.valueOf(q - 1));
                                if (AllProductsOfCategory.addToCart != null) {
                                    for (int i = 0; i < AllProductsOfCategory.addToCart.size(); i++) {
                                        if (AllProductsOfCategory.addToCart.get(i).getPrice_id().equals(priceId)) {
                                            AllProductsOfCategory.addToCart.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Same steps as the Search branch, using the category price list to find the
                    // price id.
                    if (StaticValues.GetPreferences("LOGGED_IN", ProductDetailsActivity.this) != null) {
                        if (StaticValues.GetPreferences("LOGGED_IN", ProductDetailsActivity.this).equals("yes")) {

                            for (int d = 0; d < AllProductsOfCategory.allProductsPricesLists.size(); d++) {
                                if (txtSabjiPrice.getText().toString().equals(AllProductsOfCategory.allProductsPricesLists.get(d).getSabji_price())) {
                                    if (ID.equals(AllProductsOfCategory.allProductsPricesLists.get(d).getProduct_id())) {
                                        priceId = AllProductsOfCategory.allProductsPricesLists.get(d).getPrice_id();
                                        break;
                                    } else {
                                        priceId = null;
                                    }
                                }
                            }

                            if (q > 1) {
                                item_qty.setText(String.valueOf(q - 1));
                                quant = item_qty.getText().toString();
                                cartid = null;
                                for (int i = 0; i < HomeFrag.addToServerCart.size(); i++) {
                                    if (priceId != null && HomeFrag.addToServerCart.get(i).getPrice_id().equals(priceId)) {
                                        cartid = HomeFrag.addToServerCart.get(i).getCart_id();
                                    }
                                }
                                callUpdateService();
                            }
                            // At 1, the counter shows 0 and the matching server line is deleted
                            // through callDeleteService.
                            if (q == 1) {
                                item_qty.setText(String.valueOf(q - 1));
                                if (HomeFrag.addToServerCart != null) {
                                    cartid = null;
                                    for (int i = 0; i < HomeFrag.addToServerCart.size(); i++) {
                                        if (priceId != null && HomeFrag.addToServerCart.get(i).getPrice_id().equals(priceId)) {
                                            cartid = HomeFrag.addToServerCart.get(i).getCart_id();
                                        }
                                    }
                                    callDeleteService();
                                }
                            }
                        } else {

                            for (int d = 0; d < AllProductsOfCategory.allProductsPricesLists.size(); d++) {
                                if (txtSabjiPrice.getText().toString().equals(AllProductsOfCategory.allProductsPricesLists.get(d).getSabji_price())) {
                                    if (ID.equals(AllProductsOfCategory.allProductsPricesLists.get(d).getProduct_id())) {
                                        priceId = AllProductsOfCategory.allProductsPricesLists.get(d).getPrice_id();
                                        break;
                                    } else {
                                        priceId = null;
                                    }
                                }
                            }

                            // Local decrease for the category list, with the same rule of changing
                            // every matching line.
                            if (q > 1) {
                                item_qty.setText(String.valueOf(q - 1));
                                for (int i = 0; i < AllProductsOfCategory.addToCart.size(); i++) {
                                    if (AllProductsOfCategory.addToCart.get(i).getPrice_id().equals(priceId)) {
                                        AllProductsOfCategory.addToCart.get(i).setProduct_qty(item_qty.getText().toString());
                                        float tprice = Float.parseFloat(txtSabjiPrice.getText().toString()) * Float.parseFloat(item_qty.getText().toString());
                                        AllProductsOfCategory.addToCart.get(i).setProduct_total_price(String.valueOf(tprice));
                                    }
                                }
                            }
                            if (q == 1) {
                                item_qty.setText(String.valueOf(q - 1));
                                if (AllProductsOfCategory.addToCart != null) {
                                    for (int i = 0; i < AllProductsOfCategory.addToCart.size(); i++) {
                                        if (AllProductsOfCategory.addToCart.get(i).getPrice_id().equals(priceId)) {
                                            AllProductsOfCategory.addToCart.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The up arrow arrives as android.R.id.home and closes the screen. Every item, including that
     * one, is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the merge task when StaticValues reports a network; otherwise shows a dialog that
     * cannot be cancelled. RETRY calls this method again, which builds a new task from the request
     * fields as they are at that moment. SETTINGS opens the system settings screen. CANCEL only
     * closes the dialog, so the counter keeps its raised value and notUpdated does not run.
     */
    private void callMergeService() {
        if (StaticValues.isNetworkAvailable(ProductDetailsActivity.this)) {
            new AddToDBCart().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivity.this);
            builder.setTitle("Network Problem");
            builder.setIcon(R.drawable.ic_no_internet);
            builder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.")
                    .setCancelable(false)
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            callMergeService();
                        }
                    })
                    .setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        }
                    })
                    .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // The dialog's buttons exist only once it is shown, so their accent colour is set in
            // the show listener rather than right after create.
            alertDialog = builder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(ProductDetailsActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ProductDetailsActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(ProductDetailsActivity.this, R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Posts the selected variant to MergeDBCart, adding it to the customer's server cart. Its
     * inputs are the outer fields proid, priceid and quantity plus the customer id preference, all
     * read in doInBackground, so they must be set before execute and left alone until the task
     * ends.
     */
    public class AddToDBCart extends AsyncTask<String, String, JSONObject> {

        // Flag for success / failure
        public static final String TAG_SUCCESS = "success";
        /**
         * Name of the response object that must hold the success key for this request.
         */
        public static final String TAG_MAIN = "CheckDBCart";

        JSONParser jsonParser = new JSONParser();
        /**
         * The URL is built for each task from StaticValues.SERVICE_URL.
         */
        String finalUrl = StaticValues.SERVICE_URL + "/MergeDBCart";
        String special_instruction;

        /**
         * The instruction is read from the text field here, on the thread that builds the task.
         * callMergeService is called from click handlers on the UI thread, so the view is never
         * read from doInBackground.
         */
        public AddToDBCart() {
            special_instruction = etSpecial.getText().toString().trim();
        }

        /**
         * Opens a fresh progress dialog into the shared pdialog. Because it cannot be cancelled,
         * it blocks further taps until GetFromDBCart or notUpdated dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(ProductDetailsActivity.this);
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();
        }

        /**
         * Runs the POST off the main thread. Any exception is logged and yields null, as does a
         * null reply; onPostExecute treats null as a failure.
         */
        @Override
        protected JSONObject doInBackground(String... args) {

            try {

                HashMap<String, String> params = new HashMap<>();

                // The customer id comes from stored preferences; the product, price and quantity
                // come from the fields set by the add handler.
                params.put("customerid", StaticValues.GetPreferences("CUST_ID", ProductDetailsActivity.this));
                params.put("productid", proid);
                params.put("priceid", priceid);
                params.put("quantity", quantity);
                params.put("instruction", special_instruction);
                params.put("APIKEY", StaticValues.API_KEY);

                JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", params);

                // check your log for json response
                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * JSONParser.resResult is a static status shared by all parsers, and it is checked first:
         * "error", "timeout" or "slow" count as failure even when a body arrived. Success means
         * the CheckDBCart object has a success key, whatever its value. The server copy is then
         * cleared and refilled by GetFromDBCart, which also closes the progress dialog. Any other
         * outcome, including a missing CheckDBCart object, runs notUpdated.
         */
        protected void onPostExecute(JSONObject json) {
            if (!JSONParser.resResult.equals("error")) {
                if (!JSONParser.resResult.equals("timeout")) {
                    if (!JSONParser.resResult.equals("slow")) {
                        if (json != null) {
                            try {
                                JSONObject jssuccess = json.getJSONObject(TAG_MAIN);
                                if (jssuccess.has(TAG_SUCCESS)) {
                                    // The list is cleared before the refresh so the refill does
                                    // not append to the old lines.
                                    HomeFrag.addToServerCart.clear();
                                    new GetFromDBCart().execute();
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            notUpdated();
        }

    }

    /**
     * Same network check and dialog as callMergeService, for the update task. RETRY reuses cartid
     * and quant as they stand when it is pressed.
     */
    private void callUpdateService() {
        if (StaticValues.isNetworkAvailable(ProductDetailsActivity.this)) {
            new UpdateDBCartQuantity().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivity.this);
            builder.setTitle("Network Problem");
            builder.setIcon(R.drawable.ic_no_internet);
            builder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.")
                    .setCancelable(false)
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            callUpdateService();
                        }
                    })
                    .setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        }
                    })
                    .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog = builder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(ProductDetailsActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ProductDetailsActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(ProductDetailsActivity.this, R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Sets the server quantity of one cart line. cartid and quant come from the handlers, which
     * set both before calling callUpdateService.
     */
    public class UpdateDBCartQuantity extends AsyncTask<String, String, JSONObject> {

        // Flag for success / failure
        public static final String TAG_SUCCESS = "success";
        /**
         * Name of the response object that carries the success key for updates.
         */
        public static final String TAG_MAIN = "UpdateDBCartQuantity";

        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/UpdateDBCartQuantity";

        /**
         * Opens its own progress dialog into pdialog, replacing the reference to any earlier one.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdialog = new ProgressDialog(ProductDetailsActivity.this);
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            try {

                HashMap<String, String> params = new HashMap<>();

                // The line is identified by its cart id only; the product and price ids are not
                // sent.
                params.put("CartID", cartid);
                params.put("Quantity", quant);
                params.put("APIKEY", StaticValues.API_KEY);

                JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", params);

                // check your log for json response
                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Same outcome rules as the merge task, with UpdateDBCartQuantity as the response object
         * name. On success, the whole server copy is reloaded rather than one line being patched.
         */
        protected void onPostExecute(JSONObject json) {
            if (!JSONParser.resResult.equals("error")) {
                if (!JSONParser.resResult.equals("timeout")) {
                    if (!JSONParser.resResult.equals("slow")) {
                        if (json != null) {
                            try {
                                JSONObject jssuccess = json.getJSONObject(TAG_MAIN);
                                if (jssuccess.has(TAG_SUCCESS)) {
                                    HomeFrag.addToServerCart.clear();
                                    new GetFromDBCart().execute();
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            notUpdated();
        }

    }

    /**
     * After an add, update or delete that the server did not take: closes the progress dialog and
     * shows the count read when the tap began.
     */
    private void notUpdated() {
        // pdialog is the dialog that the failed task opened; it is still showing, because only
        // GetFromDBCart dismisses it after a success.
        pdialog.dismiss();
        // The counter was changed before the request, and q restores it. Example: an update from 3
        // to 4 that fails shows 3 again. The cart lists are not touched here.
        item_qty.setText(String.valueOf(q));
    }

    /**
     * Network check for the delete task, with the same dialog. RETRY sends the cartid held at that
     * moment.
     */
    private void callDeleteService() {
        if (StaticValues.isNetworkAvailable(ProductDetailsActivity.this)) {
            new RemoveFromDBCart().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivity.this);
            builder.setTitle("Network Problem");
            builder.setIcon(R.drawable.ic_no_internet);
            builder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.")
                    .setCancelable(false)
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            callDeleteService();
                        }
                    })
                    .setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        }
                    })
                    .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog = builder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(ProductDetailsActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ProductDetailsActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(ProductDetailsActivity.this, R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Deletes one server cart line by cartid; the remove handler uses it when the counter goes
     * from 1 to 0.
     */
    public class RemoveFromDBCart extends AsyncTask<String, String, JSONObject> {

        // Flag for success / failure
        public static final String TAG_SUCCESS = "success";
        /**
         * Name of the response object that carries the success key for deletes.
         */
        public static final String TAG_MAIN = "RemoveFromDBCart";

        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/RemoveFromDBCart";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdialog = new ProgressDialog(ProductDetailsActivity.this);
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            try {

                HashMap<String, String> params = new HashMap<>();

                // Only the cart id and the key are sent.
                params.put("CartID", cartid);
                params.put("APIKEY", StaticValues.API_KEY);

                JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", params);

                // check your log for json response
                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Same outcome rules, with RemoveFromDBCart as the response object name. On success, the
         * server copy is rebuilt by GetFromDBCart.
         */
        protected void onPostExecute(JSONObject json) {
            if (!JSONParser.resResult.equals("error")) {
                if (!JSONParser.resResult.equals("timeout")) {
                    if (!JSONParser.resResult.equals("slow")) {
                        if (json != null) {
                            try {
                                JSONObject jssuccess = json.getJSONObject(TAG_MAIN);
                                if (jssuccess.has(TAG_SUCCESS)) {
                                    HomeFrag.addToServerCart.clear();
                                    new GetFromDBCart().execute();
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            notUpdated();
        }

    }

    /**
     * Reloads the customer's whole server cart into HomeFrag.addToServerCart after a successful
     * write. It opens no dialog of its own: the write task's progress dialog stays up until this
     * task's onPostExecute dismisses it.
     */
    public class GetFromDBCart extends AsyncTask<String, String, JSONObject> {

        /**
         * JSON keys of the GetFromDBCart reply: result marks a reply with no items to read, item
         * holds one line or an array of lines, and the rest are the fields of each line.
         */
        public static final String TAG_RESULT = "result";
        public static final String TAG_MAIN = "GetFromDBCart";
        public static final String TAG_ITEM = "item";
        public static final String TAG_PRODUCT_ID = "productid";
        public static final String TAG_CARTID = "cartid";
        public static final String TAG_TITLE = "Title";
        public static final String TAG_HINDI = "HIndititle";
        public static final String TAG_MASTER_CAT = "mastercategoryid";
        public static final String TAG_SUB_CAT = "subcategoryid";
        public static final String TAG_PRICE = "Price";
        public static final String TAG_PRICEID = "Priceid";
        public static final String TAG_QUANTITY = "quantity";
        public static final String TAG_STOCK = "stock";
        public static final String TAG_UNIT = "Unit";
        public static final String TAG_WEIGHT = "Weight";
        public static final String TAG_IMAGE_URL = "Image";
        public static final String TAG_AMOUNT = "amount";

        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/GetFromDBCart";

        /**
         * Nothing to prepare, since the write task's dialog is already showing.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts only the customer id; a null reply or a failed request is returned as null.
         */
        @Override
        protected JSONObject doInBackground(String... args) {

            try {

                HashMap<String, String> params = new HashMap<>();

                params.put("customerid", StaticValues.GetPreferences("CUST_ID", ProductDetailsActivity.this));
                params.put("APIKEY", StaticValues.API_KEY);

                JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", params);

                // check your log for json response
                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The progress dialog is closed first on every path. A static parser status of error,
         * timeout or slow shows a dialog that cannot be cancelled and whose only button also
         * finishes the activity; the server copy then stays empty after the clear done by the
         * write task.
         */
        protected void onPostExecute(JSONObject json) {
            pdialog.dismiss();
            if (JSONParser.resResult.equals("error")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivity.this);
                builder.setTitle("Server Error");
                builder.setMessage("Something went wrong, sorry for the inconvenience.")
                        .setCancelable(false)
                        .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ProductDetailsActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            } else {
                if (JSONParser.resResult.equals("timeout")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivity.this);
                    builder.setTitle("Connection Timeout");
                    builder.setMessage("Make sure your phone is connected to Internet.")
                            .setCancelable(false)
                            .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    alertDialog = builder.create();
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ProductDetailsActivity.this, R.color.colorAccent));
                        }
                    });
                    alertDialog.show();
                } else {
                    if (JSONParser.resResult.equals("slow")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivity.this);
                        builder.setTitle("Slow Connection");
                        builder.setMessage("Make sure your phone is having Internet Access.")
                                .setCancelable(false)
                                .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        alertDialog = builder.create();
                        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ProductDetailsActivity.this, R.color.colorAccent));
                            }
                        });
                        alertDialog.show();
                    } else {
                        // A null body with no failure status does nothing, leaving the list empty.
                        if (json != null) {
                            try {
                                JSONObject jssuccess = json.getJSONObject(TAG_MAIN);
                                // When a result key is present, no items are read, so the list
                                // cleared by the write task stays empty.
                                if (!jssuccess.has(TAG_RESULT)) {

                                    // optJSONObject returns null when item is not an object, such
                                    // as an array of lines, so a single line and a list are both
                                    // accepted. If item is missing altogether, getJSONArray
                                    // throws, and the catch below ends parsing.
                                    JSONObject jsobj = jssuccess.optJSONObject(TAG_ITEM);

                                    if (jsobj == null) {
                                        JSONArray jsarray = jssuccess.getJSONArray(TAG_ITEM);
                                        for (int i = 0; i < jsarray.length(); i++) {

                                            JSONObject obj = jsarray.getJSONObject(i);

                                            // Each line is built in the shared
                                            // HomeFrag.addToServerCartObj field and then appended;
                                            // the line's amount becomes its total price. getString
                                            // throws on any missing key, which stops the loop but
                                            // keeps the lines added before it.
                                            HomeFrag.addToServerCartObj = new AddToServerCart();
                                            HomeFrag.addToServerCartObj.setProduct_total_price(obj.getString(TAG_AMOUNT));
                                            HomeFrag.addToServerCartObj.setCart_id(obj.getString(TAG_CARTID));
                                            HomeFrag.addToServerCartObj.setProduct_hindi_name(obj.getString(TAG_HINDI));
                                            HomeFrag.addToServerCartObj.setImage_url(obj.getString(TAG_IMAGE_URL));
                                            HomeFrag.addToServerCartObj.setMaster_cat_id(obj.getString(TAG_MASTER_CAT));
                                            HomeFrag.addToServerCartObj.setProduct_price(obj.getString(TAG_PRICE));
                                            HomeFrag.addToServerCartObj.setPrice_id(obj.getString(TAG_PRICEID));
                                            HomeFrag.addToServerCartObj.setProduct_id(obj.getString(TAG_PRODUCT_ID));
                                            HomeFrag.addToServerCartObj.setProduct_qty(obj.getString(TAG_QUANTITY));
                                            HomeFrag.addToServerCartObj.setProduct_stock(obj.getString(TAG_STOCK));
                                            HomeFrag.addToServerCartObj.setSub_cat_id(obj.getString(TAG_SUB_CAT));
                                            HomeFrag.addToServerCartObj.setProduct_name(obj.getString(TAG_TITLE));
                                            HomeFrag.addToServerCartObj.setUnit(obj.getString(TAG_UNIT));
                                            HomeFrag.addToServerCartObj.setWeight(obj.getString(TAG_WEIGHT));
                                            HomeFrag.addToServerCart.add(HomeFrag.addToServerCartObj);
                                        }
                                    } else {
                                        // For a single line, the same object is read again and
                                        // mapped exactly like the array entries.
                                        jsobj = jssuccess.getJSONObject(TAG_ITEM);

                                        HomeFrag.addToServerCartObj = new AddToServerCart();
                                        HomeFrag.addToServerCartObj.setProduct_total_price(jsobj.getString(TAG_AMOUNT));
                                        HomeFrag.addToServerCartObj.setCart_id(jsobj.getString(TAG_CARTID));
                                        HomeFrag.addToServerCartObj.setProduct_hindi_name(jsobj.getString(TAG_HINDI));
                                        HomeFrag.addToServerCartObj.setImage_url(jsobj.getString(TAG_IMAGE_URL));
                                        HomeFrag.addToServerCartObj.setMaster_cat_id(jsobj.getString(TAG_MASTER_CAT));
                                        HomeFrag.addToServerCartObj.setProduct_price(jsobj.getString(TAG_PRICE));
                                        HomeFrag.addToServerCartObj.setPrice_id(jsobj.getString(TAG_PRICEID));
                                        HomeFrag.addToServerCartObj.setProduct_id(jsobj.getString(TAG_PRODUCT_ID));
                                        HomeFrag.addToServerCartObj.setProduct_qty(jsobj.getString(TAG_QUANTITY));
                                        HomeFrag.addToServerCartObj.setProduct_stock(jsobj.getString(TAG_STOCK));
                                        HomeFrag.addToServerCartObj.setSub_cat_id(jsobj.getString(TAG_SUB_CAT));
                                        HomeFrag.addToServerCartObj.setProduct_name(jsobj.getString(TAG_TITLE));
                                        HomeFrag.addToServerCartObj.setUnit(jsobj.getString(TAG_UNIT));
                                        HomeFrag.addToServerCartObj.setWeight(jsobj.getString(TAG_WEIGHT));
                                        HomeFrag.addToServerCart.add(HomeFrag.addToServerCartObj);
                                    }
                                }
                            } catch (JSONException e) {
                                // Parse errors are only logged. The counter and views are not
                                // refreshed on any path, since they already show the value set
                                // before the request.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }
}
