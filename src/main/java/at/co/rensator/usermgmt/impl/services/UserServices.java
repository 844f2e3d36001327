/*
 * Works out, all in the constructor, which geo services of the user's project the user may use. It
 * loads the project's services, asks DeniedServices for the denied ones and keeps the rest as
 * allowed. It then attaches a merged attributive query filter to each allowed service, drawn from
 * either the active group only or all of the user's groups. Timing and results go to a LogChrono,
 * which is closed even when a step throws. With no project services, both lists stay empty.
 */
package at.co.rensator.usermgmt.impl.services;

import at.co.rensator.usermgmt.impl.filtering.QueryFilter;
import at.co.rensator.usermgmt.impl.userandgroups.token.AUserToken;
import at.co.rensator.usermgmt.itf.EAggregationOfUserGroups;
import at.co.rensator.usermgmt.itf.IGeoService;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.Log;
import at.co.rensator.usermgmt.util.LogChrono;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserServices {

  private List<IGeoService> allowedServices = new ArrayList<>();
  private List<IGeoService> deniedServices = new ArrayList<>();

  public UserServices(AUserToken userToken) {
    LogChrono chrono = new LogChrono("Services for the user " + userToken.getUserId());
    chrono.indent();
    try {
      List<IGeoService> projectServices = getProjectServices(userToken, chrono);

      if (Empty.is(projectServices)) {
        return;
      }

      // Must run before excludeDeniedServices, which reads the deniedServices field set here.
      resolveDeniedServices(userToken);
      excludeDeniedServices(chrono, projectServices);
      // Filters go only to allowed services, so this step runs after the exclusion.
      setServiceFilters(userToken);

      chrono.top(allowedServices.toString());
    } finally {
      chrono.close();

    }

  }

  private static List<IGeoService> getProjectServices(AUserToken userToken, LogChrono chrono) {
    return userToken.getObjectFactory().getServices(chrono, userToken.getProjectID());
  }

  private void excludeDeniedServices(LogChrono chrono, List<IGeoService> projectServices) {
    if (!Empty.is(this.deniedServices)) {
      chrono.top("denied services: " + Log.toString(this.deniedServices));
      // Matching relies on IGeoService equality through contains, and project order is kept.
      for (IGeoService projectService : projectServices) {
        if (!this.deniedServices.contains(projectService)) {
          this.allowedServices.add(projectService);
        }
      }
    } else {
      // With no denials, a copy of the project list becomes the allowed list, not the list itself.
      this.allowedServices = new ArrayList<>(projectServices);
    }
  }

  private void setServiceFilters(AUserToken userToken) {
    List<String> groupIdentifiers = getAggregatedGroupIdentifiers(userToken);
    if (Empty.is(groupIdentifiers)) {
      return;
    }

    for (IGeoService service : this.allowedServices) {
      List<QueryFilter> queryFilters = userToken.getObjectFactory().getServiceFilters(service.getId(), groupIdentifiers);
      if (Empty.is(queryFilters)) {
        continue;
      }

      // The first filter decides. If it is null or not attributive, the service gets no filter.
      // Later null or non-attributive filters are skipped.
      QueryFilter firstQueryFilter = queryFilters.get(0);
      if (firstQueryFilter == null) {
        continue;
      }
      if (!firstQueryFilter.isAttributiveFilterType()) {
        continue;
      }
      // Merges go into a clone, not into a filter the factory may have cached.
      firstQueryFilter = (QueryFilter) firstQueryFilter.clone();

      for (QueryFilter queryFilter : queryFilters) {
        if (queryFilter == null || !queryFilter.isAttributiveFilterType()) {
          continue;
        }
        firstQueryFilter = (QueryFilter) firstQueryFilter.merge(queryFilter);
      }

      // Replaces any filter the service held. Services with no usable first filter keep whatever
      // filter they had.
      service.setQueryFilter(firstQueryFilter);
    }
  }

  private synchronized void resolveDeniedServices(AUserToken userToken) {
    this.deniedServices = new DeniedServices(userToken).getDeniedItems();
  }

  private static List<String> getAggregatedGroupIdentifiers(AUserToken userToken) {
    // The one-element list from Arrays.asList is fixed-size, which suffices because it is only
    // read.
    if (userToken.getObjectFactory().getUserManagementInstance().getAggregationOfUserGroups() == EAggregationOfUserGroups.USE_ONLY_CURRENT_ACTIVE_USER_GROUP) {
      return Arrays.asList(userToken.getIdentifierOfActiveGroup());
    }
    return userToken.getIdentifiersOfAllGroups();
  }

  /**
   * Returns the internal list rather than a copy, so callers share it with this object.
   */
  public List<IGeoService> getServices() {
    return this.allowedServices;
  }

  public List<IGeoService> getDeniedServices() {
    return this.deniedServices;
  }

}
