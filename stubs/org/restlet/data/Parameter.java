// Stand-in for Restlet 1.1's Parameter (REST layer of the Nexus host): a name and a value.
package org.restlet.data;

public class Parameter
{
  private final String name;

  private final String value;

  public Parameter(final String name, final String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return name + "=" + value;
  }
}
