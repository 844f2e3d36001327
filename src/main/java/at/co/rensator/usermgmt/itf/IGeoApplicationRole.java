/*
 * A role within one application, granting a list of access flags.
 */
package at.co.rensator.usermgmt.itf;

import java.util.List;

public interface IGeoApplicationRole {

	String getID();

	String getName();

	IGeoApplication getApplication();

	List<IGeoApplicationAccessFlag> getAccessFlags();

}
