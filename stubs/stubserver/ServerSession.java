// Stand-in for the vendor repository SDK's logged-on session; the real SDK cannot be had here.
package stubserver;

import java.util.Locale;
import java.util.TimeZone;

import com.crystaldecisions.enterprise.ocaframework.IManagedService;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.EnterpriseVersion;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.occa.security.ILogonTokenMgr;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

/**
 * Stubbed logged-on session that serves views backed by its RepositoryServer: plug-in lookups, the
 * default logon token, user info read from the server's user properties, the InfoStore and
 * commentary services, and server name and version values. Every public getter, and each call on
 * the plug-in and token views, first checks the alive flag and throws SDKException after logoff.
 * The user info view's own methods skip that check and fall back to null, zero or UTC for missing
 * values. Logoff clears the flag, tells the server to forget the session, and throws on a second
 * call.
 */
final class ServerSession implements IEnterpriseSession {
    final RepositoryServer server;
    final int userId;
    final String authMode;
    final String token;
    final String serialized;
    private volatile boolean alive = true;
    private final InfoStoreImpl infoStore;

    ServerSession(RepositoryServer server, int userId, String authMode, String token, String serialized) {
        this.server = server;
        this.userId = userId;
        this.authMode = authMode;
        this.token = token;
        this.serialized = serialized;
        this.infoStore = new InfoStoreImpl(this);
    }

    boolean isAlive() {
        return alive;
    }

    void checkAlive() throws SDKException {
        if (!alive) {
            throw new SDKException("The session has been logged off");
        }
    }

    public IPluginMgr getPluginManager() throws SDKException {
        checkAlive();
        return new IPluginMgr() {
            public IPluginInfo getPluginInfo(String progIdOrKind) throws SDKException {
                checkAlive();
                return server.plugin(progIdOrKind);
            }
        };
    }

    public ILogonTokenMgr getLogonTokenMgr() throws SDKException {
        checkAlive();
        return new ILogonTokenMgr() {
            public String getDefaultToken() throws SDKException {
                checkAlive();
                return token;
            }
        };
    }

    public IUserInfo getUserInfo() throws SDKException {
        checkAlive();
        final IProperties user = server.userProperties(userId);
        return new IUserInfo() {
            private String string(String name) {
                IProperty p = user.getProperty(name);
                return p == null || p.getValue() == null ? null : String.valueOf(p.getValue());
            }

            private String fromBag(String bagName, String name) {
                IProperties bag = user.getProperties(bagName);
                IProperty p = bag == null ? null : bag.getProperty(name);
                return p == null || p.getValue() == null ? null : String.valueOf(p.getValue());
            }

            private Locale locale(String name) {
                String s = string(name);
                if (s == null || s.isEmpty()) {
                    return null;
                }
                String[] parts = s.split("_", 3);
                return parts.length == 1 ? new Locale(parts[0])
                    : parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0], parts[1], parts[2]);
            }

            public int getUserID() {
                return userId;
            }

            public String getUserCUID() {
                return string("SI_CUID");
            }

            public String getUserName() {
                return string("SI_NAME");
            }

            public String getAuthenMethod() {
                return authMode;
            }

            public long getPasswordExpiry() {
                IProperty p = user.getProperty("SI_PASSWORDEXPIRE");
                return p != null && p.getValue() instanceof Integer ? ((Integer) p.getValue()).longValue() : 0L;
            }

            public TimeZone getTimeZone() {
                String id = string("SI_TIMEZONE");
                return TimeZone.getTimeZone(id == null ? "UTC" : id);
            }

            public Locale getLocale() {
                return locale("SI_LOCALE");
            }

            public Locale getPreferredViewingLocale() {
                return locale("SI_PREFERRED_VIEWING_LOCALE");
            }

            public String getSecondaryCredentialEx(String name) {
                return fromBag("SI_SECONDARY_CREDENTIALS", name);
            }

            public String getProfileString(String name) {
                return fromBag("SI_PROFILE_STRINGS", name);
            }
        };
    }

    public Object getService(String name) throws SDKException {
        checkAlive();
        if ("InfoStore".equals(name)) {
            return infoStore;
        }
        if ("BICommentaryService".equals(name)) {
            return server.commentaryService();
        }
        throw new SDKException("Unknown service: " + name);
    }

    public String getAPSName() throws SDKException {
        checkAlive();
        return server.name();
    }

    public String getCMSName() throws SDKException {
        checkAlive();
        return server.name();
    }

    public String getClusterName() throws SDKException {
        checkAlive();
        return "@" + server.name();
    }

    public int getAPSVersion() throws SDKException {
        checkAlive();
        return RepositoryServer.VERSION_MAJOR;
    }

    public int getEnterpriseVersion() throws SDKException {
        checkAlive();
        return RepositoryServer.VERSION_MAJOR;
    }

    public EnterpriseVersion getEnterpriseVersionEx() throws SDKException {
        checkAlive();
        return new EnterpriseVersion(RepositoryServer.VERSION_MAJOR, RepositoryServer.VERSION_MINOR, 0);
    }

    public String getSerializedSession() throws SDKException {
        checkAlive();
        return serialized;
    }

    public IProperties getSystemInfoProperties() throws SDKException {
        checkAlive();
        return server.systemInfoProperties();
    }

    public void logoff() {
        if (!alive) {
            throw new IManagedService.ManagedLogoffException("The session was already logged off");
        }
        alive = false;
        server.forget(this);
    }
}
