package at.co.rensator.usermgmt.impl.applications;

import at.co.rensator.usermgmt.cache.ObjectValue;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IGeoApplication;
import at.co.rensator.usermgmt.itf.IGeoApplicationRole;

import java.util.ArrayList;
import java.util.List;

/**
 * Application value. Its roles are kept as IDs and looked up through the factory.
 */
public final class Application
		extends ObjectValue
		implements IGeoApplication {

	// members

	private ObjectFactoryDB factory;
	private String id;
	private String name;
	private List<String> roleIds;

	/**
	 * Constructor.
	 *
	 * @param factory
	 *            instance for database access.
	 * @param id
	 *            Unique identifier of the application.
	 * @param name
	 *            Name of the application.
	 * @param roleIds
	 *            List of all {@link ApplicationRole} IDs the {@link Application} is connected with.
	 */
	public Application(final ObjectFactoryDB factory, final String id, final String name, final List<String> roleIds) {
		this.factory = factory;
		this.id = id;
		this.name = name;
		// The list is copied, so later changes to the caller's list do not reach this object. Null
		// becomes an empty list.
		this.roleIds = (roleIds == null) ? new ArrayList<String>() : new ArrayList<String>(roleIds);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();

		sb.append("APPLICATION");
		sb.append(" name: ").append(name);
		sb.append(" (").append(id).append(")");

		return sb.toString();
	}

	// IGeoApplication

	@Override
	public String getID() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<IGeoApplicationRole> getRoles() {
		// Resolved anew on every call from the stored IDs, so repeated calls repeat the factory
		// lookup.
		return factory.getApplicationRoles(roleIds);
	}
}
