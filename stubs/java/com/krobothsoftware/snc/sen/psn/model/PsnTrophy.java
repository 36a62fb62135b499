/*
 * Stand-in for the PSN client library, which no registry serves: only what the app calls.
 * One trophy of a game as one player sees it, read from the PSN service's JSON.
 */
package com.krobothsoftware.snc.sen.psn.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

public class PsnTrophy {

	public enum TrophyType {
		BRONZE, SILVER, GOLD, PLATINUM
	}

	private final String onlineId, name, image, description, dateEarned;
	private final boolean received;
	private final TrophyType type;

	/** Reads one trophy of player onlineId; the image path is resolved against source. */
	public PsnTrophy(JSONObject json, String onlineId, URL source) throws JSONException {
		this.onlineId = onlineId;
		name = json.getString("name");
		try {
			image = new URL(source, json.getString("image")).toString();
		} catch (MalformedURLException e) {
			throw new JSONException("bad image of " + name);
		}
		description = json.getString("description");
		received = json.getBoolean("received");
		dateEarned = json.optString("dateEarned", "");
		type = TrophyType.valueOf(json.getString("type"));
	}

	public String getOnlineId() {
		return onlineId;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getDescription() {
		return description;
	}

	public boolean isReceived() {
		return received;
	}

	public String getDateEarned() {
		return dateEarned;
	}

	public TrophyType getType() {
		return type;
	}
}
