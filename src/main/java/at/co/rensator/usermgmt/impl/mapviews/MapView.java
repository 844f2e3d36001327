package at.co.rensator.usermgmt.impl.mapviews;

/**
 * A map view of a project, as referenced by a group profile.
 */
public class MapView {

  private String id;
  private String name;

  public String getId() {
    return id;
  }

  public void setId(String value) {
    this.id = value;
  }

  public String getName() {
    return name;
  }

  public void setName(String value) {
    this.name = value;
  }

  @Override
  public String toString() {
    return name;
  }

}
