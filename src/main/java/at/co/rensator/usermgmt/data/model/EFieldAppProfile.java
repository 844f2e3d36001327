/*
 * Names the two columns of the application profile table UM_APP_PROFILE.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldAppProfile implements ITableField {

	ID, NAME;

	@Override
	public ETable getTable() {
		return ETable.UM_APP_PROFILE;
	}
}
