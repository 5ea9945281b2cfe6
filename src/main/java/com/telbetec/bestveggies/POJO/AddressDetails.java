/*
 * A plain bean of nine private String fields, each set and returned as is, with no checks or
 * conversions.
 */
package com.telbetec.bestveggies.POJO;

/**
 * Holds one saved delivery address (GetAddresses). All values are kept as text, the default
 * flag too.
 */
public class AddressDetails {
    private String id;
    private String name;
    private String email;
    private String phone;
    private String address;
    private String landmark;
    /**
     * Holds an area name, not an id; the class has no area id field, so only the name can be
     * carried with the address.
     */
    private String areaname;
    private String pincode;
    /**
     * Kept as text rather than a boolean, so callers compare strings. It is null until
     * setIsDefault runs, and calling equals on it while it is null throws NullPointerException.
     */
    private String isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
