/*
 * Holds the state of an opened session and is filled through fluent setters that return this. The
 * same names without arguments read the values back. Rights checks go to an ObjectRights object,
 * and user and application settings sit in the items maps of two MapStringString objects. Group
 * ids are collected in a Vector and handed out as an int array. Setting the repository object type
 * through repoObjectType(int) also passes it to the rights object, which keeps the two in step.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class SessionInfo
{
	public String logonToken(){return _logonToken;}
	public boolean isValid(){return _isValid;}
	/**
	 * Returns the rights object's own map rather than a copy, so changes made by the caller act on
	 * this session's rights.
	 */
	public HashMap appRightValues(){return _appRightValues.items;}
	public String locale(){return _locale;}
	public String preferredViewingLocale(){return _PVLocale;}
	public String version(){return _version;}
	public int passwordExpiry(){return _passwordExpiry;}
	public String secondCredUserName(){return _secondCredUserName;}
	public String secondCredUserPass(){return _secondCredUserPass;}
	public boolean hasLicenseRight(){return _hasLicenseRight;}
	public String userName(){return _userName;}
	public String domain(){return _domain;} 
	public String authMode(){return _authMode;}
	public String clusterName(){return _clusterName;}
	public String clusterGuid(){return _clusterGuid;}
	public int repoObjectType(){return _repoObjectType;}
	public boolean mustChangePassword(){return _mustChangePassword;}
	public boolean canChangePassword(){return _canChangePassword;}
	public int userId(){return _userId;}
	
	/**
	 * The answer comes from the rights object, which has already been given the repository object
	 * type if repoObjectType(int) was called.
	 */
	public boolean isSystemRightGranted(int systemRightId)
	{
		return _appRightValues.isSystemRightGranted(systemRightId);
	}
	
	public boolean isCustomRightGranted(int customRightId)
	{
		return _appRightValues.isCustomRightGranted(customRightId);		
	}
	
	/**
	 * Both settings getters hand out the live maps, the same ones the add methods write into.
	 */
	public HashMap userSettings(){return _userSettings.items;}
	public HashMap appSettings(){return _appSettings.items;}
	public int timeZone(){return _timeZone;}
	public String defaultToken(){return _defaultToken;}
	public String configName(){return _configName;}
	public int sessionMode(){return _sessionMode;}
	
	public String userCuid(){return _userCuid;}
	/**
	 * Unlike most setters here, this returns void and cannot be chained.
	 */
	public void userCuid(String _userCuid) 
	{
		this._userCuid = _userCuid;
	}

	/**
	 * Copies the ids into a new array in the order they were added, and an empty collection gives
	 * a zero-length array. For example, addGroupId(5) then addGroupId(9) gives {5, 9}. The cast to
	 * Integer relies on every element being an Integer, which addGroupId ensures.
	 */
	public int[] getGroupIds()
	{
		int[] output = new int[_groupIds.size()];
		Iterator iter = _groupIds.iterator();
		int index = 0;
		while(iter.hasNext())
		{
			output[index++] = (Integer)iter.next();
		}
		return output;
	}
	
	public String cmsInfoVersion(){return _cmsInfoVersion;}
	public String minWebiClientVersion(){return _minWebiClientVersion;}
	public String serializationDocumentVersion(){return _documentServerSerializationVersion;}
	public LicenseInfo licenseInfo(){return _licenseInfo;}
	
	/**
	 * Duplicates are kept, so adding the same id twice makes it appear twice in getGroupIds.
	 */
	public void addGroupId(int id){_groupIds.add(new Integer(id));}
	
	public int marshallingVersion() {return _marshallingVersion;}
	public void marshallingVersion(int marshallingVersion){_marshallingVersion = marshallingVersion;}
	
	public SessionInfo logonToken(String logonToken){_logonToken = logonToken; return this;}
	public SessionInfo isValid(boolean isValid){_isValid = isValid; return this;}
	public SessionInfo locale(String locale){_locale = locale; return this;}
	public SessionInfo preferredViewingLocale(String locale){_PVLocale = locale; return this;}
	public SessionInfo version(String version){_version = version; return this;}
	public SessionInfo passwordExpiry(int expiry){_passwordExpiry = expiry; return this;}
	public SessionInfo secondCredUserName(String secondCredUserName ){_secondCredUserName = secondCredUserName ; return this;}
	public SessionInfo secondCredUserPass(String secondCredUserPass){_secondCredUserPass = secondCredUserPass; return this;}
	public SessionInfo hasLicenseRight(boolean hasLicenseRight){_hasLicenseRight = hasLicenseRight; return this;}
	public SessionInfo userName(String userName){_userName = userName; return this;}
	public SessionInfo domain(String domain){_domain = domain; return this;}
	public SessionInfo authMode(String authMode){_authMode = authMode; return this;} 
	public SessionInfo clusterName(String clusterName){_clusterName = clusterName; return this;}
	public SessionInfo clusterGuid(String clusterGuid){_clusterGuid = clusterGuid; return this;}
	public SessionInfo defaultToken(String defaultToken){_defaultToken = defaultToken; return this;}
	public SessionInfo configName(String configName){_configName = configName; return this;}
	public SessionInfo mustChangePassword(boolean mustChangePassword){_mustChangePassword = mustChangePassword; return this;}
	public SessionInfo canChangePassword(boolean canChangePassword){_canChangePassword = canChangePassword; return this;}
	public SessionInfo userId(int userId){_userId = userId; return this;}
	public SessionInfo timeZone(int timeZone){_timeZone = timeZone; return this;}
	
	/**
	 * Merges into the existing settings, and keys already present take the new values. A null map
	 * makes HashMap.putAll throw NullPointerException.
	 */
	public SessionInfo addUserSettings(HashMap userSettings)
	{
		_userSettings.items.putAll(userSettings); 
		return this;
	}
	
	/**
	 * Replaces any earlier value stored under the same key.
	 */
	public SessionInfo addUserSetting(String key, String value) 
	{
		_userSettings.items.put(key, value);
		return this;
	}
	
	public SessionInfo addAppSettings(HashMap appSettings)
	{
		_appSettings.items.putAll(appSettings);
		return this;
	}
	
	public SessionInfo addAppSetting(String key, String value)
	{
		_appSettings.items.put(key, value);
		return this;
	}
	
	/**
	 * Passes the type on to the rights object as well. Assigning _repoObjectType alone would leave
	 * the rights checks using the old type.
	 */
	public SessionInfo repoObjectType(int repoObjectType)
	{
		_repoObjectType = repoObjectType;
		this._appRightValues.setRepoObjectType(_repoObjectType);
		return this;
	}
	
	public boolean isAdministrator(){return _isAdmin;}
	public SessionInfo setAdministrator(boolean isAdmin){this._isAdmin = isAdmin; return this;}
	
	/**
	 * Returns void, so it cannot end a setter chain.
	 */
	public void sessionMode(int sessionMode){this._sessionMode = sessionMode;}
	
	//fields
	protected String _logonToken = "";
	protected boolean _isValid = false;
	/**
	 * Always built for the current marshalling version, whatever _marshallingVersion is later set
	 * to.
	 */
	protected ObjectRights _appRightValues = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);	
	protected String _locale = "";
	protected String _version = "";
	protected int _passwordExpiry = 0;
	protected String _secondCredUserName = "";
	protected String _secondCredUserPass = "";
	protected boolean _hasLicenseRight = false;
	protected String _userName = "";
	protected String _domain = "";
	protected String _authMode = "";
	protected String _clusterName = "";
	protected String _clusterGuid = "";
	/**
	 * Stays -1 until repoObjectType(int) is called, and _userId likewise.
	 */
	protected int _repoObjectType = -1;
	protected boolean _mustChangePassword = false;
	protected boolean _canChangePassword = false;
	protected int _userId = -1;
	protected MapStringString _userSettings = IResourceFactory.instance().createMapStringString(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	protected MapStringString _appSettings = IResourceFactory.instance().createMapStringString(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	protected int _timeZone = 0;
	protected String _defaultToken = "";
	protected String _configName = "";
	
	protected int _marshallingVersion = REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION;
	protected boolean _isAdmin = false;
	
	protected String _appObjName = "";
	protected String _appObjCuid = "";
	
	public String appObjName(){return _appObjName;}
	public String appObjCuid(){return _appObjCuid;}

	public SessionInfo appObjName(String appObjName){this._appObjName = appObjName; return this;}
	public SessionInfo appObjCuid(String appObjCuid){this._appObjCuid = appObjCuid; return this;}
	
	/**
	 * Holds boxed Integers added through addGroupId.
	 */
	protected Collection _groupIds = new Vector();
	protected String _PVLocale = ""; //PreferredViewingLocale
	protected String _cmsInfoVersion = "";
	protected String _minWebiClientVersion = "";
	protected String _documentServerSerializationVersion = "";
	/**
	 * Built by the factory at construction and can be replaced whole through
	 * licenseInfo(LicenseInfo).
	 */
	protected LicenseInfo _licenseInfo = IResourceFactory.instance().createLicenseInfo(40);
	protected int _sessionMode = 0;
	protected String _userCuid = "";
	
	public SessionInfo cmsInfoVersion(String cmsInfoVersion){this._cmsInfoVersion = cmsInfoVersion; return this;}
	public SessionInfo minWebiClientVersion(String minWebiClientVersion){this._minWebiClientVersion = minWebiClientVersion; return this;}
	public SessionInfo serializationDocumentVersion(String serializationDocumentVersion){this._documentServerSerializationVersion = serializationDocumentVersion; return this;}
	/**
	 * Stores the given reference as it is, null included.
	 */
	public SessionInfo licenseInfo(LicenseInfo licenseInfo){this._licenseInfo = licenseInfo; return this;}
}
