/*
 * Cache key for one layer, built from a layer id, a group id and a service name. init requires all
 * three to be non-null and the service name to be non-empty; equals then compares each part as a
 * string, and hashCode hashes the three joined together.
 */
package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.ObjectKey;

public final class LayerKey extends ObjectKey {
    private String sLayerID;
    private String sGroupID;
    private String sServiceName;

    /**
     * The fields stay null unless init accepts all three values; on rejection the constructor
     * throws, so no key is returned.
     */
    LayerKey(String sLayerID, String sGroupID, String sServiceName) throws ObjectKeyException {
        this.sLayerID = null;
        this.sGroupID = null;
        this.sServiceName = null;
        this.init(sLayerID, sGroupID, sServiceName);
    }

    public int hashCode() {
        return new StringBuilder().append(this.sLayerID).append(this.sGroupID).append(this.sServiceName).toString().hashCode();
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (!(obj instanceof LayerKey)) {
            return false;
        } else {
            // This guard repeats the init checks, so a key built through the constructor always
            // gets past it.
            if (this.sLayerID == null || this.sGroupID == null || this.sServiceName == null || this.sServiceName.length() <= 0) {
                return false;
            }

            LayerKey keyLayer = null;

            try {
                keyLayer = (LayerKey)obj;
                return this.sLayerID.compareTo(keyLayer.sLayerID) == 0 && this.sGroupID.compareTo(keyLayer.sGroupID) == 0 && this.sServiceName.compareTo(keyLayer.sServiceName) == 0;
            } catch (Exception exc) {
                return false;
            }
        }
    }

    /**
     * Only the service name must be non-empty: "" is rejected for it, while an empty layer or
     * group id is accepted.
     */
    private void init(String sLayerID, String sGroupID, String sServiceName) throws ObjectKeyException {
        if (sLayerID != null && sGroupID != null && sServiceName != null && sServiceName.length() > 0) {
            this.sLayerID = sLayerID;
            this.sGroupID = sGroupID;
            this.sServiceName = sServiceName;
        } else {
            throw new ObjectKeyException("Key (Lazer) of ObjectCache was initialized with invalid data.");
        }
    }
}
