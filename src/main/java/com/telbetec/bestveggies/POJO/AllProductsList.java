/*
 * Holds one product record as plain text fields plus one int quantity, with a getter and setter
 * for each field. The setters store whatever they are given, with no checks, trimming or null
 * handling, so callers own any validation. Field and accessor names keep their snake_case form, so
 * any code that maps values onto this class by name must use these exact spellings.
 */
package com.telbetec.bestveggies.POJO;

public class AllProductsList {

   /**
    * Each String field reads null until its setter is called. No constructor fills any of them in.
    */
   private String master_category_name;
   private String sub_category_name;
   private String product_id;
   private String product_name;
   private String product_hindi_name;
   private String image_url;
   private String about_product;

   private String benefits_products;
   private String how_to_use;
   /**
    * product_quantity is the only primitive field, so a fresh instance reports 0 here instead of
    * null. A read of 0 cannot tell "set to zero" apart from "never set".
    */
   private int product_quantity;
   /**
    * Stock is kept as text, not as a number or flag. Any availability check must compare or parse
    * the string, and a null value has to be handled first.
    */
   private String stock;

    /**
     * This is a separate field from image_url. Neither setter fills in or falls back to the other,
     * so a caller that wants the large image must handle a null here itself.
     */
    private String large_image_url;

    public String getMaster_category_name() {
        return master_category_name;
    }

    public void setMaster_category_name(String master_category_name) {
        this.master_category_name = master_category_name;
    }

    public String getSub_category_name() {
        return sub_category_name;
    }

    public void setSub_category_name(String sub_category_name) {
        this.sub_category_name = sub_category_name;
    }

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

    public int getProduct_quantity() {
        return product_quantity;
    }

    /**
     * Any int is accepted, including negative values, since no range check is made.
     */
    public void setProduct_quantity(int product_quantity) {
        this.product_quantity = product_quantity;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getLarge_image_url() {
        return large_image_url;
    }

    public void setLarge_image_url(String large_image_url) {
        this.large_image_url = large_image_url;
    }
}
