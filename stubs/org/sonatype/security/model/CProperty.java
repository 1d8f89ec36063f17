// Stand-in for the Nexus security model (host API): a privilege property (key and value).
package org.sonatype.security.model;

public class CProperty
    implements Cloneable
{
  private String key;

  private String value;

  public String getKey() {
    return key;
  }

  public void setKey(final String key) {
    this.key = key;
  }

  public String getValue() {
    return value;
  }

  public void setValue(final String value) {
    this.value = value;
  }

  @Override
  public CProperty clone() {
    try {
      return (CProperty) super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
