// Stand-in for Restlet 1.1's Method (REST layer of the Nexus host): an HTTP method, equal by name.
package org.restlet.data;

public final class Method
{
  public static final Method GET = new Method("GET");

  public static final Method HEAD = new Method("HEAD");

  public static final Method POST = new Method("POST");

  public static final Method PUT = new Method("PUT");

  public static final Method DELETE = new Method("DELETE");

  public static final Method OPTIONS = new Method("OPTIONS");

  public static final Method TRACE = new Method("TRACE");

  private final String name;

  private Method(final String name) {
    this.name = name;
  }

  public static Method valueOf(final String name) {
    return new Method(name.toUpperCase());
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals(final Object o) {
    return o instanceof Method && ((Method) o).name.equals(name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
