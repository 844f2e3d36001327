/*
 * A stream Collector that keeps one representative per set of similar group profiles. Each
 * incoming profile is compared, using GroupProfileSimilarity, with the profiles kept so far. It is
 * either appended or handed to GroupProfileSynchronizer together with the first similar kept
 * profile. The Builder's list is the only state. It is filled by the accumulator, and the finisher
 * returns it unchanged. There is no combiner, so the collector only works on sequential streams.
 */
package at.co.rensator.usermgmt.impl.userandgroups.profile;

import at.co.rensator.usermgmt.impl.userandgroups.profile.similarity.GroupProfileSimilarity;
import at.co.rensator.usermgmt.impl.userandgroups.profile.synchronizer.GroupProfileSynchronizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

/**
 * Filters the stream elements for distinct elements. The similar elements that were dropped are used to synchronize their distinct
 * counterparts.
 */
public class DifferentProfilesCollector
        implements Collector<GroupProfile, DifferentProfilesCollector.Builder, List<GroupProfile>>
{
    // =====================================================================================================================

    static final class Builder
    {
        // =================================================================================================================

        private List<GroupProfile> result = new ArrayList<>();

        // =================================================================================================================

    }

    @Override
    public Supplier<Builder> supplier()
    {
        return Builder::new;
    }

    @Override
    public BiConsumer<Builder, GroupProfile> accumulator()
    {
        return (helper, p) ->
        {
            // This shortcut only skips building a stream. With an empty list, addIfDifferent would
            // add the profile anyway, because nothing could match.
            if (helper.result.isEmpty())
            {
                helper.result.add(p);
            }
            else
            {
                addIfDifferent(p, helper.result);
            }
        };
    }

    private static void addIfDifferent(GroupProfile current, List<GroupProfile> profiles)
    {
        // The negated predicate matches a kept profile only when none of the six similarity checks
        // report a difference. If kept is [A, B] and the current profile is similar to both, only
        // A is synchronized.
        Optional<GroupProfile> similar =
                profiles.stream().filter(GroupProfileSimilarity.isDifferent(current).negate()).findFirst();
        if (similar.isPresent())
        {
            // The current profile is dropped from the result. Only the kept profile stays in the
            // list.
            GroupProfileSynchronizer.synchronize(current, similar.get());
        }
        else
        {
            profiles.add(current);
        }
    }

    @Override
    public BinaryOperator<Builder> combiner()
    {
        // only sequential streams are supported
        return null;
    }

    @Override
    public Function<Builder, List<GroupProfile>> finisher()
    {
        return helper -> helper.result;
    }

    /**
     * Declaring no characteristics means the finisher is always applied and encounter order is
     * respected, so the earliest profile of each similar set is the one kept.
     */
    @Override
    public Set<Collector.Characteristics> characteristics()
    {
        return Collections.emptySet();
    }
}
