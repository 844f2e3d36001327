/*
 * Names the per group map view permission columns in UM_MAPVIEWPERMISSION.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldMapViewPermission implements ITableField {

	ID, GROUP_ID, MAPVIEW_ID, RESTRICTION;

	@Override
	public ETable getTable() {
		return ETable.UM_MAPVIEWPERMISSION;
	}
}
