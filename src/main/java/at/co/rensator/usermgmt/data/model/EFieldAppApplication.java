/*
 * Names the columns of the application table, each reporting UM_APP_APPLICATION through getTable.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldAppApplication implements ITableField {

	ID, NAME, DESCRIPTION;

	@Override
	public ETable getTable() {
		return ETable.UM_APP_APPLICATION;
	}
}
