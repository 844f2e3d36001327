package at.co.rensator.usermgmt.data.model;

/**
 * Common type for table names and fields to help with querying.
 */
public interface ITableField {

	/**
	 * @return the {@link ETable} that identifies the table referenced in a query.
	 */
	public ETable getTable();

}
