/*
 * Print-profile check for GroupProfileSimilarity. Five text fields are compared
 * case-insensitively, and a field is skipped when either side is empty. The free-form properties
 * are then compared on the keys the two print profiles share. Any compared value that differs
 * makes the profiles different.
 */
package at.co.rensator.usermgmt.impl.userandgroups.profile.similarity;

import at.co.rensator.usermgmt.impl.printprofile.PrintProfile;
import at.co.rensator.usermgmt.impl.userandgroups.profile.GroupProfile;
import at.co.rensator.usermgmt.util.Empty;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

class PrintProfileSimilarity
{
    // =====================================================================================================================

    private PrintProfileSimilarity()
    {
    }

    // =====================================================================================================================

    public static Predicate<GroupProfile> isDifferent(GroupProfile o)
    {
        return p -> {
            // Getters are called on both print profiles without a check, so neither may be null.
            PrintProfile pp1 = p.getPrintProfile();
            PrintProfile pp2 = o.getPrintProfile();

            // @formatter:off
            List<Function<PrintProfile,String>> comparisons =
                    Arrays.asList(PrintProfile::getAddress,      PrintProfile::getCommunityName,
                                  PrintProfile::getCompanyLogo,  PrintProfile::getCommunityLogo,
                                  PrintProfile::getMapTitle);
            // @formatter:on

            if (comparisons.stream().anyMatch(c -> isDifferent(pp1, pp2, c)))
            {
                return true;
            }

            return arePropertiesWhichArePresentInBothProfilesDifferent(pp1, pp2);
        };
    }

    private static boolean isDifferent(PrintProfile p1, PrintProfile p2, Function<PrintProfile, String> f)
    {
        // For example, an empty address on one side against "Main St" on the other is not a
        // difference.
        if (Empty.is(f.apply(p1)) || Empty.is(f.apply(p2)))
            return false;

        return !f.apply(p1).equalsIgnoreCase(f.apply(p2));
    }

    /**
     * Only properties which are present in both profiles are compared.
     */
    private static boolean arePropertiesWhichArePresentInBothProfilesDifferent(PrintProfile pp1, PrintProfile pp2)
    {
        // The keys are copied first, because calling retainAll on pp1's key set directly would
        // remove entries from pp1's own properties.
        Set<String> commonKeys = new HashSet<String>(pp1.getProperties().keySet());
        commonKeys.retainAll(pp2.getProperties().keySet());

        for (String key : commonKeys)
        {
            // A key whose value is empty on either side is skipped. For example, {a:"", b:"y"}
            // against {a:"x", b:"Y"} finds no difference.
            if (areNotBothEmpty(pp1, pp2, key))
            {
                if (areDifferent(pp1, pp2, key))
                    return true;
            }
        }

        return false;
    }

    private static boolean areNotBothEmpty(PrintProfile pp1, PrintProfile pp2, String key)
    {
        return !Empty.is(value(pp1, key)) && !Empty.is(value(pp2, key));
    }

    private static boolean areDifferent(PrintProfile pp1, PrintProfile pp2, String key)
    {
        return !value(pp1, key).equalsIgnoreCase(value(pp2, key));
    }

    private static String value(PrintProfile pp, String key)
    {
        // Property values must be strings; any other type throws ClassCastException here.
        return pp.getProperties().get(key);
    }
}
