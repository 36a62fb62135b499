/*
 * Stand-in for the PSN client library, which no registry serves: only what the app calls.
 * One game of a player's public games list, read from the PSN service's JSON.
 */
package com.krobothsoftware.snc.sen.psn.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

public class PsnGame {

	public enum Platform {
		ps3, psp2
	}

	private final String gameId, titleLinkId, name, image;
	private final int progress, platinum, gold, silver, bronze;
	private final Platform platform;

	/** Reads one game; image paths are resolved against the address the list came from. */
	public PsnGame(JSONObject json, URL source) throws JSONException {
		gameId = json.getString("gameId");
		titleLinkId = json.getString("titleLinkId");
		name = json.getString("name");
		try {
			image = new URL(source, json.getString("image")).toString();
		} catch (MalformedURLException e) {
			throw new JSONException("bad image of " + gameId);
		}
		progress = json.getInt("progress");
		platinum = json.getInt("platinum");
		gold = json.getInt("gold");
		silver = json.getInt("silver");
		bronze = json.getInt("bronze");
		platform = Platform.valueOf(json.getString("platform"));
	}

	public String getGameId() {
		return gameId;
	}

	public String getTitleLinkId() {
		return titleLinkId;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public int getProgress() {
		return progress;
	}

	public int getPlatinum() {
		return platinum;
	}

	public int getGold() {
		return gold;
	}

	public int getSilver() {
		return silver;
	}

	public int getBronze() {
		return bronze;
	}

	public Platform getPlatform() {
		return platform;
	}
}
