/*
 * Created lazily on the first getInstance(). Every method locks the instance, so threads may add
 * and look up offices at the same time.
 */
package com.aldevex.util;

import com.aldevex.models.Office;

import java.util.HashMap;

/**
 * The process-wide store of offices, keyed by mls_id.
 */
public final class OfficeStore {
	private static OfficeStore instance = null;
	private final HashMap<Integer, Office> offices = new HashMap<Integer, Office>();

	public static synchronized OfficeStore getInstance() {
		if (instance == null) {
			instance = new OfficeStore();
		}
		return instance;
	}

	public synchronized void addOffice(int mlsId, Office office) {
		// A second office for the same mlsId replaces the first; getOffice returns null for an
		// unknown id.
		this.offices.put(mlsId, office);
	}

	public synchronized Office getOffice(int mlsId) {
		return this.offices.get(mlsId);
	}

}
