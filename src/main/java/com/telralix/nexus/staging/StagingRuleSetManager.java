package com.telralix.nexus.staging;

import com.telralix.nexus.staging.persist.model.CStagingRuleSet;
import com.telralix.nexus.staging.rule.RuleType;

import java.util.Collection;
import java.util.List;

/**
 * A CRUD-like manager for profile's rule sets. Controls the "agregate root" of rule sets, that used when performing
 * "close" operations on staging profile instances.
 * 
 */
public interface StagingRuleSetManager
{
    public CStagingRuleSet createRuleSet( final CStagingRuleSet ruleSet );

    public CStagingRuleSet readRuleSet( final String ruleSetId );

    public CStagingRuleSet updateRuleSet( final CStagingRuleSet ruleSet );

    public void deleteRuleSet( final String ruleSetId );

    public List<CStagingRuleSet> listRuleSets();

    public Collection<RuleType> listRuleTypes();
}
