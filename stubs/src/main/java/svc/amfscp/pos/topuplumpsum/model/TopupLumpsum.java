package svc.amfscp.pos.topuplumpsum.model;

import host.Draft;

import org.json.JSONObject;

/**
 * Stand-in for the top-up service's model: a top-up lump sum submission (draft) of a user.
 */
public class TopupLumpsum extends Draft {

	public TopupLumpsum(JSONObject record) {
		super(record, "topupId");
	}

	public long getTopupId() {
		return id;
	}
}
