package com.talnoro.licence;

/**
 * Stand-in for the host tool's product information: this host runs as a plain desktop program,
 * not started from a container.
 */
public final class Product {

	private static final Product PRODUCT = new Product();

	private Product() {
	}

	public static Product getProduct() {
		return PRODUCT;
	}

	public boolean startedFromContainer() {
		return false;
	}
}
