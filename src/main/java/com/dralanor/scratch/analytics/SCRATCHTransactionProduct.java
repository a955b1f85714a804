/*
 * Immutable value describing one product line of a commerce event; all fields are set in the
 * constructor and only read afterwards. FirebaseAnalyticsTracker turns each product into one item
 * bundle and parses the price text at that point, leaving the price out when the text is not a
 * number.
 */
package com.dralanor.scratch.analytics;

/**
 * A product in a commerce event. The price is kept as text, as the store gives it.
 */
public class SCRATCHTransactionProduct {
    private final String productId;
    private final String name;
    private final String brand;
    private final String category;
    private final String variant;
    private final String couponCode;
    /**
     * Kept as text rather than a number; a value such as "9.99" is parsed later, while null or
     * unparsable text leaves the item without a price.
     */
    private final String price;
    /**
     * Multiplies the parsed price when a transaction total is summed; 2 units at "9.99" add 19.98.
     */
    private final int quantity;

    public SCRATCHTransactionProduct(String productId, String name, String brand, String category, String variant, String couponCode, String price, int quantity) {
        this.productId = productId;
        this.name = name;
        this.brand = brand;
        this.category = category;
        this.variant = variant;
        this.couponCode = couponCode;
        this.price = price;
        this.quantity = quantity;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getCategory() {
        return category;
    }

    public String getVariant() {
        return variant;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }
}
