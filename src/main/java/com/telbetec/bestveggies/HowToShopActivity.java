package com.telbetec.bestveggies;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * How to shop: a page of text from the string resources, with a toolbar whose Up closes it.
 * DNCInfoActivity is this screen with another title and text.
 */
public class HowToShopActivity extends AppCompatActivity {

    Toolbar mToolbar;
    int title = R.string.how_title, text = R.string.how_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_page);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);

        ((TextView) findViewById(R.id.Page_Text_TV)).setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
