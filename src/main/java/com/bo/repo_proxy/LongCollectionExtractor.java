package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.IProperties;

/**
 * Reads an id collection of an info object: a property bag holding SI_TOTAL and the Integer
 * entries "1".."n".
 */
public class LongCollectionExtractor
{
	private IInfoObject _iObj = null;
	private String _bagName = null;

	public LongCollectionExtractor(IInfoObject iObj, String bagName) {
		_iObj = iObj;
		_bagName = bagName;
	}

	/**
	 * @return the ids in entry order; an empty array, never null, when the bag is absent
	 */
	public int[] get() throws RepoAccessException {
		IProperties bag = _iObj.properties().getProperties(_bagName);
		if (bag == null)
			return new int[0];

		int total = Query.getIntValue(bag, "SI_TOTAL");
		if (total <= 0)
			return new int[0];

		int[] ids = new int[total];
		for (int i = 1; i <= total; i++) {
			ids[i - 1] = Query.getIntValue(bag, String.valueOf(i));
		}
		return ids;
	}
}
