/*
 * Holds one order's summary values: its id, date, two status strings and several money amounts,
 * all kept as Strings. Two accessor pairs, getAmount/setAmount and
 * getOrder_total_amount/setOrder_total_amount, read and write the same field, so they are
 * interchangeable. No accessor computes or cross-checks any amount.
 */
package com.telbetec.bestveggies.POJO;

public class OrderList {
    private String ord_id;
    private String order_date;
    private String delivery_status;
    private String order_status;
    /**
     * This single field backs both the Amount and Order_total_amount accessor pairs. For example,
     * setAmount("250") followed by getOrder_total_amount() returns "250".
     */
    private String order_total_amount;


    /**
     * This is stored separately from order_total_amount, and nothing here keeps the two in step or
     * derives one from the other.
     */
    private String order_total;
    private String order_discount;
    private String delivery_charges;
    private String wallet_cash;
    /**
     * Sub_total, discount, delivery charges and wallet cash are held as text. Callers must parse
     * them before doing any arithmetic, and must cope with null or non-numeric values.
     */
    private String sub_total;

    public String getOrd_id() {
        return ord_id;
    }

    public void setOrd_id(String id) {
        this.ord_id = id;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String date) {
        this.order_date = date;
    }

    public String getDelivery_status() {
        return delivery_status;
    }

    public void setDelivery_status(String delivery_status) {
        this.delivery_status = delivery_status;
    }
    /**
     * This is an alias for getOrder_total_amount and returns the very same field.
     */
    public String getAmount() {
        return order_total_amount;
    }

    /**
     * This overwrites order_total_amount, so it replaces any value stored earlier through
     * setOrder_total_amount.
     */
    public void setAmount(String amount) {
        this.order_total_amount = amount;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_total_amount() {
        return order_total_amount;
    }

    public void setOrder_total_amount(String order_total_amount) {
        this.order_total_amount = order_total_amount;
    }

    public String getOrder_total() {
        return order_total;
    }

    public void setOrder_total(String order_total) {
        this.order_total = order_total;
    }

    public String getOrder_discount() {
        return order_discount;
    }

    public void setOrder_discount(String order_discount) {
        this.order_discount = order_discount;
    }

    public String getDelivery_charges() {
        return delivery_charges;
    }

    public void setDelivery_charges(String delivery_charges) {
        this.delivery_charges = delivery_charges;
    }

    public String getWallet_cash() {
        return wallet_cash;
    }

    public void setWallet_cash(String wallet_cash) {
        this.wallet_cash = wallet_cash;
    }

    public String getSub_total() {
        return sub_total;
    }

    public void setSub_total(String sub_total) {
        this.sub_total = sub_total;
    }
}
