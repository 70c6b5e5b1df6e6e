package svc.amfscp.pos.switching.model;

import host.Data;

import java.util.Date;

import org.json.JSONObject;

/**
 * Stand-in for the switching service's model: a fund switching or redirection submission (draft) of a user.
 */
public class Switching {

	public Switching(JSONObject record) {
		_switchingId = record.getLong("switchingId");
		_userId = record.getLong("userId");
		_policyNo = record.getString("policyNo");
		_status = record.getInt("status");
		_modifiedDate = Data.date(record.getString("modifiedDate"));
		_paymentMethod = record.optString("paymentMethod");
		_foreignTaxReport = record.optBoolean("foreignTaxReport");
		_taxCountry = record.optString("taxCountry");
		_allocationType = record.optString("allocationType");
	}

	public long getSwitchingId() {
		return _switchingId;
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

	public String getAllocationType() {
		return _allocationType;
	}

	@Override
	public String toString() {
		return "Switching{switchingId=" + _switchingId + ", policyNo=" + _policyNo + ", allocationType=" + _allocationType + ", status=" + _status +
			", modifiedDate=" + _modifiedDate + "}";
	}

	private final String _allocationType;
	private final boolean _foreignTaxReport;
	private Date _modifiedDate;
	private final String _paymentMethod;
	private final String _policyNo;
	private int _status;
	private final String _taxCountry;
	private final long _switchingId;
	private final long _userId;
}
