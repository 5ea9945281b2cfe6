package com.telbetec.bestveggies.POJO;

/**
 * Holds one product found by SearchProduct: the same fields as a listed product. Its weights and
 * prices are kept apart, in SearchActivity.searchedProductsPricesLists, matched by product id.
 */
public class SearchedProductsList extends AllProductsList {
}
