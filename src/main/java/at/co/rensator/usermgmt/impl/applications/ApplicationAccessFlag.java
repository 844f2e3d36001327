package at.co.rensator.usermgmt.impl.applications;

import at.co.rensator.usermgmt.cache.ObjectValue;
import at.co.rensator.usermgmt.itf.IGeoApplicationAccessFlag;

/**
 * Access flag of an application, held by its roles.
 */
public final class ApplicationAccessFlag
		extends ObjectValue
		implements IGeoApplicationAccessFlag {

	// members

	private String id;
	private String name;
	private String description;

	/**
	 * Constructor.
	 *
	 * @param id
	 *            Unique identifier of the access flag.
	 * @param name
	 *            Name of the access flag.
	 * @param description
	 *            Description of the access flag.
	 */
	public ApplicationAccessFlag(final String id, final String name, final String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();

		sb.append("APPLICATIONACCESSFLAG");
		sb.append(" name: ").append(name);
		sb.append(" (").append(id).append(")");

		return sb.toString();
	}

	// IGeoApplicationAccessFlag

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
