package at.co.rensator.usermgmt.itf;

/**
 * Interface for services, including the application of filters.
 *
 */
public interface IGeoService {

	/**
	 * The ID of the Service.
	 *
	 * @return Service id in definition file.
	 */
	String getId();

	/**
	 * Returns the name.
	 *
	 * @return name
	 */
	String getName();

	/**
	 * Returns the query-filter-object for this service.
	 *
	 * @return null or the query-filter.
	 */
	IGeoQueryFilter getQueryFilter();

	/**
	 * Sets the query-filter-object for this service.
	 *
	 * @param queryFilter to be set
	 */
	void setQueryFilter(IGeoQueryFilter queryFilter);

}
