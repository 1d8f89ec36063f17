// Stand-in for Restlet 1.1's Series (REST layer of the Nexus host): a list of named parameters (headers, queries).
package org.restlet.util;

import java.util.ArrayList;

import org.restlet.data.Parameter;

public class Series<T extends Parameter>
    extends ArrayList<T>
{
  private static final long serialVersionUID = 1L;

  /**
   * The first value of the parameter with the given name (case-sensitive), or null.
   */
  public String getFirstValue(final String name) {
    for (T parameter : this) {
      if (parameter.getName().equals(name)) {
        return parameter.getValue();
      }
    }
    return null;
  }

  /**
   * The values of the parameters with the given name (ignoring case, as for headers), joined by commas, or null.
   */
  public String getValues(final String name) {
    StringBuilder values = null;
    for (T parameter : this) {
      if (parameter.getName().equalsIgnoreCase(name)) {
        values = values == null ? new StringBuilder() : values.append(',');
        values.append(parameter.getValue());
      }
    }
    return values == null ? null : values.toString();
  }
}
