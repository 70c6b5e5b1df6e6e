package web.amfscp.pos.topuplumpsum.enums;

/**
 * Stand-in for the top-up portlet's tax countries.
 */
public enum TaxCountriesEnum {

	USA("USA");

	private final String key;

	TaxCountriesEnum(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
