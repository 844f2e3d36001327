/*
 * Holds a list of user groups and, separately, the identifier of the active group, which is never
 * checked against the list. Name and identifier lookups scan the list in order and compare
 * case-insensitively. They return null when nothing matches, but getById throws instead. The list
 * keeps insertion order until sort reorders it in place, and iteration, get(index), getIdentifiers
 * and getNames all follow the current order.
 */
package at.co.rensator.usermgmt.impl.userandgroups;

import at.co.rensator.usermgmt.itf.IUserGroup;
import at.co.rensator.usermgmt.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class UserGroups implements Iterable<IUserGroup>
{
    // =====================================================================================================================

    private List<IUserGroup> members = new ArrayList<>();

    /**
     * Stays null until setIdentifierOfActiveGroup is called, and
     * isNotSetYetIdentifierOfActiveGroup tests exactly this.
     */
    private String identifierOfActiveGroup;

    // =====================================================================================================================

    @Override
    public Iterator<IUserGroup> iterator()
    {
        // Returns the list's own iterator, so calling remove on it removes a member.
        return this.members.iterator();
    }

    /**
     * The first match in list order wins. With groups "Admin" then "admin", a lookup for "ADMIN"
     * returns the identifier of "Admin". A null name matches nothing and yields null.
     */
    public String getGroupIdentifier(String name)
    {
        for (IUserGroup userGroup : this.members)
            if (userGroup.getName().equalsIgnoreCase(name))
                return userGroup.getId();

        return null;
    }

    /**
     * Mirror of getGroupIdentifier: case-insensitive, first match wins, null when absent.
     */
    public String getGroupName(String identifier)
    {
        for (IUserGroup userGroup : this.members)
            if (userGroup.getId().equalsIgnoreCase(identifier))
                return userGroup.getName();

        return null;
    }

    public void setIdentifierOfActiveGroup(String identifier)
    {
        this.identifierOfActiveGroup = identifier;
    }

    public String getIdentifierOfActiveGroup()
    {
        return this.identifierOfActiveGroup;
    }

    public boolean isNotSetYetIdentifierOfActiveGroup()
    {
        return this.identifierOfActiveGroup == null;
    }

    public boolean isEmpty()
    {
        return this.members.isEmpty();
    }

    public void sort()
    {
        // Uses the groups' natural ordering and changes the order that later index lookups and
        // listings see.
        Collections.sort(this.members);
    }

    public void add(IUserGroup value)
    {
        this.members.add(value);
    }

    public List<String> getIdentifiers()
    {
        // Builds a new list on each call, in the same order as the members.
        List<String> result = new ArrayList<>();
        for (IUserGroup userGroup : this.members)
            result.add(userGroup.getId());
        return result;
    }

    public List<String> getNames()
    {
        List<String> result = new ArrayList<>();
        for (IUserGroup userGroup : this.members)
            result.add(userGroup.getName());
        return result;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("identifierOfActiveGroup: ").append(this.identifierOfActiveGroup);
        sb.append(", userGroups: ").append(Log.toString(this.members));
        return sb.toString();
    }

    /**
     * Only the upper bound is checked here. A negative index reaches List.get, which also throws
     * IndexOutOfBoundsException.
     */
    public IUserGroup get(int index)
    {
        if (index >= this.members.size())
            throw new IndexOutOfBoundsException();

        return this.members.get(index);
    }

    /**
     * Unlike getGroupName, an unknown id raises IllegalArgumentException rather than returning
     * null. Matching is case-insensitive, and the first match wins.
     */
    public IUserGroup getById(String id)
    {
        Optional<IUserGroup> result =
                this.members.stream().filter(ug -> ug.getId().equalsIgnoreCase(id)).findFirst();

        if (result.isPresent())
        {
            return result.get();
        }
        else
            throw new IllegalArgumentException("unknown group id: " + id);
    }

    public int size()
    {
        return this.members.size();
    }
}
