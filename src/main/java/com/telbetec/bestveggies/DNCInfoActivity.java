package com.telbetec.bestveggies;

/**
 * DNC (Do Not Call) information: HowToShopActivity's page of text with its own title and text.
 */
public class DNCInfoActivity extends HowToShopActivity {

    {
        title = R.string.dnc_title;
        text = R.string.dnc_text;
    }
}
