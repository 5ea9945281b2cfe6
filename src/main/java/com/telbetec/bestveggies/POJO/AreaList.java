package com.telbetec.bestveggies.POJO;

/**
 * Holds one state, city or area entry from GetStateCityArea: the shown name, the value
 * sent back to the server, the parent id, and for areas the minimum amount and the delivery charge.
 * Everything is kept as text; nothing reads the id back, so it has a setter only.
 */
public class AreaList {
    private String id;
    private String name;
    private String value;
    private String min_amount;
    private String delivery_charge;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMin_amount() {
        return min_amount;
    }

    public void setMin_amount(String min_amount) {
        this.min_amount = min_amount;
    }

    public String getDelivery_charge() {
        return delivery_charge;
    }

    public void setDelivery_charge(String delivery_charge) {
        this.delivery_charge = delivery_charge;
    }
}
