/*
 * Iterable tables grouped by datasource, found by datasource plus table id or name.
 */
package at.co.rensator.usermgmt.itf;

public interface IGeoTables<T extends IGeoTable> extends Iterable<T> {

	String[] getDatasourceNames();

	T getTableByID(String datasourceName, String id);

	T getTableByName(String datasourceName, String name);

	boolean isEmpty();

}
