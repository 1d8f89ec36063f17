// Stand-in for Restlet 1.1's Variant (REST layer of the Nexus host): the representation asked for (XML here).
package org.restlet.resource;

public class Variant
{
}
