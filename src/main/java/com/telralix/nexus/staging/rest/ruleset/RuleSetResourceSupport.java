/*
 * Maps rule sets between the persisted model and the REST DTOs in both directions, for resources
 * that share an injected rule set manager. Reading copies each rule and its key/value properties
 * and adds a display type name plus a resource URI. Writing copies the same fields back but
 * ignores the type name and URI.
 */
package com.telralix.nexus.staging.rest.ruleset;

import com.google.common.base.Preconditions;
import com.telralix.nexus.staging.StagingRuleSetManager;
import com.telralix.nexus.staging.api.dto.StagingRuleDTO;
import com.telralix.nexus.staging.api.dto.StagingRulePropertyDTO;
import com.telralix.nexus.staging.api.dto.StagingRuleSetDTO;
import com.telralix.nexus.staging.api.dto.StagingRuleSetRequestDTO;
import com.telralix.nexus.staging.persist.model.CRuleProperty;
import com.telralix.nexus.staging.persist.model.CStagingRule;
import com.telralix.nexus.staging.persist.model.CStagingRuleSet;
import com.telralix.nexus.staging.rest.StagingResourceSupport;
import com.telralix.nexus.staging.rule.RuleType;

import java.util.Collection;

import javax.inject.Inject;

import org.restlet.data.Request;

/**
 * Support class to host method for conversion.
 * 
 */
public abstract class RuleSetResourceSupport
    extends StagingResourceSupport
{
    /**
     * Set through setter injection, and read by the conversions and type name lookups below.
     */
    protected StagingRuleSetManager ruleSetManager;

    @Inject
    public void setRuleSetManager(StagingRuleSetManager ruleSetManager) {
        // checkNotNull throws NullPointerException at injection time, so the manager is never null
        // once injected.
        this.ruleSetManager = Preconditions.checkNotNull(ruleSetManager);
    }

    // ----------------------------------------------------------------------------- 

    public Object getPayloadInstance() {
        // Gives the request body type that RuleSetListResource.post casts its payload to.
        return new StagingRuleSetRequestDTO();
    }
    
    protected StagingRuleSetDTO nexusToRestModel(final CStagingRuleSet ruleSet, Request request, boolean appendResourceId) {
        StagingRuleSetDTO dto = new StagingRuleSetDTO();
        
        dto.setId(ruleSet.getId());
        dto.setName(ruleSet.getName());
        dto.setDescription(ruleSet.getDescription());
        
        for (CStagingRule rule : ruleSet.getRules()) {
            StagingRuleDTO ruleDTO = new StagingRuleDTO();
            ruleDTO.setName(rule.getName());
            ruleDTO.setTypeId(rule.getType());
            // Each rule triggers a full scan of the available rule types to resolve its display
            // name.
            ruleDTO.setTypeName(getTypeName(rule.getType()));
            ruleDTO.setEnabled(rule.isEnabled());
            for (CRuleProperty ruleProperty : rule.getProperties()) {
                StagingRulePropertyDTO rulePropertyDTO = new StagingRulePropertyDTO();
                rulePropertyDTO.setKey(ruleProperty.getKey());
                rulePropertyDTO.setValue(ruleProperty.getValue());
                ruleDTO.addProperty(rulePropertyDTO);
            }
            dto.addRule(ruleDTO);
        }

        // Both callers in RuleSetListResource pass true, so the URI becomes a child reference
        // named by the rule set id.
        String resourceId = appendResourceId ? ruleSet.getId() : "";
        dto.setResourceURI(createChildReference(request, this, resourceId).toString());
        return dto;
    }
    
    /**
     * The reverse mapping copies only the type id; the type name and resource URI in the DTO are
     * not stored.
     */
    protected CStagingRuleSet restToNexusModel(final StagingRuleSetDTO dto) {
        CStagingRuleSet ruleSet = new CStagingRuleSet();

        ruleSet.setId(dto.getId());
        ruleSet.setName(dto.getName());
        ruleSet.setDescription(dto.getDescription());

        for (StagingRuleDTO ruleDTO : dto.getRules()) {
            CStagingRule rule = new CStagingRule();
            rule.setName(ruleDTO.getName());
            rule.setType(ruleDTO.getTypeId());
            rule.setEnabled(ruleDTO.isEnabled());
            for (StagingRulePropertyDTO rulePropertyDTO : ruleDTO.getProperties()) {
                CRuleProperty ruleProperty = new CRuleProperty();
                ruleProperty.setKey(rulePropertyDTO.getKey());
                ruleProperty.setValue(rulePropertyDTO.getValue());
                rule.addProperty(ruleProperty);
            }
            ruleSet.addRule(rule);
        }
        return ruleSet;
    }
    
    // ---------------------------------------------------------------------------- 
    // private methods  
    // ----------------------------------------------------------------------------
    
    private String getTypeName(final String typeId) {
        // Linear scan by exact id match. A type id that no rule type has falls back to an empty
        // name rather than failing.
        Collection<RuleType> types = ruleSetManager.listRuleTypes();
        for(RuleType type : types) {
            if(type.getId().equals(typeId)) {
                return type.getName();
            }
        }
        return "";
    }    
}
