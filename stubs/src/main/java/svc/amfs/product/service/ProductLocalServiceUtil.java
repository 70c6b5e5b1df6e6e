package svc.amfs.product.service;

import host.Data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import svc.amfs.product.model.Product;

/**
 * Stand-in for the product service: the data file's "products".
 */
public class ProductLocalServiceUtil {

	public static List<Product> getProductByPlanCode(String planCode) {
		List<Product> products = new ArrayList<>();

		for (JSONObject record : Data.get().records("products", "planCode", planCode)) {
			products.add(new Product(record.getString("productName")));
		}

		return products;
	}
}
