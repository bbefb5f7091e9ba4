/*
 * Keeps the in-memory set of favourite property ids and sends add or remove requests to the server
 * one at a time. addFavorite and removeFavorite start a FavoriteTask only when none is pending;
 * the task changes the local set before the request, runs the request off the main thread, and
 * reverts the change on failure. Each outcome goes to every registered FavoritesListener, and
 * pendingTask is cleared when the task finishes so the next request can start.
 */
package com.aldevex.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.aldevex.BaseApplication;
import com.aldevex.clients.FavoritesClient;
import com.aldevex.exceptions.AldeVexException;
import com.aldevex.models.ResponseStatus;
import com.aldevex.util.VectorUtil;

import java.util.HashSet;
import java.util.Vector;

public final class FavoritesManager {
	private static String tag = FavoritesManager.class.getSimpleName();
	private static FavoritesManager instance = null;
	/**
	 * Accessed only through synchronized methods, including from the task's callbacks.
	 */
	private final HashSet<String> favoriteIds = new HashSet<String>();
	/**
	 * Non-null while a request runs; cleared in handleResult, which is what limits the manager to
	 * one request at a time.
	 */
	private FavoriteTask pendingTask;
	private Vector<FavoritesListener> listeners = new Vector<FavoritesListener>();
	
	public static synchronized FavoritesManager getInstance() {
		if (instance == null) {
			instance = new FavoritesManager();
		}
		return instance;
	}

	public void addListener(FavoritesListener listener) {
		this.listeners = VectorUtil.addElement(this.listeners, listener);
	}

	public synchronized void clearFavorites() {
		this.favoriteIds.clear();
	}
	
	public synchronized void addFavoriteId(String propertyId) {
		this.favoriteIds.add(propertyId);
	}
	
	private synchronized void removeFavoriteId(String propertyId) {
		this.favoriteIds.remove(propertyId);
	}
	
	public synchronized boolean isFavorite(String propertyId) {
		return this.favoriteIds.contains(propertyId);
	}
	
	/**
	 * The local change in onPreExecute makes isFavorite reflect the request at once; handleResult
	 * undoes it if the request fails.
	 */
	private class FavoriteTask extends AsyncTask<Void, Void, Exception> {
		private String propertyId;
		private int mlsId;
		private boolean adding;
		
		public FavoriteTask(int mlsId, String propertyId, boolean adding) {
			this.propertyId = propertyId;
			this.mlsId = mlsId;
			this.adding = adding;
		}
		
		public boolean isAdding() {
			return this.adding;
		}
		
		public void onPreExecute() {
			if (this.adding) {
				addFavoriteId(this.propertyId);
			} else {
				removeFavoriteId(this.propertyId);
			}
		}
		
		@Override
		public Exception doInBackground(Void... params) {
			return performRequest(params);
		}
		
		public void onPostExecute(Exception e) {
			handleResult(e);
		}
		
		/**
		 * Reads the stored username and password from APP_PREFS; any exception, and any status
		 * other than success, is returned rather than thrown, so onPostExecute gets null for
		 * success or the error.
		 */
		public Exception performRequest(Void... params) {
			Exception result = null;
			try {
				SharedPreferences userPrefs = BaseApplication.getInstance().getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE);
				String username = userPrefs.getString("username", "");
				String password = userPrefs.getString("password", "");
				
				FavoritesClient client = new FavoritesClient();
				ResponseStatus response;
				if (this.adding) {
					response = client.addFavorite(username, password, mlsId, this.propertyId);
				} else {
					response = client.removeFavorite(username, password, mlsId, this.propertyId);
				}
				// A missing status is treated as an error, not a success.
				if (response.getStatus() == null || !response.getStatus().equals("success")) {
					Log.d(FavoritesManager.tag, "Error adding favorite property: #" + this.propertyId);
					result = new Exception(response.getError());
				}
			} catch (Exception e) {
				Log.d(FavoritesManager.tag, "Exception adding favorite property: #" + this.propertyId, e);
				e.printStackTrace();
				result = e;
			}
			
			return result;
		}
		
		/**
		 * Clearing pendingTask last is what allows the next add or remove to start.
		 */
		public void handleResult(Exception e) {
			if (e != null) {
				// Undo the optimistic change made before the request
				if (this.adding) {
					removeFavoriteId(this.propertyId);
				} else {
					addFavoriteId(this.propertyId);
				}
				notifyFailure(e);
			} else {
				notifySuccess(new FavoriteEvent(this.mlsId, this.propertyId, true));
			}
			pendingTask = null;
		}
	}
	
	/**
	 * Returns false, doing nothing, only when no user is logged in. While another request is
	 * pending it still returns true, starts no task, and listeners get a failure such as Adding to
	 * favorites already!
	 */
	public boolean addFavorite(int mlsId, String propertyId) {
		boolean couldAdd = false;
		if (UserSession.isLoggedIn()) {
			couldAdd = true;
			if (this.pendingTask == null) {
				this.pendingTask = new FavoriteTask(mlsId, propertyId, true);
				this.pendingTask.execute();
			} else {
				StringBuilder error = new StringBuilder();
				if (this.pendingTask.isAdding()) {
					error.append("Adding to");
				} else {
					error.append("Removing from");
				}
				error.append(" favorites already!");
				notifyFailure(new AldeVexException(error.toString()));
			}
		}
		return couldAdd;
	}

	/**
	 * Mirror of addFavorite with a removal task; the same pending check and return rules apply.
	 */
	public boolean removeFavorite(int mlsId, String propertyId) {
		boolean couldRemove = false;
		if (UserSession.isLoggedIn()) {
			couldRemove = true;
			if (this.pendingTask == null) {
				this.pendingTask = new FavoriteTask(mlsId, propertyId, false);
				this.pendingTask.execute();
			} else {
				StringBuilder error = new StringBuilder();
				if (this.pendingTask.isAdding()) {
					error.append("Adding to");
				} else {
					error.append("Removing from");
				}
				error.append(" favorites already!");
				notifyFailure(new AldeVexException(error.toString()));
			}
		}
		return couldRemove;
	}

	/**
	 * Each listener call is isolated, so an exception from one is logged and the rest are still
	 * notified.
	 */
	private void notifySuccess(Object result) {
		Vector<FavoritesListener> v = this.listeners;
		int length = (v != null) ? v.size() : 0;
		for (int i = 0; i < length; i++) {
			FavoritesListener listener = v.elementAt(i);
			try {
				listener.favoritesModified(result);
			} catch (Throwable t) {
				Log.e(tag, "Error notifying favorite listener of success", t);
			}
		}
	}
	
	private void notifyFailure(Exception error) {
		Vector<FavoritesListener> v = this.listeners;
		int length = (v != null) ? v.size() : 0;
		for (int i = 0; i < length; i++) {
			FavoritesListener listener = v.elementAt(i);
			try {
				listener.failedWithError(error);
			} catch (Throwable t) {
				Log.e(tag, "Error notifying favorite listener of failure", t);
			}
		}
	}

}
