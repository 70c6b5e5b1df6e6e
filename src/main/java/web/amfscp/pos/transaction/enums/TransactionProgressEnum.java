/*
 * Describes each transaction progress step by a code key, a message key, a numeric status and a
 * CSS class, and resolves any of these from the key through a static map.
 */
package web.amfscp.pos.transaction.enums;

import java.util.HashMap;
import java.util.Map;

public enum TransactionProgressEnum {

	/**
	 * Keys are lower-case and matched exactly, so "2a" resolves but "2A" does not. Status numbers
	 * repeat: _1 and _2 both carry 1.
	 */
	_1("1", "status-submitted", 1, "approved"),
	_2("2", "status-onprogress", 1, "pending"),
	_2A("2a", "status-pending", 6, "pending"),
	_3A("3a", "status-approved", 0, "approved"),
	_3B("3b", "status-reject", 8, "reject");

	private String key;
	private String value;
	private int status;
	private String cssClass;

	TransactionProgressEnum(String key, String value, int status, String cssClass) {
		this.value = value;
		this.key = key;
		this.status = status;
		this.cssClass = cssClass;
	}

	public String getKey() {
		return this.key;
	}

	public String getValue() {
		return this.value;
	}

	public int getStatus() {
		return this.status;
	}

	public String getCssClass() {
		return this.cssClass;
	}

	/**
	 * Filled in the static block, which runs after all constants exist; the map is keyed by
	 * getKey.
	 */
	private static final Map<String, TransactionProgressEnum> lookup = new HashMap<String, TransactionProgressEnum>();

	static {
		for (TransactionProgressEnum d : TransactionProgressEnum.values()) {
			lookup.put(d.getKey(), d);
		}
	}

	/**
	 * Example: getMsgKey("3b") returns "status-reject", getStatus("3b") returns 8 and
	 * getCssClass("2") returns "pending". An unknown or null key gets no entry, so all three
	 * methods throw a NullPointerException.
	 */
	public static String getMsgKey(String key) {
		return lookup.get(key).getValue();
	}
	
	public static int getStatus(String key) {
		return lookup.get(key).getStatus();
	}
	public static String getCssClass(String key) {
		return lookup.get(key).getCssClass();
	}

}
