package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.cache.config.CachingBean;
import at.co.rensator.usermgmt.itf.EAggregationOfUserGroups;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.IGeoQueryFilterWithServiceAndLayer;
import at.co.rensator.usermgmt.itf.IUserLogin;
import at.co.rensator.usermgmt.itf.IUserMgmtAuthentication;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.Log;

import java.util.List;
import java.util.Properties;

/**
 * The {@link UserManagement} database connection.
 */
public class UserManagement implements IUserMgmtAuthentication {

	/** the user management version */
	public static final String VERSION_USER_MANAGEMENT = "2.10.0-SNAPSHOT";
	/** the build time */
	public static final String TIME_BUILD = "20251117-1853";
	/** identification/name of software component */
	public static final String SOFTWARE_USER_MANAGEMENT = "UserManagement";
	/** the folder for config files */
	public static final String CONFIG_DIR = "usermgmt/";
	/** connection: rdbms */
	private static final int CONN_TYPE_RDBMS = 1;
	/** default username */
	private static final String DEFAULT_USER = "anonymous";
	/** default user password */
	private static final String DEFAULT_PWD = "";
	/** realized UserManagement */
	private UserManagementDB		userMgmtConn;

	/**
	 * Checks the license, if necessary.
	 */
	protected void checkLicense() {
		// Every failure, including the UserMgmtException thrown by License, is wrapped once more
		// with the cause chained.
		try {
			License.check();
		} catch (Exception ex) {
			throw new UserMgmtException(String.format("License check failed: %s", ex), ex);
		}
	}

	/**
	 * get information about the software
	 * 
	 * @return info
	 */
	public String getInfo() {
		// isConnected() already returns false when there is no instance, so this yields the
		// fallback text when not connected.
		return isConnected() && userMgmtConn != null ? userMgmtConn.getInfo() : "no info available!\n";
	}

	/**
	 * get the UserManagementObject
	 *
	 * @return UserManagementObject
	 */
	public UserManagementDB getInstance() {
		return userMgmtConn;
	}

	/**
	 * log information to the system logfile
	 */
	public void logInfo() {
		if (isConnected() && userMgmtConn != null) {
			userMgmtConn.logInfo();
		}
	}

	/**
	 * is the instance already connected
	 *
	 * @return UserManagement connected
	 */
	public boolean isConnected() {
		// This is null-safe, unlike checkConnection(), which throws when there is no instance.
		if (userMgmtConn == null) {
			return false;
		}
		return userMgmtConn.isConnected();
	}

	/**
	 * disconnect
	 */
	public boolean disconnect() {
		// This throws the CONNECTION error when there is no instance. The field is cleared
		// whatever disconnect() returns, so later calls throw until the next connect. If
		// disconnect() throws, the field keeps its value.
		checkConnection();
		final boolean result = userMgmtConn.disconnect();
		userMgmtConn = null;
		return result;
	}

	/**
	 * exception if connection is unavailable {@link EUserMgmtErrorCode#CONNECTION}
	 *
	 * @return UserMgmtException
	 */
	protected static UserMgmtException exceptionConnectionNotAvailable() {
		return new UserMgmtException("Connection to UserManagement not available.", EUserMgmtErrorCode.CONNECTION);
	}

	/**
	 * reset the connection e.g, to delete old cache entries
	 *
	 * @return reset performed
	 */
	public boolean reset() {
		checkConnection();
		return userMgmtConn.reset();
	}

	/**
	 * connect to the RDBMS
	 *
	 * @param sDriver the JDBC driver
	 * @param sURL the JDBC URL
	 * @param sUser the user
	 * @param sPwd the password
	 * @throws UserMgmtException with {@link EUserMgmtErrorCode#CONNECTION} elsewhere
	 * @return UserManagement connected
	 */
	public boolean connectRDBMS(String sDriver, String sURL, String sUser, String sPwd) {
		// Java names are case-sensitive, so this resolves to the CachingBean overload and not
		// connectRdbms. It passes a null caching config and empty properties.
		return connectRDBMS(sDriver, sURL, sUser, sPwd, null);
	}

	/**
	 * same as connectRDBMS, but with the difference to accept a set of properties as well.<br/>
	 *
	 * @param driver the JDBC driver
	 * @param url the JDBC URL
	 * @param user the user
	 * @param pwd the password
	 * @param properties the properties
	 * @throws UserMgmtException with {@link EUserMgmtErrorCode#CONNECTION} elsewhere
	 * @return UserManagement connected
	 */
	public boolean connectRdbms(String driver, String url, String user, String pwd, Properties properties) {
		createConnection(CONN_TYPE_RDBMS);
		// The fifth argument is the schema slot. It gets DEFAULT_PWD here and in connectRDBMS,
		// and only connectOracle passes a caller's schema. The properties, which may be null, are
		// passed on unchanged.
		return userMgmtConn.connectRdbms(driver, url, user, pwd, DEFAULT_PWD, properties, null);
	}
	
	/**
	 * connect to the oracle RDBMS
	 *
	 * @param sDriver the JDBC driver
	 * @param sURL the JDBC URL
	 * @param sUser the user
	 * @param sPwd the password
	 * @param schema the schema
	 * @throws UserMgmtException with {@link EUserMgmtErrorCode#CONNECTION} elsewhere
	 * @return UserManagement connected
	 */
	public boolean connectOracle(String sDriver, String sURL, String sUser, String sPwd, String schema,
		CachingBean cachingConfig) {
		createConnection(CONN_TYPE_RDBMS);
		// Oracle connections always get empty properties; only the schema and caching config
		// differ.
		return userMgmtConn.connectRdbms(sDriver, sURL, sUser, sPwd, schema, new Properties(), cachingConfig);
	}

	/**
	 * connect to the RDBMS
	 *
	 * @param sDriver the JDBC driver
	 * @param sURL the JDBC URL
	 * @param sUser the user
	 * @param sPwd the password
	 * @param cachingConfig
	 * @throws UserMgmtException with {@link EUserMgmtErrorCode#CONNECTION} elsewhere
	 * @return UserManagement connected
	 */
	public boolean connectRDBMS(String sDriver, String sURL, String sUser, String sPwd, CachingBean cachingConfig) {
		createConnection(CONN_TYPE_RDBMS);
		return userMgmtConn.connectRdbms(sDriver, sURL, sUser, sPwd, DEFAULT_PWD, new Properties(), cachingConfig);
	}

	/**
	 * @param sUser the user
	 *
	 * @return true: perfect
	 */
	@Override
	@Deprecated
	public boolean exists(String sUser) {
		checkConnection();
		return userMgmtConn.exists(sUser);
	}

	/**
	 * @param sUser the user
	 * @param sPwd the password
	 *
	 * @return user loginobject; null if user not found
	 */
	@Override
	public IUserLogin login(String sUser, String sPwd) {
		// Only the username is logged, and only at trace level; the password never is.
		if (Log.UM.isTraceEnabled()) {
			Log.UM.trace("Login with the username " + sUser);
		}
		checkConnection();
		return userMgmtConn.login(sUser, sPwd);
	}

	/**
	 * login user for anonymous / one way only (no password necessary)
	 *
	 * @param sUserName the user
	 * @return LoginObject
	 */
	@Override
	public IUserLogin login(String sUserName) {
		Log.UM.debug("Enter UserManagement login(sUser)");
		checkConnection();
		return userMgmtConn.login(sUserName);
	}

	/**
	 * @param groupNames the groups
	 * @param userName the username
	 * @return login the user
	 */
	public IUserLogin login(List<String> groupNames, String userName) {
		Log.UM.debug("Enter UserManagement login(groupNames)");
		checkConnection();
		return userMgmtConn.login(groupNames, userName);
	}

	/**
	 * default dbuser
	 *
	 * @return userstring
	 */
	public static final String getDefaultUser() {
		return DEFAULT_USER;
	}

	/**
	 * default dbuser pwd
	 *
	 * @return password
	 */
	public static final String getDefaultPwd() {
		return DEFAULT_PWD;
	}

	/**
	 * @param eConnType the system
	 */
	private void createConnection(final int eConnType) {
		// Any existing instance is disconnected and dropped, so each connect replaces the previous
		// one. The new instance is assigned before it connects, so after a failed connect it still
		// exists but is unconnected.
		if (userMgmtConn != null) {
			userMgmtConn.disconnect();
		}
		userMgmtConn = null;
		if (eConnType == CONN_TYPE_RDBMS) {
			userMgmtConn = newInstance();
		} else {
			throw new UserMgmtException("UserManagement could not be created. Internal error.");
		}
	}

	/**
	 * Creates a new {@link UserManagementDB} instance.
	 *
	 * @return the newly created user management database.
	 */
	protected UserManagementDB newInstance() {
		// This is a hook through which subclasses can supply another UserManagementDB.
		return new UserManagementDB();
	}

	/**
	 * @return whether the connection uses a cache
	 */
	public boolean useCache() {
		// With no instance this returns false instead of throwing.
		if (userMgmtConn == null) {
			return false;
		}
		return userMgmtConn.useCache();
	}

	/**
	 * @return the project names
	 */
	public String[] getProjectNames() {
		checkConnection();
		return userMgmtConn.getProjectNames();
	}

	/**
	 * @return the project ids
	 */
	public String[] getProjectIDs() {
		checkConnection();
		return userMgmtConn.getProjectIDs();
	}

	/**
	 * @param projectId the project id
	 * @return the project description
	 */
	public String getProjectDescription(String projectId) {
		checkConnection();
		return userMgmtConn.getProjectDescription(projectId);
	}

	/**
	 * @param projectId the project id
	 * @return the project name
	 */
	public String getProjectName(String projectId) {
		checkConnection();
		return userMgmtConn.getProjectName(projectId);
	}

	/**
	 * @param projectId the project id
	 * @return the project configuration location
	 */
	public String getProjectConfigLocation(String projectId) {
		checkConnection();
		return userMgmtConn.getProjectConfigLocation(projectId);
	}

	/**
	 * @return the group names
	 */
	public String[] getGroupNames() {
		checkConnection();
		return userMgmtConn.getGroupNames();
	}

	/**
	 * @param projectId the project id
	 * @return the group names
	 */
	public String[] getGroupNames(String projectId) {
		checkConnection();
		return userMgmtConn.getGroupNames(projectId);
	}

	/**
	 * @return the user names
	 */
	public String[] getUserNames() {
		checkConnection();
		return userMgmtConn.getUserNames();
	}

	public String[] getWhereClauses(String service, String layer) {
		checkConnection();
		return userMgmtConn.getWhereClauses(service, layer);
	}
    
    public List<IGeoQueryFilterWithServiceAndLayer> getAttributiveFiltersOfAllLayers() {
        checkConnection();
        return userMgmtConn.getAttributiveFiltersOfAllLayers();
    }

    public String getDbVersion() {
        checkConnection();
        return userMgmtConn.getDbVersion();
    }

	/**
	 * This tests only that an instance exists, not that it is connected; isConnected() reports the
	 * real state.
	 */
	private void checkConnection() {
		if (userMgmtConn == null) {
			throw exceptionConnectionNotAvailable();
		}
	}

	/**
	 * @return the major version number
	 */
	public static int getVersionMajor() {
		// The major version is the text before the first dot, so "2.10.0-SNAPSHOT" gives 2. A
		// non-numeric first part throws NumberFormatException.
		return Integer.valueOf(VERSION_USER_MANAGEMENT.split("\\.")[0]);
	}

	/**
	 * @return the build time
	 */
	public static String getBuild() {
		return TIME_BUILD;
	}

	public EAggregationOfUserGroups getAggregationOfUserGroups() {
		return userMgmtConn.getAggregationOfUserGroups();
	}

	public void setAggregationOfUserGroups(EAggregationOfUserGroups value) {
		userMgmtConn.setAggregationOfUserGroups(value);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("UserManagement[");
		sb.append("version=").append(VERSION_USER_MANAGEMENT);
		sb.append(", build=").append(TIME_BUILD);
		sb.append(", aggregationOfUserGroups=").append(userMgmtConn != null ? getAggregationOfUserGroups() : null);
		sb.append("]");
		return sb.toString();
	}

}
