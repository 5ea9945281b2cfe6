/*
 * A plain bean of three private String fields, set and returned unchanged, with null until each
 * setter runs.
 */
package com.telbetec.bestveggies.POJO;

/**
 * Holds one master or sub category: its name, id and image URL.
 */
public class ProductCategory {
    private String category;
    private String category_id;
    private String category_image;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        // Kept as text, so an id is sent or compared as the string the setter received, with no
        // check that it is numeric.
        this.category_id = category_id;
    }

    public String getCategory_image() {
        return category_image;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }
}
