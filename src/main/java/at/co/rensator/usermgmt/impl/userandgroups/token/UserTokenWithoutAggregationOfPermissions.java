/*
 * A user token that limits permission lookups to the currently active group instead of combining
 * all groups. Requests for layers, tables, application profiles and role access flags each wrap
 * the active group in a fresh one-element UserGroups. That set is passed to the parent's overloads
 * that take groups. The distinct-profile queries simply return every group.
 */
package at.co.rensator.usermgmt.impl.userandgroups.token;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.impl.projects.Project;
import at.co.rensator.usermgmt.impl.tables.GroupTables;
import at.co.rensator.usermgmt.impl.userandgroups.User;
import at.co.rensator.usermgmt.impl.userandgroups.UserGroups;
import at.co.rensator.usermgmt.itf.IGeoApplicationAccessFlag;
import at.co.rensator.usermgmt.itf.IGeoApplicationProfile;
import at.co.rensator.usermgmt.itf.IGeoLayers;
import at.co.rensator.usermgmt.itf.IUserGroup;
import at.co.rensator.usermgmt.util.LogChrono;

import java.util.List;

public class UserTokenWithoutAggregationOfPermissions extends AUserToken {

	UserTokenWithoutAggregationOfPermissions(ObjectFactoryDB factory, User user, Project project, UserGroups userGroups, String[] clientIds, LogChrono chrono) {
		super(factory, user, project, userGroups, clientIds, chrono);
	}

	@Override
	public List<String> getNamesOfGroupsWithDistinctProfiles() {
		return getNamesOfAllGroups();
	}

	@Override
	public List<IUserGroup> getGroupsWithDistinctProfiles() {
		return getAllGroups();
	}

	@Override
	public synchronized IGeoLayers getLayers(List<String> serviceNames) {
		return getLayers(serviceNames, getOnlyActiveUserGroup());
	}

	@Override
	public synchronized GroupTables getTables(String datasourceName) {
		return getTables(datasourceName, getOnlyActiveUserGroup());
	}

	private UserGroups getOnlyActiveUserGroup() {
		UserGroups result = new UserGroups();
		// Reads the active group's id at call time and resolves it back to the group object from
		// the same set.
		result.add(getUserGroups().getById(getUserGroups().getIdentifierOfActiveGroup()));
		return result;
	}

	@Override
	public List<IGeoApplicationProfile> getApplicationProfiles() {
		return getUserApplicationProfiles(getOnlyActiveUserGroup()).getProfiles();
	}

	@Override
	public List<IGeoApplicationAccessFlag> getRoleAccessFlags(String applicationName) {
		return getUserApplicationProfiles(getOnlyActiveUserGroup()).getRoleAccessFlags(applicationName);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("USERTOKEN (WITHOUT aggregation of permissions)");
		sb.append(" ").append(super.toString());
		return sb.toString();
	}

}
