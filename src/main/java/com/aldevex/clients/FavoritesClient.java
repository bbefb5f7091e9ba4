/*
 * addFavorite and removeFavorite differ only in the path segment that post appends to the
 * configured base URL. Each call opens, uses and disconnects its own connection, so calls share no
 * state. The calls block until the server answers, so on Android they must run off the main
 * thread.
 */
package com.aldevex.clients;

import com.aldevex.apis.StreamConverter;
import com.aldevex.config.AppConfig;
import com.aldevex.models.ResponseStatus;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends favorite changes to the favorites server at the "favoritesUrl" setting: a form POST to
 * <url>/add or <url>/remove, answered with a JSON ResponseStatus.
 */
public class FavoritesClient {

	public ResponseStatus addFavorite(String username, String password, int mlsId, String propertyId)
			throws IOException {
		return post("add", username, password, mlsId, propertyId);
	}

	public ResponseStatus removeFavorite(String username, String password, int mlsId, String propertyId)
			throws IOException {
		return post("remove", username, password, mlsId, propertyId);
	}

	private ResponseStatus post(String action, String username, String password, int mlsId, String propertyId)
			throws IOException {
		// Each string is URL-encoded so that an '&' or '=' inside a value cannot split the form;
		// mlsId is an int and needs no encoding. A null username, password or propertyId makes
		// URLEncoder throw NullPointerException.
		String body = "username=" + URLEncoder.encode(username, "UTF-8")
				+ "&password=" + URLEncoder.encode(password, "UTF-8")
				+ "&mlsId=" + mlsId
				+ "&propertyId=" + URLEncoder.encode(propertyId, "UTF-8");
		// If favoritesUrl is missing, the string becomes "null/add", and new URL throws
		// MalformedURLException.
		URL url = new URL(AppConfig.getInstance().getString("favoritesUrl") + "/" + action);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Closing the stream ends the request body before the reply is read.
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// For status codes of 400 and above, getInputStream throws IOException, so only
			// success codes reach Gson. An error the server reports inside a 200 body comes back
			// as a ResponseStatus whose status is "error".
			return new Gson().fromJson(StreamConverter.readString(connection.getInputStream()),
					ResponseStatus.class);
		} finally {
			// Runs on success and on failure, so the connection is released either way.
			connection.disconnect();
		}
	}

}
