/*
 * Immutable holder of a template's ID, name and type. hashCode and equals compare only the ID, so
 * a set gathering templates from several sources keeps one per ID even when names differ; toString
 * gives the name.
 */
package at.co.rensator.usermgmt.impl.templates;

import at.co.rensator.usermgmt.itf.IGeoTemplate;

import java.util.Objects;

/**
 * A template of UM_TEMPLATE. Hash and equality use only the ID, so the same template from several
 * groups is one key.
 */
public class Template implements IGeoTemplate
{
    private final String id;
    private final String name;
    private final String type;


    public Template(String id, String name, String type)
    {
        this.id = id;
        this.name = name;
        this.type = type;
    }


    @Override
    public String getName()
    {
        return name;
    }


    @Override
    public String getType()
    {
        return type;
    }


    @Override
    public int hashCode()
    {
        return Objects.hashCode(id);
    }


    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }

        // The exact class must match, so a subclass instance never equals a plain Template even
        // with the same ID.
        if (other == null || getClass() != other.getClass())
        {
            return false;
        }

        return Objects.equals(((Template) other).id, id);
    }


    @Override
    public String toString()
    {
        return getName();
    }
}
