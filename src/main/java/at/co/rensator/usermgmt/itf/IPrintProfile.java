/*
 * Print settings for a map: name, address, company and community logos, map title, community name
 * and untyped extra properties.
 */
package at.co.rensator.usermgmt.itf;

import java.util.Map;

public interface IPrintProfile {

	String getName();

	@Deprecated
	String getAdress();

	String getAddress();

	@Deprecated
	String getLogoLocation();

	String getCompanyLogo();

	@Deprecated
	String getMapTitel();

	String getMapTitle();

	String getCommunityName();

	String getCommunityLogo();

	String getID();

	Map getProperties();

}
