/*
 * Client-id check for GroupProfileSimilarity. Two profiles differ only when both have a non-empty
 * client id and the ids differ ignoring case.
 */
package at.co.rensator.usermgmt.impl.userandgroups.profile.similarity;

import at.co.rensator.usermgmt.impl.userandgroups.profile.GroupProfile;
import at.co.rensator.usermgmt.util.Empty;

import java.util.function.Predicate;

class ClientIdSimilarity
{
    // =====================================================================================================================

    private ClientIdSimilarity()
    {
    }

    // =====================================================================================================================

    public static Predicate<GroupProfile> isDifferent(GroupProfile o)
    {
        return p -> {
            if (Empty.is(p.getClientId()) || Empty.is(o.getClientId()))
                return false;

            // Both ids are known to be non-empty here. For example, "ABC" against "abc" is not a
            // difference, while "" against "abc" returned false above.
            return !p.getClientId().equalsIgnoreCase(o.getClientId());
        };
    }
}
