/*
 * Names the columns of the application access flag table, all mapped to UM_APP_ACCESSFLAG.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldAppAccessFlag implements ITableField {

	ID, NAME, DESCRIPTION, APP_ID;

	@Override
	public ETable getTable() {
		return ETable.UM_APP_ACCESSFLAG;
	}
}
