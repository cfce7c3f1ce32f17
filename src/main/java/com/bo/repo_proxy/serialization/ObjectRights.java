package com.bo.repo_proxy.serialization;

import java.util.HashMap;

/**
 * Rights of one object, keyed by right id. A value is granted when it is a non-zero number; an
 * absent key is not granted. Values arrive as Byte from the rights extraction and as Integer when
 * put through a raw map, so they are read as Number.
 */
public class ObjectRights {

	public HashMap<Integer, Number> items;

	public ObjectRights() {
		items = new HashMap<Integer, Number>();
	}

	public boolean isSystemRightGranted(int systemRightId) {
		return isGranted(systemRightId);
	}

	/**
	 * Custom right ids carry the object type in their upper 16 bits (see Query.isCustomRight), so
	 * the key is built from the type given to setRepoObjectType and the custom id.
	 */
	public boolean isCustomRightGranted(int customRightId) {
		return isGranted((repoObjectType << 16) | customRightId);
	}

	public void setRepoObjectType(int repoObjectType) {
		this.repoObjectType = repoObjectType;
	}

	private boolean isGranted(int rightId) {
		Number value = items.get(rightId);
		return value != null && value.intValue() != 0;
	}

	private int repoObjectType = 0;
}
