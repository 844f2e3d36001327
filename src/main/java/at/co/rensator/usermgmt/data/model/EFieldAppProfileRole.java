/*
 * Names the columns linking roles, profiles and applications in UM_APP_PROFILE_ROLE.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldAppProfileRole implements ITableField {

	ROLE_ID, PROFILE_ID, APP_ID;

	@Override
	public ETable getTable() {
		return ETable.UM_APP_PROFILE_ROLE;
	}
}
