/*
 * Collects the templates that a user token's groups deny for one service. For each group it asks
 * the factory for a map from template to a denied flag, then combines the groups so that a
 * template stays denied only if every group listing it denies it. The combined flags are logged as
 * a table through LogChrono, and each denied template is passed to addDeniedItem. getRestrictions
 * is not used here and throws.
 */
package at.co.rensator.usermgmt.impl.templates;

import at.co.rensator.usermgmt.UserMgmtNotImplementedException;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.impl.ADeniedItems;
import at.co.rensator.usermgmt.impl.userandgroups.token.AUserToken;
import at.co.rensator.usermgmt.itf.IGeoTemplate;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.Util;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Collects all templates that are denied for the current active or current login user.
 */
public class DeniedTemplates extends ADeniedItems<IGeoTemplate>
{
    /**
     * Translated into a service ID for the factory query; when it is empty the query gets a null
     * service ID.
     */
    private final String serviceName;


    public DeniedTemplates(AUserToken userToken, String serviceName)
    {
        super(userToken);
        this.serviceName = serviceName;
        // Must come after serviceName is assigned, since resolving reads it.
        resolveDeniedTemplates(userToken);
    }


    /**
     * Runs from the base constructor, before serviceName is set, so the templates are resolved in
     * this class's constructor instead.
     */
    @Override
    protected void resolveDeniedItems(AUserToken userToken)
    {
    }


    private void resolveDeniedTemplates(AUserToken userToken)
    {
        LogChrono chrono = new LogChrono("denied templates of the service "
                + serviceName);

        try
        {
            List<String> groupIdentifiers = getGroupIdentifiers(userToken);

            // With no groups nothing is denied. The outer finally still closes chrono.
            if (Empty.is(groupIdentifiers))
            {
                return;
            }

            String serviceIdentifier = null;

            if (!Empty.is(serviceName))
            {
                serviceIdentifier = userToken.getObjectFactory().getServiceId(serviceName);
            }

            Map<IGeoTemplate, Boolean> aggregationRestrictions = new Hashtable<IGeoTemplate, Boolean>();

            for (String groupIdentifier : groupIdentifiers)
            {
                // Blank group identifiers are skipped and do not affect the result.
                if (Empty.is(groupIdentifier))
                {
                    continue;
                }

                Map<IGeoTemplate, Boolean> templateRestrictions = userToken.getObjectFactory()
                        .getTemplateRestrictions(groupIdentifier, serviceIdentifier);

                if (Empty.is(templateRestrictions))
                {
                    continue;
                }

                for (Map.Entry<IGeoTemplate, Boolean> entry : templateRestrictions.entrySet())
                {
                    Boolean isDeniedForGroup = entry.getValue();
                    // Groups that do not list a template leave its flag unchanged; only the groups
                    // that list it take part.
                    Boolean isDeniedForAggregation = aggregationRestrictions.get(entry.getKey());

                    if (isDeniedForAggregation == null)
                    {
                        isDeniedForAggregation = isDeniedForGroup;
                    } else
                    {
                        // AND across groups: if group A denies a template (true) and group B
                        // allows it (false), the combined flag is false and the template is not
                        // denied.
                        isDeniedForAggregation = isDeniedForAggregation
                                && isDeniedForGroup;
                    }

                    aggregationRestrictions.put(entry.getKey(), isDeniedForAggregation);
                }
            }

            // Indents the logged rows; the inner finally removes the indent again even if logging
            // a row throws.
            chrono.toggleTab();
            chrono.top("template name", "type", "restricted");

            try
            {
                for (IGeoTemplate template : aggregationRestrictions.keySet())
                {
                    boolean isRestricted = aggregationRestrictions.get(template)
                            .booleanValue();

                    chrono.top(template.getName(), template.getType(),
                            Util.toString(isRestricted));

                    if (isRestricted)
                    {
                        addDeniedItem(template);
                    }
                }
            } finally
            {
                chrono.toggleTab();
            }
        } finally
        {
            chrono.close();
        }
    }


    @Override
    protected Map<IGeoTemplate, Boolean> getRestrictions(ObjectFactoryDB factory, String groupId, String projectId)
    {
        // Every call throws; this class reads restrictions through getTemplateRestrictions
        // instead.
        throw UserMgmtNotImplementedException.forCurrentApiCall();
    }
}
