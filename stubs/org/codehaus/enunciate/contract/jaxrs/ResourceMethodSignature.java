// Stand-in for the host REST layer's documentation annotation (not served): describes a resource method's
// payloads and parameters for the REST documentation.
package org.codehaus.enunciate.contract.jaxrs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ResourceMethodSignature
{
  Class<?> input() default Object.class;

  Class<?> output() default Object.class;

  PathParam[] pathParams() default {};

  QueryParam[] queryParams() default {};
}
