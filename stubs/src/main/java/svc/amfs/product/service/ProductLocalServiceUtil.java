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

		for (Object record : Data.get().list("products")) {
			if (planCode.equals(((JSONObject)record).optString("planCode"))) {
				products.add(new Product(((JSONObject)record).getString("productName")));
			}
		}

		return products;
	}
}
