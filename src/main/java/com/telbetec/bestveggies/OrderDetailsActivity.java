/*
 * Shows one order's details using strings passed as Intent extras and product rows copied from the
 * static list OrderFrag.productsList. onCreate binds the views and fills in the order number,
 * dates and status. It then turns the status into a fill level for four stage progress bars and
 * fills in the amounts, using "0.00" for any that are missing. Finally it picks out the products
 * whose order id matches OrdNum and hands them to a ProductListAdapter. onDestroy empties that
 * per-screen product list.
 */
package com.telbetec.bestveggies;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetec.bestveggies.Adapters.ProductListAdapter;
import com.telbetec.bestveggies.Fragments.OrderFrag;
import com.telbetec.bestveggies.POJO.ProductsList;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;

import java.util.ArrayList;

public class OrderDetailsActivity extends AppCompatActivity {

    TextView tvOrdNum, tvOrdDate, tvDeliStatus, tvOrdStatus, txtTotal, txtDisc, txtDeliChar, txtWallCas, txtPayable;
    ExpandableHeightListView productsList;
    /**
     * Holds only the products that belong to this order. It is filled in onCreate, bound to the
     * list view in populateListview and cleared in onDestroy.
     */
    ArrayList<ProductsList> allproducts = new ArrayList<ProductsList>();
    ProductsList productsListObj;
    ProductListAdapter adapter;
    Toolbar mToolbar;

    // Progress bars
    ProgressBar pbDelvi_status_confirmed, pbDelvi_status_pd, pbDelvi_status_ofd, pbDelvi_status_delivered;

    Intent in;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null){
            // The toolbar becomes the action bar only when the layout has one, so
            // getSupportActionBar can still be null below and is checked separately.
            setSupportActionBar(mToolbar);
        }
        if (getSupportActionBar() != null) {
            // The up arrow sends android.R.id.home, which onOptionsItemSelected handles by
            // finishing this screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Order Details");
        }

        productsList = findViewById(R.id.List_Products);
        StaticValues.setListViewHeightBasedOnChildren(productsList);

        // Progress bars
        pbDelvi_status_confirmed = findViewById(R.id.Progress_Confirmed);
        pbDelvi_status_pd = findViewById(R.id.Progress_PD);
        pbDelvi_status_ofd = findViewById(R.id.Progress_OFD);
        pbDelvi_status_delivered = findViewById(R.id.Progress_Delivered);

        tvOrdNum = findViewById(R.id.Order_Num_Text);
        tvOrdDate = findViewById(R.id.Order_Date_Text);
        tvDeliStatus = findViewById(R.id.Delivery_Date_Text);
        tvOrdStatus = findViewById(R.id.Order_Status_Text);

        txtTotal = findViewById(R.id.text_Amount_Total);
        txtDisc = findViewById(R.id.text_Amount_Discount);
        txtDeliChar = findViewById(R.id.text_Amount_Delivery_Charges);
        txtWallCas = findViewById(R.id.text_Amount_Wallet_Cash);
        txtPayable = findViewById(R.id.text_Amount_Payable);

        in = getIntent();

        // All header text comes from extras with these exact keys, and getStringExtra returns null
        // for any key the caller did not put.
        tvOrdNum.setText(in.getStringExtra("OrdNum"));
        tvOrdDate.setText(in.getStringExtra("OrdDate"));
        tvDeliStatus.setText(in.getStringExtra("DeliStatus"));
        tvOrdStatus.setText(in.getStringExtra("OrdStatus"));

        // The match is case-insensitive and the stages add up: each stage fills its own bar plus
        // every earlier one. For example, "Packing done" fills the confirmed and packing bars and
        // leaves out-for-delivery and delivered at 0.
        if (in.getStringExtra("OrdStatus").equalsIgnoreCase("Confirmed")){
            pbDelvi_status_confirmed.setProgress(100);
            pbDelvi_status_pd.setProgress(0);
            pbDelvi_status_ofd.setProgress(0);
            pbDelvi_status_delivered.setProgress(0);
        }else if (in.getStringExtra("OrdStatus").equalsIgnoreCase("Packing done")){
            pbDelvi_status_confirmed.setProgress(100);
            pbDelvi_status_pd.setProgress(100);
            pbDelvi_status_ofd.setProgress(0);
            pbDelvi_status_delivered.setProgress(0);
        }else if (in.getStringExtra("OrdStatus").equalsIgnoreCase("Out for Delivery")){
            pbDelvi_status_confirmed.setProgress(100);
            pbDelvi_status_pd.setProgress(100);
            pbDelvi_status_ofd.setProgress(100);
            pbDelvi_status_delivered.setProgress(0);
        }else if (in.getStringExtra("OrdStatus").equalsIgnoreCase("Delivered")){
            pbDelvi_status_confirmed.setProgress(100);
            pbDelvi_status_pd.setProgress(100);
            pbDelvi_status_ofd.setProgress(100);
            pbDelvi_status_delivered.setProgress(100);
        }else {
            // Any other status: mark it red and hide the progress bars
            pbDelvi_status_confirmed.setProgress(0);
            pbDelvi_status_pd.setProgress(0);
            pbDelvi_status_ofd.setProgress(0);
            pbDelvi_status_delivered.setProgress(0);

            tvOrdStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));

            pbDelvi_status_confirmed.setVisibility(View.GONE);
            pbDelvi_status_pd.setVisibility(View.GONE);
            pbDelvi_status_ofd.setVisibility(View.GONE);
            pbDelvi_status_delivered.setVisibility(View.GONE);
        }

        // Each amount falls back to "0.00" when its extra is absent, so the summary never shows a
        // blank field for a missing key.
        if (in.getStringExtra("SubTotal")==null){
            txtTotal.setText("0.00");
        }else {
            txtTotal.setText(in.getStringExtra("SubTotal"));
        }

        if (in.getStringExtra("Discount")==null){
            txtDisc.setText("0.00");
        }else {
            txtDisc.setText(in.getStringExtra("Discount"));
        }

        if (in.getStringExtra("DeliCharges")==null){
            txtDeliChar.setText("0.00");
        }else {
            txtDeliChar.setText(in.getStringExtra("DeliCharges"));
        }

        // Only Wallet also treats an empty string as absent, so an empty wallet value shows "0.00"
        // while the other empty amounts show as empty text.
        if (in.getStringExtra("Wallet")==null || in.getStringExtra("Wallet").isEmpty()){
            txtWallCas.setText("0.00");
        }else {
            txtWallCas.setText(in.getStringExtra("Wallet"));
        }

        if (in.getStringExtra("Total")==null){
            txtPayable.setText("0.00");
        }else {
            txtPayable.setText(in.getStringExtra("Total"));
        }

        // This is a linear scan of the whole shared list, comparing getOrd_id with OrdNum by exact
        // equals. Three matching rows out of ten give three entries here.
        for (int i=0; i<OrderFrag.productsList.size(); i++){
            if (OrderFrag.productsList.get(i).getOrd_id().equals(in.getStringExtra("OrdNum")))
            {
                // A new object is built for each match and six fields are copied, so allproducts
                // never holds the entries of OrderFrag.productsList itself.
                productsListObj = new ProductsList();
                productsListObj.setTotal_price(OrderFrag.productsList.get(i).getTotal_price());
                productsListObj.setProduct_hindi_name(OrderFrag.productsList.get(i).getProduct_hindi_name());
                productsListObj.setProduct_name(OrderFrag.productsList.get(i).getProduct_name());
                productsListObj.setProduct_price(OrderFrag.productsList.get(i).getProduct_price());
                productsListObj.setProduct_qty(OrderFrag.productsList.get(i).getProduct_qty());
                productsListObj.setProduct_gms(OrderFrag.productsList.get(i).getProduct_gms());
                allproducts.add(productsListObj);
            }
        }
        if (allproducts != null){
            populateListview();
        }
    }

    /**
     * Binds allproducts to the list view in single-choice mode with a transparent cache colour
     * hint, and switches it to its expanded-height mode.
     */
    private void populateListview() {
        adapter = new ProductListAdapter(OrderDetailsActivity.this, allproducts);
        productsList.setAdapter(adapter);
        productsList.setChoiceMode(ExpandableHeightListView.CHOICE_MODE_SINGLE);
        productsList.setCacheColorHint(Color.TRANSPARENT);
        productsList.setExpanded(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this screen's copies are cleared, so the shared OrderFrag.productsList keeps its
        // entries.
        allproducts.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        // The super result is still returned after finish() for home, and for every other item.
        return super.onOptionsItemSelected(item);
    }
}
