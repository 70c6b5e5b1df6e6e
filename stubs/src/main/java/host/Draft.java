package host;

import java.util.Date;

import org.json.JSONObject;

/**
 * Part of the stand-ins in stubs/: what the top-up and switching services' models of a user's
 * submission (draft) have in common, loaded from a record of the data file.
 */
public class Draft {

	public Draft(JSONObject record, String idKey) {
		id = record.getLong(idKey);
		_userId = record.getLong("userId");
		_policyNo = record.getString("policyNo");
		_status = record.getInt("status");
		_modifiedDate = Data.date(record.getString("modifiedDate"));
		_paymentMethod = record.optString("paymentMethod");
		_foreignTaxReport = record.optBoolean("foreignTaxReport");
		_taxCountry = record.optString("taxCountry");
	}

	/**
	 * Whether this is the user's draft of the policy, in the status (-1 matches any) and modified
	 * between the dates (a null date is open).
	 */
	public boolean matches(long userId, String policyNo, Date fromDate, Date toDate, int status) {
		return (_userId == userId) && _policyNo.equals(policyNo) && ((status == -1) || (_status == status)) &&
			(fromDate == null || !_modifiedDate.before(fromDate)) && (toDate == null || !_modifiedDate.after(toDate));
	}

	public boolean getForeignTaxReport() {
		return _foreignTaxReport;
	}

	public Date getModifiedDate() {
		return _modifiedDate;
	}

	public String getPaymentMethod() {
		return _paymentMethod;
	}

	public String getPolicyNo() {
		return _policyNo;
	}

	public int getStatus() {
		return _status;
	}

	public String getTaxCountry() {
		return _taxCountry;
	}

	public long getUserId() {
		return _userId;
	}

	public void setModifiedDate(Date modifiedDate) {
		_modifiedDate = modifiedDate;
	}

	public void setStatus(int status) {
		_status = status;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{id=" + id + ", policyNo=" + _policyNo + ", status=" + _status +
			", modifiedDate=" + _modifiedDate + "}";
	}

	protected final long id;

	private final boolean _foreignTaxReport;
	private Date _modifiedDate;
	private final String _paymentMethod;
	private final String _policyNo;
	private int _status;
	private final String _taxCountry;
	private final long _userId;

}
