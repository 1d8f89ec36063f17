/*
 * Serves the rule set collection at /staging/rule_sets, listing every stored rule set on GET and
 * creating one on POST. Both handlers use the conversion helpers inherited from the support class
 * and return the stored rule set with a resource URI that names its id.
 */
package com.telralix.nexus.staging.rest.ruleset;

import com.telralix.nexus.staging.api.dto.StagingRuleSetDTO;
import com.telralix.nexus.staging.api.dto.StagingRuleSetListResponseDTO;
import com.telralix.nexus.staging.api.dto.StagingRuleSetRequestDTO;
import com.telralix.nexus.staging.api.dto.StagingRuleSetResponseDTO;
import com.telralix.nexus.staging.persist.model.CStagingRuleSet;
import com.telralix.nexus.staging.rest.StagingResourceException;

import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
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
@Path(RuleSetListResource.PATH)
@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
public class RuleSetListResource
    extends RuleSetResourceSupport
{
    public static final String PATH = "/staging/rule_sets";

    // Being readable and modifiable enables both the GET and POST handlers on this resource.
    public RuleSetListResource() {
        this.setReadable(true);
        this.setModifiable(true);
    }

    @Override
    public String getResourceUri() {
        return PATH;
    }

    @Override
    public PathProtectionDescriptor getResourceProtection() {
        // Callers must pass basic authentication and hold the nexus:stagingrulesets permission.
        return new PathProtectionDescriptor(getResourceUri(), "authcBasic,perms[nexus:stagingrulesets]");
    }

    // API
    
    /**
     * Returns a list of staging rule sets.
     */
    @GET
    @ResourceMethodSignature(
        output = StagingRuleSetListResponseDTO.class
    )
    public Object get(final Context context, final Request request, final Response response, final Variant variant)
        throws StagingResourceException
    {
        StagingRuleSetListResponseDTO result = new StagingRuleSetListResponseDTO();
        // Each rule set is converted with its id appended, so every entry links to its own child
        // resource under this path.
        for (CStagingRuleSet ruleSet : ruleSetManager.listRuleSets()) {
            result.addData(nexusToRestModel(ruleSet, request, true));
        }
        return result;
    }

    @POST
    @ResourceMethodSignature(
        input = StagingRuleSetRequestDTO.class,
        output = StagingRuleSetResponseDTO.class
    )
    public Object post(final Context context, final Request request, final Response response, final Object payload)
        throws StagingResourceException
    {
        StagingRuleSetResponseDTO result = new StagingRuleSetResponseDTO();
        
        // The cast depends on the payload type supplied by getPayloadInstance in the support
        // class.
        StagingRuleSetDTO dto = ((StagingRuleSetRequestDTO) payload).getData();
        // The response is built from the rule set the manager returns after creation, not from the
        // request DTO, so it reflects what was stored.
        CStagingRuleSet ruleSet = ruleSetManager.createRuleSet(restToNexusModel(dto));
        
        result.setData(nexusToRestModel(ruleSet, request, true));
        return result;
    }
}
