/*
 * Names the project, group and user columns of UM_GROUP_USER.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldGroupUser implements ITableField {

	PROJECT_ID, GROUP_ID, USER_ID;

	@Override
	public ETable getTable() {
		return ETable.UM_GROUP_USER;
	}
}
