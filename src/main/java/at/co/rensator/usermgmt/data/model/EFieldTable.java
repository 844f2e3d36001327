/*
 * Names the table columns, including its datasource link, in UM_TABLE.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldTable implements ITableField {
	ID, DATASOURCE_ID, NAME, DESCRIPTION;

	@Override
	public ETable getTable() {
		return ETable.UM_TABLE;
	}
}
