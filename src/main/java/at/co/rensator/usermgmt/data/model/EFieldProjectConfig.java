/*
 * Names the project config columns that link a project and group to filters, print profile and map
 * view.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")
public enum EFieldProjectConfig implements ITableField {

	PROJECT_ID, GROUP_ID, SPATIALFILTER_ID, INITSPATIALFILTER_ID, PRINTPROFILE_ID, ID,
	MAPVIEW_ID;

	@Override
	public ETable getTable() {
		return ETable.UM_PROJECTCONFIG;
	}
}
