package at.co.rensator.usermgmt.itf;

/**
 * Interface for user groups.
 */
public interface IUserGroup extends Comparable<IUserGroup> {

	/**
	 * Gets the identifier of this group.
	 */
	String getId();

	/**
	 * Gets the name of this group.
	 */
	String getName();

	/**
	 * Returns the description of this group.
	 */
	String getDescription();

	/**
	 * Returns the identifier of the client for this group.
	 */
	String getClientId();

}
