/*
 * Turns a repository info object into one of three connection records, chosen by comparing its
 * progId with the data connection, CCIS and common connection progIds. newConnection finds the
 * session from the logon token and hands off to one builder per kind. Each builder gets its record
 * from IResourceFactory for the session's negotiated version, fills the shared fields through
 * fillConnection, and then adds its own properties. Data connections and CCIS also get owner and
 * dates from fillOwnership, but common connections do not. Failures come out as
 * RepoAccessException with ConnectionInfoError.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.CCIS;
import com.bo.repo_proxy.serialization.CommonConnection;
import com.bo.repo_proxy.serialization.Connection;
import com.bo.repo_proxy.serialization.DataConnection;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Repository access to connections.
 */
public class ConnectionFacade {

    /**
     * Repository proxy
     */
    private RepositoryProxy _proxy = null;

    /**
     * Cstr with RepositoryProxy
     */
    public ConnectionFacade (RepositoryProxy proxy) {
        this._proxy = proxy;
    }

    /**
     * Creates the connection record matching the program id of the info object: a DataConnection,
     * a CCIS or a CommonConnection, filled from its properties.
     *
     * @return the connection, or null when the object is no connection
     */
    public Connection newConnection (String logonToken, IInfoObject iObj, boolean withACL) throws RepoAccessException {
        try {
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);
            if (info == null) {
                // The catch-all branch below turns this into a RepoAccessException whose message
                // is this exception's toString.
                throw new Exception("Invalid session");
            }

            String progId = iObj.getProgID();
            // The constant is on the left of equals, so a null progId matches nothing and reaches
            // return null instead of throwing.
            if (RepoProxyConstants.progId(2048).equals(progId)) {
                return newDataConnection(info, iObj, withACL);
            } else if (RepoProxyConstants.progId(1048576).equals(progId)) {
                return newCCIS(info, iObj, withACL);
            } else if (RepoProxyConstants.progId(131072).equals(progId)) {
                return newCommonConnection(info, iObj, withACL);
            }
            // Any other kind, such as a folder, gives null rather than an error, so callers must
            // check for null.
            return null;

        } catch (RepoAccessException e) {
            // A RepoAccessException from a builder is rethrown as it is, so the Throwable branch
            // does not wrap it a second time.
            throw e;
        } catch (SDKException e) {
            // An SDKException is kept as the cause; other throwables below survive only as their
            // toString text.
            throw new RepoAccessException(e, "ConnectionFacade::newConnection", RepoAccessErrors.ConnectionInfoError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.ConnectionInfoError, "ConnectionFacade::newConnection", e.toString());
        }
    }

    private DataConnection newDataConnection (InternalSessionInfo info, IInfoObject iObj, boolean withACL) throws Exception {
        // The negotiated version of the session decides which form of record the factory creates.
        DataConnection cnx = IResourceFactory.instance().createDataConnection(info.negociatedVersion());

        fillConnection(info, cnx, iObj, withACL);
        fillOwnership(info, cnx, iObj);
        cnx.author = Query.getStringValue(iObj, "SI_METADATA_AUTHOR");

        // The attributes are stored serialized in the SI_METADATA_PROPERTIES bag
        IProperties metaProps = iObj.properties().getProperties("SI_METADATA_PROPERTIES");
        // If the bag or the attribute is absent or not a String, the five fields keep whatever the
        // factory gave them.
        if (metaProps != null) {
            IProperty attrProp = metaProps.getProperty("SI_METADATA_BVCONN_ATTRIBUTES");
            if (attrProp != null && attrProp.getValue() instanceof String) {
                // Every field is copied, including ones missing from the string; for example,
                // "rdbmsName=Oracle\nuseSso=true\n" sets rdbmsName to "Oracle" and useSso to true,
                // and resets connect, param and networkLayer to "".
                DataConnectionAttributes attrs = DataConnectionAttributes.parse((String) attrProp.getValue());
                cnx.connect = attrs.connect;
                cnx.param = attrs.param;
                cnx.rdbmsName = attrs.rdbmsName;
                cnx.networkLayer = attrs.networkLayer;
                cnx.useSso = attrs.useSso;
            }
        }

        return cnx;
    }

    private CCIS newCCIS (InternalSessionInfo info, IInfoObject iObj, boolean withACL) throws Exception {
        CCIS cnx = IResourceFactory.instance().createCCIS(info.negociatedVersion());

        fillConnection(info, cnx, iObj, withACL);
        fillOwnership(info, cnx, iObj);
        // CCIS keeps the same kind of settings as flat SI_CONNECTION_* properties rather than as
        // one serialized string.
        cnx.setConnectString(Query.getStringValue(iObj, "SI_CONNECTION_CONNECTSTRING"));
        cnx.setParamString(Query.getStringValue(iObj, "SI_CONNECTION_PARAMSTRING"));
        cnx.setDbName(Query.getStringValue(iObj, "SI_CONNECTION_DATABASE"));
        cnx.setNetworkLayer(Query.getStringValue(iObj, "SI_CONNECTION_NETWORKLAYER"));
        cnx.setUsesSso(Query.getBoolValue(iObj, "SI_CONNECTION_USES_SSO"));
        cnx.setOlap(Query.getBoolValue(iObj, "SI_CONNECTION_IS_OLAP"));
        // An absent bag gives an empty map, so the client parameters are never null from here.
        cnx.setClientParams(getBagValues(iObj, "SI_CONNECTION_CLIENTPARAMS"));

        return cnx;
    }

    private CommonConnection newCommonConnection (InternalSessionInfo info, IInfoObject iObj, boolean withACL) throws Exception {
        CommonConnection cnx = IResourceFactory.instance().createCommonConnection(info.negociatedVersion());

        // fillOwnership is not called, so parent CUID, owner and dates stay as the factory set
        // them.
        fillConnection(info, cnx, iObj, withACL);
        cnx.setProviderCaption(Query.getStringValue(iObj, "SI_PROVIDER_CAPTION"));
        cnx.setCatalogCaption(Query.getStringValue(iObj, "SI_CATALOG_CAPTION"));
        cnx.setCubeCaption(Query.getStringValue(iObj, "SI_CUBE_CAPTION"));
        cnx.setServer(Query.getStringValue(iObj, "SI_SERVER"));
        cnx.setUserName(Query.getStringValue(iObj, "SI_MD_USERNAME"));
        // kept in its stored (packed) form, getPassword unpacks it
        cnx.setPassword(Query.getStringValue(iObj, "SI_MD_PASSWORD"));
        cnx.setConnectionType(Query.getStringValue(iObj, "SI_CONNECTION_TYPE"));
        cnx.setConnectionParameters(getBagValues(iObj, "SI_CONNECTION_PARAMETERS"));

        return cnx;
    }

    /**
     * Fills what every kind of connection reads alike: id, CUID, name, description, parent and,
     * with ACL, the rights.
     */
    private static void fillConnection (InternalSessionInfo info, Connection cnx, IInfoObject iObj, boolean withACL) throws Exception {
        cnx.setId(iObj.getID());
        cnx.setCuid(iObj.getCUID());
        cnx.setName(iObj.getTitle());
        cnx.setDescription(Query.getStringValue(iObj, "SI_DESCRIPTION"));
        cnx.setParentId(iObj.getParentID());
        // Rights are read only on request, because each read costs a lookup through RightsHelper;
        // otherwise they stay unset.
        if (withACL) {
            cnx.setRights(RightsHelper.getObjectRights(info, iObj));
        }
    }

    /**
     * Fills what DataConnection and CCIS keep beyond that: parent CUID, owner, object type and
     * dates.
     */
    private static void fillOwnership (InternalSessionInfo info, Connection cnx, IInfoObject iObj) throws Exception {
        cnx.setParentCuid(Query.getStringValue(iObj, "SI_PARENT_CUID"));
        cnx.setOwnerName(Query.getStringValue(iObj, "SI_OWNER"));
        cnx.setOwnerId(Query.getIntValue(iObj, "SI_OWNERID"));
        cnx.setRepoObjectType(Query.getIntValue(iObj, "SI_OBTYPE"));
        // The timestamp is turned into seconds in the session's time zone and then narrowed to int
        // by the cast.
        cnx.setCreationDate((int) Query.getDateInSeconds(iObj.properties(), "SI_CREATION_TIME", info.sessionInfo().timeZone()));
        cnx.setLastUpdateDate((int) Query.getDateInSeconds(iObj.properties(), "SI_UPDATE_TS", info.sessionInfo().timeZone()));
    }

    /**
     * Returns the plain values of a property bag by property name; an absent bag gives an empty
     * map.
     */
    private static HashMap getBagValues (IInfoObject iObj, String bagName) throws Exception {
        HashMap values = new HashMap();
        IProperties bag = iObj.properties().getProperties(bagName);
        if (bag == null) {
            return values;
        }
        Iterator iter = bag.values().iterator();
        while (iter.hasNext()) {
            IProperty prop = (IProperty) iter.next();
            // Nested bags are skipped, so only the top level of the bag is flattened into the map.
            if (prop.isContainer()) {
                continue;
            }
            String name = Query.getPropertyName(prop);
            // Properties without a name are dropped, and a later property with the same name
            // overwrites an earlier one.
            if (name != null) {
                values.put(name, Query.retrievePropertyValue(prop));
            }
        }
        return values;
    }
}
