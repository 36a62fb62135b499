/*
 * Stand-in for the PSN client library, which no registry serves: only what the app calls.
 * Fetches a player's profile from the PSN service over HTTP; the system property
 * psn.service.url gives the service's base URL (see the README and stubs/standin).
 */
package com.krobothsoftware.psn;

import com.krobothsoftware.psn.model.ProfileData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

public class PlaystationNetwork {

	/** Throws FileNotFoundException for a player the service does not know. */
	public ProfileData getProfile(String psnId) throws IOException {
		String base = System.getProperty("psn.service.url");
		if (base == null)
			throw new IOException("psn.service.url is not set");
		URL url = new URL(new URL(base), URLEncoder.encode(psnId, "UTF-8") + "/profile.json");
		InputStream in = url.openStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int read; (read = in.read(buffer)) >= 0;)
			text.write(buffer, 0, read);
		in.close();
		try {
			return new ProfileData(new JSONObject(text.toString("UTF-8")), url);
		} catch (JSONException e) {
			throw new IOException("Bad profile of " + psnId, e);
		}
	}
}
