/*
 * A plain bean of seven private String fields, set and returned unchanged, with nothing computed
 * from them.
 */
package com.telbetec.bestveggies.POJO;

/**
 * Holds one weight/price choice of a product in a category list, tied to it by product id.
 * All values are kept as text.
 */
public class AllProductsPricesList {
    /**
     * Links the entry back to its product. Nothing here keeps ids unique or checks that the
     * product exists, so several entries can share one product_id.
     */
    private String product_id;
    private String price_id;
    private String weight;
    /**
     * Stored apart from weight; neither is derived from or checked against the other.
     */
    private String weight_value;
    private String unit;
    private String market_price;
    /**
     * A separate text from market_price. No difference or saving between the two is computed in
     * this class.
     */
    private String sabji_price;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getPrice_id() {
        return price_id;
    }

    public void setPrice_id(String price_id) {
        this.price_id = price_id;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeight_value() {
        return weight_value;
    }

    public void setWeight_value(String weight_value) {
        this.weight_value = weight_value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getSabji_price() {
        return sabji_price;
    }

    public void setSabji_price(String sabji_price) {
        this.sabji_price = sabji_price;
    }
}
