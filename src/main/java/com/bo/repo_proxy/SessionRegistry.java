package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.SessionSpec;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.crystaldecisions.enterprise.ocaframework.IManagedService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps each session's key to one shared, reference-counted entry. Logoff happens only when the
 * last reference is removed or on clear. All access is synchronized on the registry.
 */
public class SessionRegistry {
	private HashMap<String, InternalSessionInfo> _sessionMap = null;

	private static ILogger LOGGER = LoggerManager.getLogger(SessionRegistry.class);

	public SessionRegistry() {
		_sessionMap = new HashMap<String, InternalSessionInfo>();
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			clear();
		} finally {
			super.finalize();
		}
	}

	public synchronized void add(InternalSessionInfo info) throws Exception {
		String key;
		// With an empty logon token, the serialized session is the key. remove and the lookups
		// must be given that same key.
		if (info.logonToken().equals(""))
			key = info.getSerializedSession();
		else
			key = info.logonToken();

		InternalSessionInfo val = _sessionMap.get(key);
		// A second add under an existing key only raises the stored entry's count. The passed info
		// is not stored and not logged off here.
		if (val != null)
			val.incrRefCount();
		else
			_sessionMap.put(key, info);
	}

	public synchronized void remove(String token) throws Exception {
		InternalSessionInfo info = _sessionMap.get(token);
		if (info == null) {
			if (LOGGER.isErrorEnabled())
				LOGGER.error("the session is not in the session map");
			return;
		}

		// Only the last reference logs off. ManagedLogoffException counts as already closed. Any
		// other exception propagates and leaves the entry in the map.
		if (info.refCount() == 1) {
			try {
				info.logoff();
			} catch (IManagedService.ManagedLogoffException e) {
				LOGGER.warn("The session was previously closed.");
			}
			_sessionMap.remove(token);
		} else {
			info.decrRefCount();
		}
	}

	/**
	 * Logs off every session whatever its count. An exception other than ManagedLogoffException
	 * stops the loop before the map is emptied.
	 */
	public synchronized void clear() throws Exception {
		if (_sessionMap == null)
			return;

		Iterator<Map.Entry<String, InternalSessionInfo>> iter = _sessionMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, InternalSessionInfo> entry = iter.next();
			InternalSessionInfo info = entry.getValue();

			try {
				info.logoff();
			} catch (IManagedService.ManagedLogoffException e) {
				LOGGER.warn("The session was previously closed.");
			}
		}
		_sessionMap.clear();
	}

	/**
	 * Matches either the map key or the session's default token; the first hit in HashMap order
	 * wins. The count is raised before the caller sees the session.
	 */
	private synchronized InternalSessionInfo getAndIncrRefCount(String token) throws Exception {
		// Retrieve all sessions belonging to this repository
		Iterator<Map.Entry<String, InternalSessionInfo>> iter = _sessionMap.entrySet().iterator();
		// Iterate on these sessions to find if there is one which has the same
		// default token
		while (iter.hasNext()) {
			boolean isFound = false;
			Map.Entry<String, InternalSessionInfo> entry = iter.next();
			InternalSessionInfo info = entry.getValue();

			if (entry.getKey().equals(token))
				isFound = true;
			else if (hasDefaultToken(info, token))
				isFound = true;

			if (isFound) {
				info.incrRefCount();
				return info;
			}
		}
		return null;
	}

	/**
	 * Same lookup as getAndIncrRefCount but leaves the count unchanged; null when nothing matches.
	 */
	public synchronized InternalSessionInfo get(String token) throws Exception {
		// Retrieve all sessions belonging to this repository
		Iterator<Map.Entry<String, InternalSessionInfo>> iter = _sessionMap.entrySet().iterator();
		// Iterate on these sessions to find if there is one which has the same
		// default token
		while (iter.hasNext()) {
			Map.Entry<String, InternalSessionInfo> entry = iter.next();
			InternalSessionInfo info = entry.getValue();

			if (entry.getKey().equals(token))
				return info;

			if (hasDefaultToken(info, token))
				return info;
		}

		return null;
	}

	/**
	 * A session ended elsewhere has no default token and is matched by its key only.
	 */
	private static boolean hasDefaultToken(InternalSessionInfo info, String token) {
		try {
			return info.getDefaultToken().equals(token);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The reference taken by getAndIncrRefCount is handed back through remove when the session
	 * turns out unusable, and null is returned.
	 */
	private synchronized InternalSessionInfo getIfValid(String token) throws Exception {
		InternalSessionInfo isi = getAndIncrRefCount(token);
		if (isi != null) {
			if (isi.isValid()) {
				// probe the session; a failure means it is no longer usable
				try {
					isi.getDefaultToken();
				} catch (Throwable t) {
					// the session is not valid, remove it from the map
					remove(keyOf(isi));
					isi = null;
				}
			} else {
				// the session is not valid, remove it from the map
				remove(keyOf(isi));
				isi = null;
			}
		}

		return isi;
	}

	/**
	 * The map key of a registered session; a lookup by default token was not given it.
	 */
	private String keyOf(InternalSessionInfo info) {
		for (Map.Entry<String, InternalSessionInfo> entry : _sessionMap.entrySet())
			if (entry.getValue() == info)
				return entry.getKey();
		return null;
	}

	public synchronized InternalSessionInfo getInternalSession(SessionSpec spec) throws Exception {
		InternalSessionInfo isi = null;
		// Only logon-token (2) and serialized-session (3) openings reuse a registered session; any
		// other type yields null.
		switch (spec.sessionOpeningType()) {
		case SessionSpec.OPEN_SESSION_FROM_LOGON_TOKEN:
			// opened from a logon token
			isi = getIfValid(spec.logonToken());
			break;
		case SessionSpec.OPEN_SESSION_FROM_SERIALIZED_SESSION:
			// opened from a serialized session
			isi = getIfValid(spec.serializedSessionToken());
			break;
		default:
			break;
		}

		return isi;
	}
}
