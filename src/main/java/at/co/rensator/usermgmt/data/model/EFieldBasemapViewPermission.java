/*
 * Names the basemap permission columns, per group and basemap, in UM_BASEMAPPERMISSION.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldBasemapViewPermission implements ITableField {

	ID, GROUP_ID, BASEMAP_ID, RESTRICTION;

	@Override
	public ETable getTable() {
		return ETable.UM_BASEMAPPERMISSION;
	}
}
