/*
 * Holds a project's identifier and name, fixed at construction, plus a description and a config
 * file location that start as null and are filled through their setters. The isNotSetYet checks
 * let a caller tell an unfilled field from a filled one before loading it, and toString gives the
 * name alone.
 */
package at.co.rensator.usermgmt.impl.projects;

/**
 * The project a token belongs to. Description and config file location are loaded on first use;
 * null means not set yet.
 */
public class Project
{
    private final String identifier;
    private final String name;
    private String description;
    private String configFileLocation;

    public Project(String identifier, String name)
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

    /**
     * True while no description is stored; setting null again puts the project back into this
     * state.
     */
    public boolean isNotSetYetDescription()
    {
        return this.description == null;
    }

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public boolean isNotSetYetConfigFileLocation()
    {
        return this.configFileLocation == null;
    }

    public String getConfigFileLocation()
    {
        return this.configFileLocation;
    }

    public void setConfigFileLocation(String value)
    {
        this.configFileLocation = value;
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}
