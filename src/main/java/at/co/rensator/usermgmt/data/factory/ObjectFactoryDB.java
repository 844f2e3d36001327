package at.co.rensator.usermgmt.data.factory;

import at.co.rensator.usermgmt.Login;
import at.co.rensator.usermgmt.SGISConnection;
import at.co.rensator.usermgmt.UserManagement;
import at.co.rensator.usermgmt.UserManagementDB;
import at.co.rensator.usermgmt.UserlessLogin;
import at.co.rensator.usermgmt.cache.ObjectCache;
import at.co.rensator.usermgmt.cache.config.CachingBean;
import at.co.rensator.usermgmt.cache.objkey.AppFlagKey;
import at.co.rensator.usermgmt.cache.objkey.AppKey;
import at.co.rensator.usermgmt.cache.objkey.AppProfileKey;
import at.co.rensator.usermgmt.cache.objkey.AppRoleKey;
import at.co.rensator.usermgmt.cache.objkey.LayerKey;
import at.co.rensator.usermgmt.cache.objkey.LayersKey;
import at.co.rensator.usermgmt.cache.objkey.LoginKey;
import at.co.rensator.usermgmt.cache.objkey.ObjectKeyException;
import at.co.rensator.usermgmt.cache.objkey.ObjectKeyFactory;
import at.co.rensator.usermgmt.cache.objkey.QueryFilterKey;
import at.co.rensator.usermgmt.cache.objkey.ServiceLayersKey;
import at.co.rensator.usermgmt.cache.objkey.SpatialExtentKey;
import at.co.rensator.usermgmt.cache.objkey.UserKey;
import at.co.rensator.usermgmt.data.factory.password.PasswordChange;
import at.co.rensator.usermgmt.data.factory.password.PasswordSaltGet;
import at.co.rensator.usermgmt.data.factory.printprofile.PrintProfileGet;
import at.co.rensator.usermgmt.data.factory.profile.GroupProfileGet;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.data.query.filter.SpatialExtentQuery;
import at.co.rensator.usermgmt.data.query.groups.GroupIdentifiersQuery;
import at.co.rensator.usermgmt.data.query.groups.GroupMembershipQuery;
import at.co.rensator.usermgmt.data.query.groups.GroupPropertiesQuery;
import at.co.rensator.usermgmt.data.query.groups.GroupsQuery;
import at.co.rensator.usermgmt.data.query.layers.AttributiveFiltersOfAllLayersQuery;
import at.co.rensator.usermgmt.data.query.layers.AttributiveFiltersOnLayer;
import at.co.rensator.usermgmt.data.query.layers.LayerPermissionsQuery;
import at.co.rensator.usermgmt.data.query.layers.LayerPermissionsQueryWithSingleCanEdit;
import at.co.rensator.usermgmt.data.query.mapviews.BasemapViewRestrictionsQuery;
import at.co.rensator.usermgmt.data.query.mapviews.MapViewRestrictionsQuery;
import at.co.rensator.usermgmt.data.query.services.ServiceFiltersQuery;
import at.co.rensator.usermgmt.data.query.services.ServiceRestrictionsQuery;
import at.co.rensator.usermgmt.data.query.services.ServicesQuery;
import at.co.rensator.usermgmt.data.query.tables.TableFiltersQuery;
import at.co.rensator.usermgmt.data.query.tables.TablePermissionsQuery;
import at.co.rensator.usermgmt.data.query.templates.TemplateRestrictionsQuery;
import at.co.rensator.usermgmt.data.query.userproperties.UserPropertiesQuery;
import at.co.rensator.usermgmt.data.query.userproperties.UserPropertiesQueryWithAssociatedCredentials;
import at.co.rensator.usermgmt.data.query.userproperties.UserPropertiesQueryWithMobilePhone;
import at.co.rensator.usermgmt.impl.applications.Application;
import at.co.rensator.usermgmt.impl.applications.ApplicationAccessFlag;
import at.co.rensator.usermgmt.impl.applications.ApplicationProfile;
import at.co.rensator.usermgmt.impl.applications.ApplicationRole;
import at.co.rensator.usermgmt.impl.filtering.QueryFilter;
import at.co.rensator.usermgmt.impl.filtering.SpatialExtent;
import at.co.rensator.usermgmt.impl.layers.GroupLayers;
import at.co.rensator.usermgmt.impl.layers.Layer;
import at.co.rensator.usermgmt.impl.layers.ServiceLayers;
import at.co.rensator.usermgmt.impl.printprofile.PrintProfile;
import at.co.rensator.usermgmt.impl.tables.GroupTables;
import at.co.rensator.usermgmt.impl.userandgroups.User;
import at.co.rensator.usermgmt.impl.userandgroups.UserGroups;
import at.co.rensator.usermgmt.impl.userandgroups.profile.GroupProfile;
import at.co.rensator.usermgmt.impl.userandgroups.token.UserTokenFactory;
import at.co.rensator.usermgmt.itf.EGroupProperty;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.EUserProperty;
import at.co.rensator.usermgmt.itf.IGeoApplicationRole;
import at.co.rensator.usermgmt.itf.IGeoQueryFilterWithServiceAndLayer;
import at.co.rensator.usermgmt.itf.IGeoService;
import at.co.rensator.usermgmt.itf.IGeoTemplate;
import at.co.rensator.usermgmt.itf.IUserGroup;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.CipherHelper;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.Log;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.SqlParser;
import at.co.rensator.usermgmt.util.SqlUtil;
import at.co.rensator.usermgmt.util.Util;
import at.co.rensator.usermgmt.util.Version;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public class ObjectFactoryDB {

	// --- CONSTANTS -----------------------------

	private static final Version VERSION_10_220 = new Version("10.220");
	private static final Version VERSION_10_230 = new Version("10.230");
	private static final Version VERSION_10_230_0_1 = new Version("10.230.0.1");
	private static final Version VERSION_10_300_0_1 = new Version("10.300.0.1");
	private static final Version VERSION_10_420 = new Version("10.420");
	public static final Version VERSION_10_500_0_0 = new Version("10.500.0.0");
	public static final Version VERSION_10_900_0_0 = new Version("10.900.0.0");

	private static final String PROJECTLESS_IDENTIFIER_KEY = "@@@PROJECTLESS@@@";

	private static final int VECTOR_SMALLER_SIZE = 16;

	// --- MEMBER VARIABLES ----------------------

	/**
	 * Cache for the created objects; whether it is used depends on its
	 * configuration.
	 */
	private ObjectCache objCache;

	private final UserManagement userManagementInstance;
	private SGISConnection connection;

	// --- PUBLIC ---------------------------

	/**
	 * Constructor
	 */
	public ObjectFactoryDB(final UserManagementDB userManagement,
			final LogChrono chrono, final SGISConnection connection,
			final CachingBean cacheConfig) {

		objCache = new ObjectCache(chrono, cacheConfig);
		this.userManagementInstance = userManagement;
		this.connection = connection;
	}

	/**
	 * Releases resources
	 *
	 * Sets caching off
	 */
	public void release() {

		if (objCache != null) {
			objCache.release();
			objCache = null;
		}

		if (connection != null) {

			try {
				getConnection().close();
			} catch (final SQLException ex) {
				Log.UM.error(String.format("An error occured when trying to "
						+ "close the database connection. Reason: %s", ex));
			}

			connection = null;
		}
	}

	/**
	 * Resets caching
	 *
	 * @return true ... caching reseted<br />
	 *         false ... caching could not be reseted
	 */
	public boolean reset() {

		if (objCache != null) {
			objCache.reset();
			return true;
		}

		return false;
	}

	/**
	 * Retrieves if caching is enabled or disabled.
	 *
	 * @return true ... caching enabled<br />
	 *         false ... caching disabled
	 */
	public boolean isCacheUsed() {
		return objCache.isUsed();
	}

	/**
	 * Getter for the referenced UserManagement class
	 *
	 * @return
	 */
	public UserManagement getUserManagementInstance() {
		return userManagementInstance;
	}

	/**
	 * Protected getter for the object cache.
	 *
	 * @return
	 */
	protected ObjectCache getObjectCache() {
		return objCache;
	}

	/**
	 * Retrieves a detailed information about the object cache statistics.
	 *
	 * @return object cache information
	 */
	public String getInfo() {

		if (isCacheUsed()) {
			return objCache.getCacheInfoDetail();
		}

		return "ObjectFactory: NO CACHING USED!";
	}

	/**
	 * Logs the cache status quo.
	 */
	public void logInfo() {

		if (isCacheUsed()) {
			objCache.logCacheInfo("EXTERNAL CALL");
		}
	}

	/**
	 * Creates a statement instance for the underlying connection
	 *
	 * @return statement instance
	 */
	public Statement createStatement() {
		return getConnection().createStatement();
	}

	/**
	 * Getter for the password timestamps and, depending on the database
	 * version, the terms of use acceptance timestamp.
	 *
	 * @return
	 */
	public Long[] getTimestamps(final String userIdentifier) {
		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = getConnection().createStatement();
			String sQuery = null;
			boolean isFetchGtcTimestamp = false;

			if (new Version(getUserManagementInstance().getDbVersion())
					.compareTo(VERSION_10_900_0_0) >= 0) {

				isFetchGtcTimestamp = true;
				sQuery = StatementFactory
						.getPasswordAndGtcTimestamps(userIdentifier);
			} else {
				sQuery = StatementFactory.getPasswordTimestamps(userIdentifier);
			}

			if (Log.UM.isDebugEnabled()) {
				Log.UM.debug("Query (getTimestamps): " + sQuery);
			}

			rs = stmt.executeQuery(sQuery);

			if (!rs.next()) {
				throw new UserMgmtException(
						"Query (getTimestamps): Only one result row with a password accepted !");
			}

			final Long[] result = { rs.getLong(1), rs.getLong(2),
					isFetchGtcTimestamp ? rs.getLong(3) : 0L };

			if (Log.UM.isDebugEnabled()) {
				Log.UM.debug("Query (getTimestamps) result: timestamps = "
						+ Arrays.toString(result));
			}

			if (rs.next()) {
				throw new UserMgmtException(
						"Query (getTimestamps): Only one result row with a password could be accepted! "
								+ "There are more than 1 returned!");
			}

			return result;

		} catch (SQLException | UserMgmtException ex) {

			Log.UM.error(
					String.format("ERROR: Dataintegrity of table 'UM_IMS_USER' "
							+ "is corrupted (unable to get the password "
							+ "timestamps of the user); %s", ex));

			throw new UserMgmtException("Dataintegrity of table 'UM_IMS_USER' "
					+ "is corrupted (unable to get the password timestamp of "
					+ "the user)", ex);
		} finally {
			SqlUtil.close(stmt, rs);
		}
	}

	/**
	 * Getter for the user status if selfregistration.
	 *
	 * @param userIdentifier
	 * @return
	 */
	private boolean getIsRequiresSelfRegistrationConfirmation(
			final String userIdentifier) {
		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = getConnection().createStatement();
			final String sQuery = StatementFactory
					.getUserStatusIfSelfRegistration(userIdentifier);

			if (Log.UM.isDebugEnabled()) {
				Log.UM.debug("Query (getSelfRegistrationConfirmationStatus): "
						+ sQuery);
			}

			rs = stmt.executeQuery(sQuery);

			if (!rs.next()) {
				return false;
			}

			final String value = rs.getString(1);
			return "V".equalsIgnoreCase(value);

		} catch (SQLException | UserMgmtException ex) {

			Log.UM.error(
					String.format("ERROR: Dataintegrity of table 'UM_IMS_USER' "
							+ "is corrupted (unable to get the user "
							+ "selfregistration confirmation state of the "
							+ "user); %s", ex));

			throw new UserMgmtException("Dataintegrity of table 'UM_IMS_USER' "
					+ "is corrupted (unable to get the user "
					+ "selfregistration confirmation state of the user)", ex);
		} finally {
			SqlUtil.close(stmt, rs);
		}
	}

	// --- INTERNAL UTILITY FUNCTIONS ----------

	/**
	 * Retrieves the service layers, using the cache if it is enabled
	 *
	 * @param projectId
	 * @param serviceNames
	 * @return List with the found service layers
	 */
	private List<ServiceLayers> getServicesLayers(final String projectId,
			final String groupId, final List<String> serviceNames) {

		if (projectId == null || groupId == null || serviceNames == null) {
			return null;
		}

		ServiceLayers serviceLayers = null;
		ServiceLayersKey cacheKey = null;
		final List<ServiceLayers> result = new ArrayList<>();

		for (final String serviceName : serviceNames) {
			if (isCacheUsed()) {

				try {
					cacheKey = ObjectKeyFactory
							.createServiceLayersKey(groupId, serviceName);
				} catch (final ObjectKeyException ex) {
					throw new UserMgmtException(
							String.format("Creating service layer key failed: "
									+ "%s", ex),
							ex);
				}

				serviceLayers = (ServiceLayers) getObjectCache()
						.getObject(cacheKey);
			}

			if (serviceLayers == null) {
				serviceLayers = new ServiceLayers(this, groupId, serviceName);

				if (isCacheUsed()) {
					getObjectCache().addObject(cacheKey, serviceLayers);
				}
			}

			result.add(serviceLayers);

			serviceLayers = null;
			cacheKey = null;
		}

		return result;
	}

	/**
	 * Retrieves the name of the defined project.
	 *
	 * @return The name of the project
	 * @see getProjectIDs
	 */
	public String getProjectName(final String sProjectID) {
		final LogChrono chrono = new LogChrono(
				"name of the project " + sProjectID);

		try {
			return queryProjectName(chrono, sProjectID);
		} finally {
			chrono.log();
		}
	}

	/**
	 * Retrieves the name of the defined project.
	 *
	 * @param projectId
	 *            User management project identifier
	 * @return Project name
	 */
	public String queryProjectName(final LogChrono chrono,
			final String projectId) {
		if (projectId == null) {
			Log.UM.error("invalid parameter: project id: " + projectId);

			throw new UserMgmtException("invalid parameters.");
		}

		/* Retrieve project name from database */
		Statement stmt = null;
		ResultSet rs = null;
		String result = null;

		chrono.top("get the name of the project " + projectId);

		try {
			stmt = getConnection().createStatement();

			final String sQuery = StatementFactory.getProjectName(projectId);
			chrono.top(sQuery);
			rs = stmt.executeQuery(sQuery);

			if (!rs.next()) {
				SqlUtil.close(stmt, rs);
				chrono.top("No project name defined");
				return null;
			}

			result = rs.getString(1);
			chrono.top("found the project name " + result);

			if (rs.next()) {
				SqlUtil.close(stmt, rs);
				Log.UM.error("Query result: Dataintegrity of table 'UM_Project' "
						+ "is corrupted (multiple users).");
				throw new UserMgmtException(
						"Dataintegrity of table 'UM_Project' is corrupted!");
			}
		} catch (final SQLException | UserMgmtException ex) {
			throw SqlUtil.sqlQueryFailed(ex, chrono,
					"Failed to get the project name");
		} finally {
			SqlUtil.close(stmt, rs);
		}

		return result;
	}

	/**
	 * Retrieves the application profile ID of the group.
	 *
	 * @param groupId
	 *            Group identifier
	 * @return Application profile identifier
	 */
	private String queryApplicationProfileID(final LogChrono callerChrono,
			final String groupId) {
		if (groupId == null) {
			Log.UM.error("invalid parameter: group id: " + groupId);
			throw new UserMgmtException("invalid parameters.");
		}

		/* Retrieve application profile id from database */
		Statement stmt = null;
		ResultSet rs = null;
		String result = null;

		LogChrono chrono = callerChrono;
		final String msg = "application profile id of the group " + groupId;

		if (chrono == null) {
			chrono = new LogChrono(msg);
		} else {
			chrono.top(msg);
			chrono.indent();
		}

		try {
			stmt = getConnection().createStatement();

			final String sQuery = StatementFactory.getAppProfileFromGroup(groupId);

			chrono.top(sQuery);
			rs = stmt.executeQuery(sQuery);

			if (!rs.next()) {
				chrono.top("no application profile found");
				SqlUtil.close(stmt, rs);
				return null;
			}

			result = SqlUtil.forceString(rs.getString(1));

			chrono.top("Found the application profile " + result);

			if (rs.next()) {
				SqlUtil.close(stmt, rs);
				Log.UM.error("Query result: Dataintegrity of table 'UM_Group' "
						+ "is corrupted.");
				throw new UserMgmtException("Dataintegrity of table 'UM_Group' "
						+ "is corrupted!");
			}
		} catch (final SQLException | UserMgmtException ex) {
			throw SqlUtil.sqlQueryFailed(ex, chrono,
					"Failed to get the aplication profile id");
		} finally {
			if (callerChrono == null) {
				chrono.log();
			} else {
				chrono.deindent();
			}

			SqlUtil.close(stmt, rs);
		}

		return result;
	}

	/**
	 * Retrieves the role identifiers which belong to the retrieved profile.
	 *
	 * @param appProfileId
	 *            Application profile identifier
	 * @return The role ids from the profile
	 */
	private List<String> getAppRoleIDsFromProfile(final LogChrono callerChrono,
			final String appProfileId) {
		if (appProfileId == null) {
			Log.UM.error("invalid parameter: application profile id: "
					+ appProfileId);
			throw new UserMgmtException("invalid parameters.");
		}

		final List<String> result = new ArrayList<>();

		Statement stmt = null;
		ResultSet rs = null;

		LogChrono chrono = callerChrono;
		final String msg = "role ids of the profile " + appProfileId;

		if (chrono == null) {
			chrono = new LogChrono(msg);
		} else {
			chrono.top(msg);
			chrono.indent();
		}

		try {
			stmt = getConnection().createStatement();

			final String query = StatementFactory
					.getRoleIdsFromProfile(appProfileId);

			chrono.top(query);
			rs = stmt.executeQuery(query);

			final Vector<String> roleIds = createVector(
					VECTOR_SMALLER_SIZE);
			String roleId = null;

			while (rs.next()) {
				roleId = SqlUtil.forceString(rs.getString(1));
				roleIds.add(roleId);
			}

			chrono.top("Found the roles " + roleIds.toString());
			final int size = roleIds.size();

			for (int i = 0; i < size; i++) {
				result.add(roleIds.get(i));
			}
		} catch (final SQLException | UserMgmtException ex) {
			throw SqlUtil.sqlQueryFailed(ex, chrono,
					"Failed to get the roles from the profile");
		} finally {
			if (callerChrono == null) {
				chrono.log();
			} else {
				chrono.deindent();
			}

			SqlUtil.close(stmt, rs);
		}

		return result;
	}

	/**
	 * Retrieves the application role identifiers for the given application.
	 *
	 * @param appId
	 *            Application identifier
	 * @return Application roles identifiers
	 */
	private  List<String> getAppRoleIDsFromApp(final LogChrono chrono,
			final String appId) {
		if (appId == null) {
			Log.UM.error("invalid parameter: application id: " + appId);
			throw new UserMgmtException("invalid parameters.");
		}

		/*
		 * Retrieve the identifier of all application role which are associates
		 * to the application.
		 */
		final  List<String> result = new ArrayList<>();
		Statement stmt = null;
		ResultSet rs = null;
		chrono.top("role ids of the application " + appId);
		chrono.indent();

		try {
			stmt = getConnection().createStatement();

			/* Query the roles of the application */
			final String query = StatementFactory.getRoleIdsFromApp(appId);

			chrono.top(query);

			/* Retrieve the application role IDs of the application */
			rs = stmt.executeQuery(query);

			final Vector<String> vecRoleID = createVector(
					VECTOR_SMALLER_SIZE);
			String sRoleID = null;

			while (rs.next()) {
				sRoleID = SqlUtil.forceString(rs.getString(1));
				vecRoleID.add(sRoleID);
			}

			chrono.top("Found the roles " + vecRoleID.toString());

			final int size = vecRoleID.size();

			/* Copy the role ids to the result list */
			for (int i = 0; i < size; i++) {
				result.add(vecRoleID.get(i));
			}
		} catch (final SQLException | UserMgmtException ex) {
			throw SqlUtil.sqlQueryFailed(ex, chrono, "Failed to get the role ids");
		} finally {
			chrono.deindent();
			SqlUtil.close(stmt, rs);
		}

		return result;
	}

	/**
	 * Retrieves the access flag identifiers to which the given role has the
	 * permission.
	 *
	 * @param appRoleId
	 *            Application role identifier
	 * @return Flag identifiers of the role
	 */
	private List<String> getAccessFlagsIDsFromRole(
			final LogChrono callerChrono, final String appRoleId) {

		if (appRoleId == null) {
			Log.UM.error("invalid parameter: application role id: "
					+ appRoleId);
			throw new UserMgmtException("invalid parameters.");
		}

		final List<String> result = new ArrayList<>();
		final String msg = "access flags from role " + appRoleId;
		LogChrono chrono = callerChrono;

		if (chrono == null) {
			chrono = new LogChrono(msg);
		} else {
			chrono.top(msg);
			chrono.indent();
		}

		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = getConnection().createStatement();

			/* Query the access flags of the app role */
			final String query = StatementFactory
					.getAppAccessFlagsFromRole(appRoleId);

			chrono.top(query);

			/*
			 * Retrieve the flag IDs. Retrieve the list of application access
			 * flags IDs.
			 */
			rs = stmt.executeQuery(query);

			final Vector<String> vecFlagID = createVector(
					VECTOR_SMALLER_SIZE);
			String sFlagID = null;

			while (rs.next()) {
				sFlagID = SqlUtil.forceString(rs.getString(1));
				vecFlagID.add(sFlagID);
			}

			final int size = vecFlagID.size();

			/* Copy the flag ids to the result list */
			chrono.toggleTab();
			chrono.top("#", "flag");

			for (int i = 0; i < size; i++) {
				result.add(vecFlagID.get(i));
				chrono.top(String.valueOf(i), result.get(i));
			}

			chrono.toggleTab();

		} catch (final SQLException | UserMgmtException ex) {
			throw SqlUtil.sqlQueryFailed(ex, chrono,
					"Failed to get the role access flags");
		} finally {
			if (callerChrono == null) {
				chrono.log();
			} else {
				chrono.deindent();
			}

			SqlUtil.close(stmt, rs);
		}

		return result;
	}

	// --- EXTERNAL GETTER METHODS --------------

	/**
	 * Retrieves the user management project identifier.
	 *
	 * @param projectName
	 *            User management project name.
	 * @return User management project identifier
	 */
	public String getProjectId(final String projectName) {
		if (!SqlParser.isValid(projectName)) {
			Log.UM.error("Invalid SQL parameter: project name: "
					+ SqlStatementBuilder.escape(projectName));
			throw new UserMgmtException("Invalid SQL parameters.",
					EUserMgmtErrorCode.SQL);
		}

		/* Retrieve project id from database */
		Statement stmt = null;
		ResultSet rs = null;
		String result = null;

		final LogChrono chrono = new LogChrono(
				"Getting identifier of the project " + projectName);

		try {
			stmt = getConnection().createStatement();

			final String query = StatementFactory.getProjectId(projectName);

			chrono.top(query);
			rs = stmt.executeQuery(query);

			if (!rs.next()) {
				SqlUtil.close(stmt, rs);
				return null;
			}

			result = SqlUtil.forceString(rs.getString(1));
			chrono.top("Found the project id " + result);

			if (rs.next()) {
				SqlUtil.close(stmt, rs);
				Log.UM.error("Query result: Dataintegrity of table 'UM_Project' "
						+ "is corrupted.");
				throw new UserMgmtException(
						"Dataintegrity of table 'UM_Project' is corrupted!");
			}
		} catch (final SQLException | UserMgmtException ex) {
			throw SqlUtil.sqlQueryFailed(ex, chrono,
					"Failed to get the project id");
		} finally {
			chrono.log();
			SqlUtil.close(stmt, rs);
		}

		return result;
	}

	/**
	 * Change the password of the user by using the old one as a verification.
	 *
	 * @param userId
	 *            User identifier
	 * @param oldPassword
	 *            Old password
	 * @param newPassword
	 *            New password
	 * @return
	 */
	public boolean changePassword(final String userId,
			final String oldPassword, final String newPassword) {

		return new PasswordChange(getConnection(), getUserManagementInstance(),
				userId, oldPassword, newPassword).execute();
	}

	/**
	 * Set the time stamp of the acceptance of the "Allgemeines
	 * Geschaeftsbedingungen" (AGB) of the user.
	 *
	 * @param userId
	 *            identifier of the user
	 * @param timestamp
	 *            new time stamp of the user
	 *
	 * @return true if user timestamp could be set
	 */
	public boolean setTermsOfUseAcceptanceTimestamp(final String userId,
			final Long timestamp) {

		Statement stmt = null;

		try {
			stmt = getConnection().createStatement();
			final String sQuery = StatementFactory
					.setTermsOfUseAcceptanceTimestamp(userId, timestamp);

			if (Log.UM.isDebugEnabled()) {
				Log.UM.debug("Update (setTermsOfUseAcceptanceTimestamp): "
						+ sQuery);
			}

			final int rowCount = stmt.executeUpdate(sQuery);

			if (rowCount != 1) {
				throw new UserMgmtException(
						"Update (setTermsOfUseAcceptanceTimestamp): SQL statement failed !");
			}

			return true;

		} catch (SQLException | UserMgmtException ex) {

			Log.UM.error(
					String.format("ERROR: Dataintegrity of table 'UM_IMS_USER' "
							+ "is corrupted (unable to update the gtc "
							+ "timestamp of the user); %s", ex));

			throw new UserMgmtException("Dataintegrity of table 'UM_IMS_USER' "
					+ "is corrupted (unable to update the gtc timestamp of "
					+ "the user)", ex);
		} finally {
			SqlUtil.close(stmt, null);
		}
	}

	/**
	 * Retrieves the user identifier by the user name and password.
	 *
	 * @param userName
	 *            User name
	 * @param password
	 *            User password
	 * @return first: user identifier, second: user name
	 */
	public String[] getUserId(final String userName, final String password) {
		final LogChrono chrono = new LogChrono("Login with the username "
				+ userName + " and password");

		Statement stmt = null;
		ResultSet rs = null;

		try {
			if (!SqlParser.isValid(userName) || !SqlParser.isValid(password)) {
				chrono.setErrorLevel();
				chrono.top("Either the username or the password can not be used "
						+ "as SQL parameter");
				throw new UserMgmtException("invalid SQL parameters.",
						EUserMgmtErrorCode.SQL);
			}

			stmt = getConnection().createStatement();

			final Optional<String> salt = new PasswordSaltGet(getConnection(),
					getUserManagementInstance(),
					StatementFactory.getUserPwdSaltForName(userName)).execute();

			/*
			 * Retrieve the user information (user identifier and user name)
			 */
			String query = StatementFactory.getUserIdAndName(userName,
					CipherHelper.computeHash(password, salt));

			/* The query holds the password hash and is therefore not logged */
			chrono.top("Query of the user credentials for the user " + userName);

			if ("ACCESS".equalsIgnoreCase(getConnection().getMetaData()
					.getDatabaseProductName())
					&& getConnection().getMetaData().getStringFunctions()
							.indexOf("LOWER") == -1) {

				query = query.replaceAll("LOWER", "LCASE");
				chrono.top("Connection does not support SQL function LOWER. "
						+ "Replace LOWER with LCASE");
			}

			try {
				/* execute query */
				rs = stmt.executeQuery(query);
			} catch (final SQLException ex) {
				/* try again with replaced 'LOWER' */
				Log.forgetException(ex);
				chrono.setInfoLevel();
				chrono.top("The first SQL statement failed. Replace LOWER "
						+ "with LCASE");

				query = query.replaceAll("LOWER", "LCASE");

				rs = stmt.executeQuery(query);
			}

			if (!rs.next()) {
				chrono.top("No user found with the given credentials");
				return null;
			}

			final String[] result = { SqlUtil.forceString(rs.getString(1)),
					Util.trim(rs.getString(2)) };

			chrono.top("Found userId " + result[0] + ", userName " + result[1]);

			if (rs.next()) {
				chrono.setErrorLevel();
				chrono.top("Query result: Dataintegrity of table "
						+ "'UM_IMS_User' is corrupted (multiple users).");
				throw new UserMgmtException(
						"Dataintegrity of table 'UM_IMS_User' is corrupted!");
			}

			return result;

		} catch (final SQLException | UserMgmtException ex) {
			throw SqlUtil.sqlQueryFailed(ex, chrono,
					"Failed to check the user credentials");
		} finally {

			chrono.log();
			SqlUtil.close(stmt, rs);
			stmt = null;
			rs = null;
		}
	}

	/**
	 * Retrieves the user identifier by the user name.
	 *
	 * @param userName
	 *            User name
	 * @return first: user identifier, second: user name
	 */
	public String[] getUserId(final String userName) {
		final LogChrono chrono = new LogChrono(
				"Login with the username " + userName + " only");

		Statement stmt = null;
		ResultSet rs = null;

		try {
			if (!SqlParser.isValid(userName)) {
				chrono.setErrorLevel();
				chrono.top("Invalid SQL parameters: user name: " + userName);
				throw new UserMgmtException("invalid SQL parameters.",
						EUserMgmtErrorCode.SQL);
			}

			stmt = getConnection().createStatement();

			String query = StatementFactory.getUserIdAndName(userName);
			chrono.top(query);

			/*
			 * MS Access connections may not support the LOWER function
			 */
			if ("ACCESS".equalsIgnoreCase(getConnection().getMetaData()
					.getDatabaseProductName())
					&& getConnection().getMetaData().getStringFunctions()
							.indexOf("LOWER") == -1) {

				query = query.replaceAll("LOWER", "LCASE");
				chrono.top("Connection does not support SQL function LOWER. "
						+ "LOWER was with LCASE replaced");
			}

			chrono.top("Query (getUserID): " + query);

			try {
				/* execute query */
				rs = stmt.executeQuery(query);
			} catch (final SQLException ex) {
				/* try again with replaced 'LOWER' */
				Log.forgetException(ex);

				chrono.top("The first SQL statement failed. Trying the "
						+ "second statement where the LOWER function will "
						+ "be replaced with the LCASE function.");

				query = query.replaceAll("LOWER", "LCASE");

				rs = stmt.executeQuery(query);
			}

			if (!rs.next()) {
				return null;
			}

			final String[] result = { SqlUtil.forceString(rs.getString(1)),
					Util.trim(rs.getString(2)) };

			chrono.top("Found userId " + result[0] + ", userName " + result[1]);

			if (rs.next()) {
				chrono.setErrorLevel();
				chrono.top("Query result: Dataintegrity of table "
						+ "'UM_IMS_User' is corrupted (multiple users).");
				throw new UserMgmtException(
						"Dataintegrity of table 'UM_IMS_User' is corrupted!");
			}

			return result;

		} catch (final SQLException | UserMgmtException ex) {
			chrono.setErrorLevel();
			chrono.top("SQL statement failed: " + ex.getMessage());
			throw new UserMgmtException("Executing sql-statement "
					+ "against datasource failed!\nErr: " + ex,
					EUserMgmtErrorCode.SQL);
		} finally {

			chrono.log();
			SqlUtil.close(stmt, rs);
			stmt = null;
			rs = null;
		}
	}

	/**
	 * Retrieves the user name for the given user id.
	 *
	 * @param userId
	 *            User identifier
	 *
	 * @return User name. If no user is found, then null will be returned.
	 */
	public String queryUserName(final LogChrono callerChrono, final String userId) {
		if (userId == null) {

			if (Log.UM.isDebugEnabled()) {
				Log.UM.debug("invalid parameter: user id: " + userId);
			}

			throw new UserMgmtException("invalid parameters.");
		}

		LogChrono chrono = callerChrono;
		final String msg = "identifier of the user " + userId;

		if (chrono == null) {
			chrono = new LogChrono(msg);
		} else {
			chrono.top(msg);
			chrono.indent();
		}

		Statement stmt = null;
		ResultSet rs = null;
		String result = null;

		try {
			stmt = getConnection().createStatement();
			final String query = StatementFactory.getUserName(userId);
			chrono.top(query);
			rs = stmt.executeQuery(query);

			if (!rs.next()) {
				SqlUtil.close(stmt, rs);
				return null;
			}

			result = rs.getString(1);

			chrono.top("Found user name " + result);

			if (rs.next()) {
				SqlUtil.close(stmt, rs);
				Log.UM.error("Query result: Dataintegrity of table "
						+ "'UM_IMS_User' is corrupted (multiple users).");
				throw new UserMgmtException(
						"Dataintegrity of table 'UM_IMS_User' is corrupted!");
			}
		} catch (final SQLException | UserMgmtException ex) {
			throw SqlUtil.sqlQueryFailed(ex, chrono,
					"Failed to get the user name");
		} finally {
			if (callerChrono == null) {
				chrono.log();
			} else {
				chrono.deindent();
			}

			SqlUtil.close(stmt, rs);
		}

		return result;
	}

	/**
	 * Retrieves the names of the projects of the user.
	 *
	 * @return The names of the projects of the user
	 */
	public String[] getProjectNames(final String userId) {
		String[] result = null;
		ResultSet rs = null;
		Statement stmt = null;

		final LogChrono chrono = new LogChrono("projects for the user "
				+ userId);

		try {
			stmt = getConnection().createStatement();

			final List<String> groupNames = getGroupNamesByUserId(
					chrono, userId);

			final List<String> affiliated = getAffiliatedNames(
					chrono, groupNames);

			if (Empty.is(affiliated)) {
				return result;
			}

			final String query = StatementFactory.getProjectNames(affiliated);

			chrono.top(query);

			rs = stmt.executeQuery(query);

			final Vector<String> vecProjectNames = createVector(VECTOR_SMALLER_SIZE);
			String sProjectName = null;

			while (rs.next()) {
				sProjectName = rs.getString(1);
				vecProjectNames.add(sProjectName);
			}

			chrono.top("Found the projects " + vecProjectNames.toString());
			final int size = vecProjectNames.size();

			result = new String[size];

			for (int i = 0; i < size; i++) {
				result[i] = vecProjectNames.get(i);
			}
		} catch (final SQLException | UserMgmtException ex) {
			throw SqlUtil.sqlQueryFailed(ex, chrono,
					"Failed to get the project names");
		} finally {
			chrono.log();
			SqlUtil.close(stmt, rs);
		}

		return result;
	}

	private static <T> Vector<T> createVector(final int size) {
		return new Vector<>(size, size);
	}

	/**
	 * Retrieves all defined project identifiers which are associated with a
	 * user.
	 *
	 * @param userId
	 * @return The identifiers of all projects defined
	 */
	public String[] getProjectIds(final String userId) {
		String[] result = null;

		Statement stmt = null;
		ResultSet rs = null;

		final LogChrono chrono = new LogChrono("projects for the user "
				+ userId);

		try {
			stmt = getConnection().createStatement();

			final List<String> groupNames = getGroupNamesByUserId(
					chrono, userId);

			if (Empty.is(groupNames)) {
				throw new UserMgmtException(
						"No group defined for the user '" + userId + "'",
						EUserMgmtErrorCode.USER_WITHOUT_GROUP);
			}

			final List<String> affiliated = getAffiliatedNames(
					chrono, groupNames);

			final String query = StatementFactory.getProjectIds(affiliated);
			chrono.top("Project ids query: " + query);
			rs = stmt.executeQuery(query);

			final Vector<String> projectIdentifiers = createVector(VECTOR_SMALLER_SIZE);

			while (rs.next()) {
				projectIdentifiers.add(SqlUtil.forceString(rs.getString(1)));
			}

			chrono.top("Projects: " + projectIdentifiers.toString());
			final int size = projectIdentifiers.size();
			result = new String[size];

			for (int i = 0; i < size; i++) {
				result[i] = projectIdentifiers.get(i);
			}
		} catch (final SQLException | UserMgmtException ex) {
			throw SqlUtil.sqlQueryFailed(ex, chrono,
					"Failed to get the projects");
		} finally {

			chrono.log();

			SqlUtil.close(stmt, rs);
		}

		return result;
	}

	/**
	 * Retrieves all service definitions which belong to the project.
	 *
	 * @param projectId
	 *            User management project identifier
	 */
	public List<IGeoService> getServices(final String projectId) {
		return getServices(null, projectId);
	}

	/**
	 * Retrieves all service definitions which belong to the project.
	 *
	 * @param projectId
	 *            User management project identifier
	 */
	public List<IGeoService> getServices(final LogChrono chrono,
			final String projectId) {
		return new ServicesQuery(this, chrono, projectId).execute();
	}

	/**
	 * Retrieves the visibility restrictions of the services.
	 *
	 * @param groupId
	 *            User management group identifier
	 */
	public Map<IGeoService, Boolean> getServiceRestrictions(
			final String groupId) {
		return new ServiceRestrictionsQuery(this, groupId).execute();
	}

	/**
	 * Retrieves the views which are restricted to show for the given group and
	 * project.
	 *
	 * @param groupId
	 *            User management group identifier
	 * @param projectId
	 *            User management project identifier
	 *
	 * @return View names mapped to their restriction. The view names are case
	 *         relevant.
	 */
	public Map<String, Boolean> getMapViewRestrictions(final String groupId,
			final String projectId) {
		return new MapViewRestrictionsQuery(this, groupId, projectId).execute();
	}

	/**
	 * Retrieves the base map views which can be hidden.
	 *
	 * @param groupId
	 *            User management group identifier
	 * @param projectId
	 *            User management project identifier
	 *
	 * @return Base map view names mapped to their restriction.
	 */
	public Map<String, Boolean> getBasemapViewRestrictions(
			final String groupId, final String projectId) {
		return new BasemapViewRestrictionsQuery(this, groupId, projectId)
				.execute();

	}

	/**
	 * Retrieves project-less user token.
	 *
	 * @param userId
	 * @return
	 */
	public IUserToken getProjectlessUserToken(final String userId) {
		if (userId == null) {
			Log.UM.error("invalid parameters: user id: " + userId);

			throw new UserMgmtException("invalid SQL parameters.");
		}

		try {

			Object result = null;
			UserKey cacheKey = null;

			if (isCacheUsed()) {
				cacheKey = ObjectKeyFactory
						.createUserKey(PROJECTLESS_IDENTIFIER_KEY, userId);
				result = getObjectCache().getObject(cacheKey);
			}

			if (result == null) {
				final LogChrono chrono = new LogChrono(
						"Project-less token for the user '" + userId + "'");

				try {
					/* Get groups */
					final List<String> groupIds = new GroupIdentifiersQuery(
							this, chrono).execute(userId);

					if (Empty.is(groupIds)) {
						return null;
					}

					/* Get user name and create the token */
					result = UserTokenFactory
							.createProjectless(this,
									new User(userId,
											queryUserName(chrono, userId)),
									groupIds, chrono);

				} finally {
					chrono.log();
				}

				if (isCacheUsed()) {
					getObjectCache().addObject(cacheKey, result);
				}
			}

			return (IUserToken) result;
		} catch (final Exception ex) {
			Log.UM.error("getUserToken failed: " + ex);
			return null;
		}
	}

	/**
	 * Retrieves a project-less user token for the user name and the defined
	 * group names.
	 *
	 * @param groupNames
	 *            The name of the groups defined by the user
	 * @param userName
	 * @return User token
	 */
	public IUserToken getProjectlessUserToken(final List<String> groupNames,
			final String userName) {
		if (Empty.is(groupNames)) {
			Log.UM.error("invalid parameters: group names: " + groupNames);
			throw new UserMgmtException("invalid SQL parameters.");
		}

		final LogChrono chrono = new LogChrono(
				"Project-less token for the user '" + userName
						+ " and group names " + groupNames.toString());

		try {
			/* Get groups */
			final List<String> groupIds = new GroupIdentifiersQuery(this, chrono)
					.execute(groupNames);

			if (Empty.is(groupIds)) {
				return null;
			}

			return UserTokenFactory.createProjectless(this,
					new User(UserlessLogin.USER_ID, userName), groupIds, chrono);

		} catch (final Exception ex) {
			Log.UM.error(String.format("getUserToken failed: %s", ex));

			return null;
		} finally {
			chrono.log();
		}
	}

	/**
	 * Retrieves user token.
	 *
	 * @param userId
	 * @param projectId
	 * @return
	 */
	public IUserToken getUserToken(final String userId,
			final String projectId) {
		if (userId != null && projectId != null) {

			try {
				Object result = null;
				UserKey cacheKey = null;

				if (isCacheUsed()) {
					cacheKey = ObjectKeyFactory.createUserKey(projectId, userId);
					result = getObjectCache().getObject(cacheKey);
				}

				if (result == null) {

					final LogChrono chrono = new LogChrono(
							"Token for the user '" + userId
									+ "' to use the project " + projectId);

					try {
						/* Get groups */
						final List<String> groupIds = new GroupIdentifiersQuery(
								this, chrono).execute(projectId, userId);

						if (Empty.is(groupIds)) {
							return null;
						}

						/* Get user name and create the token */
						result = UserTokenFactory.create(this, new User(userId,
								queryUserName(chrono, userId)), projectId,
								groupIds, chrono);
					} finally {
						chrono.log();
					}

					if (isCacheUsed()) {
						getObjectCache().addObject(cacheKey, result);
					}
				}

				return (IUserToken) result;
			} catch (final Exception ex) {
				Log.UM.error("Getting token failed: " + ex);

				return null;
			}
		} else {
			Log.UM.error("invalid parameters: user id: " + userId
					+ "; project id: " + projectId);

			throw new UserMgmtException("invalid SQL parameters.");
		}
	}

	/**
	 * Retrieves a user token for the user name, the project identifier and
	 * the defined group names.
	 *
	 * @param groupNames
	 *            The name of the groups defined by the user
	 * @param projectId
	 *            User management project identifier
	 * @param userName
	 * @return User token
	 */
	public IUserToken getUserToken(final List<String> groupNames,
			final String projectId, final String userName) {
		if (Empty.is(groupNames) || projectId == null) {
			Log.UM.error("invalid parameters: group names: " + groupNames
					+ "; project id: " + projectId);

			throw new UserMgmtException("invalid SQL parameters.");
		}

		final LogChrono chrono = new LogChrono(
				"Token for the user '" + userName + "' to use the project "
						+ projectId + " and group names "
						+ groupNames.toString());

		try {
			/* Get groups */
			final List<String> groupIds = new GroupIdentifiersQuery(this,
					chrono).execute(projectId, groupNames);

			if (Empty.is(groupIds)) {
				return null;
			}

			return UserTokenFactory.create(this,
					new User(UserlessLogin.USER_ID, userName), projectId, groupIds,
					chrono);

		} catch (final Exception ex) {
			Log.UM.error(String.format("getUserToken failed: %s", ex));

			return null;
		} finally {
			chrono.log();
		}
	}

	/**
	 * Retrieves the user groups which have the given group identifiers.
	 *
	 * @param groupIds
	 * @return
	 */
	public List<IUserGroup> getGroups(final List<String> groupIds) {
		final List<IUserGroup> result = new ArrayList<>();

		if (Empty.is(groupIds)) {
			return result;
		}

		return StreamSupport.stream(
				new GroupsQuery(this).execute(groupIds).spliterator(), false)
				.collect(Collectors.toList());
	}

	/**
	 * Retrieves the login information with valid
	 * user name and password.
	 *
	 * @param userName
	 *            User name
	 * @param password
	 *            User password
	 * @return
	 */
	public Login getLogin(final String userName,
			final String password) {
		if (SqlParser.isValid(userName) && SqlParser.isValid(password)) {

			try {
				final String[] userIds = getUserId(userName, password);

				if (userIds == null) {
					return null;
				}

				Object result = null;
				LoginKey cacheKey = null;

				if (isCacheUsed()) {
					cacheKey = ObjectKeyFactory.createLoginKey(userIds[0]);
					result = getObjectCache().getObject(cacheKey);
				}

				Long[] timestamps = { 0L, 0L, 0L };
				boolean needsSelfregistrationConfirmation = false;

				/* get user timestamps */
				if (new Version(getUserManagementInstance().getDbVersion())
						.compareTo(VERSION_10_220) >= 0) {

					try {
						timestamps = getTimestamps(userIds[0]);
					} catch (final UserMgmtException ex) {

						if (Log.UM.isDebugEnabled()) {
							Log.UM.debug("getLogin: " + ex);
						}
					}
				}

				/* get user selfregistration confirmation state */
				if (new Version(getUserManagementInstance().getDbVersion())
						.compareTo(VERSION_10_420) >= 0) {

					try {
						needsSelfregistrationConfirmation = getIsRequiresSelfRegistrationConfirmation(
								userIds[0]);
					} catch (final UserMgmtException ex) {

						if (Log.UM.isDebugEnabled()) {
							Log.UM.debug("getLogin: " + ex);
						}
					}
				}

				if (result == null) {
					result = new Login(this, userIds[0], userIds[1],
							timestamps[0], timestamps[1], timestamps[2],
							needsSelfregistrationConfirmation);

					if (isCacheUsed()) {
						getObjectCache().addObject(cacheKey, result);
					}
				} else {

					if (result instanceof Login) {
						((Login) result).setRequiresSelfregistrationConfirmation(
								needsSelfregistrationConfirmation);
					}
				}

				return (Login) result;
			} catch (final Exception ex) {
				final String message = String.format("Login failed: %s.", ex);

				Log.UM.error(message);

				throw new UserMgmtException(message, ex);
			}
		} else {
			final String message = "invalid SQL parameter: user name: "
					+ userName + "; password: <not displayed>";

			Log.UM.error(message);

			throw new UserMgmtException(message);
		}
	}

	/**
	 * Retrieves login information about a certain user. The password or any
	 * other credential are not checked at this point.
	 *
	 * @param userId
	 *            User identifier
	 * @return
	 */
	public Login getLogin(final String userId) {
		if (userId == null) {
			if (Log.UM.isDebugEnabled()) {
				Log.UM.debug("invalid parameter: user id: " + userId);
			}

			return null;
		}

		try {
			final String userName = queryUserName(null, userId);

			if (userName == null || userName.length() <= 0) {
				return null;
			}

			Object result = null;
			LoginKey cacheKey = null;

			if (isCacheUsed()) {
				cacheKey = ObjectKeyFactory.createLoginKey(userId);
				result = getObjectCache().getObject(cacheKey);
			}

			Long[] timestamps = { 0L, 0L, 0L };
			boolean needsSelfregistrationConfirmation = false;

			/* get user timestamps */
			if (new Version(getUserManagementInstance().getDbVersion())
					.compareTo(VERSION_10_220) >= 0) {

				try {
					timestamps = getTimestamps(userId);
				} catch (final UserMgmtException ex) {

					if (Log.UM.isDebugEnabled()) {
						Log.UM.debug("getLogin: " + ex);
					}
				}
			}

			/* get user selfregistration confirmation state */
			if (new Version(getUserManagementInstance().getDbVersion())
					.compareTo(VERSION_10_420) >= 0) {

				try {
					needsSelfregistrationConfirmation = getIsRequiresSelfRegistrationConfirmation(
							userId);
				} catch (final UserMgmtException ex) {

					if (Log.UM.isDebugEnabled()) {
						Log.UM.debug("getLogin: " + ex);
					}
				}
			}

			if (result == null) {
				result = new Login(this, userId, userName, 0L, 0L,
						timestamps[2], needsSelfregistrationConfirmation);

				if (isCacheUsed()) {
					getObjectCache().addObject(cacheKey, result);
				}
			} else {

				if (result instanceof Login) {
					((Login) result).setRequiresSelfregistrationConfirmation(
							needsSelfregistrationConfirmation);
				}
			}

			return (Login) result;

		} catch (final Exception ex) {
			final String message = String.format("Login failed: %s.", ex);
			Log.UM.error(message);
			throw new UserMgmtException(message, ex);
		}
	}

	/**
	 * Retrieves the layers of the services for the given group.
	 *
	 * @param projectId
	 *            User management project identifier
	 * @param groupId
	 *            User management group identifier
	 * @param serviceNames
	 *            List of the service names
	 *
	 * @return Service names and the list of the layers to which the group has
	 *         the permissions
	 */
	public GroupLayers getLayers(final String projectId,
			final String groupId, final List<String> serviceNames) {
		if (projectId == null || groupId == null || serviceNames == null) {
			return null;
		}

		Object result = null;
		LayersKey cacheKey = null;

		if (isCacheUsed()) {

			try {
				cacheKey = ObjectKeyFactory.createLayersKey(groupId,
						serviceNames);
			} catch (final ObjectKeyException ex) {
				throw new UserMgmtException(
						String.format("Creating layers key failed: %s", ex),
						ex);
			}
			result = getObjectCache().getObject(cacheKey);
		}

		if (result == null) {
			final List<ServiceLayers> serviceLayers = getServicesLayers(
					projectId, groupId, serviceNames);

			result = new GroupLayers(groupId, serviceLayers);

			if (isCacheUsed()) {
				getObjectCache().addObject(cacheKey, result);
			}
		}

		return (GroupLayers) result;
	}

	/**
	 * Retrieves all layers of the group for the service.
	 *
	 * @param serviceName
	 *            Service name
	 * @param groupId
	 *            User management group identifier
	 * @return List of the layers to which the group has the permissions
	 */
	public Collection<Layer> getLayers(final String serviceName,
			final String groupId) {
		final LogChrono chrono = new LogChrono(
				"Layer permissions of the service  '" + serviceName
						+ "' for the group '" + groupId + "'");

		Collection<Layer> result;

		if (new Version(getUserManagementInstance().getDbVersion())
				.compareTo(VERSION_10_300_0_1) >= 0) {

			result = new LayerPermissionsQuery(this, serviceName, groupId)
					.execute();
		} else {
			result = new LayerPermissionsQueryWithSingleCanEdit(this,
					serviceName, groupId).execute();
		}

		if (result.isEmpty()) {
			chrono.top("No layer permissions.");
		} else {

			chrono.toggleTab();
			chrono.top("ID", "Name", "UM Id", "create", "delete",
					"edit geometry", "edit attributes", "query attributes",
					"query info", "query spatial", "view");

			for (final Layer layer : result) {

				if (isCacheUsed()) {
					LayerKey cacheKey;

					try {
						cacheKey = ObjectKeyFactory.createLayerKey(
								layer.getGuidIdentifier(), groupId,
								serviceName);
					} catch (final ObjectKeyException ex) {
						throw new UserMgmtException(
								String.format(
										"Creating layer key failed: %s", ex),
								ex);
					}
					Object objLayer = getObjectCache().getObject(cacheKey);

					if (objLayer == null) {
						getObjectCache().addObject(cacheKey, layer);
					}
				}

				chrono.top(layer.getID(), layer.getName(),
						layer.getGuidIdentifier(),
						Util.toString(layer.canCreate()),
						Util.toString(layer.canDelete()),
						Util.toString(layer.canEditGeometry()),
						Util.toString(layer.canEditAttributes()),
						Util.toString(layer.canQueryAttributes()),
						Util.toString(layer.canQueryInfo()),
						Util.toString(layer.canSelectSpatial()),
						Util.toString(layer.canView()));
			}

			chrono.toggleTab();
			chrono.close();
		}

		return result;
	}

	/**
	 * Retrieves the group profile information.
	 *
	 * @param projectId
	 *            User management project identifier
	 * @param groupId
	 *            User management group identifier
	 *
	 * @return Profile information
	 */
	public GroupProfile getGroupProfile(final String projectId,
			final String groupId) {
		return getGroupProfile(null, projectId, groupId);
	}

	public GroupProfile getGroupProfile(final LogChrono callerChrono,
			final String projectId, final String groupId) {

		return new GroupProfileGet(this, getConnection(), projectId, groupId,
				getGroupProperties(groupId, callerChrono),
				isCacheUsed() ? getObjectCache() : null, callerChrono).execute();
	}

	/**
	 * Retrieves the print profile information.
	 *
	 * @param id
	 *            User management print profile identifier
	 *
	 * @return Profile information
	 */
	public PrintProfile getPrintProfile(final String id) {
		return new PrintProfileGet(getConnection(), id,
				isCacheUsed() ? getObjectCache() : null).execute();
	}

	/**
	 * Retrieves the spatial extent which belongs to the filter
	 *
	 * @param id
	 *            Spatial extent identifier
	 * @return Spatial extent
	 */
	public SpatialExtent getSpatialExtent(final String id) {
		if (id == null) {
			return null;
		}

		SpatialExtentKey cacheKey = null;
		Object result = null;

		if (isCacheUsed()) {
			try {
				cacheKey = ObjectKeyFactory.createSpatialExtentKey(id);
			} catch (final ObjectKeyException ex) {
				throw new UserMgmtException(
						String.format("Creating spatial extent key failed: %s",
								ex),
						ex);
			}
			result = getObjectCache().getObject(cacheKey);

			if (result != null) {
				return (SpatialExtent) result;
			}
		}

		result = new SpatialExtentQuery(this, id).execute();

		if (isCacheUsed()) {
			getObjectCache().addObject(cacheKey, result);
		}

		return (SpatialExtent) result;
	}

	/**
	 * Retrieves the query filter
	 *
	 * @param id
	 *            Query filter identifier
	 * @return Query filter
	 * @see getQueryFilter
	 */
	public QueryFilter getQueryFilter(final String id) {
		if (id == null) {
			return null;
		}

		Object result = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			QueryFilterKey cacheKey = null;

			if (isCacheUsed()) {
				cacheKey = ObjectKeyFactory.createQueryFilterKey(id);
				result = getObjectCache().getObject(cacheKey);

				if (result != null) {
					return (QueryFilter) result;
				}
			}

			stmt = getConnection().createStatement();

			final String query = StatementFactory.getQueryFilter(id);
			if (Log.UM.isDebugEnabled()) {

				Log.UM.debug("Query (getQueryFilter): " + query);
			}

			rs = stmt.executeQuery(query);

			if (!rs.next()) {
				SqlUtil.close(stmt, rs);
				return null;
			}

			/*
			 * Query result: ID, Name, FilterType, Where, MinX, MinY, MaxX, MaxY
			 */
			final String sID = SqlUtil.forceString(rs.getString(1));
			final String sName = rs.getString(2);
			final String sFilterType = rs.getString(3);
			final String sWhere = rs.getString(4);
			final String sMinX = Double.toString(rs.getDouble(5));
			final String sMinY = Double.toString(rs.getDouble(6));
			final String sMaxX = Double.toString(rs.getDouble(7));
			final String sMaxY = Double.toString(rs.getDouble(8));

			if (Log.UM.isDebugEnabled()) {

				Log.UM.debug("Query result: ID = " + sID + ", Name = " + sName
						+ ", FilterType = " + sFilterType + ", Where = "
						+ sWhere + ", MinX = " + sMinX + ", MinY = " + sMinY
						+ ", MaxX = " + sMaxX + ", MaxY = " + sMaxY);
			}

			/* Create the extent related to the filter. */
			final String sSpatialExtentID = id + "-extent";

			final SpatialExtent spatialExtent = new SpatialExtent(
					sSpatialExtentID, sName, sMinX, sMinY, sMaxX, sMaxY);

			result = new QueryFilter(this, sID, sName, sFilterType, sWhere,
					spatialExtent);

			if (rs.next()) {
				SqlUtil.close(stmt, rs);
				Log.UM.error("Query result: Dataintegrity of table 'UM_Filter' "
						+ "is corrupted.");
				throw new UserMgmtException(
						"Dataintegrity of table 'UM_Filter' is corrupted!");
			}

			if (isCacheUsed()) {
				getObjectCache().addObject(cacheKey, result);
			}

		} catch (final SQLException | UserMgmtException ex) {
			SqlUtil.logSqlStatementFailed(ex);
			throw new UserMgmtException(
					"Executing SQL statement against datasource failed!\nErr: "
							+ ex.getMessage());
		} catch (final ObjectKeyException ex) {
			throw new UserMgmtException("Creating object key failed.", ex);
		} finally {
			SqlUtil.close(stmt, rs);
		}

		return (QueryFilter) result;

	}

	/**
	 * Retrieves the application profile
	 *
	 * @param id
	 *            Application profile identifier
	 * @param callerChrono
	 * @return Application profile
	 * @see getApplicationProfile
	 */
	public ApplicationProfile getApplicationProfile(final String id,
			final LogChrono callerChrono) {
		Object result = null;
		AppProfileKey cacheKey = null;

		if (isCacheUsed()) {
			try {
				cacheKey = ObjectKeyFactory.createAppProfileKey(id);
			} catch (final ObjectKeyException ex) {
				throw new UserMgmtException(String.format(
						"Creating application profile key failed: %s", ex),
						ex);
			}
			result = getObjectCache().getObject(cacheKey);

			if (result != null) {
				return (ApplicationProfile) result;
			}
		}

		Statement stmt = null;
		ResultSet rs = null;

		final String msg = "application profile " + id;
		LogChrono chrono = callerChrono;

		if (chrono == null) {
			chrono = new LogChrono(msg);
		} else {
			chrono.top(msg);
			chrono.indent();
		}

		try {
			stmt = getConnection().createStatement();

			final String sQuery = StatementFactory.getAppProfile(id);

			chrono.top(sQuery);

			rs = stmt.executeQuery(sQuery);

			if (!rs.next()) {
				chrono.top("No application profile defined");
				SqlUtil.close(stmt, rs);
				return null;
			}

			final String sProfileName = rs.getString(1);

			chrono.top("Found the profile name " + sProfileName);

			/* Retrieve the application role ids. */
			final List<String> roleIdentifiers = getAppRoleIDsFromProfile(
					chrono, id);

			result = new ApplicationProfile(this, id, sProfileName,
					roleIdentifiers);

			if (rs.next()) {
				SqlUtil.close(stmt, rs);
				Log.UM.error("Query result: Dataintegrity of table "
						+ "'UM_APP_PROFILE' is corrupted.");
				throw new UserMgmtException(
						"Dataintegrity of table 'UM_APP_PROFILE' is corrupted!");
			}

			if (isCacheUsed()) {
				getObjectCache().addObject(cacheKey, result);
			}

		} catch (final SQLException | UserMgmtException ex) {
			throw SqlUtil.sqlQueryFailed(ex, chrono,
					"Failed to get the application profile");
		} finally {
			if (callerChrono == null) {
				chrono.log();
			} else {
				chrono.deindent();
			}

			SqlUtil.close(stmt, rs);
		}

		return (ApplicationProfile) result;
	}

	/**
	 * Retrieves the application access flag
	 *
	 * @param flagId
	 *            Application flag identifier
	 * @return Application access flag denoting an action of the user
	 * @see getApplicationAccessFlag
	 */
	public ApplicationAccessFlag getApplicationAccessFlag(final String flagId,
			final String appId) {
		return getApplicationAccessFlag(null, flagId, appId);
	}

	public ApplicationAccessFlag getApplicationAccessFlag(
			final LogChrono callerChrono, final String flagId, final String appId) {
		Object result = null;
		AppFlagKey cacheKey = null;

		if (isCacheUsed()) {
			try {
				cacheKey = ObjectKeyFactory.createAppFlagKey(flagId);
			} catch (final ObjectKeyException ex) {
				throw new UserMgmtException(String.format(
						"Creating application flag key failed: %s", ex), ex);
			}

			result = getObjectCache().getObject(cacheKey);
			if (result != null) {
				return (ApplicationAccessFlag) result;
			}
		}

		LogChrono chrono = callerChrono;
		final String msg = "access flag '" + flagId + "' of the application '"
				+ appId + "'";

		if (chrono == null) {
			chrono = new LogChrono(msg);
		} else {
			chrono.top(msg);
			chrono.indent();
		}

		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = getConnection().createStatement();

			/*
			 * Retrieve all access flags to the given application in order to
			 * put all flag objects to the cache.
			 */
			final String query = isCacheUsed()
					? StatementFactory.getAppAccessFlagsFromApp(appId)
					: StatementFactory.getAppAccessFlag(flagId);

			chrono.top(query);
			rs = stmt.executeQuery(query);

			/* Create application access flag objects */
			if (isCacheUsed()) {

				String id = null;
				String sName = null;
				String sDesc = null;
				ApplicationAccessFlag appFlag = null;

				while (rs.next()) {
					id = SqlUtil.forceString(rs.getString(1));
					sName = Util.trim(rs.getString(2));
					sDesc = Util.trim(rs.getString(3));

					try {
						cacheKey.init(id);
					} catch (final ObjectKeyException ex) {
						throw new UserMgmtException(String.format("Initializing "
								+ "application flag key failed: %s", ex), ex);
					}

					if (getObjectCache().getObject(cacheKey) == null) {
						appFlag = new ApplicationAccessFlag(id, sName, sDesc);
						try {
							getObjectCache().addObject(
									ObjectKeyFactory.createAppFlagKey(id),
									appFlag);
						} catch (final ObjectKeyException ex) {
							throw new UserMgmtException(String.format("Creating "
									+ "application flag key failed: %s", ex), ex);
						}

						if (flagId.equals(id)) {
							result = appFlag;
						}
					}
				}
			} else {

				if (!rs.next()) {
					chrono.top("No application access flag defined");
					SqlUtil.close(stmt, rs);
					return null;
				}

				result = new ApplicationAccessFlag(flagId,
						Util.trim(rs.getString(1)), Util.trim(rs.getString(2)));

				chrono.top("Found the application access flag "
						+ result.toString());

				if (rs.next()) {
					SqlUtil.close(stmt, rs);
					Log.UM.error("Query result: Dataintegrity of table "
							+ "'UM_APP_ACCESSFLAG' is corrupted.");
					throw new UserMgmtException(
							"Dataintegrity of table 'UM_APP_ACCESSFLAG' "
									+ "is corrupted!");
				}
			}
		} catch (final SQLException | UserMgmtException ex) {
			throw SqlUtil.sqlQueryFailed(ex, chrono,
					"Failed to get the application access flag");
		} finally {
			if (callerChrono == null) {
				chrono.log();
			} else {
				chrono.deindent();
			}

			SqlUtil.close(stmt, rs);
		}

		return (ApplicationAccessFlag) result;
	}

	/**
	 * Retrieves the application roles for the given identifiers.
	 *
	 * @param roleIds
	 *            Application role identifiers
	 * @return Application roles
	 */
	public List<IGeoApplicationRole> getApplicationRoles(
			final List<String> roleIds) {
		if (Empty.is(roleIds)) {
			return new ArrayList<>();
		}

		final int countOfRoleIdentifiers = roleIds.size();
		final List<String> copyOfRoleIdentifiers = new ArrayList<>();

		for (int i = 0; i < countOfRoleIdentifiers; i++) {
			copyOfRoleIdentifiers.add(roleIds.get(i));
		}

		/* Try to get the roles from the cache */
		AppRoleKey keyAppRole = null;

		if (isCacheUsed()) {

			try {
				keyAppRole = ObjectKeyFactory.createAppRoleKey("0");
			} catch (final ObjectKeyException ex) {
				throw new UserMgmtException(String.format("Creating application "
						+ "role key failed: %s", ex), ex);
			}
		}

		int iInstanceCount = 0;
		final List<IGeoApplicationRole> result = new ArrayList<>();
		Object objAppRole = null;

		for (int i = 0; i < countOfRoleIdentifiers; i++) {
			if (isCacheUsed()) {
				/* Check if the ID is valid. */
				if (copyOfRoleIdentifiers.get(i) != null) {

					try {
						keyAppRole.init(copyOfRoleIdentifiers.get(i));
					} catch (final ObjectKeyException ex) {
						throw new UserMgmtException(String.format("Initializing "
								+ "application role key failed: %s", ex), ex);
					}

					objAppRole = getObjectCache().getObject(keyAppRole);
				}

				if (objAppRole != null) {
					result.add((ApplicationRole) objAppRole);
					iInstanceCount++;
					copyOfRoleIdentifiers.set(i, null);
				}
			}
		}

		if (iInstanceCount >= countOfRoleIdentifiers) {
			/* If all application roles are found this is the result. */
			return result;
		}

		/* Get the application role from the database */
		final LogChrono chrono = new LogChrono("roles " + Log.toString(roleIds));

		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = getConnection().createStatement();

			final String query = StatementFactory.getApplicationRoles(
					copyOfRoleIdentifiers);

			chrono.top(query);
			rs = stmt.executeQuery(query);

			String roleIdentifier = null;
			String roleName = null;
			String applicationIdentifier = null;
			List<String> accessFlagIdentifiers = new ArrayList<>();

			while (rs.next()) {
				roleIdentifier = SqlUtil.forceString(rs.getString(1));
				roleName = Util.trim(rs.getString(2));
				applicationIdentifier = rs.getString(3);

				chrono.top("AppID = " + applicationIdentifier + ", AppRoleID = "
						+ roleIdentifier + ", AppRoleName = " + roleName);

				accessFlagIdentifiers = getAccessFlagsIDsFromRole(chrono,
						roleIdentifier);

				objAppRole = new ApplicationRole(this, roleIdentifier, roleName,
						applicationIdentifier, accessFlagIdentifiers);

				result.add((ApplicationRole) objAppRole);
				iInstanceCount++;

				if (isCacheUsed()) {

					try {
						getObjectCache().addObject(
								ObjectKeyFactory.createAppRoleKey(roleIdentifier),
								objAppRole);
					} catch (final ObjectKeyException ex) {
						throw new UserMgmtException(String.format("Creating "
								+ "application role key failed: %s", ex), ex);
					}
				}
			}
		} catch (final SQLException | UserMgmtException ex) {
			throw SqlUtil.sqlQueryFailed(ex, chrono,
					"Failed to get the application roles");
		} finally {
			chrono.close();
			SqlUtil.close(stmt, rs);
			stmt = null;
			rs = null;
		}

		return result;
	}

	/**
	 * Retrieves the applications for the given identifiers.
	 *
	 * @param applicationIds
	 *            Application identifiers
	 * @return Applications
	 */
	public Application[] getApplications(final String[] applicationIds) {
		return getApplications(null, applicationIds);
	}

	public Application[] getApplications(final LogChrono callerChrono,
			final String[] applicationIds) {
		if (Empty.is(applicationIds)) {
			return null;
		}

		final int countOfApplicationIdentifiers = applicationIds.length;
		final String[] copyOfApplicationIdentifiers = new String[countOfApplicationIdentifiers];

		for (int i = 0; i < countOfApplicationIdentifiers; i++) {
			copyOfApplicationIdentifiers[i] = applicationIds[i];
		}

		/* Try to get the applications from the cache */
		AppKey cacheKey = null;

		if (isCacheUsed()) {

			try {
				cacheKey = ObjectKeyFactory.createAppKey("0");
			} catch (final ObjectKeyException ex) {
				throw new UserMgmtException(String.format("Creating application "
						+ "key failed: %s", ex), ex);
			}
		}

		int iInstanceCount = 0;
		final Application[] result = new Application[countOfApplicationIdentifiers];

		for (int i = 0; i < countOfApplicationIdentifiers; i++) {
			if (isCacheUsed()) {

				try {
					cacheKey.init(copyOfApplicationIdentifiers[i]);
				} catch (final ObjectKeyException ex) {
					throw new UserMgmtException(String.format("Initializing "
							+ "application key failed: %s", ex), ex);
				}

				final Object objApp = getObjectCache().getObject(cacheKey);

				if (objApp != null) {
					result[iInstanceCount] = (Application) objApp;
					iInstanceCount++;
					copyOfApplicationIdentifiers[i] = null;
				}
			}
		}

		if (iInstanceCount >= countOfApplicationIdentifiers) {
			/* If all applications are found this is the result. */
			return result;
		}

		/* Get the application from the database */
		LogChrono chrono = callerChrono;
		final String msg = "applications having the ids "
				+ Arrays.toString(applicationIds);

		if (chrono == null) {
			chrono = new LogChrono(msg);
		} else {
			chrono.top(msg);
			chrono.indent();
		}

		Statement stmt = null;
		ResultSet rs = null;

		try {
			final String query = StatementFactory.getApplications(
					Arrays.asList(copyOfApplicationIdentifiers));

			chrono.top(query);

			stmt = getConnection().createStatement();
			rs = stmt.executeQuery(query);

			while (rs.next()) {
				final String sAppID = SqlUtil.forceString(rs.getString(1));
				final String sAppName = Util.trim(rs.getString(2));

				chrono.top("Application id: " + sAppID + ", name: " + sAppName);

				/*
				 * Get the roles of the applications. Get the identifiers of the
				 * roles of the application.
				 */
				final List<String> roleIdentifiersFromApp = getAppRoleIDsFromApp(
						chrono, sAppID);

				/* Create the application object */
				final Application objApp = new Application(this, sAppID, sAppName,
						roleIdentifiersFromApp);

				/* Set the result */
				result[iInstanceCount] = objApp;
				iInstanceCount++;

				if (isCacheUsed()) {

					try {
						getObjectCache().addObject(ObjectKeyFactory.createAppKey(
								sAppID), objApp);
					} catch (final ObjectKeyException ex) {
						throw new UserMgmtException(String.format("Creating "
								+ "application key failed: %s", ex), ex);
					}
				}
			}
		} catch (final SQLException | UserMgmtException ex) {
			throw SqlUtil.sqlQueryFailed(ex, chrono,
					"Failed to get the applications");
		} finally {
			if (callerChrono == null) {
				chrono.log();
			} else {
				chrono.deindent();
			}

			SqlUtil.close(stmt, rs);
			stmt = null;
			rs = null;
		}

		return result;
	}

	/**
	 * Retrieves the name of the parent group for the defined group.
	 *
	 * @param groupName
	 *            Group name
	 * @return The name of the parent group for the defined group<br />
	 *         null ... no parent group defined
	 */
	private String getParentGroupName(final LogChrono chrono,
			final String groupName) {
		if (!SqlParser.isValid(groupName)) {
			chrono.setErrorLevel();
			chrono.top("Invalid SQL parameter (group name): '" + groupName
					+ "'");
			throw new UserMgmtException("invalid SQL parameters.");
		}

		/* Retrieve field values from database */
		Statement stmt = null;
		ResultSet rs = null;
		String result = null;

		try {
			stmt = getConnection().createStatement();
			final String query = StatementFactory.getParentGroupName(groupName);

			chrono.top(query);
			rs = stmt.executeQuery(query);

			if (!rs.next()) {
				SqlUtil.close(stmt, rs);
				chrono.top("No parent group defined");
				return null;
			}

			result = SqlUtil.forceString(rs.getString(1));

			chrono.top("Found parent group: " + result);

			if (rs.next()) {
				SqlUtil.close(stmt, rs);
				Log.UM.error("Query result: Dataintegrity of table 'UM_Group' "
						+ "is corrupted (multiple group).");
				throw new UserMgmtException(
						"Dataintegrity of table 'UM_Group' is corrupted!");
			}
		} catch (final SQLException | UserMgmtException ex) {
			throw SqlUtil.sqlQueryFailed(ex, chrono, "Failed to get the parent group");
		} finally {
			SqlUtil.close(stmt, rs);
			stmt = null;
			rs = null;
		}

		return result;
	}

	/**
	 * Retrieves the user information for the user identifier.
	 *
	 * @param userId
	 *            User identifier
	 * @return User information
	 *
	 */
	public String getUserInfo(final String userId) {
		String result = null;
		Statement stmt = null;
		ResultSet rs = null;

		final LogChrono chrono = new LogChrono("info of the user " + userId);

		try {
			stmt = getConnection().createStatement();

			final String query = StatementFactory.getUserInfo(userId);

			chrono.top(query);
			rs = stmt.executeQuery(query);

			if (!rs.next()) {
				SqlUtil.close(stmt, rs);
				chrono.top("No user (additional) info defined");
				return null;
			}

			result = rs.getString(1);

			chrono.top("found " + result);

			if (rs.next()) {
				SqlUtil.close(stmt, rs);
				Log.UM.error("Query result: Dataintegrity of table "
						+ "'UM_IMS_USEr' is corrupted (multiple users).");
			}
		} catch (final UserMgmtException | SQLException ex) {
			throw SqlUtil.sqlQueryFailed(ex, chrono, "Failed to get the user info");
		} finally {

			chrono.log();
			SqlUtil.close(stmt, rs);
		}
		return result;
	}

	/**
	 * Retrieves the description (a Text field) of the defined project.
	 *
	 * @param projectId
	 *            User management project identifier
	 * @return Description of the project
	 */
	public String getProjectDescription(final String projectId) {
		if (!SqlParser.isValid(projectId)) {
			Log.UM.error("invalid SQL parameter: project id: " + projectId);
			throw new UserMgmtException("invalid SQL parameters.");
		}
		/* Retrieve project description from database */
		Statement stmt = null;
		ResultSet rs = null;
		String result = null;

		try {
			final String sQuery = StatementFactory
					.getProjectDescription(projectId);

			if (Log.UM.isDebugEnabled()) {
				Log.UM.debug("Query (getProjectDescriptionQuery): " + sQuery);
			}

			stmt = getConnection().createStatement();

			rs = stmt.executeQuery(sQuery);
			if (!rs.next()) {
				SqlUtil.close(stmt, rs);
				return null;
			}

			result = SqlUtil.forceString(rs.getString(1));

			if (Log.UM.isDebugEnabled()) {
				Log.UM.debug(
						"Query (getProjectDescriptionQuery): ProjectDescription = "
								+ result);
			}

			if (rs.next()) {
				SqlUtil.close(stmt, rs);
				Log.UM.error("Query result: Dataintegrity of table "
						+ "'UM_Project' is corrupted.");
				throw new UserMgmtException(
						"Dataintegrity of table 'UM_Project' is corrupted!");
			}
		} catch (final SQLException | UserMgmtException ex) {
			SqlUtil.logSqlStatementFailed(ex);
			throw new UserMgmtException(String.format(
					"Executing SQL statement against datasource failed: %s.",
					ex));
		} finally {
			SqlUtil.close(stmt, rs);
		}

		return result;
	}

	/**
	 * Retrieves the simple string value of the config location of the defined
	 * project.
	 *
	 * @param projectId
	 *            User management project identifier
	 * @return Project configuration location
	 */
	public String getProjectConfigLocation(final String projectId) {
		if (!SqlParser.isValid(projectId)) {
			Log.UM.error("invalid SQL parameter: project id: " + projectId);
			throw new UserMgmtException("invalid SQL parameters.");
		}

		/* Retrieve project config location from database */
		Statement stmt = null;
		ResultSet rs = null;
		String result = null;

		try {
			final String query = StatementFactory
					.getProjectConfigLocation(projectId);
			if (Log.UM.isDebugEnabled()) {
				Log.UM.debug("Query (getProjectConfigLocationQuery): " + query);
			}

			stmt = getConnection().createStatement();

			rs = stmt.executeQuery(query);
			if (!rs.next()) {
				SqlUtil.close(stmt, rs);
				return null;
			}

			result = SqlUtil.forceString(rs.getString(1));

			if (Log.UM.isDebugEnabled()) {
				Log.UM.debug("Query (getProjectConfigLocationQuery): "
						+ "ProjectConfigLocation = " + result);
			}

			if (rs.next()) {
				SqlUtil.close(stmt, rs);
				Log.UM.error("Query result: Dataintegrity of table "
						+ "'UM_Project' is corrupted.");
				throw new UserMgmtException(
						"Dataintegrity of table 'UM_Project' is corrupted!");
			}
		} catch (final SQLException | UserMgmtException ex) {
			SqlUtil.logSqlStatementFailed(ex);
			throw new UserMgmtException(
					"Executing SQL statement against datasource failed!\nErr: "
							+ ex.getMessage());
		} finally {
			SqlUtil.close(stmt, rs);
		}

		return result;
	}

	/**
	 * Retrieves the connection
	 *
	 * @return
	 */
	private SGISConnection getConnection() {

		if (connection == null) {
			throw new UserMgmtException("Connection to the user management "
					+ "database is not available. Maybe the application is "
					+ "being restarted.");
		}

		return connection;
	}

	/**
	 * Retrieves all defined project names.
	 *
	 * @return The names of all projects defined
	 */
	public String[] getProjectNames() {
		String[] result = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {

			final String query = StatementFactory.getProjectNames();

			if (Log.UM.isDebugEnabled()) {
				Log.UM.debug("Query (getProjectNames): " + query);
			}

			stmt = getConnection().createStatement();

			rs = stmt.executeQuery(query);

			final Vector<String> vecProjectNames = createVector(VECTOR_SMALLER_SIZE);
			String sProjectName = null;

			while (rs.next()) {
				sProjectName = rs.getString(1);
				vecProjectNames.add(sProjectName);
			}

			final int size = vecProjectNames.size();

			result = new String[size];
			for (int i = 0; i < size; i++) {
				result[i] = vecProjectNames.get(i);
			}
		} catch (final SQLException | UserMgmtException ex) {
			SqlUtil.logSqlStatementFailed(ex);

			throw new UserMgmtException(
					"Executing SQL statement against datasource failed!\nErr: "
							+ ex.getMessage());
		} finally {
			SqlUtil.close(stmt, rs);
		}

		return result;
	}

	/**
	 * Retrieves all defined project identifiers.
	 *
	 * @return The identifiers of all projects defined
	 */
	public String[] getProjectIds() {
		String[] result = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {

			final String query = StatementFactory.getProjectIds();

			if (Log.UM.isDebugEnabled()) {
				Log.UM.debug("Query (getProjectIDs): " + query);
			}

			stmt = getConnection().createStatement();
			rs = stmt.executeQuery(query);

			final Vector<String> vecProjectIDs = createVector(VECTOR_SMALLER_SIZE);

			String sProjectID = null;
			while (rs.next()) {
				sProjectID = SqlUtil.forceString(rs.getString(1));
				vecProjectIDs.add(sProjectID);
			}

			final int size = vecProjectIDs.size();

			result = new String[size];
			for (int i = 0; i < size; i++) {
				result[i] = vecProjectIDs.get(i);
			}
		} catch (final SQLException | UserMgmtException ex) {
			SqlUtil.logSqlStatementFailed(ex);

			throw new UserMgmtException(
					"Executing SQL statement against datasource failed!\nErr: "
							+ ex.getMessage());
		} finally {
			SqlUtil.close(stmt, rs);
		}

		return result;
	}

	/**
	 * Retrieves all defined group names.
	 *
	 * @return The names of all groups defined
	 */
	public String[] getGroupNames() {
		String[] result = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = getConnection().createStatement();

			/* Query the group names of all groups */
			final String query = StatementFactory.getGroupNames();

			if (Log.UM.isDebugEnabled()) {
				Log.UM.debug("Query (getGroupNames): " + query);
			}

			rs = stmt.executeQuery(query);

			/* Retrieve the group names */
			final Vector<String> vecNames = createVector(VECTOR_SMALLER_SIZE);
			String sName = null;

			while (rs.next()) {
				sName = rs.getString(1);
				vecNames.add(sName);
			}

			/* Create and return the array containing the result */
			final int size = vecNames.size();

			result = new String[size];
			for (int i = 0; i < size; i++) {
				result[i] = vecNames.get(i);
			}
		} catch (final SQLException | UserMgmtException ex) {
			SqlUtil.logSqlStatementFailed(ex);

			throw new UserMgmtException(
					"Executing SQL statement against datasource failed!\nErr: "
							+ ex.getMessage());
		} finally {
			SqlUtil.close(stmt, rs);
		}

		return result;
	}

	/**
	 * Retrieves all defined group names of the project.
	 *
	 * @param projectId
	 *            User management project identifier
	 * @return The names of all groups defined
	 */
	public String[] getGroupNames(final String projectId) {
		String[] result = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = getConnection().createStatement();

			/* Query the group names of the project */
			final String query = StatementFactory.getGroupNames(projectId);

			if (Log.UM.isDebugEnabled()) {
				Log.UM.debug("Query (getGroupNames, by projectId): " + query);
			}
			rs = stmt.executeQuery(query);

			/* Retrieve the group names */
			final Vector<String> vecNames = createVector(VECTOR_SMALLER_SIZE);
			String sName = null;

			while (rs.next()) {
				sName = rs.getString(1);
				vecNames.add(sName);
			}

			/* Create and return the array containing the result */
			final int size = vecNames.size();

			result = new String[size];
			for (int i = 0; i < size; i++) {
				result[i] = vecNames.get(i);
			}
		} catch (final SQLException | UserMgmtException ex) {
			SqlUtil.logSqlStatementFailed(ex);

			throw new UserMgmtException(
					"Executing SQL statement against datasource failed!\nErr: "
							+ ex.getMessage());
		} finally {
			SqlUtil.close(stmt, rs);
		}

		return result;
	}

	/**
	 * Retrieves the group names a user is affiliated with.
	 *
	 * @param userId
	 *            User identifier
	 * @return List of group names the user belongs to
	 */
	public List<String> getGroupNamesByUserId(final LogChrono callerChrono,
			final String userId) {
		final List<String> result = new ArrayList<>();

		LogChrono chrono = callerChrono;
		final String msg = "groups of the user " + userId;

		if (chrono == null) {
			chrono = new LogChrono(msg);
		} else {
			chrono.top(msg);
			chrono.indent();
		}

		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = getConnection().createStatement();

			/* Query the group names the user is affiliated with */
			final String sQuery = StatementFactory.getGroupNamesByUserId(userId);

			chrono.top(sQuery);

			rs = stmt.executeQuery(sQuery);

			/* Retrieve the group names */
			while (rs.next()) {
				result.add(rs.getString(1));
			}

			chrono.top("Groups: " + Log.toString(result));

		} catch (final SQLException | UserMgmtException ex) {
			throw SqlUtil.sqlQueryFailed(ex, chrono,
					"Failed to get the user groups");
		} finally {
			if (callerChrono == null) {
				chrono.log();
			} else {
				chrono.deindent();
			}

			SqlUtil.close(stmt, rs);
		}

		return result;
	}

	/**
	 * Retrieves all defined user names.
	 *
	 * @return The names of all users defined
	 */
	public String[] getUserNames() {
		String[] result = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = getConnection().createStatement();

			/* Query the names of all users */
			final String sQuery = StatementFactory.getUserNames();

			if (Log.UM.isDebugEnabled()) {
				Log.UM.debug("Query (getUserNames): " + sQuery);
			}

			rs = stmt.executeQuery(sQuery);

			/* Retrieve the user names */
			final Vector<String> vecNames = createVector(VECTOR_SMALLER_SIZE);
			String sName = null;

			while (rs.next()) {
				sName = rs.getString(1);
				vecNames.add(sName);
			}

			/* Create and return the array containing the result */
			result = new String[vecNames.size()];
			vecNames.toArray(result);

		} catch (final SQLException | UserMgmtException ex) {
			SqlUtil.logSqlStatementFailed(ex);

			throw new UserMgmtException(
					"Executing SQL statement against datasource failed!\nErr: "
							+ ex.getMessage());
		} finally {
			SqlUtil.close(stmt, rs);
		}

		return result;
	}

	/**
	 * Retrieves a user-less login for the user name and the defined group
	 * names.
	 *
	 * @param groupNames
	 *            The name of the groups defined by the user
	 * @param userName
	 * @return Login, or null if it could not be created
	 */
	public Login getLogin(final List<String> groupNames,
			final String userName) {
		if (Empty.is(groupNames)) {
			Log.UM.error("Invalid parameter (null or empty): groupNames "
					+ Log.toString(groupNames));
			return null;
		}

		try {
			return new UserlessLogin(this, groupNames, userName);
		} catch (final Exception ex) {
			Log.UM.error(String.format("%s", ex));
			return null;
		}
	}

	/**
	 * Retrieves all defined project identifiers.
	 *
	 * @param groupNames
	 *            User group names
	 * @return The identifiers of all projects for the group names
	 */
	public String[] getProjectIds(final List<String> groupNames) {
		String[] result = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			final List<String> affiliated = getAffiliatedNames(null,
					groupNames);

			/* Query all project identifiers */
			final String query = StatementFactory.getProjectIds(affiliated);

			if (Log.UM.isDebugEnabled()) {
				Log.UM.debug("Query (getProjectIDs): " + query);
			}

			stmt = getConnection().createStatement();
			rs = stmt.executeQuery(query);

			final Vector<String> vecProjectIDs = createVector(VECTOR_SMALLER_SIZE);

			String sProjectID = null;
			while (rs.next()) {
				sProjectID = SqlUtil.forceString(rs.getString(1));
				vecProjectIDs.add(sProjectID);
			}

			/* Create and return the array containing the result */
			final int size = vecProjectIDs.size();

			result = new String[size];
			for (int i = 0; i < size; i++) {
				result[i] = vecProjectIDs.get(i);
			}
		} catch (final SQLException | UserMgmtException ex) {
			SqlUtil.logSqlStatementFailed(ex);

			throw new UserMgmtException(
					"Executing SQL statement against datasource failed!\nErr: "
							+ ex.getMessage());
		} finally {
			SqlUtil.close(stmt, rs);
		}

		if (Log.UM.isDebugEnabled()) {
			Log.UM.debug("Project IDs found: " + Arrays.toString(result));
		}

		return result;
	}

	/**
	 * Retrieves all defined project names.
	 *
	 * @param groupNames
	 *            User group names
	 * @return The names of all projects for the group names
	 */
	public String[] getProjectNames(final List<String> groupNames) {
		String[] result = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			final List<String> affiliated = getAffiliatedNames(null,
					groupNames);

			/* Query all project names */
			final String query = StatementFactory.getProjectNames(affiliated);

			if (Log.UM.isDebugEnabled()) {
				Log.UM.debug("Query (getProjectNames): " + query);
			}

			stmt = getConnection().createStatement();
			rs = stmt.executeQuery(query);

			final Vector<String> vecProjectNames = createVector(VECTOR_SMALLER_SIZE);

			String sProjectName = null;
			while (rs.next()) {
				sProjectName = SqlUtil.forceString(rs.getString(1));
				vecProjectNames.add(sProjectName);
			}

			/* Create and return the array containing the result */
			final int size = vecProjectNames.size();

			result = new String[size];
			for (int i = 0; i < size; i++) {
				result[i] = vecProjectNames.get(i);
			}
		} catch (final SQLException | UserMgmtException ex) {
			SqlUtil.logSqlStatementFailed(ex);

			throw new UserMgmtException(
					"Executing SQL statement against datasource failed!\nErr: "
							+ ex.getMessage());
		} finally {
			SqlUtil.close(stmt, rs);
		}

		if (Log.UM.isDebugEnabled()) {
			Log.UM.debug("Project names found: " + Arrays.toString(result));
		}

		return result;
	}

	/**
	 * Retrieve the application profile identifiers of the groups.
	 *
	 * @param userName
	 *            User name
	 * @param projectName
	 *            User management project name
	 * @param userGroups
	 *            User groups
	 * @return The application profile identifiers of the user groups
	 * @throws UserMgmtException
	 *             Thrown if the application profiles can not be retrieved
	 */
	public Map<IUserGroup, String> getApplicationProfileIds(final String userName,
			final String projectName, final UserGroups userGroups,
			final LogChrono callerChrono) {
		Map<IUserGroup, String> result = new HashMap<>();

		final LogChrono chrono = (callerChrono == null)
				? new LogChrono("application profile identifiers") : callerChrono;

		try {
			/* Get the ids of the application profiles. */
			if (!userGroups.isEmpty()) {

				for (final IUserGroup userGroup : userGroups) {
					final String appProfileId = queryApplicationProfileID(
							callerChrono, userGroup.getId());

					if (appProfileId != null) {
						result.put(userGroup, appProfileId);
					}
				}
			}

			if (result.isEmpty()) {
				result = null;
				chrono.setWarnLevel();
				chrono.top("No application profiles configured in the user "
						+ "management for the user "
						+ SqlStatementBuilder.escape(userName) + ", project "
						+ SqlStatementBuilder.escape(projectName));
			} else {
				chrono.top("Application profiles configured");
			}

			return result;

		} catch (final Exception ex) {
			chrono.setErrorLevel();
			chrono.top(String.format("Application-Profiles not set; groups: "
					+ "%s; project: %s. Failure: %s",
					Log.toString(userGroups.getNames()),
					SqlStatementBuilder.escape(projectName), ex));

			throw new UserMgmtException("Invalid application profile");
		}
	}

	/**
	 * Retrieves the group name and the names of all its parent groups.
	 *
	 * @param groupName
	 * @return
	 */
	private List<String> getAffiliatedNames(final LogChrono chrono,
			final String groupName) {
		final List<String> result = new ArrayList<String>();

		/* Fetch the parent group */
		result.add(groupName);

		String parentName = getParentGroupName(chrono, groupName);

		while (parentName != null) {
			if (result.contains(parentName)) {

				chrono.setWarnLevel();

				final StringBuilder sb = new StringBuilder(
						"Circular references in the user group affiliation ");

				final Iterator<String> iter = result.iterator();
				iter.next();

				while (iter.hasNext()) {
					sb.append("\"").append(iter.next()).append("\" -> ");
				}

				sb.append("\"").append(groupName).append("\"");

				chrono.top(sb.toString());

				break;
			}

			result.add(parentName);
			parentName = getParentGroupName(chrono, parentName);
		}

		return result;
	}

	/**
	 * Retrieve the names of the groups and of all their parent groups.
	 *
	 * @param groupNames
	 *            Names of the user groups
	 * @param callerChrono
	 * @return Affiliated user group names (own names and names of the parents)
	 */
	public List<String> getAffiliatedNames(final LogChrono callerChrono,
			final List<String> groupNames) {
		final Set<String> uniqueGroupNames = new LinkedHashSet<>();

		LogChrono chrono = callerChrono;
		final String msg = "affiliates of the groups " + Log.toString(groupNames);

		if (chrono == null) {
			chrono = new LogChrono(msg);
		} else {
			chrono.top(msg);
			chrono.indent();
		}

		try {

			for (final String name : groupNames) {
				for (final String affiliatedName : getAffiliatedNames(chrono,
						name)) {
					uniqueGroupNames.add(affiliatedName);
				}
			}

			if (!uniqueGroupNames.isEmpty()) {
				final List<String> result = new ArrayList<>(uniqueGroupNames);

				chrono.top("Found the affiliated user groups "
						+ Log.toString(result));
				return result;
			}

			chrono.setWarnLevel();
			chrono.top("No affiliated user groups found");

			return new ArrayList<>();
		} finally {
			if (callerChrono == null) {
				chrono.log();
			} else {
				chrono.deindent();
			}
		}
	}

	/**
	 * Retrieves the client id of the group.
	 *
	 * @param groupId
	 *            Group identifier
	 * @return Client identifier
	 */
	public String getGroupClientId(final String groupId) {
		return getGroupClientId(null, groupId);
	}

	public String getGroupClientId(final LogChrono chrono,
			final String groupId) {
		return new GroupClientIdGet(getConnection(), groupId, chrono).execute();
	}

	/**
	 * Retrieves the ID of the defined service.
	 *
	 * @param serviceName
	 *            Service name
	 * @return Service identifier
	 */
	public String getServiceId(final String serviceName) {
		return getServiceId(null, serviceName);
	}

	public String getServiceId(final LogChrono callerChrono,
			final String serviceName) {
		String result = null;
		ResultSet rs = null;
		Statement stmt = null;

		LogChrono chrono = callerChrono;
		final String msg = "id of the service named " + serviceName;

		if (chrono == null) {
			chrono = new LogChrono(msg);
		} else {
			chrono.top(msg);
			chrono.indent();
		}

		try {
			stmt = getConnection().createStatement();
			final String query = StatementFactory.getServiceId(serviceName);

			chrono.top(query);
			rs = stmt.executeQuery(query);

			if (!rs.next()) {
				chrono.top("No service defined");
				SqlUtil.close(stmt, rs);
				return null;
			}

			result = rs.getString(1);
			chrono.top("Service id " + result);

			if (rs.next()) {
				SqlUtil.close(stmt, rs);
				Log.UM.error("Query result: Dataintegrity of table "
						+ "'UM_SERVICE' is corrupted");
				throw new UserMgmtException(
						"Dataintegrity of table 'UM_SERVICE' is corrupted!");
			}
		} catch (final SQLException | UserMgmtException ex) {
			throw SqlUtil.sqlQueryFailed(ex, chrono,
					"Failed to get the servive id");
		} finally {
			if (callerChrono == null) {
				chrono.log();
			} else {
				chrono.deindent();
			}

			SqlUtil.close(stmt, rs);
		}

		return result;

	}

	/**
	 * Get all templates of a service of the group and associated restrictions to
	 * the features
	 *
	 * @param groupId
	 *            User management group identifier
	 * @param serviceId
	 *            User management service identifier
	 * @return Hash list: Template / Restriction to change the feature
	 *         visibility
	 */
	public Map<IGeoTemplate, Boolean> getTemplateRestrictions(
			final String groupId, final String serviceId) {
		return new TemplateRestrictionsQuery(this, groupId, serviceId)
				.execute();
	}

	/**
	 * Retrieves the tables which allow the specified group to read, write and
	 * edit geometry.
	 *
	 * @param datasourceName
	 *            Datasource name
	 * @param groupId
	 *            User management group identifier
	 *
	 * @return Table names associated with the permissions where the user group
	 *         may read, write or edit geometry
	 */
	public GroupTables getTables(final String datasourceName,
			final String groupId) {
		return new GroupTables(groupId, new TablePermissionsQuery(this,
				datasourceName, groupId).execute());
	}

	/**
	 * Retrieves the list of the table filters.
	 *
	 * @param filterIds
	 *            User management query filter identifiers
	 * @return Filters
	 */
	public List<QueryFilter> getTableFilters(final List<String> filterIds) {
		return new TableFiltersQuery(this, filterIds).execute();
	}

	/**
	 * Retrieves the user properties of a user identifier.
	 *
	 * @param userId
	 *            User identifier
	 * @return User properties
	 */
	public Map<EUserProperty, String> getUserProperties(final String userId) {
		final Version umdbVersion = new Version(
				getUserManagementInstance().getDbVersion());

		if (umdbVersion.compareTo(VERSION_10_230) == 0) {
			return new UserPropertiesQueryWithAssociatedCredentials(this, userId)
					.execute();
		}

		if (umdbVersion.compareTo(VERSION_10_230_0_1) > 0) {
			return new UserPropertiesQueryWithMobilePhone(this, userId).execute();
		}

		return new UserPropertiesQuery(this, userId).execute();
	}

	/**
	 * Retrieves the group properties of a group identifier.
	 *
	 * @param groupId
	 *            Group identifier
	 * @param chrono
	 * @return Group properties
	 */
	public Map<EGroupProperty, String> getGroupProperties(final String groupId,
			final LogChrono chrono) {
		return new GroupPropertiesQuery(this, groupId, chrono).execute();
	}

	/**
	 * Retrieves the group properties of a group identifier.
	 *
	 * @param groupId
	 *            Group identifier
	 * @return Group properties
	 */
	public Map<EGroupProperty, String> getGroupProperties(
			final String groupId) {
		return new GroupPropertiesQuery(this, groupId, null).execute();
	}

	/**
	 * Retrieves all groups to which the user is associated with
	 *
	 * @param userId
	 * @return
	 */
	public IUserGroup[] getAllGroups(final String userId) {
		return new GroupMembershipQuery(this).execute(userId);
	}

	/**
	 * Retrieves the "where" clauses of a layer which belongs to the service.
	 *
	 * @param serviceName
	 *            Service name
	 * @param layerName
	 *            Layer name
	 * @return where clause
	 */
	public String[] getWhereClauses(final String serviceName,
			final String layerName) {
		return new AttributiveFiltersOnLayer(this, serviceName, layerName)
				.execute();
	}

	/**
	 * Retrieves the attributive filters of all layers.
	 *
	 * @return
	 */
	public List<IGeoQueryFilterWithServiceAndLayer> getAttributiveFiltersOfAllLayers() {
		return new AttributiveFiltersOfAllLayersQuery(this).execute();
	}

	/**
	 * Retrieves the filters associated with the service and the groups.
	 *
	 * @param serviceIdentifier
	 *            Service identifier
	 * @param groupIdentifiers
	 *            Group identifiers
	 * @return Filters
	 */
	public List<QueryFilter> getServiceFilters(final String serviceIdentifier,
			final List<String> groupIdentifiers) {
		return new ServiceFiltersQuery(this, serviceIdentifier,
				groupIdentifiers).execute();
	}

	@Override
	public String toString() {
		return "ObjectFactoryDB ["
				+ (connection != null ? "conn=" + connection : "") + "]";
	} 
}
