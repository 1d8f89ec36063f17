/*
 * Serves the read-only list of rule types at /staging/rule_types. The GET handler asks the
 * constructor-injected manager for every rule type and maps each one to a DTO whose resource URI
 * is a child reference named by the type id. POST is switched off, so this resource never changes
 * state.
 */
package com.telralix.nexus.staging.rest.ruleset;

import com.google.common.base.Preconditions;
import com.telralix.nexus.staging.StagingRuleSetManager;
import com.telralix.nexus.staging.api.dto.StagingRuleTypeDTO;
import com.telralix.nexus.staging.api.dto.StagingRuleTypeListResponseDTO;
import com.telralix.nexus.staging.rest.StagingResourceException;
import com.telralix.nexus.staging.rule.RuleType;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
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
 * Staging resource that gives access to Staging Rule Types.
 * 
 */
@Named
@Singleton
@Path(RuleTypeListResource.PATH)
@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
public class RuleTypeListResource
    extends RuleSetResourceSupport
{
    public static final String PATH = "/staging/rule_types";

    // This private field, set by the constructor, is the manager the GET handler reads from.
    private final StagingRuleSetManager ruleSetManager;
    
    @Inject
    public RuleTypeListResource(final StagingRuleSetManager ruleSetManager) {
        // checkNotNull makes construction fail with NullPointerException when no manager is
        // supplied.
        this.ruleSetManager = Preconditions.checkNotNull(ruleSetManager);
        this.setReadable(true);
        this.setModifiable(false); // do not allow post
    }

    @Override
    public String getResourceUri() {
        return PATH;
    }

    @Override
    public PathProtectionDescriptor getResourceProtection() {
        // Listing rule types needs basic authentication and the nexus:stagingruletypes permission,
        // which is separate from the rule set permission.
        return new PathProtectionDescriptor(getResourceUri(), "authcBasic,perms[nexus:stagingruletypes]");
    }

    // API methods

    /**
     * Gives a list of rule types that are available in a staging context.
     */
    @GET
    @ResourceMethodSignature(
        output = StagingRuleTypeListResponseDTO.class
    )
    public Object get(final Context context, final Request request, final Response response, final Variant variant)
        throws StagingResourceException
    {
        StagingRuleTypeListResponseDTO result = new StagingRuleTypeListResponseDTO();
        // Each rule type becomes one DTO entry, in the order the manager lists them.
        for (RuleType stagingRuleType : ruleSetManager.listRuleTypes()) {
            result.addStagingRule(nexusToRestModel(stagingRuleType, request));
        }
        return result;
    }
    
    
    // This overload takes a RuleType, so it does not clash with the inherited rule set conversion.
    // Id, name and description are copied, and the URI uses the type id as the child segment.
    private StagingRuleTypeDTO nexusToRestModel(final RuleType stagingRuleType, final Request request) {
        StagingRuleTypeDTO dto = new StagingRuleTypeDTO();
        dto.setId(stagingRuleType.getId());
        dto.setName(stagingRuleType.getName());
        dto.setDescription(stagingRuleType.getDescription());
        dto.setResourceURI(createChildReference(request, this, stagingRuleType.getId()).toString());
        return dto;
    }    
}
