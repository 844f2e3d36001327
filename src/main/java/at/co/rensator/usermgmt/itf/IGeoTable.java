package at.co.rensator.usermgmt.itf;

/**
 * A table within a datasource; IGeoTables looks tables up by datasource name plus ID or name.
 */
public interface IGeoTable {

	/**
	 * Name of the datasource that holds this table.
	 */
	public String getDatasourceName();

	/**
	 * Returns identifier of this table.
	 */
	public String getID();

	/**
	 * Returns the name of this table.
	 */
	public String getName();

	/**
	 * Returns the description of this table.
	 */
	public String getDescription();

	/**
	 * Returns the query-filter-object.
	 *
	 * @return null or the query-filter.
	 */
	public IGeoQueryFilter getQueryFilter();

	/**
	 * Interrogates the querry-flag.
	 *
	 * @return true or false if table can be queried.
	 */
	public boolean canQueryAttributes();

}
