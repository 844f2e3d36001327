/*
 * Creates user tokens from a user and a list of group ids, after rejecting a null or empty id list
 * with IllegalArgumentException. A projectless request returns a ProjectlessUserToken. A project
 * request builds a Project from the id and the name the factory looks up for it. It then picks the
 * aggregating token when the user management instance is set to USE_ALL_USER_GROUPS, and the
 * non-aggregating token otherwise.
 */
package at.co.rensator.usermgmt.impl.userandgroups.token;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.impl.projects.Project;
import at.co.rensator.usermgmt.impl.userandgroups.User;
import at.co.rensator.usermgmt.impl.userandgroups.UserGroups;
import at.co.rensator.usermgmt.itf.EAggregationOfUserGroups;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.util.LogChrono;

import java.util.List;

public class UserTokenFactory {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private UserTokenFactory() {
	}

	public static IUserToken createProjectless(ObjectFactoryDB factory, User user, List<String> groupIds, LogChrono chrono) {
		assertGroupIdentifiersArgumentIsNotEmpty(groupIds);
		return new ProjectlessUserToken(factory, user, createUserGroups(factory, groupIds), null, chrono);
	}

	public static IUserToken create(ObjectFactoryDB factory, User user, String projectId, List<String> groupIds, LogChrono chrono) {
		assertGroupIdentifiersArgumentIsNotEmpty(groupIds);
		Project project = new Project(projectId, factory.getProjectName(projectId));
		UserGroups userGroups = createUserGroups(factory, groupIds);
		return (factory.getUserManagementInstance().getAggregationOfUserGroups()
			== EAggregationOfUserGroups.USE_ALL_USER_GROUPS)
			? new UserTokenWithAggregationOfPermissions(factory, user, project, userGroups, null, chrono)
			: new UserTokenWithoutAggregationOfPermissions(factory, user, project, userGroups, null, chrono);
	}

	private static UserGroups createUserGroups(ObjectFactoryDB factory, List<String> groupIds) {
		// don't change order from supplied member group id array
		UserGroups result = new UserGroups();
		// The resulting order matters downstream: the distinct-profile fallback keeps the first
		// group.
		factory.getGroups(groupIds).forEach(result::add);
		return result;
	}

	private static void assertGroupIdentifiersArgumentIsNotEmpty(List<String> values) {
		if (values == null) {
			throw new IllegalArgumentException("group identifiers argument cannot be null");
		}
		if (values.isEmpty()) {
			throw new IllegalArgumentException("group identifiers argument cannot be empty");
		}
	}
}
