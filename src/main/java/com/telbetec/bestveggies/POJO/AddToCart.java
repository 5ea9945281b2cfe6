/*
 * A plain bean of eleven private String fields, each with a getter that returns the stored
 * reference and a setter that replaces it, with no checks, conversions or values derived from one
 * another.
 */
package com.telbetec.bestveggies.POJO;

/**
 * Holds one item of a guest's in-memory cart (AllProductsOfCategory.addToCart). Quantities and
 * prices are kept as text, as the callers parse them when they need numbers.
 */
public class AddToCart {
    /**
     * Null until setProduct_id runs, like every field here. The class defines no equals or
     * hashCode, so two items with the same product_id stay separate objects, and nothing in this
     * class merges them.
     */
    private String product_id;
    private String product_name;
    private String product_hindi_name;
    private String image_url;
    private String price_id;
    private String product_gms;
    private String product_unit_gms;
    private String product_price;
    /**
     * Kept as text, so any string is accepted, including an empty or non-numeric one. Nothing here
     * checks or parses it.
     */
    private String product_qty;
    /**
     * Stored on its own: neither setProduct_qty nor setProduct_price recomputes it. If it was set
     * to "80" with price "40" and qty "2", changing qty to "3" leaves it at "80" until
     * setProduct_total_price is called.
     */
    private String product_total_price;
    /**
     * Kept as text and never compared with product_qty here, so nothing in this class stops a
     * quantity above the stock.
     */
    private String product_stock;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_hindi_name() {
        return product_hindi_name;
    }

    public void setProduct_hindi_name(String product_hindi_name) {
        this.product_hindi_name = product_hindi_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getPrice_id() {
        return price_id;
    }

    public void setPrice_id(String price_id) {
        this.price_id = price_id;
    }

    public String getProduct_gms() {
        return product_gms;
    }

    public void setProduct_gms(String product_gms) {
        this.product_gms = product_gms;
    }

    public String getProduct_unit_gms() {
        return product_unit_gms;
    }

    public void setProduct_unit_gms(String product_unit_gms) {
        this.product_unit_gms = product_unit_gms;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getProduct_qty() {
        return product_qty;
    }

    public void setProduct_qty(String product_qty) {
        this.product_qty = product_qty;
    }

    public String getProduct_total_price() {
        return product_total_price;
    }

    public void setProduct_total_price(String product_total_price) {
        this.product_total_price = product_total_price;
    }

    public String getProduct_stock() {
        return product_stock;
    }

    public void setProduct_stock(String product_stock) {
        this.product_stock = product_stock;
    }
}
