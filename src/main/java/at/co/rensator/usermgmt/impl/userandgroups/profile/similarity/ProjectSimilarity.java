/*
 * Project check for GroupProfileSimilarity. Unlike the other checks it has no exception for empty
 * values, so profiles differ whenever their project ids differ ignoring case, including "" against
 * "P1".
 */
package at.co.rensator.usermgmt.impl.userandgroups.profile.similarity;

import at.co.rensator.usermgmt.impl.userandgroups.profile.GroupProfile;

import java.util.function.Predicate;

class ProjectSimilarity
{
    // =====================================================================================================================

    private ProjectSimilarity()
    {
    }

    // =====================================================================================================================

    public static Predicate<GroupProfile> isDifferent(GroupProfile o)
    {
        return p -> !p.getProjectId().equalsIgnoreCase(o.getProjectId());
    }
}
