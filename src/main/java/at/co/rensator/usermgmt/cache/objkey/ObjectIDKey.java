/*
 * Generic cache key built from one non-null string id, and the base class of the single-id keys
 * such as QueryFilterKey. The constructor rejects null, so hashCode can use the id directly.
 */
package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.ObjectKey;

public class ObjectIDKey extends ObjectKey {

    protected String sID = null;

    ObjectIDKey(String sID) throws ObjectKeyException {
        if (sID == null) {
            throw new ObjectKeyException("Key (Generic ObjectID) of ObjectCache was initialized with invalid data.");
        }

        this.sID = sID;
    }

    /* (non-Javadoc)
     * @see at.co.rensator.usermgmt.cache.ObjectKey#hashCode()
     */
    public int hashCode() {
        return sID.hashCode();
    }

    /* (non-Javadoc)
     * @see at.co.rensator.usermgmt.cache.ObjectKey#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return (false);
        }

        if (sID == null) {
            return (false);
        }

        // The check is against ObjectIDKey rather than the exact class, so a QueryFilterKey and a
        // SpatialExtentKey built from the same id, say "7", compare equal.
        if (!(obj instanceof ObjectIDKey)) {
            return (false);
        }

        ObjectIDKey keyObjID = null;
        try {
            keyObjID = (ObjectIDKey) obj;

            return (sID.equals(keyObjID.sID));
        } catch (Exception exc) {
            return (false);
        }
    }
}
