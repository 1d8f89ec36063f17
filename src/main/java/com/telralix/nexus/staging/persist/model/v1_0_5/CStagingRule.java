/*
 * Holds one staging rule as a mutable bean: name, type, an enabled flag that starts false, and a
 * lazily created list of rule properties that clone copies element by element.
 */
package com.telralix.nexus.staging.persist.model.v1_0_5;

import java.io.Serializable;

public class CStagingRule
    implements Serializable, Cloneable
{
  private String name;

  private String type;

  private boolean enabled = false;

  private java.util.List<CRuleProperty> properties;

  /**
   * Goes through getProperties, so the first add creates the list even if it was never set.
   */
  public void addProperty( CRuleProperty property )
  {
    getProperties().add( property );
  }

  /**
   * Deep copy: a null list stays null, otherwise the copy gets a new list holding each element's
   * own clone(). A null element makes o.clone() throw, and the catch rethrows that as
   * UnsupportedOperationException.
   */
  public CStagingRule clone()
  {
    try
    {
      CStagingRule result = (CStagingRule) super.clone();

      if ( this.properties != null )
      {
        result.properties = new java.util.ArrayList<CRuleProperty>();
        for ( CRuleProperty o : this.properties )
        {
          result.properties.add( o.clone() );
        }
      }

      return result;
    }
    catch ( Exception ex )
    {
      throw (RuntimeException) new UnsupportedOperationException( getClass().getName()
          + " does not support clone()" ).initCause( ex );
    }
  }

  public String getName()
  {
    return this.name;
  }

  public java.util.List<CRuleProperty> getProperties()
  {
    if ( this.properties == null )
    {
      this.properties = new java.util.ArrayList<CRuleProperty>();
    }

    return this.properties;
  }

  public String getType()
  {
    return this.type;
  }

  public boolean isEnabled()
  {
    return this.enabled;
  }

  public void removeProperty( CRuleProperty property )
  {
    getProperties().remove( property );
  }

  public void setEnabled( boolean enabled )
  {
    this.enabled = enabled;
  }

  public void setName( String name )
  {
    this.name = name;
  }

  /**
   * Stores the given list itself, so later changes to it show up here; passing null makes
   * getProperties create a fresh empty list.
   */
  public void setProperties( java.util.List<CRuleProperty> properties )
  {
    this.properties = properties;
  }

  public void setType( String type )
  {
    this.type = type;
  }
}
