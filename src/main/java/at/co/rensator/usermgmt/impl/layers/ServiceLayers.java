/*
 * Holds the layers of one group for one service, loaded lazily from the database factory on first
 * access and then kept in memory. Each accessor loads the layers if they are not cached yet, then
 * reads the in-memory list. Any failure is rethrown as a UserMgmtException with the SERVICES error
 * code. clone gives an object whose layers are cloned copies, already marked as cached.
 */
package at.co.rensator.usermgmt.impl.layers;

import at.co.rensator.usermgmt.cache.ObjectValue;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ServiceLayers extends ObjectValue implements Cloneable {
  private ObjectFactoryDB factory;

  private String groupId;
  private String serviceName;
  private List<Layer> layers;
  /**
   * Set only after a load succeeds; once true, this object never queries the factory again.
   */
  private boolean areLayersCached;

  public ServiceLayers(ObjectFactoryDB factory, String groupId, String serviceName) {
    Log.UM.trace("Layers for the group " + groupId + " and the service " + serviceName);
    this.factory = factory;
    this.groupId = groupId;
    this.serviceName = serviceName;
  }

  private boolean areLayersCached() {
    return this.areLayersCached;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("SERVICELAYERS group: ").append(this.groupId).append(", service: ").append(this.serviceName);
    return sb.toString();
  }

  String getGroupId() {
    return this.groupId;
  }

  String getServiceName() {
    return this.serviceName;
  }

  /**
   * The first call may query the database. A load failure arrives already wrapped and is wrapped a
   * second time here, keeping its message.
   */
  int getLayerCount() {
    try {
      if (!areLayersCached()) {
        getAndCacheLayers();
      }
    } catch (Exception ex) {
      throw new UserMgmtException(ex.getMessage(), ex, EUserMgmtErrorCode.SERVICES);
    }
    return this.layers.size();
  }

  Layer getLayer(int index) {
    try {
      if (!areLayersCached()) {
        getAndCacheLayers();
      }
      // An index outside 0..size-1 gives the out-of-bounds UserMgmtException (SERVICES code).
      return this.layers.get(index);
    } catch (IndexOutOfBoundsException ex) {
      throw new UserMgmtException("Index for accessing layer within service layers is out of bounds.", ex, EUserMgmtErrorCode.SERVICES);
    } catch (Exception ex) {
      throw new UserMgmtException(ex.getMessage(), ex, EUserMgmtErrorCode.SERVICES);
    }
  }

  /**
   * Linear search that returns null when no layer matches, including on an empty list. A layer
   * whose getID is null gives a NullPointerException, which is rethrown as a SERVICES
   * UserMgmtException.
   */
  Layer getLayerByID(String id) {
    try {
      if (!areLayersCached()) {
        getAndCacheLayers();
      }

      Layer lyr;
      int size = this.layers.size();
      for (int i = 0; i < size; i++) {
        lyr = this.layers.get(i);
        if (lyr.getID().equals(id)) {
          return lyr;
        }
      }
      return null;
    } catch (ArrayIndexOutOfBoundsException ex) {
      throw new UserMgmtException("Index for accessing layer within service layers is out of bounds.", ex, EUserMgmtErrorCode.SERVICES);
    } catch (Exception ex) {
      throw new UserMgmtException(ex.getMessage(), ex, EUserMgmtErrorCode.SERVICES);
    }
  }

  /**
   * Returns the first layer whose non-empty name equals sName exactly. Unnamed layers never match,
   * so a null or empty sName always gives null.
   */
  Layer getLayerByName(String sName) {
    try {
      if (!areLayersCached()) {
        getAndCacheLayers();
      }

      Layer lyr;
      String sLayerName;
      int size = this.layers.size();
      for (int i = 0; i < size; i++) {
        lyr = this.layers.get(i);
        sLayerName = lyr.getName();
        if (sLayerName != null && sLayerName.length() > 0 && sLayerName.equals(sName)) {
          return lyr;
        }
      }
      return null;
    } catch (ArrayIndexOutOfBoundsException ex) {
      throw new UserMgmtException("Index for accessing layer within service layers is out of bounds.", ex, EUserMgmtErrorCode.SERVICES);
    } catch (Exception ex) {
      throw new UserMgmtException(ex.getMessage(), ex, EUserMgmtErrorCode.SERVICES);
    }
  }

  /**
   * Refills the existing list instead of replacing it. On a query error the message includes the
   * cause's toString, and the cached flag keeps its value, so an unloaded object retries on its
   * next access.
   */
  private void getAndCacheLayers() {
    try {
      if (this.layers == null) {
        this.layers = new ArrayList<>();
      } else {
        this.layers.clear();
      }

      this.layers.addAll(this.factory.getLayers(this.serviceName, this.groupId));
    } catch (Exception ex) {
      throw new UserMgmtException(String.format("Querying layers failed: %s", ex.toString()), ex, EUserMgmtErrorCode.SERVICES);
    }
    this.areLayersCached = true;
  }

  /**
   * Loads the layers if needed and copies them, so a merge into the clone changes no layer of
   * this object.
   */
  @Override
  public Object clone() {
    // The constructor leaves layers null, so the clone gets a fresh list before copying.
    ServiceLayers result = new ServiceLayers(this.factory, this.groupId, this.serviceName);
    result.layers = new ArrayList<>();
    for (int i = 0; i < getLayerCount(); i++) {
      result.layers.add((Layer) getLayer(i).clone());
    }
    // Marked cached so the clone never asks the factory and its copied layers are never
    // overwritten by a reload.
    result.areLayersCached = true;
    return result;
  }

  protected ObjectFactoryDB getObjectFactory() {
    return this.factory;
  }

  /**
   * Triggers a load, so even this check may query the database.
   */
  public boolean isEmpty() {
    return getLayerCount() == 0;
  }
}
