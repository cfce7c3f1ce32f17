/*
 * Describes how a session is to be opened and collects the credentials, tokens, locales and client
 * details needed for it. The opening mode lives in _openingType, which the credential setters
 * update. Whichever of userName/userPass, logonToken or serializedSessionToken is called last
 * decides the mode, and sessionOpeningType(int) can override it directly. Most setters return this
 * for chaining, while the client detail, marshalling version and session mode setters return void.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.REPOMarshallingVersion;

import java.util.Collection;
import java.util.Vector;

public class SessionSpec
{	
	/**
	 * These three values are the ones the credential setters write into _openingType.
	 */
	public static final int OPEN_SESSION_FROM_USER_INFO = 1;
	public static final int OPEN_SESSION_FROM_LOGON_TOKEN = 2;
	public static final int OPEN_SESSION_FROM_SERIALIZED_SESSION = 3;
	
	
	//getters
	public String userName(){return _userName;}
	public String userPass(){return _userPass;}
	public String domain(){return _domain;} 
	public String authMode(){return _authMode;}
	
	public String logonToken(){return _logonToken;}
	public String serializedSessionToken(){return _serializedSessionToken;}
	
	/**
	 * Reflects the last credential setter called, or the explicit sessionOpeningType value, and
	 * defaults to opening from user info.
	 */
	public int sessionOpeningType(){return _openingType;}
	public String appName(){return _appName;}
	public boolean withACL() {return _withACL;}
	public String ssoToken(){return _ssoToken;}
	public String licensePropName(){return _licensePropName;}
	public boolean isEncrypted(){return _isEncrypted;}  
	public String locale(){return _rfc1766;}
	public String pvLocale(){return _pvl;}  
	public boolean mustLogoff(){return _mustLogoff;}
	
	public int sessionMode(){return _sessionMode;}
	
	
	public int marshallingVersion() {return _marshallingVersion;}
	public void marshallingVersion(int marshallingVersion){_marshallingVersion = marshallingVersion;}
	
	public SessionSpec mustLogoff(boolean mustLogoff){_mustLogoff = mustLogoff; return this;}
	public Collection userSettings(){return _userSettings;}
	public Collection appSettings(){return _appSettings;}	
	
	//setters
	public SessionSpec userName(String userName)
	{
		_userName = userName; 
		// The name is stored whatever mode was set before. For example, calling logonToken after
		// userName leaves the name in place but switches the mode to opening from the logon token.
		_openingType = OPEN_SESSION_FROM_USER_INFO;
		return this;
	}
	
	public SessionSpec userPass(String userPass)
	{
		_userPass = userPass;
		_openingType = OPEN_SESSION_FROM_USER_INFO;
		return this;
	}
	
	public SessionSpec logonToken(String logonToken)
	{
		_logonToken = logonToken;
		_openingType = OPEN_SESSION_FROM_LOGON_TOKEN;
		return this;
	}
	
	/**
	 * Also sets mustLogoff to false. A later mustLogoff(true) turns logoff back on.
	 */
	public SessionSpec serializedSessionToken(String serializedSessionToken)
	{
		_serializedSessionToken = serializedSessionToken;
		_openingType = OPEN_SESSION_FROM_SERIALIZED_SESSION;
		
		// a session opened from a serialized token is not logged off by this spec
		mustLogoff(false);
		return this;
	}
	
	/**
	 * Unlike the credential setters, this leaves the opening mode unchanged, as do the other
	 * non-credential setters.
	 */
	public SessionSpec domain(String domain)
	{
		_domain = domain;
		return this;
	}
	
	public SessionSpec authMode(String authMode)
	{
		_authMode = authMode;
		return this;
	}
	
	/**
	 * The value is stored without checking it against the three constants.
	 */
	public SessionSpec sessionOpeningType(int openingType)
	{
		_openingType = openingType;
		return this;
	}
	
	public SessionSpec appName(String appName)
	{
		_appName = appName;
		return this;
	}
	
	public SessionSpec withAcl(boolean withACL)
	{
		_withACL = withACL;
		return this;
	}
	
	public SessionSpec ssoToken(String ssoToken)
	{
		_ssoToken = ssoToken;
		return this;
	}
	
	public SessionSpec licensePropName(String licensePropName)
	{
		_licensePropName = licensePropName;
		return this;
	}
	
	public SessionSpec isEncrypted(boolean isEncrypted)
	{
		this._isEncrypted = isEncrypted;
		return this;
	}
	
	public SessionSpec locale(String rfc1766)
	{
		this._rfc1766 = rfc1766;
		return this;
	} 
	
	public SessionSpec pvLocale(String pvl)
	{
		this._pvl = pvl;
		return this;
	}
	
	//fields
	protected String _userName = "";
	protected String _userPass = "";
	protected String _domain = "";
	protected String _authMode = "";
	protected String _logonToken = "";
	protected String _serializedSessionToken = "";
	protected String _appName = "";
	/**
	 * Until a credential setter or sessionOpeningType is called, the spec opens from user info.
	 */
	protected int _openingType = OPEN_SESSION_FROM_USER_INFO;
	
	protected boolean _withACL = false;
	protected boolean _isEncrypted = false;  
	
	protected String _ssoToken = "";
	protected String _licensePropName = "";
	
	protected String _rfc1766 = "";
	protected String _pvl = "";
	
	/**
	 * Logoff is expected by default, and only serializedSessionToken or an explicit
	 * mustLogoff(false) turns it off.
	 */
	protected boolean _mustLogoff = true;
	
	/**
	 * userSettings() and appSettings() return these collections themselves, and callers add
	 * entries directly to them.
	 */
	protected Collection _userSettings = new Vector();
	protected Collection _appSettings = new Vector();  
	
	protected int _marshallingVersion = REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION;
	
	protected String _clientHostName = "";
	protected String _clientIpAddress = "";
	protected String _clientType = "";
	
	protected int _sessionMode = 0;

	public String getClientHostName()
	{
		return _clientHostName;
	}
	/**
	 * The client detail setters return void, unlike the fluent setters above.
	 */
	public void setClientHostName(String clientHostName)
	{
		this._clientHostName = clientHostName;
	}
	public String getClientIpAddress()
	{
		return _clientIpAddress;
	}
	public void setClientIpAddress(String clientIpAddress)
	{
		this._clientIpAddress = clientIpAddress;
	}
	public String getClientType()
	{
		return _clientType;
	}
	public void setClientType(String clientType)
	{
		this._clientType = clientType;
	}
	
	public void sessionMode(int sessionMode){this._sessionMode = sessionMode;}
}
