package com.telbetec.bestveggies.POJO;

/**
 * Type of a field in UpdateAddressActivity that nothing sets or reads, so it holds no members.
 */
public class AllCityList {
}
