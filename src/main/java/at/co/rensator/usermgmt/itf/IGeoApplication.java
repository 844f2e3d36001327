/*
 * An application identified by id and name, with its roles.
 */
package at.co.rensator.usermgmt.itf;

import java.util.List;

public interface IGeoApplication {

	String getID();

	String getName();

	List<IGeoApplicationRole> getRoles();

}
