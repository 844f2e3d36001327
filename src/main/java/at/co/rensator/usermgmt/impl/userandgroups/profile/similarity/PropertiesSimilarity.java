/*
 * Group-property check for GroupProfileSimilarity. Only keys present in both maps with non-empty
 * values on both sides are compared, ignoring case. This follows the same scheme that
 * PrintProfileSimilarity uses for print properties.
 */
package at.co.rensator.usermgmt.impl.userandgroups.profile.similarity;

import at.co.rensator.usermgmt.impl.userandgroups.profile.GroupProfile;
import at.co.rensator.usermgmt.itf.EGroupProperty;
import at.co.rensator.usermgmt.util.Empty;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class PropertiesSimilarity
{
    // =====================================================================================================================

    private PropertiesSimilarity()
    {
    }

    // =====================================================================================================================

    public static Predicate<GroupProfile> isDifferent(GroupProfile o)
    {
        // GroupProfile.getProperties never returns null. An unset map comes back empty, shares no
        // keys, and so never causes a difference.
        return p -> arePropertiesWhichArePresentInBothProfilesDifferent(p.getProperties(), o.getProperties());
    }
    
    /**
     * Only properties which are present in both profiles are compared.
     */
    private static boolean arePropertiesWhichArePresentInBothProfilesDifferent(Map<EGroupProperty, String> p1,
            Map<EGroupProperty, String> p2)
    {
        // The key set is copied so that retainAll does not remove entries from p1 itself. For
        // example, {A:"x", B:"y"} against {B:"Y", C:"z"} compares only B, and "y" against "Y" is
        // equal.
        Set<EGroupProperty> commonKeys = new HashSet<EGroupProperty>(p1.keySet());
        commonKeys.retainAll(p2.keySet());

        for (EGroupProperty key : commonKeys)
        {
            if (areNotBothEmpty(p1, p2, key))
            {
                if (areDifferent(p1, p2, key))
                    return true;
            }
        }

        return false;
    }

    private static boolean areNotBothEmpty(Map<EGroupProperty, String> p1, Map<EGroupProperty, String> p2, EGroupProperty key)
    {
        return !Empty.is(value(p1, key)) && !Empty.is(value(p2, key));
    }

    private static boolean areDifferent(Map<EGroupProperty, String> p1, Map<EGroupProperty, String> p2, EGroupProperty key)
    {
        // Reached only after areNotBothEmpty, so both values are present here. Values count as
        // different only when they differ in more than letter case.
        return !p1.get(key).equalsIgnoreCase(p2.get(key));
    }

    private static String value(Map<EGroupProperty, String> p, EGroupProperty key)
    {
        return p.get(key);
    }
}
