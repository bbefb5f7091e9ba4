/*
 * Drives FavoritesManager against a real HTTP server started as a child JVM. Each test logs in by
 * writing to APP_PREFS, then calls addFavorite or removeFavorite and checks that the local
 * favorite set changes at once. It then pumps the main looper until the Recorder hears a
 * FavoriteEvent or an error. A rejection by the server, or an unreachable server, is expected to
 * undo the local change. setUp clears the shared manager's favorites and registers this test's
 * Recorder.
 */
package com.aldevex.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.aldevex.BaseApplication;
import com.aldevex.clients.FavoritesClient;
import com.aldevex.config.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritesManagerTest {

	/**
	 * Keeps the last callback of each kind. The fields are volatile so that awaitResult's polling
	 * loop sees values written by whichever thread delivers the callback.
	 */
	private static class Recorder implements FavoritesListener {
		volatile Object result;
		volatile Exception error;

		public void favoritesModified(Object result) {
			this.result = result;
		}

		public void failedWithError(Exception error) {
			this.error = error;
		}
	}

	/**
	 * getInstance returns one shared manager, so its state carries over between tests unless setUp
	 * clears it.
	 */
	private final FavoritesManager manager = FavoritesManager.getInstance();
	private final Recorder recorder = new Recorder();
	private Process server;

	@Before
	public void setUp() {
		this.manager.clearFavorites();
		this.manager.addListener(this.recorder);
	}

	@After
	public void tearDown() throws Exception {
		if (this.server != null) {
			this.server.destroy();
			// Waits for the process to exit, so the port is free before the next test starts its
			// server.
			this.server.waitFor();
		}
	}

	// Starts the favorites server of stubs/ on the port of the shipped settings, as the README does.
	private void startServer() throws Exception {
		// Takes the port from the favoritesUrl setting, so the server listens where
		// FavoritesClient will post.
		String port = "" + URI.create(AppConfig.getInstance().getString("favoritesUrl")).getPort();
		// Uses the current JDK's single-file source launcher, so the server needs no build step.
		// Its stderr is merged into stdout, and the relative path resolves against the test's
		// working directory.
		this.server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator
				+ "java", "stubs/FavoritesServer.java", port).redirectErrorStream(true).start();
		// Blocks until the server prints its first line, which it does only after start(), so
		// later requests find it listening.
		String line = new BufferedReader(new InputStreamReader(this.server.getInputStream())).readLine();
		assertEquals("Favorites server on port " + port, line);
	}

	private void logIn() {
		// A non-empty username is what UserSession.isLoggedIn checks. commit writes at once, so
		// the next call sees it.
		BaseApplication.getInstance().getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).edit().putString("username", "ann")
				.putString("password", "secret").commit();
	}

	// Runs the main looper until the pending request has told the listeners how it ended.
	private void awaitResult() throws InterruptedException {
		// Gives up after about 1000 × 10 ms = 10 s. Callers then assert on whatever arrived, so a
		// timeout shows up as a failed assertion rather than a hang.
		for (int i = 0; i < 1000 && this.recorder.result == null && this.recorder.error == null; i++) {
			Thread.sleep(10);
			// Runs tasks posted to the main looper, so a callback posted there can reach the
			// Recorder.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void addAndRemoveReachTheServer() throws Exception {
		startServer();
		logIn();
		// Returns true as soon as the request starts, and P1 counts as a favorite before the
		// server answers.
		assertTrue(this.manager.addFavorite(7, "P1"));
		assertTrue(this.manager.isFavorite("P1"));
		// A second change while one is pending is reported at once through failedWithError, yet
		// the call still returns true.
		assertTrue(this.manager.removeFavorite(8, "P2"));
		assertEquals("Adding to favorites already!", this.recorder.error.getMessage());
		// Cleared so that awaitResult waits for the first request's outcome instead of returning
		// on this error.
		this.recorder.error = null;
		awaitResult();
		assertNull(this.recorder.error);
		FavoriteEvent event = (FavoriteEvent) this.recorder.result;
		assertEquals(7, event.getMlsId());
		assertEquals("P1", event.getPropertyId());
		assertTrue(event.isSuccess());
		// Repeating the add directly gets an error reply, which shows the manager's request really
		// stored P1 on the server.
		assertNotNull(new FavoritesClient().addFavorite("ann", "secret", 7, "P1").getError());

		// Reset so that awaitResult waits for the remove's event, not the add's.
		this.recorder.result = null;
		assertTrue(this.manager.removeFavorite(7, "P1"));
		assertFalse(this.manager.isFavorite("P1"));
		awaitResult();
		assertEquals("P1", ((FavoriteEvent) this.recorder.result).getPropertyId());
		// The direct remove now fails, which shows the manager's remove reached the server.
		assertNotNull(new FavoritesClient().removeFavorite("ann", "secret", 7, "P1").getError());
	}

	@Test
	public void serverErrorReachesTheListenerAndRollsBack() throws Exception {
		startServer();
		logIn();
		// Stores P3 on the server first, so the manager's add is rejected with "Property is a
		// favorite already".
		assertEquals("success", new FavoritesClient().addFavorite("ann", "secret", 7, "P3").getStatus());
		assertTrue(this.manager.addFavorite(7, "P3"));
		awaitResult();
		assertEquals("Property is a favorite already", this.recorder.error.getMessage());
		assertFalse(this.manager.isFavorite("P3"));
	}

	@Test
	public void serverDownReachesTheListenerAndRollsBack() throws Exception {
		// No server runs in this test, so the request ends in an exception.
		logIn();
		// Marks P4 locally without a request, so removeFavorite has a change to undo.
		this.manager.addFavoriteId("P4");
		assertTrue(this.manager.removeFavorite(7, "P4"));
		assertFalse(this.manager.isFavorite("P4"));
		awaitResult();
		assertNotNull(this.recorder.error);
		assertTrue(this.manager.isFavorite("P4"));
	}

	@Test
	public void loggedOutUserCannotChangeFavorites() {
		// Expects a logged-out user: both calls return false, change nothing and report no error.
		assertFalse(this.manager.addFavorite(7, "P5"));
		assertFalse(this.manager.removeFavorite(7, "P5"));
		assertFalse(this.manager.isFavorite("P5"));
		assertNull(this.recorder.error);
	}

}
