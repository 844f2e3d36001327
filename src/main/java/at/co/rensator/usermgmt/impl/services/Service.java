package at.co.rensator.usermgmt.impl.services;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IGeoQueryFilter;
import at.co.rensator.usermgmt.itf.IGeoService;

/**
 * A service of UM_SERVICE. Hash and equality use only the ID, as for tables.
 */
public class Service implements IGeoService {

  private final ObjectFactoryDB factory;
  private final String id;
  private final String name;
  private IGeoQueryFilter queryFilter;

  public Service(ObjectFactoryDB factory, String id, String name) {
    this.factory = factory;
    this.id = id;
    this.name = name;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public IGeoQueryFilter getQueryFilter() {
    return queryFilter;
  }

  @Override
  public void setQueryFilter(IGeoQueryFilter queryFilter) {
    this.queryFilter = queryFilter;
  }

  @Override
  public int hashCode() {
    return getId() == null ? 0 : getId().hashCode();
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    return String.valueOf(((Service) other).getId()).equals(String.valueOf(getId()));
  }

  @Override
  public String toString() {
    return getName();
  }

}
