/*
 * Names the application role columns in UM_APP_ROLE; only DESCRIPTION is deprecated.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldAppRole implements ITableField {

	ID, NAME, APP_ID,

	@Deprecated

	DESCRIPTION;

	@Override
	public ETable getTable() {
		return ETable.UM_APP_ROLE;
	}
}
