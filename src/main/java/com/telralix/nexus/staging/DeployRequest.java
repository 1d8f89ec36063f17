package com.telralix.nexus.staging;

import java.util.Map;

import org.sonatype.nexus.proxy.access.Action;

/**
 * Abstraction of the "requested deployment", like HTTP PUT or POST request.
 * 
 */
public interface DeployRequest {
    // convention for MetaProperties

    /**
     * Key of "requesting client IP address" MetaProperty, in case of a HTTP request, it is the originating client's IP
     * that issued the request.
     */
    public static final String MP_REQUEST_CLIENT_IP_ADDRESS_KEY = "ip";

    /**
     * Key of "requesting client Nexus user ID" MetaProperty, if applicable.
     */
    public static final String MP_REQUEST_CLIENT_USER_ID_KEY = "userId";

    /**
     * Key of "requesting client User-Agent" MetaProperty, in case of a HTTP request, is the "User-Agent:" HTTP header
     * of the client, or it's martial (like "Maven/2.2.1 (Java 1.6.0_22; Linux 2.6.24-31-server)").
     */
    public static final String MP_REQUEST_CLIENT_USER_AGENT_KEY = "userAgent";

    /**
     * Returns the path of the request, never {@code null}.
     * 
     * @return the path, never {@code null}.
     */
    public String getPath();

    /**
     * Returns the type of the repository for which this request is made, usually "maven2" or "maven1".
     * 
     * @return the repository type for request.
     */
    public String getRepositoryType();

    /**
     * Returns the action.
     * 
     * @return the action.
     */
    public Action getAction();

    /**
     * Returns the accept mode.
     * 
     * @return the accept modem, never {@code null}.
     */
    public AcceptMode getAcceptMode();

    /**
     * Returns a map of user configurable matching properties. These properties will be matched with properties
     * configured on staging profiles to pick up right profile for this request.
     * 
     * @return the map of matching properties, never {@code null}.
     */
    public Map<String, String> getMatchedProperties();

    /**
     * Returns a map of "user properties", that has no special meaning, and is not used in profile matching. It can
     * carry extra information about request that might be needed by plugins. Can be easily considered to be metadata
     * carried by request around.
     * 
     * @return the map of user properties, never {@code null}.
     */
    public Map<String, String> getUserProperties();
}
