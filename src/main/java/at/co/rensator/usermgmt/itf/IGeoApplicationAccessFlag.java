/*
 * A named access flag granted by a role, with a description.
 */
package at.co.rensator.usermgmt.itf;

public interface IGeoApplicationAccessFlag {

	String getId();

	String getName();

	String getDescription();

}
