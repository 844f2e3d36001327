/*
 * Names the group columns in UM_GROUP; the Unused marker covers only COMPANY and ADDRESS.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldGroup implements ITableField {

	ID, NAME, DESCRIPTION, APP_PROFILE_ID, FILTER_ID, PARENT_ID,

	CLIENT_ID,

	@Unused

	COMPANY, DIVISION, DEPARTMENT,

	@Unused ADDRESS, POSTAL_CODE, CITY, COUNTRY;

	@Override
	public ETable getTable() {
		return ETable.UM_GROUP;
	}
}
