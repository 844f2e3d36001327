/*
 * Holds one application role's ID, name, owning application ID and access-flag IDs, and resolves
 * the application and flags on demand through the ObjectFactoryDB it was built with. Each
 * no-argument interface getter calls an overload that takes an optional LogChrono, passing null,
 * so the same lookup serves callers that time data retrieval. The role stores only IDs and asks
 * the factory again on every call.
 */
package at.co.rensator.usermgmt.impl.applications;

import at.co.rensator.usermgmt.cache.ObjectValue;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IGeoApplication;
import at.co.rensator.usermgmt.itf.IGeoApplicationAccessFlag;
import at.co.rensator.usermgmt.itf.IGeoApplicationRole;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.Log;
import at.co.rensator.usermgmt.util.LogChrono;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class ApplicationRole
		extends ObjectValue
		implements IGeoApplicationRole {

	// members

	private ObjectFactoryDB factory;
	private String roleId;
	private String roleName;
	private String applicationId;
	private List<String> accessFlagIds;

	/**
	 * Constructor.
	 *
	 * @param factory
	 *            instance for database access.
	 * @param id
	 *            Unique identifier of the application role.
	 * @param name
	 *            Name of the using role.
	 * @param applicationId
	 *            Unique identifier of application the role belongs to.
	 * @param accessFlagIds
	 *            List of all access flag IDs of the role.
	 */
	public ApplicationRole(final ObjectFactoryDB factory, final String id, final String name, final String applicationId, final List<String> accessFlagIds) {
		this.factory = factory;
		this.roleId = id;
		this.roleName = name;
		this.applicationId = applicationId;
		// Copies the list so later changes to the caller's list do not alter the role; null
		// becomes an empty list, so accessFlagIds is never null.
		this.accessFlagIds = (accessFlagIds == null) ? new ArrayList<String>() : new ArrayList<String>(accessFlagIds);
	}

	// IGeoApplicationRole

	@Override
	public String getID() {
		return roleId;
	}

	@Override
	public String getName() {
		return roleName;
	}

	@Override
	public IGeoApplication getApplication() {
		return getApplication(null);
	}

	/**
	 * data retrieving performance diagnostic
	 */

	public IGeoApplication getApplication(final LogChrono chrono) {
		final Application[] arrApp = factory.getApplications(chrono, new String[] {
				applicationId
		});
		// Anything but exactly one match, including an empty result, yields null, so callers must
		// handle a role whose application is not found.
		if(Empty.is(arrApp) || arrApp.length != 1) return null;
		return arrApp[0];
	}

	@Override
	public List<IGeoApplicationAccessFlag> getAccessFlags() {
		return getAccessFlags(null);
	}

	/**
	 * data retrieving performance diagnostic
	 */

	public List<IGeoApplicationAccessFlag> getAccessFlags(final LogChrono chrono) {
		if(Empty.is(accessFlagIds)) {
			if(Log.UM.isTraceEnabled()) Log.UM.trace("no access flags for the role " + getName());
			return new ArrayList<IGeoApplicationAccessFlag>();
		}
		// Makes one factory lookup per flag ID, in stored order, each scoped to this role's
		// applicationId; a duplicate ID is looked up and listed twice.
		return accessFlagIds
				.stream()
				.map(id -> factory.getApplicationAccessFlag(chrono, id, applicationId))
				.collect(Collectors.toList());
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();

		sb.append("APPLICATIONROLE");
		sb.append(" name: ").append(roleName);
		sb.append(" (").append(roleId).append(")");
		sb.append(", ApplicationID: ").append(applicationId);

		return sb.toString();
	}
}
