package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectRights;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

/**
 * Rights of the session user on repository objects.
 */
public class RightsHelper
{
	/**
	 * Returns the plugin type (SI_OBTYPE) of the objects of a kind or specific kind, read from one
	 * object of that kind. 0 when no such object is found, the type is then unknown.
	 */
	public static int getPluginType(IInfoStore infoStore, String kind) throws RepoAccessException
	{
		try {
			String escapedKind = RepoProxyConstants.escape(kind);
			IInfoObjects iObjs = infoStore.query("SELECT TOP 1 SI_ID, SI_OBTYPE FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS"
				+ " WHERE SI_KIND = '" + escapedKind + "' OR SI_SPECIFIC_KIND = '" + escapedKind + "'");
			if (iObjs == null || iObjs.size() == 0)
				return 0;

			int obType = Query.getIntValue((IInfoObject) iObjs.get(0), "SI_OBTYPE");
			return (obType > 0) ? obType : 0;

		} catch (RepoAccessException e) {
			throw e;
		} catch (SDKException e) {
			throw new RepoAccessException(e, "RightsHelper::getPluginType", RepoAccessErrors.SecurityInfoError);
		} catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "RightsHelper::getPluginType", e.toString());
		}
	}

	/**
	 * Returns the rights of the session user on the object, read from its SI_OBTYPE and
	 * SI_SECURITY_INFO. An object read without security info gives no rights.
	 */
	public static ObjectRights getObjectRights(InternalSessionInfo info, IInfoObject iObj) throws RepoAccessException
	{
		try {
			ObjectRights rights = IResourceFactory.instance().createObjectRights(info.negociatedVersion());
			rights.setRepoObjectType(Query.getIntValue(iObj, "SI_OBTYPE"));
			Query.extractRights(info.getUserId(), iObj, rights.items);
			return rights;

		} catch (RepoAccessException e) {
			throw e;
		} catch (SDKException e) {
			throw new RepoAccessException(e, "RightsHelper::getObjectRights", RepoAccessErrors.SecurityInfoError);
		} catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "RightsHelper::getObjectRights", e.toString());
		}
	}
}
