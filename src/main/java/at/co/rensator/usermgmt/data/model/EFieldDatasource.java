/*
 * Names the datasource columns, from connection fields to file name, all mapped to UM_DATASOURCE.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldDatasource implements ITableField {

	ID, SERVER, INSTANCE, DATABASENAME, USERNAME, PASSWORD, DATASETNAME, NAME, DATASOURCETYPE, FILENAME;

	@Override
	public ETable getTable() {
		return ETable.UM_DATASOURCE;
	}
}
