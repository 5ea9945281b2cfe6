/*
 * A plain bean of seven private String fields, set and returned unchanged, with nothing derived
 * from one another.
 */
package com.telbetec.bestveggies.POJO;

/**
 * Holds one item of an order (OrderHistory), as shown by ProductListAdapter. All values are
 * kept as text.
 */
public class ProductsList {
    private String ord_id;
    private String product_name;
    private String product_hindi_name;
    private String product_gms;
    private String product_price;
    private String product_qty;
    private String total_price;

    public String getOrd_id() {
        return ord_id;
    }

    /**
     * Every item carries its own ord_id. Nothing here checks that the items placed together share
     * one ord_id.
     */
    public void setOrd_id(String ord_id) {
        this.ord_id = ord_id;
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

    public String getProduct_gms() {
        return product_gms;
    }

    public void setProduct_gms(String product_gms) {
        this.product_gms = product_gms;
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

    public String getTotal_price() {
        return total_price;
    }

    /**
     * Stored apart from product_price and product_qty: with price "30" and qty "2", it holds only
     * what was last set here and is never recomputed as "60" by this class.
     */
    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }
}
