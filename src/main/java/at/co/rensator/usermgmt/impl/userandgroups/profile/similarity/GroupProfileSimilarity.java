/*
 * Combines six attribute checks into one predicate. The profile under test differs from o when any
 * check reports a difference, so "similar" means that every check passes. Each check is a factory
 * that takes one profile and returns a predicate to test on the other.
 */
package at.co.rensator.usermgmt.impl.userandgroups.profile.similarity;

import at.co.rensator.usermgmt.impl.userandgroups.profile.GroupProfile;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public class GroupProfileSimilarity
{
    // =====================================================================================================================

    private static final List<Function<GroupProfile, Predicate<GroupProfile>>> SIMILARITY_CHECKS =
            Arrays.asList(ProjectSimilarity::isDifferent, ExtentSimilarity::isDifferent, PrintProfileSimilarity::isDifferent,
                    MapViewSimilarity::isDifferent, ClientIdSimilarity::isDifferent, PropertiesSimilarity::isDifferent);

    // =====================================================================================================================

    private GroupProfileSimilarity()
    {
    }

    // =====================================================================================================================

    public static Predicate<GroupProfile> isDifferent(GroupProfile o)
    {
        return p -> SIMILARITY_CHECKS.stream().filter(s -> testDifference(s, o, p)).findFirst().isPresent();
    }

    private static boolean testDifference(Function<GroupProfile, Predicate<GroupProfile>> s, GroupProfile o, GroupProfile p)
    {
        // The check is built from p and tested on o. Every check in this list is symmetric, so
        // swapping them does not change the result.
        return s.apply(p).test(o);
    }
}
