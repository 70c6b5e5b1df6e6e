package svc.amfscp.pos.topuplumpsum.model;

import host.Data;

import java.util.Date;

import org.json.JSONObject;

/**
 * Stand-in for the top-up service's model: a top-up lump sum submission (draft) of a user.
 */
public class TopupLumpsum {

	public TopupLumpsum(JSONObject record) {
		_topupId = record.getLong("topupId");
		_userId = record.getLong("userId");
		_policyNo = record.getString("policyNo");
		_status = record.getInt("status");
		_modifiedDate = Data.date(record.getString("modifiedDate"));
		_paymentMethod = record.optString("paymentMethod");
		_foreignTaxReport = record.optBoolean("foreignTaxReport");
		_taxCountry = record.optString("taxCountry");
	}

	public long getTopupId() {
		return _topupId;
	}

	public long getUserId() {
		return _userId;
	}

	public String getPolicyNo() {
		return _policyNo;
	}

	public int getStatus() {
		return _status;
	}

	public void setStatus(int status) {
		_status = status;
	}

	public Date getModifiedDate() {
		return _modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		_modifiedDate = modifiedDate;
	}

	public String getPaymentMethod() {
		return _paymentMethod;
	}

	public boolean getForeignTaxReport() {
		return _foreignTaxReport;
	}

	public String getTaxCountry() {
		return _taxCountry;
	}

	@Override
	public String toString() {
		return "TopupLumpsum{topupId=" + _topupId + ", policyNo=" + _policyNo + ", status=" + _status +
			", modifiedDate=" + _modifiedDate + "}";
	}

	private final boolean _foreignTaxReport;
	private Date _modifiedDate;
	private final String _paymentMethod;
	private final String _policyNo;
	private int _status;
	private final String _taxCountry;
	private final long _topupId;
	private final long _userId;
}
