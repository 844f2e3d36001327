/*
 * Names the per group table permission columns, with filter and query flag, in UM_TABLEPERMISSION.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldTablePermission implements ITableField {
	TABLE_ID, GROUP_ID, FILTER_ID, CANQUERYATTR, ID;

	@Override
	public ETable getTable() {
		return ETable.UM_TABLEPERMISSION;
	}
}
