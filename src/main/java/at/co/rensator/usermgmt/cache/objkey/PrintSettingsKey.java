/*
 * Adds nothing to ObjectIDKey; the null check, hashing and equality are inherited.
 */
package at.co.rensator.usermgmt.cache.objkey;

public final class PrintSettingsKey extends ObjectIDKey {
    PrintSettingsKey(String sID) throws ObjectKeyException {
        super(sID);
    }
}
