/*
 * Names the user, project and group columns of UM_GROUP_PROJECT.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldGroupProject implements ITableField {

	USER_ID, PROJECT_ID, GROUP_ID;

	@Override
	public ETable getTable() {
		return ETable.UM_GROUP_PROJECT;
	}
}
