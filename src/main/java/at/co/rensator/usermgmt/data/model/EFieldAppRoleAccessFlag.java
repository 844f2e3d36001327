/*
 * Names the two columns linking access flags to roles in UM_APP_ROLE_ACCESSFLAG.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldAppRoleAccessFlag implements ITableField {

	ACCESSFLAG_ID, ROLE_ID;

	@Override
	public ETable getTable() {
		return ETable.UM_APP_ROLE_ACCESSFLAG;
	}
}
