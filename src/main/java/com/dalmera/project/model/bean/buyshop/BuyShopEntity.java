/*
 * Declares an empty class with no fields, constructors or methods beyond those inherited from
 * Object.
 */
package com.dalmera.project.model.bean.buyshop;

public class BuyShopEntity {
}
