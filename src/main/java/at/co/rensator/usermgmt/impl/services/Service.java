/*
 * Wraps a service's ID and name, fixed at construction, with a query filter that stays null until
 * setQueryFilter stores one. Equality and hash rest only on the ID, so two instances with the same
 * ID but different names or filters are one key in a set or map. Two services whose IDs are both
 * null are also equal.
 */
package at.co.rensator.usermgmt.impl.services;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IGeoQueryFilter;
import at.co.rensator.usermgmt.itf.IGeoService;

import java.util.Objects;

/**
 * A service of UM_SERVICE. Hash and equality use only the ID, as for tables.
 */
public class Service implements IGeoService {

  private final String id;
  private final String name;
  private IGeoQueryFilter queryFilter;

  public Service(ObjectFactoryDB factory, String id, String name) {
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
    return Objects.hashCode(getId());
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    return Objects.equals(((Service) other).getId(), getId());
  }

  @Override
  public String toString() {
    return getName();
  }

}
