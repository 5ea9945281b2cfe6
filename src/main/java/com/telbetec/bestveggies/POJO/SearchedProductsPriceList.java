package com.telbetec.bestveggies.POJO;

/**
 * Holds one weight/price choice of a searched product, tied to it by product id: the same fields
 * as a listed product's price.
 */
public class SearchedProductsPriceList extends AllProductsPricesList {
}
