/*
 * Extent check for GroupProfileSimilarity. Profiles differ when their full extents differ or their
 * initial extents differ. A pair of extents is compared only when both are non-empty, and each of
 * the four coordinates may deviate by up to TOLERANCE.
 */
package at.co.rensator.usermgmt.impl.userandgroups.profile.similarity;

import at.co.rensator.usermgmt.impl.filtering.SpatialExtent;
import at.co.rensator.usermgmt.impl.userandgroups.profile.GroupProfile;
import at.co.rensator.usermgmt.util.Empty;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

class ExtentSimilarity
{
    // =====================================================================================================================

    private static final double TOLERANCE = 1e-08;

    // =====================================================================================================================

    private ExtentSimilarity()
    {
    }

    // =====================================================================================================================

    public static Predicate<GroupProfile> isDifferent(GroupProfile o)
    {
        return p -> areDifferentFullExtents(p, o) || areDifferentInitialExtents(p, o);
    }

    private static boolean areDifferentFullExtents(GroupProfile o1, GroupProfile o2)
    {
        return areDifferent(o1.getFullExtent(), o2.getFullExtent());
    }

    private static boolean areDifferentInitialExtents(GroupProfile o1, GroupProfile o2)
    {
        return areDifferent(o1.getInitialExtent(), o2.getInitialExtent());
    }

    private static boolean areDifferent(SpatialExtent e1, SpatialExtent e2)
    {
        // A missing extent on either side counts as no difference, so a profile without an initial
        // extent matches any initial extent.
        if (Empty.is(e1) || Empty.is(e2))
            return false;

        // @formatter:off
        List<Function<SpatialExtent,Double>> comparisons =
                Arrays.asList(SpatialExtent::getMinX, SpatialExtent::getMaxX,
                              SpatialExtent::getMinY, SpatialExtent::getMaxY);
        // @formatter:on

        return
                comparisons
                        .stream()
                        .filter(c -> isGreaterThanTolerance(e1, e2, c))
                        .findFirst()
                        .isPresent();
    }

    private static boolean isGreaterThanTolerance(SpatialExtent e1, SpatialExtent e2, Function<SpatialExtent, Double> f)
    {
        // The comparison is strict, so a deviation of exactly TOLERANCE does not count as
        // different, apart from floating-point rounding.
        return Math.abs(f.apply(e1) - f.apply(e2)) > TOLERANCE;
    }
}
