/*
 * Names the per group map service permission columns in UM_MAPPERMISSION.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldMapPermission implements ITableField {

	ID, GROUP_ID, SERVICE_ID, RESTRICTION, FILTER_ID;

	@Override
	public ETable getTable() {
		return ETable.UM_MAPPERMISSION;
	}
}
