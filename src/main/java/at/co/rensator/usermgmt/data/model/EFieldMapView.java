/*
 * Names the map view columns, each reporting UM_MAPVIEW through getTable.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldMapView implements ITableField {

	ID,
	PROJECT_ID, NAME, DESCRIPTION;

	@Override
	public ETable getTable() {
		return ETable.UM_MAPVIEW;
	}
}
