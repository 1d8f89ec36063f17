package com.telralix.nexus.staging.persist.model.v1_0_4;

import java.io.Serializable;

public class CCondition
    implements Serializable, Cloneable
{
  private String type;

  private String value;

  public CCondition clone()
  {
    try
    {
      CCondition copy = (CCondition) super.clone();

      return copy;
    }
    catch ( Exception ex )
    {
      throw (RuntimeException) new UnsupportedOperationException( getClass().getName()
        + " does not support clone()" ).initCause( ex );
    }
  }

  public String getType()
  {
    return this.type;
  }

  public String getValue()
  {
    return this.value;
  }

  public void setType( String type )
  {
    this.type = type;
  }

  public void setValue( String value )
  {
    this.value = value;
  }
}
