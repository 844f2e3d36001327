/*
 * Builds SQL text for the user-management tables through static methods, mostly by chaining
 * SqlStatementBuilder.search(), searchDistinct() or update() with field constants and then calling
 * toString(). Callers such as GroupClientIdGet run the returned string themselves. Values go
 * through the builder, or through SqlStatementBuilder.escape where the text is assembled by hand
 * for LOWER comparisons and a subquery. Methods that take a list return an empty string instead of
 * a statement when Empty.is reports the list empty, so callers have to check before executing.
 */
package at.co.rensator.usermgmt.data.factory;

import at.co.rensator.usermgmt.data.model.EFieldAppAccessFlag;
import at.co.rensator.usermgmt.data.model.EFieldAppApplication;
import at.co.rensator.usermgmt.data.model.EFieldAppProfile;
import at.co.rensator.usermgmt.data.model.EFieldAppProfileRole;
import at.co.rensator.usermgmt.data.model.EFieldAppRole;
import at.co.rensator.usermgmt.data.model.EFieldAppRoleAccessFlag;
import at.co.rensator.usermgmt.data.model.EFieldFilter;
import at.co.rensator.usermgmt.data.model.EFieldGroup;
import at.co.rensator.usermgmt.data.model.EFieldGroupProject;
import at.co.rensator.usermgmt.data.model.EFieldGroupUser;
import at.co.rensator.usermgmt.data.model.EFieldImsUser;
import at.co.rensator.usermgmt.data.model.EFieldPrintProfile;
import at.co.rensator.usermgmt.data.model.EFieldProject;
import at.co.rensator.usermgmt.data.model.EFieldProjectConfig;
import at.co.rensator.usermgmt.data.model.EFieldProperty;
import at.co.rensator.usermgmt.data.model.EFieldService;
import at.co.rensator.usermgmt.data.model.ETable;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.Util;

import java.util.List;

public class StatementFactory {

	/**
	 * Private, so the class is only used through its static members.
	 */
	private StatementFactory() {
		// static class
	}

	/**
	 * Returns the sql statement to get the password for a user id.
	 *
	 * @param sUserID
	 *            the user id for which the password should be returned
	 * @return the select statement
	 */
	public static String getPassword(String sUserID) {
		return SqlStatementBuilder.search().select(EFieldImsUser.PWD).whereEquals(EFieldImsUser.ID, sUserID).toString();
	}

	/**
	 * Returns the sql statement to get the password timestamps for a user id.
	 *
	 * @param sUserID
	 *            the user id for which the password timestamps are to be
	 *            returned
	 * @return the select statement
	 */
	protected static String getPasswordTimestamps(String sUserID) {
		// Columns are selected in this order, so a JDBC row holds PWD_TIMESTAMP at index 1 and
		// PWD_TIMESTAMP_TO at index 2.
		return SqlStatementBuilder.search().select(EFieldImsUser.PWD_TIMESTAMP).select(EFieldImsUser.PWD_TIMESTAMP_TO)
				.whereEquals(EFieldImsUser.ID, sUserID).toString();
	}

	/**
	 * Same as getPasswordTimestamps, with GTC_TIMESTAMP added as the third column.
	 */
	protected static String getPasswordAndGtcTimestamps(String sUserID) {
		return SqlStatementBuilder.search().select(EFieldImsUser.PWD_TIMESTAMP).select(EFieldImsUser.PWD_TIMESTAMP_TO)
				.select(EFieldImsUser.GTC_TIMESTAMP).whereEquals(EFieldImsUser.ID, sUserID).toString();
	}

	protected static String getUserName(String sUserID) {
		return SqlStatementBuilder.search().select(EFieldImsUser.USERNAME).whereEquals(EFieldImsUser.ID, sUserID).toString();
	}

	public static String getUserPwdSaltForId(String sUserID) {
		return SqlStatementBuilder.search().select(EFieldImsUser.PWDSALT).whereEquals(EFieldImsUser.ID, sUserID).toString();
	}

	/**
	 * The second whereEquals passes a field constant instead of a value, tying the group's parent
	 * to the group-project table. A parent id is returned only if that parent is linked to
	 * sProjectID.
	 */
	protected static String getParentGroupId(String sProjectID, String sGroupID) {
		return SqlStatementBuilder.search().select(EFieldGroup.PARENT_ID).whereEquals(EFieldGroup.ID, sGroupID)
				.whereEquals(EFieldGroup.PARENT_ID, EFieldGroupProject.GROUP_ID)
				.whereEquals(EFieldGroupProject.PROJECT_ID, sProjectID).toString();
	}

	/**
	 * Assembled by hand as an IN subquery on the group name, so a name shared by several groups
	 * can yield several parent names.
	 */
	protected static String getParentGroupName(String sGroupName) {
		final StringBuilder query = new StringBuilder();
		query.append("SELECT NAME FROM UM_GROUP WHERE ID IN ");
		query.append("(SELECT PARENT_ID FROM UM_GROUP WHERE NAME = ");
		query.append(SqlStatementBuilder.escape(sGroupName));
		query.append(")");
		return query.toString();
	}

	protected static String getGroupName(String sGroupID) {
		return SqlStatementBuilder.search().select(EFieldGroup.NAME).whereEquals(EFieldGroup.ID, sGroupID).toString();
	}

	protected static String getProjectId(String projectName) {
		return SqlStatementBuilder.search().select(EFieldProject.ID).whereEquals(EFieldProject.NAME, projectName).toString();
	}

	protected static String getProjectName(String projectId) {
		return SqlStatementBuilder.search().select(EFieldProject.NAME).whereEquals(EFieldProject.ID, projectId).toString();
	}

	protected static String getProjectIds() {
		return SqlStatementBuilder.search().select(EFieldProject.ID).toString();
	}

	protected static String getProjectNames() {
		return SqlStatementBuilder.search().select(EFieldProject.NAME).toString();
	}

	protected static String getGroupNames() {
		return SqlStatementBuilder.search().select(EFieldGroup.NAME).toString();
	}

	/**
	 * Relates the group and group-project tables by id, then keeps only the names of groups linked
	 * to sProjectID.
	 */
	protected static String getGroupNames(String sProjectID) {
		return SqlStatementBuilder.search().select(EFieldGroup.NAME).whereEquals(EFieldGroup.ID, EFieldGroupProject.GROUP_ID)
				.whereEquals(EFieldGroupProject.PROJECT_ID, sProjectID).toString();
	}

	/**
	 * Same pattern as the per-project variant, but goes through the group-user table to return the
	 * groups of one user.
	 */
	protected static String getGroupNamesByUserId(String userId) {
		return SqlStatementBuilder.search().select(EFieldGroup.NAME).whereEquals(EFieldGroup.ID, EFieldGroupUser.GROUP_ID)
				.whereEquals(EFieldGroupUser.USER_ID, userId).toString();
	}

	protected static String getUserNames() {
		return SqlStatementBuilder.search().select(EFieldImsUser.USERNAME).toString();
	}

	/**
	 * Matches on both project and group id. The four config ids come back in the order selected:
	 * print profile, spatial filter, initial spatial filter, map view.
	 */
	public static String getProjectConfig(String sProjectID, String sGroupID) {
		return SqlStatementBuilder.search().select(EFieldProjectConfig.PRINTPROFILE_ID).select(EFieldProjectConfig.SPATIALFILTER_ID)
				.select(EFieldProjectConfig.INITSPATIALFILTER_ID).select(EFieldProjectConfig.MAPVIEW_ID)
				.whereEquals(EFieldProjectConfig.PROJECT_ID, sProjectID).whereEquals(EFieldProjectConfig.GROUP_ID, sGroupID).toString();
	}

	/**
	 * Returns all eight filter columns, including the bounding values MINX to MAXY, for one filter
	 * id.
	 */
	protected static String getQueryFilter(String queryFilterId) {
		return SqlStatementBuilder.search().select(EFieldFilter.ID).select(EFieldFilter.NAME).select(EFieldFilter.FILTERTYPE)
				.select(EFieldFilter.WHEREFILTER).select(EFieldFilter.MINX).select(EFieldFilter.MINY).select(EFieldFilter.MAXX)
				.select(EFieldFilter.MAXY).whereEquals(EFieldFilter.ID, queryFilterId).toString();
	}

	/**
	 * Both conditions use the same id, which ties the profile to its property rows, giving one row
	 * per key/value pair. getPrintProfileWithoutProperties selects the profile columns alone.
	 */
	public static String getPrintProfileWithProperties(String sPrintProfileID) {
		return SqlStatementBuilder.search().select(EFieldPrintProfile.ID).select(EFieldPrintProfile.NAME)
				.select(EFieldProperty.PROPERTY_KEY).select(EFieldProperty.PROPERTY_VALUE)
				.whereEquals(EFieldPrintProfile.ID, sPrintProfileID)
				.whereEquals(EFieldProperty.PRINTPROFILE_ID, sPrintProfileID).toString();
	}

	public static String getPrintProfileWithoutProperties(String sPrintProfileID) {
		return SqlStatementBuilder.search().select(EFieldPrintProfile.ID).select(EFieldPrintProfile.NAME)
				.whereEquals(EFieldPrintProfile.ID, sPrintProfileID).toString();
	}

	protected static String getAppProfileFromGroup(String sGroupID) {
		return SqlStatementBuilder.search().select(EFieldGroup.APP_PROFILE_ID).whereEquals(EFieldGroup.ID, sGroupID).toString();
	}

	protected static String getAppProfile(String sAppProfileID) {
		return SqlStatementBuilder.search().select(EFieldAppProfile.NAME).whereEquals(EFieldAppProfile.ID, sAppProfileID)
				.toString();
	}

	/**
	 * Chains application to role to profile-role. It uses search() rather than searchDistinct(),
	 * unlike getRoleIdsFromProfile.
	 */
	protected static String getAppIdsFromProfile(String sAppProfileID) {
		return SqlStatementBuilder.search().select(EFieldAppApplication.ID).whereEquals(EFieldAppApplication.ID, EFieldAppRole.APP_ID)
				.whereEquals(EFieldAppRole.ID, EFieldAppProfileRole.ROLE_ID)
				.whereEquals(EFieldAppProfileRole.PROFILE_ID, sAppProfileID).toString();
	}

	/**
	 * searchDistinct() collapses a role that is listed more than once for the profile into one id.
	 */
	protected static String getRoleIdsFromProfile(String sAppProfileID) {
		return SqlStatementBuilder.searchDistinct().select(EFieldAppProfileRole.ROLE_ID)
				.whereEquals(EFieldAppProfileRole.PROFILE_ID, sAppProfileID).toString();
	}

	protected static String getRoleIdsFromApp(String sAppID) {
		return SqlStatementBuilder.search().select(EFieldAppRole.ID).whereEquals(EFieldAppRole.APP_ID, sAppID).toString();
	}

	protected static String getAppAccessFlag(String sFlagID) {
		return SqlStatementBuilder.search().select(EFieldAppAccessFlag.NAME).select(EFieldAppAccessFlag.DESCRIPTION)
				.select(EFieldAppAccessFlag.APP_ID).whereEquals(EFieldAppAccessFlag.ID, sFlagID).toString();
	}

	protected static String getAppAccessFlagsFromApp(String sAppID) {
		return SqlStatementBuilder.search().select(EFieldAppAccessFlag.ID).select(EFieldAppAccessFlag.NAME)
				.select(EFieldAppAccessFlag.DESCRIPTION).whereEquals(EFieldAppAccessFlag.APP_ID, sAppID).toString();
	}

	/**
	 * Resolves the role's flags through the role-access-flag link, matching its ACCESSFLAG_ID
	 * against the flag ID.
	 */
	protected static String getAppAccessFlagsFromRole(String sAppRoleID) {
		return SqlStatementBuilder.search().select(EFieldAppAccessFlag.ID).select(EFieldAppAccessFlag.NAME)
				.select(EFieldAppAccessFlag.DESCRIPTION).whereEquals(EFieldAppRoleAccessFlag.ROLE_ID, sAppRoleID)
				.whereEquals(EFieldAppRoleAccessFlag.ACCESSFLAG_ID, EFieldAppAccessFlag.ID).toString();
	}

	/**
	 * An empty list gives "" rather than an IN clause with no values; otherwise the role id, name
	 * and application id are selected for each listed role.
	 */
	protected static String getApplicationRoles(List<String> appRoles) {
		if (Empty.is(appRoles)) {
			return "";
		}
		return SqlStatementBuilder.search().select(EFieldAppRole.ID).select(EFieldAppRole.NAME).select(EFieldAppRole.APP_ID)
				.whereIn(EFieldAppRole.ID, appRoles).toString();
	}

	protected static String getApplications(List<String> applicationIds) {
		if (Empty.is(applicationIds)) {
			return "";
		}
		return SqlStatementBuilder.search().select(EFieldAppApplication.ID).select(EFieldAppApplication.NAME)
				.whereIn(EFieldAppApplication.ID, applicationIds).toString();
	}

	/**
	 * A non-empty password is written as given. A null or empty one sets PWD to NULL, so ""
	 * becomes PWD = NULL. In both cases PWD_TIMESTAMP gets the value of Util.getUnixTimestamp() at
	 * build time.
	 */
	public static String changePassword(String userID, String sNewPassword) {
		if ((sNewPassword != null) && (sNewPassword.length() > 0)) {
			return SqlStatementBuilder.update().set(EFieldImsUser.PWD, sNewPassword)
					.set(EFieldImsUser.PWD_TIMESTAMP, Util.getUnixTimestamp()).whereEquals(EFieldImsUser.ID, userID).toString();
		}
		return SqlStatementBuilder.update().setNull(EFieldImsUser.PWD).set(EFieldImsUser.PWD_TIMESTAMP, Util.getUnixTimestamp())
				.whereEquals(EFieldImsUser.ID, userID).toString();
	}

	/**
	 * A null timestamp clears GTC_TIMESTAMP to NULL; otherwise the unboxed long is stored.
	 */
	public static String setTermsOfUseAcceptanceTimestamp(String userID, Long timestamp) {
		if (timestamp == null) {
			return SqlStatementBuilder.update().setNull(EFieldImsUser.GTC_TIMESTAMP).whereEquals(EFieldImsUser.ID, userID).toString();
		} else {
			return SqlStatementBuilder.update().set(EFieldImsUser.GTC_TIMESTAMP, timestamp.longValue()).whereEquals(EFieldImsUser.ID, userID)
					.toString();
		}
	}

	/**
	 * Same null-or-empty rule as changePassword, but PWD_TIMESTAMP is left unchanged.
	 */
	public static String changePasswordWithoutTimestamp(String userID, String sNewPassword) {
		if ((sNewPassword != null) && (sNewPassword.length() > 0)) {
			return SqlStatementBuilder.update().set(EFieldImsUser.PWD, sNewPassword).whereEquals(EFieldImsUser.ID, userID)
					.toString();
		}
		return SqlStatementBuilder.update().setNull(EFieldImsUser.PWD).whereEquals(EFieldImsUser.ID, userID).toString();
	}

	protected static String getUserInfo(String sUserID) {
		return SqlStatementBuilder.search().select(EFieldImsUser.INFO).whereEquals(EFieldImsUser.ID, sUserID).toString();
	}

	protected static String getProjectDescription(String sProjectID) {
		return SqlStatementBuilder.search().select(EFieldProject.DESCRIPTION).whereEquals(EFieldProject.ID, sProjectID)
				.toString();
	}

	protected static String getProjectConfigLocation(String sProjectID) {
		return SqlStatementBuilder.search().select(EFieldProject.PROJECTCONFIGLOCATION)
				.whereEquals(EFieldProject.ID, sProjectID).toString();
	}

	/**
	 * Distinct project ids over every group whose name is in the list; returns "" when the list is
	 * empty.
	 */
	protected static String getProjectIds(List<String> groupNames) {
		if (Empty.is(groupNames)) {
			return "";
		}
		return SqlStatementBuilder.searchDistinct().select(EFieldGroupProject.PROJECT_ID)
				.whereEquals(EFieldGroupProject.GROUP_ID, EFieldGroup.ID).whereIn(EFieldGroup.NAME, groupNames).toString();
	}

	/**
	 * Chains project to group-project to group and returns each project name once, even when
	 * several of the named groups share a project.
	 */
	protected static String getProjectNames(List<String> groupNames) {
		if (Empty.is(groupNames)) {
			return "";
		}
		return SqlStatementBuilder.searchDistinct().select(EFieldProject.NAME).whereEquals(EFieldProject.ID, EFieldGroupProject.PROJECT_ID)
				.whereEquals(EFieldGroupProject.GROUP_ID, EFieldGroup.ID).whereIn(EFieldGroup.NAME, groupNames).toString();
	}

	/**
	 * Like the list-only overload, but limited to groups linked to sProjectID through the
	 * group-project table.
	 */
	public static String getGroupIds(String sProjectID, List<String> groupNames) {
		if (Empty.is(groupNames)) {
			return "";
		}
		return SqlStatementBuilder.search().select(EFieldGroupProject.GROUP_ID).whereEquals(EFieldGroupProject.PROJECT_ID, sProjectID)
				.whereEquals(EFieldGroupProject.GROUP_ID, EFieldGroup.ID).whereIn(EFieldGroup.NAME, groupNames).toString();
	}

	public static String getGroupIds(List<String> groupNames) {
		if (Empty.is(groupNames)) {
			return "";
		}
		return SqlStatementBuilder.search().select(EFieldGroup.ID).whereIn(EFieldGroup.NAME, groupNames).toString();
	}

	/**
	 * Used by GroupClientIdGet, which expects at most one row for the id.
	 */
	protected static String getGroupClientId(String groupId) {
		return SqlStatementBuilder.search().select(EFieldGroup.CLIENT_ID).whereEquals(EFieldGroup.ID, groupId).toString();
	}

	protected static String getServiceId(String serviceName) {
		return SqlStatementBuilder.search().select(EFieldService.ID).whereEquals(EFieldService.NAME, serviceName).toString();
	}

	/**
	 * Built by hand so both sides can be lowercased, making name and password matches
	 * case-insensitive. For example, ("Alice", "Secret") gives LOWER(PWD) = the escaped "secret"
	 * AND LOWER(USERNAME) = the escaped "alice". A null or empty password instead matches PWD IS
	 * NULL, and a null userName throws NullPointerException at toLowerCase.
	 */
	protected static String getUserIdAndName(String userName, String password) {
		StringBuilder result = new StringBuilder("SELECT ");
		result.append(EFieldImsUser.ID).append(", ").append(EFieldImsUser.USERNAME);
		result.append(" FROM ").append(ETable.UM_IMS_USER);
		result.append(" WHERE ");
		if (password != null && password.length() > 0) {
			result.append("LOWER(").append(EFieldImsUser.PWD).append(") = ");
			result.append(SqlStatementBuilder.escape(password.toLowerCase()));
		} else {
			result.append(EFieldImsUser.PWD).append(" IS NULL");
		}
		result.append(" AND LOWER(").append(EFieldImsUser.USERNAME).append(")");
		result.append(" = ").append(SqlStatementBuilder.escape(userName.toLowerCase()));
		return result.toString();
	}

	/**
	 * Same case-insensitive name match as the two-argument overload, with no password condition.
	 */
	protected static String getUserIdAndName(String userName) {
		StringBuilder result = new StringBuilder("SELECT ");
		result.append(EFieldImsUser.ID).append(", ").append(EFieldImsUser.USERNAME);
		result.append(" FROM ").append(ETable.UM_IMS_USER);
		result.append(" WHERE LOWER(").append(EFieldImsUser.USERNAME).append(") = ");
		result.append(SqlStatementBuilder.escape(userName.toLowerCase()));
		return result.toString();
	}

	/**
	 * Looks up the salt by case-insensitive user name, whereas getUserPwdSaltForId matches the id
	 * exactly.
	 */
	protected static String getUserPwdSaltForName(String userName) {
		StringBuilder result = new StringBuilder("SELECT ");
		result.append(EFieldImsUser.PWDSALT);
		result.append(" FROM ").append(ETable.UM_IMS_USER);
		result.append(" WHERE LOWER(").append(EFieldImsUser.USERNAME).append(") = ");
		result.append(SqlStatementBuilder.escape(userName.toLowerCase()));
		return result.toString();
	}

	/**
	 * Returns the status only when the SELFREGISTRATION flag is true; other users give no row.
	 */
	public static String getUserStatusIfSelfRegistration(String userId) {
		return SqlStatementBuilder.search().select(EFieldImsUser.USER_STATUS).whereEquals(EFieldImsUser.ID, userId)
				.whereEquals(EFieldImsUser.SELFREGISTRATION, true).toString();
	}
}
