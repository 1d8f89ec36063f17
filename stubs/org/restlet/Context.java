// Stand-in for Restlet 1.1's Context (REST layer of the Nexus host): the context handed to resources.
package org.restlet;

public class Context
{
}
