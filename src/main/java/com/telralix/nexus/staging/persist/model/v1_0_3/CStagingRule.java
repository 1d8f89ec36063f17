package com.telralix.nexus.staging.persist.model.v1_0_3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Persisted rule holding a name, a type, an enabled flag and a property list. No equals or
 * hashCode is declared, so instances compare by identity.
 */
public class CStagingRule
    implements Serializable, Cloneable
{

  private String name;

  private String type;

  /**
   * A new rule stays disabled until setEnabled(true) is called.
   */
  private boolean enabled = false;

  private List<CRuleProperty> properties;

  /**
   * Method addProperty.
   * 
   * @param property
   */
  public void addProperty( CRuleProperty property )
  {
    getProperties().add( property );
  } //-- void addProperty( CRuleProperty )

  /**
   * Method clone.
   * 
   * @return CStagingRule
   */
  @Override
  public CStagingRule clone()
  {
    try
    {
      // Fields are copied by reference first. The property list is then rebuilt with a clone of
      // each property so the copy can be edited alone; a null list stays null.
      CStagingRule copy = (CStagingRule) super.clone();
      if ( this.properties != null )
      {
        copy.properties = new ArrayList<CRuleProperty>();
        Iterator iter = this.properties.iterator();
        while ( iter.hasNext() )
        {
          copy.properties.add( ( (CRuleProperty) iter.next() ).clone() );
        }
      }

      return copy;
    }
    catch ( Exception e )
    {
      // Any failure, including one from a property's clone or a null element, becomes an unchecked
      // UnsupportedOperationException with its cause kept.
      throw (RuntimeException) new UnsupportedOperationException( getClass().getName() + " does not support clone()" ).initCause( e );
    }
  } //-- CStagingRule clone()

  /**
   * Get Staging Rule name.
   * 
   * @return String
   */
  public String getName()
  {
    return this.name;
  } //-- String getName()

  /**
   * Method getProperties.
   * 
   * @return List
   */
  public List<CRuleProperty> getProperties()
  {
    // The list is created on first access and returned live; addProperty and removeProperty work
    // on this same list.
    if ( this.properties == null )
    {
      this.properties = new ArrayList<CRuleProperty>();
    }
    return this.properties;
  } //-- List<CRuleProperty> getProperties()

  /**
   * Get Staging Rule type.
   * 
   * @return String
   */
  public String getType()
  {
    return this.type;
  } //-- String getType()

  /**
   * Get if rule is enabled
   * 
   * @return boolean
   */
  public boolean isEnabled()
  {
    return this.enabled;
  } //-- boolean isEnabled()

  /**
   * Method removeProperty.
   * 
   * @param property
   */
  public void removeProperty( CRuleProperty property )
  {
    getProperties().remove( property );
  } //-- void removeProperty( CRuleProperty )

  /**
   * Set rule enabled or disabled
   * 
   * @param enabled
   */
  public void setEnabled( boolean enabled )
  {
    this.enabled = enabled;
  } //-- void setEnabled( boolean )

  /**
   * Set Staging Rule name.
   * 
   * @param name
   */
  public void setName( String name )
  {
    this.name = name;
  } //-- void setName( String )

  /**
   * Method setProperties.
   * 
   * @param properties
   */
  public void setProperties( List<CRuleProperty> properties )
  {
    // The caller's list is kept by reference. Null is allowed and is replaced by an empty list on
    // the next get.
    this.properties = properties;
  } //-- void setProperties( List )

  /**
   * Set Staging Rule type.
   * 
   * @param type
   */
  public void setType( String type )
  {
    this.type = type;
  } //-- void setType( String )

}
