package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.bo.repo_proxy.serialization.UserGroup;
import com.bo.repo_proxy.serialization.UserGroups;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.EnterpriseVersion;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.occa.security.ILogonTokenMgr;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.Iterator;
import java.util.Locale;

/**
 * Session context of an authenticated user. <br/>
 * Initally created during authentication operation, and reused
 * throughout the session.
 */
public class InternalSessionInfo {

	// Members

	/** Session LogonToken */
	public String _logonToken = "";

	/** The ESession object */
	public IEnterpriseSession _session = null;

	/** The Number of references to this Internal session info */
	public int _refCount = 0;

	/** Indicates whether the session must be closed */
	public boolean _mustLogoff = true;

	private SessionInfo _sessionInfo = null;
	/**
	 * Stays at 40 only until the constructor negotiates. Later calls to negociateVersion replace
	 * it but do not rebuild the existing SessionInfo.
	 */
	private int _negociatedVersion = REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION;

	/** Logger */
	private static ILogger LOGGER = LoggerManager.getLogger(InternalSessionInfo.class);

	/**
	 * Construct using a logged ESession object
	 * 
	 * @param session
	 *            the logged ESession object
	 * @param spec
	 *            the session spec which must be applied
	 * @throws Exception
	 *             if a problem occurs
	 */
	public InternalSessionInfo(IEnterpriseSession session, SessionSpec spec) throws Exception {

		// The session must be stored first, because both token getters below and everything in
		// initSessionInfo read it through this field.
		this._session = session;

		// Opening type 2 uses the default token, any other the serialized session
		switch (spec.sessionOpeningType()) {
		case SessionSpec.OPEN_SESSION_FROM_LOGON_TOKEN:
			this._logonToken = getDefaultToken();
			break;
		default:
			this._logonToken = getSerializedSession();
			break;
		}

		// The creator holds the first reference, so the count starts at 1 rather than 0.
		this._refCount = 1;
		this._mustLogoff = spec.mustLogoff();

		// Caps the version at 40 and must run before initSessionInfo, which builds the SessionInfo
		// at the negotiated version. For example, a spec asking for 50 gives 40, and one asking
		// for 30 gives 30.
		negociateVersion(spec.marshallingVersion(), REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
		initSessionInfo(spec);
	}

	/**
	 * Retrieve plugin manager associated to current EnterpriseSession
	 * 
	 * @return current Plugin Manager
	 * @throws Exception
	 *             if a problem occurs
	 */
	public IPluginMgr getPluginMgr() throws Exception {
		IPluginMgr pluginMgr = _session.getPluginManager();
		if (pluginMgr == null) {
			LOGGER.error("Unable to retrieve the plugin manager");
			throw new Exception("Unable to retrieve the plugin manager");
		}
		return pluginMgr;
	}

	/**
	 * Retrieve Logon Token Manager associated to current EnterpriseSession
	 * 
	 * @return current Logon Token Manager
	 * @throws Exception
	 *             if a problem occurs
	 */
	public ILogonTokenMgr getLogonTokenMgr() throws Exception {
		ILogonTokenMgr logonTokenMgr = _session.getLogonTokenMgr();
		if (logonTokenMgr == null) {
			LOGGER.error("Unable to retrieve the logon token manager");
			throw new Exception("Unable to retrieve the logon token manager");
		}
		return logonTokenMgr;
	}

	/**
	 * Retrieve the InfoStore (ISInfoStore) associated to the ESession
	 * 
	 * @return the InfoStore
	 * @throws Exception
	 *             if a problem occurs
	 */
	public IInfoStore getInfoStore() throws Exception {
		// The service is looked up by name and cast. A null result is logged and turned into an
		// exception rather than returned.
		IInfoStore infoStore = (IInfoStore) this._session.getService("InfoStore");
		if (infoStore == null) {
			LOGGER.error("Unable to retrieve the InfoStore service");
			throw new Exception("Unable to retrieve the InfoStore service");
		}
		return infoStore;
	}

	/**
	 * Retrieve current UserInfo
	 * 
	 * @return current UserInfo
	 * @throws Exception
	 *             if a problem occurs
	 */
	public IUserInfo getUserInfo() throws Exception {
		return this._session.getUserInfo();
	}

	/**
	 * Retrieve current user Id
	 * 
	 * @return current user Id
	 * @throws Exception
	 *             if a problem occurs
	 */
	public int getUserId() throws Exception {
		return getUserInfo().getUserID();
	}

	/**
	 * Retrieve Current User's CUID
	 * 
	 * @return current user's CUID
	 * @throws Exception
	 *             if a problem occurs
	 */
	public String getUserCuid() throws Exception {
		return getUserInfo().getUserCUID();
	}

	/**
	 * Retrieve current User Name
	 * 
	 * @return the User Name
	 * @throws Exception
	 *             if a problem occurs
	 */
	public String getUserName() throws Exception {
		return getUserInfo().getUserName();
	}

	/**
	 * Retrieve current APS Name
	 * 
	 * @return the APS Name
	 * @throws Exception
	 *             if a problem occurs
	 * @deprecated => use {@link #getCMSName()}
	 */
	@Deprecated
	public String getDomain() throws Exception {
		return this._session.getAPSName();
	}

	/**
	 * Retrieve current CMS Name
	 * 
	 * @return the CMS Name
	 * @throws Exception
	 *             if a problem occurs
	 */
	public String getCMSName() throws Exception {
		return this._session.getCMSName();
	}

	/**
	 * Retrieve Current user's authentication mode
	 * 
	 * @return current user's authentication mode
	 * @throws Exception
	 *             if a problem occurs
	 */
	public String getAuthMode() throws Exception {
		return getUserInfo().getAuthenMethod();
	}

	/**
	 * Retrieve the cluster name
	 * 
	 * @return the cluster name
	 * @throws Exception
	 *             if a problem occurs
	 */
	public String getClusterName() throws Exception {
		return this._session.getClusterName();
	}

	/**
	 * Retrieve the APS version
	 * 
	 * @return The APS version
	 * @throws Exception
	 *             if a problem occurs
	 * @deprecated => use {@link #getCmsInfoVersion()}
	 */
	@Deprecated
	public int getVersion() throws Exception {
		return this._session.getAPSVersion();
	}

	/**
	 * Retrieve the Enterprise version
	 * 
	 * @return The Enterprise version
	 * @throws Exception
	 *             if a problem occurs
	 * @deprecated => use {@link #getCmsInfoVersion()}
	 */
	@Deprecated
	public int getEnterpriseVersion() throws Exception {
		return this._session.getEnterpriseVersion();
	}

	/**
	 * Retrieve the cms version
	 * 
	 * @return the cms version
	 * @throws Exception
	 *             if a problem occurs
	 */
	public String getCmsInfoVersion() throws Exception {
		final EnterpriseVersion ev = this._session.getEnterpriseVersionEx();
		return ev.toString();
	}

	/**
	 * Retrieve cluster GUID
	 * 
	 * @return the cluster GUID
	 * @throws Exception
	 *             if a problem occurs
	 */
	public String getClusterGuid() throws Exception {
		Query query = new Query(this.getInfoStore());
		query.append("SELECT SI_GUID FROM CI_SYSTEMOBJECTS WHERE SI_ID = ");
		query.append(Integer.toString(4));

		IInfoObjects iObjs = query.execute();
		if (iObjs == null) {
			throw new Exception("(InternalSessionInfo::getClusterGuid) APS InfoObject has not been found");
		}
		// Exactly one object is required. Both no result and several results throw the same
		// message.
		if (iObjs.size() != 1) {
			throw new Exception("(InternalSessionInfo::getClusterGuid) APS InfoObject has not been found");
		}
		IInfoObject iObj = (IInfoObject) iObjs.get(0);

		return iObj.getGUID();
	}

	/**
	 * Retrieve current IS-InfoObject representing current User
	 * 
	 * @return the ISInfoObject representing the current user
	 * @throws Exception
	 *             if a problem occurs
	 */
	public IInfoObject getUserObject() throws Exception {
		Query query = new Query(this.getInfoStore());
		return query.getObjectWithWhereClause(new ObjectIdentifier(this.getUserId()).whereClause(), 1);
	}

	/**
	 * Retrieve the user group for current User
	 * 
	 * @return the current user's parent groups
	 * @throws RepoAccessException
	 *             if a problem occurs
	 */
	public UserGroups getUserGroups() throws RepoAccessException {
		try {
			// Both the groups container and each group (see extractUserGroup) are created at the
			// negotiated version.
			UserGroups groups = IResourceFactory.instance().createUserGroups(this.negociatedVersion());
			IInfoObject iObj = getUserObject();

			groups.userId = getUserId();
			groups.userName = getUserName();
			groups.parentGroupIds = extractDirectParentUserGroupsIds(iObj);

			retrieveParentGroups(groups.parentGroupIds, groups);

			return groups;
		} catch (RepoAccessException e) {
			throw e;
		} catch (SDKException e) {
			throw new RepoAccessException(e, "InternalSessionInfo::getUserGroups",
					RepoAccessErrors.SecurityInfoError);
		} catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "InternalSessionInfo::getUserGroups",
			e.toString());
		}
	}

	/**
	 * Extract user groups identifiers on which current user is a direct
	 * member<br/>
	 * This method uses a Collection extractor on the SI_USERGROUPS property
	 * 
	 * @param iObj
	 *            the info-object representing current User
	 * @return the array of user groups ids
	 * @throws Exception
	 *             if a problem occurs
	 */
	private int[] extractDirectParentUserGroupsIds(IInfoObject iObj) throws Exception {
		LongCollectionExtractor extractor = new LongCollectionExtractor(iObj, "SI_USERGROUPS");
		return extractor.get();
	}

	/**
	 * Retrieve all User Groups on which current user is a member
	 * 
	 * @param ids
	 *            the array of user groups ids on which current user is a direct
	 *            member
	 * @return the collection of ISInfoObjects wrapping user groups on which
	 *         current user is a member.
	 * @throws Exception
	 *             if a problem occurs
	 */
	private IInfoObjects retrieveParentGroups(int[] ids) throws Exception {
		Query query = new Query(this.getInfoStore());
		return query.getObjectsWithWhereClause(query.buildWhereClause(ids), 1);
	}

	/**
	 * Retrieve all User Groups on which current user is a member<br/>
	 * This method also updates the UserGroups main entity, recursing into
	 * the parent groups of each group found
	 * 
	 * @param ids
	 *            the array of user groups ids on which current user is a direct
	 *            member <br/>
	 * @param groups
	 *            the UserGroups entity to fill
	 * 
	 * @throws Exception
	 *             => if a problem occurs
	 */
	private void retrieveParentGroups(int[] ids, UserGroups groups) throws Exception {
		// An empty id array ends this branch before any where clause is built or any query runs.
		if (ids.length == 0)
			return;

		IInfoObjects iObjs = retrieveParentGroups(ids);
		// A null or empty result ends this branch quietly, leaving the groups already collected in
		// place.
		if ((iObjs == null) || (iObjs.size() == 0))
			return;

		int i = 0;
		IInfoObject iObj = null;
		UserGroup group = null;
		for (i = 0; i < iObjs.size(); i++) {
			iObj = (IInfoObject) iObjs.get(i);
			group = extractUserGroup(iObj);

			// Entries are keyed by group id, so a group met more than once overwrites its earlier
			// entry instead of adding a duplicate.
			groups.groups.items.put(new Integer(group.groupId), group);

			// Recurses into each group's own parents, so groups.groups ends up holding every
			// ancestor group as well as the direct ones. A group reachable through several parents
			// is queried again on each path.
			if (group.parentGroupIds.length > 0)
				retrieveParentGroups(group.parentGroupIds, groups);
		}
	}

	/**
	 * Unwrap an IS-InfoObject to extract an UserGroup object
	 * 
	 * @param iObj
	 *            the infoObjet wrapping the group
	 * @return an UserGroup object
	 * @throws Exception
	 *             if a problem occurs
	 */
	private UserGroup extractUserGroup(IInfoObject iObj) throws Exception {
		UserGroup group = IResourceFactory.instance().createUserGroup(this.negociatedVersion());
		IProperties props = iObj.properties();

		// SI_ID is expected as an Integer. Any other type raises ClassCastException, which
		// getUserGroups reports as SecurityInfoError.
		group.groupId = ((Integer) props.getProperty("SI_ID").getValue()).intValue();
		group.groupName = (String) props.getProperty("SI_NAME").getValue();
		group.parentGroupIds = extractDirectParentUserGroupsIds(iObj);

		return group;
	}

	/**
	 * Retrieve the counter of references which currently use current
	 * InternalSessionInfo.
	 * 
	 * @return the reference counter
	 */
	public synchronized int refCount() {
		return _refCount;
	}

	/**
	 * Increment the counter of references which use current
	 * InternalSessionInfo.
	 * <p>
	 * <i>Warning: use with care</i>
	 */
	public synchronized void incrRefCount() {
		// Synchronized so that increments and decrements from callers sharing this object are not
		// lost to interleaving.
		this._refCount++;
	}

	/**
	 * Decrement the counter of references which use current
	 * InternalSessionInfo.
	 * <p>
	 * <i>Warning: use with care</i>
	 */
	public synchronized void decrRefCount() {
		this._refCount--;
	}

	/**
	 * Return the Default logonToken associated to the current user
	 * 
	 * @return the default logon-Token
	 * @throws Exception
	 *             if a problem occurs
	 */
	public String getDefaultToken() throws Exception {
		return getLogonTokenMgr().getDefaultToken();
	}

	/**
	 * Retrieve current serialized session
	 * 
	 * @return the current serialized-session
	 * @throws Exception
	 *             if a problem occurs
	 */
	public String getSerializedSession() throws Exception {
		return this._session.getSerializedSession();
	}

	/**
	 * 
	 * Negociate version<br/>
	 * This method takes a couple of versions, compares them and sets
	 * {@link #_negociatedVersion} with the lower one
	 * 
	 * @param srcVersion
	 *            the source version
	 * @param dstVersion
	 *            the destination version
	 */
	public void negociateVersion(int srcVersion, int dstVersion) {
		// Keeps the lower of the two values; when they are equal, dstVersion is the one kept.
		this._negociatedVersion = (srcVersion >= dstVersion) ? dstVersion : srcVersion;
	}

	/**
	 * @return Version that has been negociated
	 */
	public int negociatedVersion() {
		return this._negociatedVersion;
	}

	/**
	 * @return Wrapped sessionInfo
	 */
	public SessionInfo sessionInfo() {
		return this._sessionInfo;
	}

	/**
	 * @param info
	 *            the new sessionInfo
	 */
	public void sessionInfo(final SessionInfo info) {
		this._sessionInfo = info;
	}

	/**
	 * @return the associated logon token
	 */
	public String logonToken() {
		return this._logonToken;
	}

	/**
	 * Check whether current internal session has a valid ESession object
	 * 
	 * @return true if current internal session is valid
	 */
	public boolean isValid() {
		// Only checks that a session object is held, not whether it is still logged on.
		return this._session != null;
	}

	/**
	 * REturn bool that indicates whether the session must be closed
	 * 
	 * @return true if the session must be closed
	 */
	public boolean mustLogoff() {
		return this._mustLogoff;
	}

	/**
	 * Set the <i>mustLogoff</i> flag that indicates whether the session must be
	 * closed
	 * 
	 * @param mustLogoff
	 *            true if the session must be closed
	 */
	public void mustLogoff(boolean mustLogoff) {
		this._mustLogoff = mustLogoff;
	}

	/**
	 * Close current Session
	 * 
	 */
	public void logoff() {
		// When mustLogoff is false, the enterprise session is left open and only this wrapper is
		// discarded.
		if (mustLogoff())
			this._session.logoff();
	}

	// --------------------- PRIVATE METHODS ----------------

	/**
	 * Initialize SessionInfo
	 * 
	 * @param spec
	 *            Session spec which must be applied
	 * 
	 * @throws Exception
	 *             if a problem occurs
	 */
	private void initSessionInfo(SessionSpec spec) throws Exception {

		// Created at the negotiated version, so this must follow negociateVersion in the
		// constructor.
		_sessionInfo = IResourceFactory.instance().createSessionInfo(_negociatedVersion);

		_sessionInfo.logonToken(_logonToken);
		// The default token is always filled in. For opening type 2 it is the same value as the
		// logon token set just above.
		_sessionInfo.defaultToken(getDefaultToken());
		_sessionInfo.marshallingVersion(_negociatedVersion);

		_sessionInfo.isValid(true);

		_sessionInfo.userName(getUserName());
		_sessionInfo.userId(getUserId());
		_sessionInfo.userCuid(getUserCuid());

		// Fills the domain from the APS name through the deprecated getter.
		_sessionInfo.domain(getDomain());
		_sessionInfo.authMode(getAuthMode());
		_sessionInfo.sessionMode(spec.sessionMode());

		_sessionInfo.configName("");

		// Extract application rights
		SessionHelper.retrieveAppRights(this, spec, _sessionInfo);
		// The version field holds the deprecated APS version number, not the CMS version string
		// set further down.
		_sessionInfo.version(Integer.toString(this.getVersion()));

		// Other information
		IUserInfo userInfo = getUserInfo();

		// PreferredViewingLocale & ProductLocale
		initPreferredViewingLocale(spec);
		// A non-empty spec locale wins over the user's own. An empty spec locale counts as absent,
		// and a null user locale or an SDKException leaves the field unset without failing the
		// session.
		initProductLocale(spec);

		_sessionInfo.passwordExpiry((int) userInfo.getPasswordExpiry());

		// Password status is only retrieved for opening type 1
		if (spec.sessionOpeningType() == SessionSpec.OPEN_SESSION_FROM_USER_INFO) {
			// Password status is queried only for opening type 1. Every other type reports that
			// the password neither must nor can be changed.
			PasswordStatus status = SessionHelper.retrievePasswordStatus(this);
			_sessionInfo.mustChangePassword(status.mustChangePassword);
			_sessionInfo.canChangePassword(status.canChangePassword);
		} else {
			_sessionInfo.mustChangePassword(false);
			_sessionInfo.canChangePassword(false);
		}

		// Retrieve information about cluster
		_sessionInfo.clusterName(getClusterName());
		_sessionInfo.clusterGuid(getClusterGuid());
		_sessionInfo.cmsInfoVersion(this.getCmsInfoVersion());

		// Retrieve time information
		_sessionInfo.timeZone(TimeZoneHelper.convert(userInfo.getTimeZone()));

		// Retrieve user settings
		retrieveUserSettings(this, spec, _sessionInfo);

		// -Begin Secondary Credentials
		try {
			// Any failure here, including an Error, is only logged. If the user name is read and
			// the password lookup then fails, the user name stays set and the password is not.
			_sessionInfo.secondCredUserName(userInfo.getSecondaryCredentialEx("DBUSER"));
			_sessionInfo.secondCredUserPass(userInfo.getSecondaryCredentialEx("DBPASS"));
		} catch (Throwable t) {
			LOGGER.warn("InternalSessionInfo::initSessionInfo : unable to set secondary credentials !");
		}
		// -End Secondary Credentials

		// Retrieve license information
		SessionHelper.getLicenseInfo(this, _sessionInfo.licenseInfo());
		// The license details are filled into the SessionInfo's own license object before the
		// right named by the spec is checked.
		_sessionInfo.hasLicenseRight(SessionHelper.checkLicenses(this, spec.licensePropName()));

		// Retrieve ACL info
		if (spec.withACL()) {
			// The application view right is checked only when the spec asks for ACL information,
			// and it works from the rights already loaded into _sessionInfo.
			SessionHelper.checkAppViewRight(_sessionInfo);
		}
		
		retrieveAdminStatus(this, spec, _sessionInfo);
	}

	/**
	 * Method that provides the getProductLocale functionality.<br/>
	 * This method Initialize Locale field<br/>
	 * 
	 * @param spec
	 *            => the session spec which must be applied
	 * 
	 * @throws Exception
	 *             if a problem occurs
	 */
	private void initProductLocale(SessionSpec spec) throws Exception {
		// Same precedence as the preferred viewing locale: the spec value first, then the user
		// info, else nothing is set.
		String sLocale = spec.locale();
		if (sLocale != null && !sLocale.isEmpty()) {
			_sessionInfo.locale(sLocale);
			LOGGER.info("PRODUCT LOCALE: " + sLocale);
		} else {
			try {
				Locale locale = getUserInfo().getLocale();
				if (locale == null) {
					LOGGER.info("The Product Locale is not defined");
					return;
				}

				_sessionInfo.locale(locale.toString());
				LOGGER.info("PRODUCT LOCALE: " + locale.toString());
			} catch (SDKException e) {
				LOGGER.info("Unable to get the Product Locale from the user info");
				return;
			}
		}
	}

	/**
	 * Method that provides the getPreferredViewingLocale functionality.<br/>
	 * This method Initialize Preferred Viewing Locale field<br/>
	 * 
	 * @param spec
	 *            => the session spec which must be applied
	 * 
	 * @throws Exception
	 *             if a problem occurs
	 */
	private void initPreferredViewingLocale(SessionSpec spec) throws Exception {
		// An empty string counts as absent, the same as null. Only then is the user's stored
		// preference consulted.
		String spvl = spec.pvLocale();
		if (spvl != null && !spvl.isEmpty()) {
			_sessionInfo.preferredViewingLocale(spvl);
			LOGGER.info("PREFERRED VIEWING LOCALE: " + spvl);
		} else {
			try {
				Locale locale = getUserInfo().getPreferredViewingLocale();
				if (locale == null) {
					LOGGER.info("The Preferred Viewing Locale is not defined");
					return;
				}

				_sessionInfo.preferredViewingLocale(locale.toString());
				LOGGER.info("PREFERRED VIEWING LOCALE: " + locale.toString());
			} catch (SDKException e) {
				LOGGER.info("Unable to get the Preferred Viewing Locale from the user info");
				return;
			}
		}
	}

	/**
	 * 
	 * Retrieve user setting.
	 * 
	 * @param info
	 *            the internal session info
	 * @param sessSpec
	 *            the session spec listing the requested user settings
	 * @param sessInfo
	 *            the sessioninfo may be un-initialized
	 * 
	 * @throws Exception
	 *             if a problem occurs
	 */
	private void retrieveUserSettings(InternalSessionInfo info, SessionSpec sessSpec, SessionInfo sessInfo)
			throws Exception {
		// Set the WebI customization user setting.
		String val = info._session.getUserInfo().getProfileString("SI_WEBI_CUSTOMIZATION");
		// Blank or whitespace-only values are skipped, but a kept value is stored untrimmed.
		if ((val != null) && !("".equals(val.trim()))) {
			// Add to the user settings map
			sessInfo.userSettings().put("WEBI_CUSTOMIZATION", val);
		}

		// Retrieve user settings
		if (sessSpec.userSettings().isEmpty())
			return;

		Query query = new Query(info.getInfoStore());
		query.append("SELECT SI_DATA FROM CI_SYSTEMOBJECTS WHERE SI_ID='");
		query.append(Integer.toString(info.getUserId()));
		query.append("'");

		IInfoObjects iObjs = query.execute();
		// A null result aborts session creation. Any count other than one only skips the requested
		// settings, and WEBI_CUSTOMIZATION is kept if it was found.
		if (iObjs == null) {
			throw new Exception("Application ISInfoObject has not been found");
		}
		if (iObjs.size() != 1)
			return;

		IInfoObject iObj = (IInfoObject) iObjs.get(0);

		IProperties props = iObj.properties();
		IProperty siDataProp = props.getProperty("SI_DATA");
		// A missing SI_DATA property, or one with no value, leaves just the settings gathered so
		// far.
		if (siDataProp == null)
			return;

		IProperties siDataProps = (IProperties) siDataProp.getValue();
		if (siDataProps == null)
			return;

		// Each requested name is used unchanged as the map key. Names with no value or a blank
		// value are left out of the map.
		Iterator iter = sessSpec.userSettings().iterator();
		while (iter.hasNext()) {
			String name = (String) iter.next();
			String value = Query.getStringValue(siDataProps, name);
			if ((value != null) && !("".equals(value.trim()))) {
				// Add to the user settings map
				sessInfo.userSettings().put(name, value);
			}
		}
	}

	/**
	 * Get Admin Status of current user
	 * 
	 * @param info
	 *            is the current internal session info
	 * @param spec
	 *            the session spec
	 * @param sessInfo
	 *            the current session info
	 * 
	 */
	private void retrieveAdminStatus(InternalSessionInfo info, SessionSpec spec, SessionInfo sessInfo) throws Exception {
		// important : we set if user is ADMIN in the session
		Query query = new Query(info.getInfoStore());
		query.append("select SI_ID from CI_SYSTEMOBJECTS where SI_ID=");
		query.append(Integer.toString(info.getUserId()));
		query.append(" and Descendents(\"si_name='UserGroup-User'\", \"si_id=2\")");

		// Starts as false, so any empty or null result leaves the user marked as
		// non-administrator. If the query throws, the exception propagates out of initSessionInfo.
		sessInfo.setAdministrator(false);
		IInfoObjects iObjs = query.execute();
		// Any returned row at all marks the user as administrator. The row content is not read.
		if ((iObjs != null) && (iObjs.size() > 0))
			sessInfo.setAdministrator(true);
	}

}
