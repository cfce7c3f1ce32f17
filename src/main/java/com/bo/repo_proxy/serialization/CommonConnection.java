/*
 * Holds one connection's description for serialization: identity (id, parent id, name, cuid),
 * captions for catalog, provider and cube, server, user name, a packed password, rights and a
 * string-to-string parameter map. Ids start at -1 and strings at "", so unset fields are not null
 * by default; rights and the parameter map are created by the resource factory at the current
 * marshalling version. Parameters can be added one by one, merged from a HashMap or replaced as a
 * whole.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.crystaldecisions.celib.stringhandler.StringHandler;
import com.crystaldecisions.celib.stringhandler.StringHandlerFactory;

import java.util.HashMap;

public class CommonConnection
  implements Connection
{
  private int id = -1;
  private int parentId = -1;
  private String name = "";
  private String cuid = "";
  private String description = "";
  private String catalogCaption = "";
  private String server = "";
  private String providerCaption = "";
  private String cubeCaption = "";
  private String userName = "";
  private String password = "";
  private ObjectRights rights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
  private MapStringString connectionParameters = IResourceFactory.instance().createMapStringString(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
  private String connectionType = "";
  
  public void addConnectionParameter(String paramKey, String paramValue) {
    this.connectionParameters.items.put(paramKey, paramValue);
  }
  
  public String getConnectionParameter(String key) {
    // The key needs an entry, because toString is called on whatever the lookup returns.
    return this.connectionParameters.items.get(key).toString();
  }
  
  public String getCuid() {
    return this.cuid;
  }
  
  /**
   * No extension is reported for connections.
   */
  public String getExt() {
    return "";
  }
  
  public int getId() {
    return this.id;
  }
  
  public String getName() {
    return this.name;
  }
  
  public int getParentId() {
    return this.parentId;
  }
  
  public String getDescription() {
    return this.description;
  }
  
  public int type() {
    // Fixed type code for this kind of object; CrystalReport returns a different one.
    return 131072;
  }
  
  public String getCatalogCaption() {
    return this.catalogCaption;
  }
  
  public void setCatalogCaption(String catalogCaption) {
    this.catalogCaption = catalogCaption;
  }
  
  public String getServer() {
    return this.server;
  }
  
  public void setServer(String server) {
    this.server = server;
  }
  
  public String getProviderCaption() {
    return this.providerCaption;
  }
  
  public void setProviderCaption(String providerCaption) {
    this.providerCaption = providerCaption;
  }
  
  public String getCubeCaption() {
    return this.cubeCaption;
  }
  
  public void setCubeCaption(String cubeCaption) {
    this.cubeCaption = cubeCaption;
  }
  
  public String getUserName() {
    return this.userName;
  }
  
  public void setUserName(String userName) {
    this.userName = userName;
  }
  
  /**
   * The stored value is kept packed; this returns it passed through the default StringHandler's
   * unpack, and skips the handler when the stored value is empty, returning "".
   */
  public String getPassword()
  {
    String decryptedPassword = "";
    
    if (!"".equals(this.password))
    {
      StringHandler handler = StringHandlerFactory.getDefaultStringHandler();
      decryptedPassword = handler.unpack(this.password);
    }
    
    return decryptedPassword;
  }
  
  /**
   * Returns the stored form unchanged, as given to setPassword.
   */
  public String getEncryptedPassword() {
    return this.password;
  }
  
  /**
   * Expects the packed form, since getPassword unpacks whatever is stored here.
   */
  public void setPassword(String password) {
    this.password = password;
  }
  
  public MapStringString getConnectionParameters() {
    return this.connectionParameters;
  }
  
  /**
   * Merges: existing entries stay, and keys in the given map overwrite matching ones.
   */
  public void setConnectionParameters(HashMap connectionParameters) {
    this.connectionParameters.items.putAll(connectionParameters);
  }
  
  public void setConnectionParameters(MapStringString connectionParameters) {
    // Replaces the map with the caller's object itself, so later changes through either reference
    // are shared.
    this.connectionParameters = connectionParameters;
  }
  
  public void setId(int id) {
    this.id = id;
  }
  
  public void setParentId(int parentId) {
    this.parentId = parentId;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  public void setCuid(String cuid) {
    this.cuid = cuid;
  }
  
  public void setDescription(String description) {
    this.description = description;
  }
  
  public ObjectRights getRights() {
    return this.rights;
  }
  
  public void setRights(ObjectRights rights) {
    this.rights = rights;
  }
  
  public void setConnectionType(String connectionType) {
    this.connectionType = connectionType;
  }
  
  public String getConnectionType() {
    return this.connectionType;
  }
}
