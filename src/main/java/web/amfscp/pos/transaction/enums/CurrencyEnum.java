/*
 * Maps a currency key to its display value through a static map filled once from all constants.
 */
package web.amfscp.pos.transaction.enums;

import java.util.HashMap;
import java.util.Map;

public enum CurrencyEnum {

	IDR("RP","Rupiah"),
	USD("USD","USD");

	private String key;
	private String value;

	CurrencyEnum(String key, String value) {
		this.value = value;
		this.key = key;
	}

	public String getKey() {
		return this.key;
	}

	public String getValue() {
		return this.value;
	}

	private static final Map<String, CurrencyEnum> lookup = new HashMap<String, CurrencyEnum>();

	static {
		for (CurrencyEnum d : CurrencyEnum.values()) {
			lookup.put(d.getKey(), d);
		}
	}

	/**
	 * Looks up by key, not by constant name: getMsgKey("RP") returns "Rupiah", while
	 * getMsgKey("IDR") finds no entry, so the lookup gives null and the getValue call throws a
	 * NullPointerException.
	 */
	public static String getMsgKey(String key) {
		return lookup.get(key).getValue();
	}
}
