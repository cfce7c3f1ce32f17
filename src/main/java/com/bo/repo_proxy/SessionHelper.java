/*
 * Static helpers that read facts about a logged-on InternalSessionInfo from the repository:
 * application rights and settings, password-change flags, and license flags. retrieveAppRights and
 * retrievePasswordStatus build a Query on the session's info store, require exactly one matching
 * object, and copy its properties into a SessionInfo or PasswordStatus. checkLicenses and
 * getLicenseInfo read the session's system-info properties instead. Most failures are rethrown as
 * RepoAccessException with SecurityInfoError or LicensesError, while getLicenseInfo lets
 * exceptions pass unwrapped. checkAppViewRight tests right 3 in a SessionInfo, which
 * retrieveAppRights can fill.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.LicenseInfo;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SessionHelper
{
	private static ILogger LOGGER = LoggerManager.getLogger(SessionHelper.class);

	/**
	 * Fills sessInfo from the one application object under parent 99 whose prog id is
	 * CrystalEnterprise plus appName: rights when withACL is set, then name, CUID, object type,
	 * each requested setting, and for WebIntelligence three version strings. A null or empty app
	 * name returns at once and leaves sessInfo untouched.
	 */
	public static void retrieveAppRights(InternalSessionInfo info, SessionSpec spec, SessionInfo sessInfo) throws RepoAccessException
	{
		try {
			if (spec.appName() == null || spec.appName().isEmpty())
				return;

			// "*" selects every property; WebIntelligence is narrowed to a fixed list, which must
			// keep the version properties read at the end of this method.
			String attributes = "*";

			if (spec.appName().equalsIgnoreCase("WebIntelligence")) {
				attributes = "SI_ID, SI_OBTYPE, SI_NAME, SI_CUID, SI_PARENTID, SI_KIND, SI_PROGID, SI_MIN_WEBI_CLIENT_VERSION, SI_CMS_VERSION, SI_WEBI_SERIALIZATION_VERSION, SI_WEBI_APPLICATION_PROPERTIES, SI_WEBI_TDC_FORMATS"; 
				
				// Security info is fetched only when rights or settings will be read. For any
				// other application, attributes stays "*" and every property is selected.
				if (spec.withACL() || spec.appSettings().size() > 0)
					attributes += ", SI_SECURITYINFO";
			}
			
			// Retrieves the application infoobject
			Query query = new Query(info.getInfoStore());
			query.append("SELECT ");
			query.append(attributes);
			query.append(" FROM CI_APPOBJECTS");
			// The app name goes through RepoProxyConstants.escape before being placed inside the
			// quoted LIKE pattern, e.g. WebIntelligence gives 'CrystalEnterprise.WebIntelligence'.
			query.append(" WHERE SI_PARENTID = 99 AND SI_PROGID LIKE 'CrystalEnterprise." + RepoProxyConstants.escape(spec.appName()) + "'");

			IInfoObjects iObjs = query.execute();
			if (iObjs == null)
				throw new Exception("IInfoObject has not been found");

			// Zero matches and several matches are both treated as not found; the plain Exception
			// is caught below and rethrown as RepoAccessException with SecurityInfoError.
			if (iObjs.size() != 1)
				throw new Exception("IInfoObject has not been found");

			IInfoObject iObj = (IInfoObject) iObjs.get(0);
			// A null entry records right 3 as 0 and returns before name, CUID, type or settings
			// are set.
			if (iObj == null) {
				// deny the view right (3)
				sessInfo.appRightValues().put(3, 0);
				return;
			}

			// If application set "withACL" SessionInfo would be filled with
			// application rights
			if (spec.withACL())
			{
				// The map held by sessInfo is passed in, so the rights found for this user are
				// stored into it directly.
				Query.extractRights(info.getUserId(), iObj, sessInfo.appRightValues());
			}

			sessInfo.appObjName(iObj.getTitle()); // Application object name.
			sessInfo.appObjCuid(iObj.getCUID());
			sessInfo.repoObjectType(Query.getIntValue(iObj, "SI_OBTYPE"));

			if (spec.appSettings().size() > 0)
			{
				Iterator iter = spec.appSettings().iterator();
				while (iter.hasNext())
				{
					String propName = (String) iter.next();

					HashMap props = new HashMap();
					// One requested setting name can yield several properties; parsePropertySpec
					// fills props with key-to-IProperty pairs, and each value is turned into a
					// string and added as an app setting under its key.
					Query.parsePropertySpec(propName, iObj, props);
					Iterator propsIter = props.entrySet().iterator();
					while (propsIter.hasNext())
					{
						Map.Entry entry = (Map.Entry) propsIter.next();
						String val = Query.retrievePropertyValue((IProperty) entry.getValue());
						sessInfo.addAppSetting((String) entry.getKey(), val);
					}
				}
			}

			if (spec.appName().equalsIgnoreCase("WebIntelligence")) {
				IProperties ip = iObj.properties(); // query IInfoObject
				// properties
				// Minimum WebI client version required to access the info object
				String sMinVersion =  (String)ip.getProperty("SI_MIN_WEBI_CLIENT_VERSION").getValue();
				sessInfo.minWebiClientVersion(sMinVersion);
				// Compatible CMS version
				String cmsVersion = (String)ip.getProperty("SI_CMS_VERSION").getValue();
				sessInfo.cmsInfoVersion(cmsVersion);
				// document serialization version compatible with this CMS version
				String documentSerializationVersion = (String)ip.getProperty("SI_WEBI_SERIALIZATION_VERSION").getValue();
				sessInfo.serializationDocumentVersion(documentSerializationVersion);

			}
		
		} catch (RepoAccessException e) {
			// Each catch prints the stack trace first; a RepoAccessException is rethrown
			// unchanged, while SDK and any other failures are wrapped with SecurityInfoError and
			// keep their cause.
			e.printStackTrace();
			throw e;
		} catch (SDKException e) {
			e.printStackTrace();
			throw new RepoAccessException("SessionHelper::retrieveAppRights", e, RepoAccessErrors.SecurityInfoError);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new RepoAccessException("SessionHelper::retrieveAppRights", e, RepoAccessErrors.SecurityInfoError);
		}
	}

	// retrieve constrains on passwords
	public static PasswordStatus retrievePasswordStatus(InternalSessionInfo info) throws RepoAccessException
	{
		try {

			PasswordStatus status = new PasswordStatus();

			// Password change can be retrieved only for secEnterprise and Enterprise
			// auth modes.
			if (!info.sessionInfo().authMode().equalsIgnoreCase("secEnterprise") && !info.sessionInfo().authMode().equalsIgnoreCase("Enterprise")) {
				LOGGER.warn("no change password required in other authentication mode than secEnterprise");
				// The mode test ignores case; any other mode returns both flags false without
				// running a query.
				status.canChangePassword = false;
				status.mustChangePassword = false;
				return status;
			}

			

			// first, get current user id
			int userId = info.getUserId();
			// then search user InfoObject
			Query query = new Query(info.getInfoStore());
			// Reads the current user's own object by id, e.g. user 12 gives "... WHERE SI_ID =
			// 12".
			query.append("SELECT SI_ID, SI_CHANGEPASSWORD, SI_FORCE_PASSWORD_CHANGE ");
			query.append(" FROM CI_SYSTEMOBJECTS WHERE SI_ID = ");
			query.append(Integer.toString(userId));

			IInfoObjects iObjs = query.execute();
			if (iObjs == null)
				throw new Exception("IInfoObject has not been found");

			if (iObjs.size() != 1)
				throw new Exception("IInfoObject has not been found");

			IInfoObject iObj = (IInfoObject) iObjs.get(0);
			IProperties props = iObj.properties();

			status.canChangePassword = props.getBoolean("SI_CHANGEPASSWORD");
			status.mustChangePassword = props.getBoolean("SI_FORCE_PASSWORD_CHANGE");

			return status;
		
		} catch (RepoAccessException e) {
			throw e;
		} catch (SDKException e) {
			// SDK exceptions keep the cause object; any other throwable keeps only its toString
			// text.
			throw new RepoAccessException(e, "SessionHelper::retrievePasswordStatus", RepoAccessErrors.SecurityInfoError);
		} catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionHelper::retrievePasswordStatus", e.toString());
		}
	}

	/**
	 * _productEnable becomes 3 only when the system property SI_ENABLE_WEBI exists and is true; it
	 * stays 0 when the system properties are null, the property is missing, or the value is false.
	 */
	public static void getLicenseInfo(InternalSessionInfo info, LicenseInfo licInfo) throws Exception
	{
		// initialize the product enabled with 0 ==> disabled by default
		licInfo._productEnable = 0;
		// access system properties
		IProperties sysProps = info._session.getSystemInfoProperties(); 

		if (sysProps != null) {
			// Test if WebI is enabled
			IProperty prop = sysProps.getProperty("SI_ENABLE_WEBI");
			if (prop != null) {
				boolean value = (Boolean) prop.getValue();
				LOGGER.info("SI_ENABLE_WEBI:" + value);
				if (value)
					licInfo._productEnable = 3; // enable WebI
			} else {
				LOGGER.info("SI_ENABLE_WEBI property not found");
			}
		}
	}

	/**
	 * Returns the boolean value of the named system property. A null or empty flag returns false
	 * without any lookup, and a flag with no property logs the session off and fails with
	 * LicensesError.
	 */
	public static boolean checkLicenses(InternalSessionInfo info, String licenseFlag) throws Exception
	{
		try {
			// first thing to do is to know whether the current user can use
			// the application or not
			// Get system properties
			if (licenseFlag == null || licenseFlag.equals(""))
				return false;

			// Unlike getLicenseInfo, missing system properties are an error here.
			IProperties sysProps = info._session.getSystemInfoProperties();
			if (sysProps == null)
				throw new Exception("ISystemProperties unavailable");

			// Look up the license flag
			IProperty prop = sysProps.getProperty(licenseFlag);
			if (prop == null) {
				// log off
				try {
					// A logoff failure is only logged, so the licensing error thrown next is the
					// one the caller sees.
					info.logoff();
				} catch (Throwable t) {
					LOGGER.warn("SessionHelper::checkLicenses : could not logoff !");
					t.printStackTrace();
				}
				throw new Exception("the current user hasn't got the rights to use this application");
			}
			boolean value = ((Boolean) prop.getValue()).booleanValue();
			return value;
		
		} catch (RepoAccessException e) {
			throw e;
		} catch (SDKException e) {
			throw new RepoAccessException(e, "SessionHelper::checkLicenses", RepoAccessErrors.LicensesError);
		} catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.LicensesError, "SessionHelper::checkLicenses", e.toString());
		}
	}
	
	/**
	 * Throws OpenSessionError unless right 3 is granted in sessInfo; nothing is thrown when it is
	 * granted.
	 */
	public static void checkAppViewRight(SessionInfo sessInfo) throws RepoAccessException {
		// 3 is the view right
		if(!sessInfo.isSystemRightGranted(3))
		{
			throw new RepoAccessException(RepoAccessErrors.OpenSessionError,
					"SessionHelper::checkAppViewRight",
					"View right is not granted for this user. Session opening has failed");
		}
	}
}
