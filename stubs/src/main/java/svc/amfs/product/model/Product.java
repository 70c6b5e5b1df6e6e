package svc.amfs.product.model;

/**
 * Stand-in for the product service's model.
 */
public class Product {

	public Product(String productName) {
		_productName = productName;
	}

	public String getProductName() {
		return _productName;
	}

	private final String _productName;
}
