package at.co.rensator.usermgmt.impl.applications;

import at.co.rensator.usermgmt.cache.ObjectValue;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IGeoApplication;
import at.co.rensator.usermgmt.itf.IGeoApplicationProfile;
import at.co.rensator.usermgmt.itf.IGeoApplicationRole;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;

/**
 * Profile holding role IDs that may span several applications. Roles are looked up through the
 * factory on demand.
 */
public final class ApplicationProfile
		extends ObjectValue
		implements IGeoApplicationProfile {

	// members

	private ObjectFactoryDB factory;
	private String profileId;
	private String profileName;
	private List<String> roleIds;

	/**
	 * Constructor
	 *
	 * @param factory
	 *            instance for database access.
	 * @param id
	 *            Unique identifier of the application profile.
	 * @param name
	 *            Name of the profile.
	 * @param roleIds
	 *            IDs of all {@link ApplicationRole}s (independent of the application) the profile has.
	 */
	public ApplicationProfile(final ObjectFactoryDB factory, final String id, final String name, final List<String> roleIds) {
		this.factory = factory;
		profileId = id;
		profileName = name;
		// Unlike Application and ApplicationRole, the list is kept as given, not copied, and may
		// be null. It is later handed to the factory unchanged.
		this.roleIds = roleIds;
		// The level check avoids building the message when WARN is off. An empty or null role list
		// only warns, and construction still succeeds.
		if(Log.UM.isEnabledFor(Level.WARN)) {
			if(Empty.is(roleIds)) Log.UM.warn("Application profile "
					.concat(id)
					.concat(" is with no application role! Check user management configuration!"));
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();

		sb.append("identifier: ").append(profileId).append(", ");
		sb.append("name: ").append(profileName);

		return sb.toString();
	}

	// IGeoApplicationProfile

	@Override
	public String getID() {
		return profileId;
	}

	@Override
	public String getName() {
		return profileName;
	}

	/**
	 * Applications are not resolved for a profile; always returns an empty list.
	 */
	@Override
	public List<IGeoApplication> getApplications() {
		return new ArrayList<IGeoApplication>();
	}

	@Override
	public List<IGeoApplicationRole> getRoles() {
		return factory.getApplicationRoles(roleIds);
	}
}
