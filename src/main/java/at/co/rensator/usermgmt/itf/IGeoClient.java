package at.co.rensator.usermgmt.itf;

/**
 * A client tied to one user group through getGroupID, holding query filters reachable by index or
 * by name.
 */
public interface IGeoClient {

	/**
	 * The identifier of this client.
	 */
	String getID();

	/**
	 * The identifier of the defining user group.
	 */
	String getGroupID();

	/**
	 * The unique identification of this client.
	 */
	String getIdentification();

	/**
	 * The description of this client.
	 */
	String getDescription();

	/**
	 * Returns the count of query filters available.
	 *
	 * @return the query filter count
	 */
	int getFilterCount();

	IGeoQueryFilter getFilter(int index);

	IGeoQueryFilter getFilterByName(String name);

}
