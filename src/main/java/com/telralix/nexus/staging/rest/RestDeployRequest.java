package com.telralix.nexus.staging.rest;

import com.google.common.collect.Maps;
import com.telralix.nexus.staging.AcceptMode;
import com.telralix.nexus.staging.DeployRequest;

import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.restlet.data.Form;
import org.restlet.data.Parameter;
import org.restlet.data.Request;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonatype.nexus.proxy.access.Action;
import org.sonatype.nexus.rest.RemoteIPFinder;

/**
 * {@link DeployRequest} implementation for REST resources.
 */
public class RestDeployRequest
    implements DeployRequest
{

  private static final Logger log = LoggerFactory.getLogger(RestDeployRequest.class);

  private final String path;

  private final String repositoryType;

  private final Action action;

  private final AcceptMode acceptMode;

  private final Map<String, String> matchedProperties;

  private final Map<String, String> userProperties;

  @Deprecated
  public RestDeployRequest(final String path, final String repositoryType, final String ipAddress,
                           final String userId, final String userAgent, final Action action,
                           final AcceptMode acceptMode)
  {
    this(path, repositoryType, action, acceptMode, convertOldStyleToProperties(ipAddress, userId, userAgent), null);
  }
  
  /**
   * @return a map with entries for keys 'ip','userId' and 'userAgent' if their corresponding value is non-null
   */
  @Deprecated
  private static Map<String, String> convertOldStyleToProperties(final String ipAddress,
                                                                 final String userId,
                                                                 final String userAgent)
  {
    final Map<String, String> result = Maps.newHashMap();
    putIfValueNonNull(result, "ip", ipAddress);
    putIfValueNonNull(result, "userId", userId);
    putIfValueNonNull(result, "userAgent", userAgent);
    return result;
  }
  
  public RestDeployRequest(final String path,
                           final String repositoryType,
                           final Action action,
                           final AcceptMode acceptMode,
                           final Map<String, String> matchedProperties,
                           final Map<String, String> userProperties)
  {
    this.path = path;
    this.repositoryType = repositoryType;
    this.action = action;
    this.acceptMode = acceptMode;
    this.matchedProperties = Maps.newHashMap();
    if (matchedProperties != null) {
      this.matchedProperties.putAll(matchedProperties);
    }
    this.userProperties = Maps.newHashMap();
    if (userProperties != null) {
      this.userProperties.putAll(userProperties);
    }
  }

  @Override
  public String getPath() {
    return path;
  }

  @Override
  public String getRepositoryType() {
    return repositoryType;
  }

  @Override
  public Action getAction() {
    return action;
  }

  @Override
  public AcceptMode getAcceptMode() {
    return acceptMode;
  }

  @Override
  public Map<String, String> getMatchedProperties() {
    return matchedProperties;
  }
  
  @Override
  public Map<String, String> getUserProperties() {
    return userProperties;
  }
  
  /**
   * @param repoContentClass e.g. "maven2"
   * @param path path below profile path 
   * @param request incomming REST request
   * @param acceptMode 
   * @return a RestDeployRequest with properties (ip,userId,userAgent) derived from the incomming request.
   */
  public static RestDeployRequest createFrom(final String repoContentClass,
                                             final String path,
                                             final Request request,
                                             final AcceptMode acceptMode)
  {
    return createFrom(repoContentClass, path, request, acceptMode, null);
  }
  
  /**
   * @param repoContentClass e.g. "maven2"
   * @param path path below profile path 
   * @param request incomming REST request
   * @param acceptMode 
   * @param userProperties user map from the HTTP request; may be null.
   * @return a RestDeployRequest with properties (ip,userId,userAgent) derived from the incomming Restlet request.
   */
  public static RestDeployRequest createFrom(final String repoContentClass,
                                             final String path,
                                             final Request request,
                                             final AcceptMode acceptMode,
                                             final Map<String, String> userProperties)
  {
    final Map<String, String> systemProperties = Maps.newHashMap();
    putIfValueNonNull(systemProperties, "ip", RemoteIPFinder.findIP(request));
    putIfValueNonNull(systemProperties, "userId", RequestUtils.extractUserId(request));
    putIfValueNonNull(systemProperties, "userAgent", request.getClientInfo().getAgent());
    return new RestDeployRequest(path, repoContentClass, RequestUtils.requestToAction(request), acceptMode,
        systemProperties, userProperties);
  }
  
  /**
   * Convert query parameters into properties map. If no prefix is specified, simply uses the entire set
   * of parameters as properties. Any parameters with a blank value are omitted with a warning.
   * @param request
   * @param prefix; typically "tags." to indicate staging properties and if null includes all parameters
   *   regardless of whether names starts with a prefix or not.
   * @param stripOffPrefix if true, the returned key does not include the prefix part.
   */
  public static Map<String, String> convertQueryParametersToProperties(final Request request,
                                                                       final String prefix,
                                                                       final boolean stripOffPrefix)
  {
    final Form form = request.getResourceRef().getQueryAsForm();
    final Map<String, String> properties = Maps.newHashMapWithExpectedSize(form.size());
    for (final Parameter parameter : form) {
      String key = null;
      String value = null;
      if (prefix != null && parameter.getName().startsWith(prefix) && 
          !(stripOffPrefix && parameter.getName().length() <= prefix.length()))
      {
        if (stripOffPrefix) {
          key = parameter.getName().substring(prefix.length());
        }
        else {
          key = parameter.getName();
        }
        value = parameter.getValue();
      }
      else if (prefix == null) {
        key = parameter.getName();
        value = parameter.getValue();
      }
      if (key != null) {
        if (!StringUtils.isBlank(value)) {
          properties.put(StringEscapeUtils.escapeHtml(key), StringEscapeUtils.escapeHtml(value));
        }
        else {
          log.warn("Omitting tag with blank value: {}", key);
        }
      }
    }
    return properties;
  }

  private static String putIfValueNonNull(final Map<String, String> map, final String key, final String value) {
    if (value != null) {
      return map.put(key, value);
    }
    return null;
  }

}
