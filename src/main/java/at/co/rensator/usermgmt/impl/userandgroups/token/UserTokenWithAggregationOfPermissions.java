/*
 * A user token that treats all of the user's groups together. As its distinct-profile groups it
 * reports the subset computed by UserGroupsWithDifferentProfiles. That subset is built in a field
 * initializer, which Java runs after the parent constructor returns. The initializer therefore
 * reads the user name, project name, profiles and groups the parent has already set.
 */
package at.co.rensator.usermgmt.impl.userandgroups.token;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.impl.projects.Project;
import at.co.rensator.usermgmt.impl.userandgroups.User;
import at.co.rensator.usermgmt.impl.userandgroups.UserGroups;
import at.co.rensator.usermgmt.itf.IUserGroup;
import at.co.rensator.usermgmt.util.LogChrono;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public class UserTokenWithAggregationOfPermissions extends AUserToken {

	private final UserGroups groupsWithDifferentProfiles = new UserGroupsWithDifferentProfiles(
		getUserName(),
		getProjectName(),
		getGroupProfiles(),
		getUserGroups());

	UserTokenWithAggregationOfPermissions(ObjectFactoryDB factory, User user, Project project, UserGroups userGroups, String[] clientIds, LogChrono chrono) {
		super(factory, user, project, userGroups, clientIds, chrono);
	}

	@Override
	public List<String> getNamesOfGroupsWithDistinctProfiles() {
		// An empty subset yields a new empty list instead of asking the set for names.
		if (groupsWithDifferentProfiles.isEmpty()) {
			return new ArrayList<>();
		} else {
			return groupsWithDifferentProfiles.getNames();
		}
	}

	@Override
	public List<IUserGroup> getGroupsWithDistinctProfiles() {
		if (groupsWithDifferentProfiles.isEmpty()) {
			return new ArrayList<>();
		} else {
			// Copies the groups into a new list in the set's iteration order.
			return StreamSupport.stream(groupsWithDifferentProfiles.spliterator(), false).collect(Collectors.toList());
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("USERTOKEN (WITH aggregation of permissions)");
		sb.append(" ").append(super.toString());
		return sb.toString();
	}

}
