/*
 * Represents a user token that combines the permissions of all its groups but has no project. The
 * parent receives a null project and null client ids, and project id and name read as empty
 * strings.
 */
package at.co.rensator.usermgmt.impl.userandgroups.token;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.impl.userandgroups.User;
import at.co.rensator.usermgmt.impl.userandgroups.UserGroups;
import at.co.rensator.usermgmt.util.LogChrono;

public class ProjectlessUserToken extends UserTokenWithAggregationOfPermissions {

	ProjectlessUserToken(ObjectFactoryDB factory, User user, UserGroups userGroups, String[] clientIds, LogChrono chrono) {
		super(factory, user, null, userGroups, clientIds, chrono);
	}

	/**
	 * Overridden as a no-op, so this token builds no group profiles in this step.
	 */
	@Override
	protected void createAndCacheGroupProfiles() {
		// currently IGNORED !!! no farther action required
	}

	@Override
	public String getProjectID() {
		return "";
	}

	@Override
	public String getProjectName() {
		return "";
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("USERTOKEN (WITH aggregation of permissions; WITHOUT PROJECT)");
		sb.append(" ").append(super.toString());
		return sb.toString();
	}

}
