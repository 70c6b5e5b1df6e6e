package svc.amfscp.pos.switching.model;

import host.Draft;

import org.json.JSONObject;

/**
 * Stand-in for the switching service's model: a fund switching or redirection submission (draft)
 * of a user, of one allocation type.
 */
public class Switching extends Draft {

	public Switching(JSONObject record) {
		super(record, "switchingId");

		_allocationType = record.getString("allocationType");
	}

	public String getAllocationType() {
		return _allocationType;
	}

	public long getSwitchingId() {
		return id;
	}

	private final String _allocationType;
}
