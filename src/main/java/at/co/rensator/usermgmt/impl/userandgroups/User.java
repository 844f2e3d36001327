package at.co.rensator.usermgmt.impl.userandgroups;

/**
 * The user a token belongs to. The additional info is loaded on first use; null means not loaded
 * yet.
 */
public class User
{
    private final String identifier;
    private final String name;
    private String additionalInfo;

    public User(String identifier, String name)
    {
        this.identifier = identifier;
        this.name = name;
    }

    public String getIdentifier()
    {
        return this.identifier;
    }

    public String getName()
    {
        return this.name;
    }

    public String getAdditionalInfo()
    {
        return this.additionalInfo;
    }

    public void setAdditionalInfo(String value)
    {
        this.additionalInfo = value;
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}
