/*
 * Serves one staging rule set, chosen by the id in the request path, over REST. GET reads the rule
 * set through the inherited ruleSetManager and converts it to the REST model. PUT takes the
 * payload's data, replaces its id with the path id, stores it through the manager and converts the
 * stored result back. DELETE removes the rule set with that id. Each handler gets the id the same
 * way, from the request attributes.
 */
package com.telralix.nexus.staging.rest.ruleset;

import com.telralix.nexus.staging.api.dto.StagingRuleSetDTO;
import com.telralix.nexus.staging.api.dto.StagingRuleSetRequestDTO;
import com.telralix.nexus.staging.api.dto.StagingRuleSetResponseDTO;
import com.telralix.nexus.staging.persist.model.CStagingRuleSet;
import com.telralix.nexus.staging.rest.StagingResourceException;

import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.codehaus.enunciate.contract.jaxrs.ResourceMethodSignature;
import org.restlet.Context;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.resource.Variant;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;

/**
 * Staging resource that gives access to Staging Rule Sets.
 */
@Named
@Singleton
@Path(RuleSetResource.PATH)
@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
public class RuleSetResource
    extends RuleSetResourceSupport
{
    // The same key names the path template variable and is used to read the matched id back from
    // the request attributes.
    public static final String RULE_SET_ID_KEY = "ruleSetIdKey";

    // For example, a request to /staging/rule_sets/abc puts "abc" into the request attributes
    // under RULE_SET_ID_KEY.
    public static final String PATH = "/staging/rule_sets/{" + RULE_SET_ID_KEY + "}";


    public RuleSetResource() {
        this.setReadable(true);
        this.setModifiable(true);
    }

    @Override
    public PathProtectionDescriptor getResourceProtection() {
        // The wildcard covers every rule set id under this path, and access needs basic
        // authentication plus the nexus:stagingrulesets permission.
        return new PathProtectionDescriptor("/staging/rule_sets/*", "authcBasic,perms[nexus:stagingrulesets]");
    }

    @Override
    public String getResourceUri() {
        return PATH;
    }

    // API

    /**
     * Returns a single staging rule set.
     */
    @GET
    @ResourceMethodSignature(
        pathParams = {@PathParam(RULE_SET_ID_KEY)},
        output = StagingRuleSetResponseDTO.class
    )
    public Object get(final Context context, final Request request, final Response response, final Variant variant)
        throws StagingResourceException
    {
        StagingRuleSetResponseDTO result = new StagingRuleSetResponseDTO();
        result.setData(nexusToRestModel(ruleSetManager.readRuleSet(getStagingRuleSetId(request)), request, false));
        return result;
    }

    @PUT
    @ResourceMethodSignature(
        pathParams = {@PathParam(RULE_SET_ID_KEY)},
        input = StagingRuleSetRequestDTO.class,
        output = StagingRuleSetResponseDTO.class
    )
    public Object put(final Context context, final Request request, final Response response, final Object payload)
        throws StagingResourceException
    {
        StagingRuleSetResponseDTO result = new StagingRuleSetResponseDTO();

        // The cast assumes the body was read as a StagingRuleSetRequestDTO; any other payload type
        // throws ClassCastException.
        StagingRuleSetDTO dto = ((StagingRuleSetRequestDTO) payload).getData();
        // The path id replaces any id sent in the body, so the URL alone decides which rule set is
        // updated.
        dto.setId(getStagingRuleSetId(request));
        CStagingRuleSet ruleSet = ruleSetManager.updateRuleSet(restToNexusModel(dto));

        // The response is built from the rule set the manager returns, not from the submitted
        // data.
        result.setData(nexusToRestModel(ruleSet, request, false));
        return result;
    }

    @DELETE
    @ResourceMethodSignature(
        pathParams = {@PathParam(RULE_SET_ID_KEY)}
    )
    public void delete(final Context context, final Request request, final Response response)
        throws StagingResourceException
    {
        ruleSetManager.deleteRuleSet(getStagingRuleSetId(request));
    }
        
    private String getStagingRuleSetId(final Request request) {
        return (String) request.getAttributes().get(RULE_SET_ID_KEY);
    }
}
