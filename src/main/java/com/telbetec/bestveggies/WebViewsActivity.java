package com.telbetec.bestveggies;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

/**
 * Shows the about or the help page from the app's assets; the extra "From" ("about" or "help")
 * names the page. Up closes the screen.
 */
public class WebViewsActivity extends AppCompatActivity {

    Toolbar mToolbar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_views);

        String from = getIntent().getStringExtra("From");
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(from.equals("help") ? R.string.help_title : R.string.about_title);

        webView = findViewById(R.id.Page_WV);
        webView.loadUrl("file:///android_asset/" + from + ".html");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
