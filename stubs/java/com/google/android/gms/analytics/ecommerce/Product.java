// Stand-in for Google Analytics: not rebuilt; lets the app's code run.
package com.google.android.gms.analytics.ecommerce;

/** A product of an e-commerce hit. */
public class Product {

    private String name;
    private String category;
    private double price;

    public Product setName(String name) {
        this.name = name;
        return this;
    }

    public Product setCategory(String category) {
        this.category = category;
        return this;
    }

    public Product setPrice(double price) {
        this.price = price;
        return this;
    }

    @Override
    public String toString() {
        return "{name=" + name + ", category=" + category + ", price=" + price + "}";
    }
}
