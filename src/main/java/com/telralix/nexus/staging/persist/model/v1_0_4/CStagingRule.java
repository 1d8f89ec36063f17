/*
 * Holds one named, typed staging rule with an enabled flag and a list of rule properties, and can
 * be copied through clone.
 */
package com.telralix.nexus.staging.persist.model.v1_0_4;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CStagingRule
    implements Serializable, Cloneable
{
  private String name;

  private String type;

  /**
   * New rules are disabled until setEnabled(true) is called.
   */
  private boolean enabled = false;

  private List<CRuleProperty> properties;

  public CStagingRule()
  {
  }

  public void addProperty( CRuleProperty cRuleProperty )
  {
    getProperties().add( cRuleProperty );
  }

  /**
   * Returns a copy whose property list, when present, is a new list of cloned properties, while
   * name and type are shared Strings. A null property entry, or any other failure inside the try,
   * is rethrown as UnsupportedOperationException with the original exception as its cause.
   */
  public CStagingRule clone()
  {
    try
    {
      CStagingRule copy = (CStagingRule) super.clone();

      if ( this.properties != null )
      {
        copy.properties = new ArrayList<CRuleProperty>();
        for ( Iterator iter = properties.iterator(); iter.hasNext(); )
        {
          copy.properties.add( ( (CRuleProperty) iter.next() ).clone() );
        }
      }

      return copy;
    }

    catch ( Exception ex )
    {
      throw (RuntimeException) new UnsupportedOperationException( getClass().getName()
          + " does not support clone()" ).initCause( ex );
    }
  }

  public String getName()
  {
    return name;
  }

  /**
   * Creates the list on first access, so add and remove never see null, even after
   * setProperties(null).
   */
  public List<CRuleProperty> getProperties()
  {
    if ( this.properties == null )
    {
      this.properties = new ArrayList<CRuleProperty>();
    }

    return this.properties;
  }

  public String getType()
  {
    return type;
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public void removeProperty( CRuleProperty cRuleProperty )
  {
    getProperties().remove( cRuleProperty );
  }

  public void setEnabled( boolean enabled )
  {
    this.enabled = enabled;
  }

  public void setName( String name )
  {
    this.name = name;
  }

  public void setProperties( List<CRuleProperty> properties )
  {
    this.properties = properties;
  }

  public void setType( String type )
  {
    this.type = type;
  }

}
