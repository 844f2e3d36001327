/*
 * Adds nothing to ObjectIDKey; the null check, hashing and equality are inherited.
 */
package at.co.rensator.usermgmt.cache.objkey;

public final class SpatialExtentKey extends ObjectIDKey {

    SpatialExtentKey(String sID) throws ObjectKeyException {
        super(sID);
    }
}
