/*
 * A named bundle of applications and roles, identified by id.
 */
package at.co.rensator.usermgmt.itf;

import java.util.List;

public interface IGeoApplicationProfile {

	String getID();

	String getName();

	List<IGeoApplication> getApplications();

	List<IGeoApplicationRole> getRoles();

}
