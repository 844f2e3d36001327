package at.co.rensator.usermgmt.itf;

/**
 * Filters hang off layers, services and tables. The type flags tell which getter carries data:
 * getWhereQuery is null unless the filter is attributive, and getSpatialExtent is null unless it
 * is spatial.
 */
public interface IGeoQueryFilter {

	/**
	 * Returns the ID of the filter.
	 *
	 * @return ID
	 */
	String getID();

	/**
	 * Returns the name of the filter.
	 *
	 * @return Name
	 */
	String getName();

	/**
	 * Returns true, if the filter is a spatial filter, else false.
	 *
	 * @return Result
	 */
	boolean isSpatialFilterType();

	/**
	 * Returns true, if the filter is an attributive filter, else false.
	 *
	 * @return Result
	 */
	boolean isAttributiveFilterType();

	/**
	 * Compares the type of the given filter with the type of this filter.
	 *
	 * @param compare The object to compare.
	 * @return the comparison result
	 */
	int compareTypes(IGeoQueryFilter compare);

	/**
	 * Returns the whereclause.
	 *
	 * @return The whereclause string or null if it is no attributive filter
	 */
	String getWhereQuery();

	/**
	 * Returns the spatialextent.
	 *
	 * @return The IGeoSpatialExtent-object or null if it is no spatial filter
	 */
	IGeoSpatialExtent getSpatialExtent();

	/**
	 * Combines two queryfilter.
	 *
	 * @param queryFilter Object to merge with the own object.
	 * @return the result
	 */
	IGeoQueryFilter merge(IGeoQueryFilter queryFilter);

	/**
	 * Makes clone() public, as the clone() of Object is protected.
	 *
	 * @return The clone of the queryfilter
	 */
	Object clone();

}
