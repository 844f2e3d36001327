/*
 * Immutable group record, built only through the static create method, which wraps the private
 * constructor. Identity and order use different fields: equals and hashCode compare the ID, while
 * compareTo orders by name without regard to case. Sorting and hashing therefore group the same
 * objects by different keys.
 */
package at.co.rensator.usermgmt.impl.userandgroups;

import at.co.rensator.usermgmt.itf.IUserGroup;

import java.util.Objects;

/**
 * A group of UM_GROUP. Groups are equal when their identifiers are, and sort by name, ignoring
 * case.
 */
public class UserGroup implements IUserGroup
{
    private final String id;
    private final String name;
    private final String description;
    private final String clientId;

    private UserGroup(String id, String name, String description, String clientId)
    {
        this.id = id;
        this.name = name;
        this.description = description;
        this.clientId = clientId;
    }

    public static UserGroup create(String id, String name, String description, String clientId)
    {
        return new UserGroup(id, name, description, clientId);
    }

    @Override
    public String getId()
    {
        return this.id;
    }

    @Override
    public String getName()
    {
        return this.name;
    }

    @Override
    public String getDescription()
    {
        return this.description;
    }

    @Override
    public String getClientId()
    {
        return this.clientId;
    }

    @Override
    public int compareTo(IUserGroup other)
    {
        // String.valueOf turns a null name into the text "null", so such a group sorts as if it
        // had that name rather than throwing. For example, "editors" and "Editors" compare as 0.
        return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(this.name), String.valueOf(other.getName()));
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(this.id);
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == this)
            return true;

        if (other == null || getClass() != other.getClass())
            return false;

        return Objects.equals(((UserGroup) other).getId(), this.id);
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}
