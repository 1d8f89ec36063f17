// Stand-in for Restlet 1.1's Status (REST layer of the Nexus host): an HTTP status code and its description.
package org.restlet.data;

public final class Status
{
  public static final Status SUCCESS_OK = new Status(200, "OK");

  public static final Status SUCCESS_CREATED = new Status(201, "Created");

  public static final Status CLIENT_ERROR_BAD_REQUEST = new Status(400, "Bad Request");

  public static final Status CLIENT_ERROR_PAYMENT_REQUIRED = new Status(402, "Payment Required");

  public static final Status CLIENT_ERROR_FORBIDDEN = new Status(403, "Forbidden");

  public static final Status CLIENT_ERROR_NOT_FOUND = new Status(404, "Not Found");

  public static final Status CLIENT_ERROR_METHOD_NOT_ALLOWED = new Status(405, "Method Not Allowed");

  public static final Status SERVER_ERROR_INTERNAL = new Status(500, "Internal Server Error");

  private final int code;

  private final String description;

  public Status(final int code, final String description) {
    this.code = code;
    this.description = description;
  }

  public int getCode() {
    return code;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public boolean equals(final Object o) {
    return o instanceof Status && ((Status) o).code == code;
  }

  @Override
  public int hashCode() {
    return code;
  }

  @Override
  public String toString() {
    return code + " " + description;
  }
}
