package com.telbetec.bestveggies.POJO;

/**
 * Holds one product found by SearchProduct. Its weights and prices are kept apart, in
 * SearchActivity.searchedProductsPricesLists, matched by product id.
 */
public class SearchedProductsList {
    private String product_id;
    private String product_name;
    private String product_hindi_name;
    private String image_url;
    private String large_image_url;
    private String about_product;
    private String benefits_products;
    private String how_to_use;
    private String stock;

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

    public String getLarge_image_url() {
        return large_image_url;
    }

    public void setLarge_image_url(String large_image_url) {
        this.large_image_url = large_image_url;
    }

    public String getAbout_product() {
        return about_product;
    }

    public void setAbout_product(String about_product) {
        this.about_product = about_product;
    }

    public String getBenefits_products() {
        return benefits_products;
    }

    public void setBenefits_products(String benefits_products) {
        this.benefits_products = benefits_products;
    }

    public String getHow_to_use() {
        return how_to_use;
    }

    public void setHow_to_use(String how_to_use) {
        this.how_to_use = how_to_use;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }
}
