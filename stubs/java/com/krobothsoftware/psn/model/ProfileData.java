/*
 * Stand-in for the PSN client library, which no registry serves: only what the app calls.
 * A player's public profile, read from the PSN service's JSON.
 */
package com.krobothsoftware.psn.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

public class ProfileData {

	private final boolean plus;
	private final String avatar, aboutMe;
	private final int level, progress, trophies, platinum, gold, silver, bronze;

	/** Reads a profile; the avatar path is resolved against the address it came from. */
	public ProfileData(JSONObject json, URL source) throws JSONException {
		plus = json.getBoolean("plus");
		try {
			avatar = new URL(source, json.getString("avatar")).toString();
		} catch (MalformedURLException e) {
			throw new JSONException("bad avatar");
		}
		aboutMe = json.optString("aboutMe", "");
		level = json.getInt("level");
		progress = json.getInt("progress");
		trophies = json.getInt("trophies");
		platinum = json.getInt("platinum");
		gold = json.getInt("gold");
		silver = json.getInt("silver");
		bronze = json.getInt("bronze");
	}

	public boolean isPlus() {
		return plus;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAboutMe() {
		return aboutMe;
	}

	public int getLevel() {
		return level;
	}

	public int getProgress() {
		return progress;
	}

	public int getTrophies() {
		return trophies;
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
}
