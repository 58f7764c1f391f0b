package com.talnoro.licence;

/**
 * Stand-in for the host tool's product facts. This host runs as a desktop program on this
 * machine, never started from a container.
 */
public final class Product {

	private static final Product INSTANCE = new Product();

	private Product() {
	}

	public static Product getProduct() {
		return INSTANCE;
	}

	public boolean startedFromContainer() {
		return false;
	}
}
