/*
 * Holds the settings of one print profile: a fixed ID and name, an editable address, logos, map
 * title and community name, and further properties in a sorted map. Several values have two
 * getters, one of which only delegates to the other. The deprecated logo location returns the
 * company logo.
 */
package at.co.rensator.usermgmt.impl.printprofile;

import at.co.rensator.usermgmt.cache.ObjectValue;
import at.co.rensator.usermgmt.itf.IPrintProfile;

import java.util.Map;
import java.util.TreeMap;

public class PrintProfile extends ObjectValue implements IPrintProfile {
  private final String id;
  private final String name;
  private String address;
  private String companyLogo;
  private String communityLogo;
  private String mapTitle;
  private String communityName;
  /**
   * A TreeMap keeps the properties ordered by key, and that order also shows in toString.
   */
  private Map<String, String> properties = new TreeMap<>();

  /**
   * Sets the five text fields to empty strings rather than null.
   */
  public PrintProfile(String id, String name) {
    this(id, name, "", "", "", "", "");
  }

  public PrintProfile(String id, String name, String address, String companyLogo, String communityLogo, String mapTitle,
      String communityName) {
    this.id = id;
    this.name = name;
    this.address = address;
    this.companyLogo = companyLogo;
    this.communityLogo = communityLogo;
    this.mapTitle = mapTitle;
    this.communityName = communityName;
  }

  public String getName() {
    return name;
  }

  @Override
  @Deprecated
  public String getLogoLocation() {
    return companyLogo;
  }

  @Override
  public String getCompanyLogo() {
    return companyLogo;
  }

  public void setCompanyLogo(String value) {
    this.companyLogo = value;
  }

  @Override
  public String getCommunityLogo() {
    return communityLogo;
  }

  public void setCommunityLogo(String value) {
    this.communityLogo = value;
  }

  public String getMapTitel() {
    return mapTitle;
  }

  public String getCommunityName() {
    return communityName;
  }

  public void setCommunityName(String value) {
    this.communityName = value;
  }

  public String getID() {
    return id;
  }

  /**
   * Returns the live map, so a caller's changes show in this profile; setProperties, by contrast,
   * copies its argument.
   */
  public Map<String, String> getProperties() {
    return properties;
  }

  /**
   * Copies into a new TreeMap, so later changes to value don't reach this profile. A null value
   * throws a NullPointerException.
   */
  public void setProperties(Map<String, String> value) {
    this.properties = new TreeMap<>(value);
  }

  public String getAddress() {
    return getAdress();
  }

  public String getAdress() {
    return this.address;
  }

  public void setAddress(String value) {
    this.address = value;
  }

  public String getMapTitle() {
    return getMapTitel();
  }

  public void setMapTitle(String value) {
    this.mapTitle = value;
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("id: ").append(this.id);
    sb.append(", name: ").append(this.name);
    sb.append(", address: ").append(this.address);
    sb.append(", community name: ").append(this.communityName);
    sb.append(", company logo: ").append(this.companyLogo);
    sb.append(", community logo: ").append(this.communityLogo);
    sb.append(", map title: ").append(this.mapTitle);
    sb.append(", other properties: ").append(this.properties);

    return sb.toString();
  }
}
