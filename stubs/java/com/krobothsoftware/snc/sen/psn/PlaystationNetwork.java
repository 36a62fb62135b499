/*
 * Stand-in for the PSN client library, which no registry serves: only what the app calls.
 * Fetches a player's public games and trophies from the PSN service over HTTP; the system
 * property psn.service.url gives the service's base URL (see the README and stubs/standin).
 */
package com.krobothsoftware.snc.sen.psn;

import com.krobothsoftware.snc.ClientException;
import com.krobothsoftware.snc.sen.psn.model.PsnGame;
import com.krobothsoftware.snc.sen.psn.model.PsnTrophy;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PlaystationNetwork {

	public List<PsnGame> getPublicGameList(String psnId) throws IOException, ClientException {
		URL url = serviceUrl(psnId, "games.json");
		JSONArray games = fetch(url);
		List<PsnGame> list = new ArrayList<PsnGame>();
		try {
			for (int i = 0; i < games.length(); i++)
				list.add(new PsnGame(games.getJSONObject(i), url));
		} catch (JSONException | IllegalArgumentException e) {
			throw new ClientException("Bad games list: " + e.getMessage());
		}
		return list;
	}

	public List<PsnTrophy> getPublicTrophyList(String psnId, String titleLinkId, String gameId)
			throws IOException, ClientException {
		URL url = serviceUrl(psnId, "trophies/" + URLEncoder.encode(gameId, "UTF-8") + ".json");
		JSONArray trophies = fetch(url);
		List<PsnTrophy> list = new ArrayList<PsnTrophy>();
		try {
			for (int i = 0; i < trophies.length(); i++)
				list.add(new PsnTrophy(trophies.getJSONObject(i), psnId, url));
		} catch (JSONException | IllegalArgumentException e) {
			throw new ClientException("Bad trophy list: " + e.getMessage());
		}
		return list;
	}

	private static URL serviceUrl(String psnId, String file) throws IOException {
		String base = System.getProperty("psn.service.url");
		if (base == null)
			throw new IOException("psn.service.url is not set");
		return new URL(new URL(base), URLEncoder.encode(psnId, "UTF-8") + "/" + file);
	}

	private static JSONArray fetch(URL url) throws IOException, ClientException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_FOUND)
				throw new ClientException("Unknown player or game: " + url);
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("PSN service answered " + code);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int read; (read = in.read(buffer)) >= 0;)
				text.write(buffer, 0, read);
			in.close();
			return new JSONArray(text.toString("UTF-8"));
		} catch (JSONException e) {
			throw new ClientException("Bad answer from " + url);
		} finally {
			connection.disconnect();
		}
	}
}
