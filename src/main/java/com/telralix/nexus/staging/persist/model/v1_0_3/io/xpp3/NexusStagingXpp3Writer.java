/*
 * Serializes a staging Configuration object tree to XML through the XmlPull serializer API, using
 * MXSerializer. Both public write methods set up a fresh serializer with two-space indentation and
 * "\n" line breaks, declare the model's encoding, and hand off to writeConfiguration. From there
 * the private writers descend the tree: profiles go to writeCProfile, which sends conditions to
 * writeCCondition and repository lists to writeCStageRepository, and rule sets go through
 * writeCStagingRuleSet to writeCStagingRule and then writeCRuleProperty. Each writer opens the
 * element named by its tagName argument, writes children only for set values, and closes that same
 * tag, so the shared serializer carries the nesting across calls.
 */
package com.telralix.nexus.staging.persist.model.v1_0_3.io.xpp3;

import com.telralix.nexus.staging.persist.model.v1_0_3.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_3.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_3.CRuleProperty;
import com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_3.CStagingRule;
import com.telralix.nexus.staging.persist.model.v1_0_3.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.v1_0_3.Configuration;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Iterator;

import org.codehaus.plexus.util.xml.pull.MXSerializer;
import org.codehaus.plexus.util.xml.pull.XmlSerializer;

/**
 * Model-based XPP3 based XML serializer.
 */
public class NexusStagingXpp3Writer
{

    /**
     * A null namespace makes every element unqualified; every startTag and endTag call in this
     * class passes this constant, so changing it changes all elements together.
     */
    private static final String NAMESPACE = null;

    /**
     * Writes the given configuration object as the XML document to the
     * given character writer.
     *
     * @param writer       the character writer used for serialization
     * @param configuration the configuration object to be serialized
     * @throws IOException if the XML serialization fails
     */
    
    public void write( Writer writer, Configuration configuration ) throws IOException {
        // A new serializer is built on every call, so this class keeps no state between writes and
        // one instance can be reused.
        XmlSerializer serializer = new MXSerializer();
        // These are XmlPull property names that MXSerializer recognises; they give nested elements
        // two-space indentation and "\n" line endings on every platform.
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-indentation", "  " );
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-line-separator", "\n" );
        serializer.setOutput( writer );
        // The null standalone argument leaves the standalone attribute out of the XML declaration.
        serializer.startDocument( configuration.getModelEncoding(), null );
        
        // Every element below is nested under this root tag; the rest of the serialization runs
        // inside this one call before endDocument closes the document.
        writeConfiguration( configuration, "stagingConfiguration", serializer );
        serializer.endDocument();
    }

    /**
     * Writes the given configuration object as the XML document to the
     * given output stream.
     *
     * @param stream        the output stream used for serialization
     * @param configuration the configuration object to be serialized
     * @throws IOException if the XML serialization fails
     */
    
    public void write(OutputStream stream, Configuration configuration)
            throws IOException {
        XmlSerializer serializer = new MXSerializer();
        serializer.setProperty(
        		"http://xmlpull.org/v1/doc/properties.html#serializer-indentation", "  ");
        serializer.setProperty(
        		"http://xmlpull.org/v1/doc/properties.html#serializer-line-separator", "\n");
        // Here the serializer turns characters into bytes itself, using the same model encoding
        // that goes into the declaration, so the bytes and the declared encoding agree.
        serializer.setOutput(stream, configuration.getModelEncoding());
        serializer.startDocument(configuration.getModelEncoding(), null);
        
        writeConfiguration(configuration, "stagingConfiguration", serializer);
        serializer.endDocument();
    }


    /**
     * Writes a condition as its tag with optional type and value children; a null field is left
     * out rather than written as an empty element.
     */
    private void writeCCondition(CCondition cCondition, String tagName, XmlSerializer serializer ) throws IOException
    {
        serializer.startTag( NAMESPACE, tagName );

        if ( cCondition.getType() != null )
        {
            serializer.startTag( NAMESPACE, "type" ).text( cCondition.getType() ).endTag( NAMESPACE, "type" );
        }

        if ( cCondition.getValue() != null )
        {
            serializer.startTag( NAMESPACE, "value" ).text( cCondition.getValue() ).endTag( NAMESPACE, "value" );
        }

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Writes one profile's children in a fixed order: scalar ids and names, then string lists,
     * email strings, conditions, rule-set ids and the three repository lists. Each optional part
     * is skipped when it is null or empty.
     */
    private void writeCProfile(CProfile cProfile, String tagName, XmlSerializer serializer ) throws IOException
    {
        serializer.startTag( NAMESPACE, tagName );

        if ( cProfile.getId() != null )
        {
            serializer.startTag( NAMESPACE, "id" ).text( cProfile.getId() ).endTag( NAMESPACE, "id" );
        }

        if ( cProfile.getName() != null )
        {
            serializer.startTag( NAMESPACE, "name" ).text( cProfile.getName() ).endTag( NAMESPACE, "name" );
        }

        if ( cProfile.getRepositoryTargetId() != null )
        {
            serializer.startTag( NAMESPACE, "repositoryTargetId" ).text( cProfile.getRepositoryTargetId() ).endTag( NAMESPACE, "repositoryTargetId" );
        }

        if ( cProfile.getRepositoryTemplateId() != null )
        {
            serializer.startTag( NAMESPACE, "repositoryTemplateId" ).text( cProfile.getRepositoryTemplateId() ).endTag( NAMESPACE, "repositoryTemplateId" );
        }

        if ( cProfile.getRepositoryType() != null )
        {
            serializer.startTag( NAMESPACE, "repositoryType" ).text( cProfile.getRepositoryType() ).endTag( NAMESPACE, "repositoryType" );
        }

        // Both a null list and an empty list produce no wrapper element, so the XML cannot tell
        // the two apart.
        if ( ( cProfile.getTargetGroups() != null ) && ( cProfile.getTargetGroups().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "targetGroups" );

            for ( Iterator iter = cProfile.getTargetGroups().iterator(); iter.hasNext(); )
            {
                // The raw Iterator requires a cast; an element that is not a String throws
                // ClassCastException partway through, leaving the output cut off inside open tags.
                String targetGroup = (String) iter.next();
                
                    serializer.startTag( NAMESPACE, "targetGroup" ).text( targetGroup ).endTag( NAMESPACE, "targetGroup" );
                
            }

            serializer.endTag( NAMESPACE, "targetGroups" );
        }

        if ( ( cProfile.getFinishNotifyRoles()) != null && ( cProfile.getFinishNotifyRoles().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "finishNotifyRoles" );

            for ( Iterator iter = cProfile.getFinishNotifyRoles().iterator(); iter.hasNext(); )
            {
                String finishNotifyRole = (String) iter.next();
                
                    serializer.startTag( NAMESPACE, "finishNotifyRole" ).text( finishNotifyRole ).endTag( NAMESPACE, "finishNotifyRole" );
                
            }

            serializer.endTag( NAMESPACE, "finishNotifyRoles" );
        }

        if ( ( cProfile.getPromotionNotifyRoles()) != null && ( cProfile.getPromotionNotifyRoles().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "promotionNotifyRoles" );

            for ( Iterator iter = cProfile.getPromotionNotifyRoles().iterator(); iter.hasNext(); )
            {
                String promotionNotifyRole = (String) iter.next();
                
                    serializer.startTag( NAMESPACE, "promotionNotifyRole" ).text( promotionNotifyRole ).endTag( NAMESPACE, "promotionNotifyRole" );
                
            }

            serializer.endTag( NAMESPACE, "promotionNotifyRoles" );
        }

        // Unlike the role lists, the notification emails are a single string each and are written
        // as one text element.
        if ( cProfile.getFinishNotifyEmails() != null )
        {
            serializer.startTag( NAMESPACE, "finishNotifyEmails" ).text( cProfile.getFinishNotifyEmails() ).endTag( NAMESPACE, "finishNotifyEmails" );
        }

        if ( cProfile.getPromotionNotifyEmails() != null )
        {
            serializer.startTag( NAMESPACE, "promotionNotifyEmails" ).text( cProfile.getPromotionNotifyEmails() ).endTag( NAMESPACE, "promotionNotifyEmails" );
        }

        // Profile conditions use the same writeCCondition as repository conditions, and both are
        // wrapped in a "conditions" element.
        if ( ( cProfile.getConditions() != null ) && ( cProfile.getConditions().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "conditions" );

            for ( Iterator iter = cProfile.getConditions().iterator(); iter.hasNext(); )
            {
                CCondition condition = (CCondition) iter.next();
                
                writeCCondition( condition, "condition", serializer );
            }

            serializer.endTag( NAMESPACE, "conditions" );
        }

        // Close and promote rule sets are stored only as string references here; the rule-set
        // definitions themselves are written under ruleSets by writeConfiguration.
        if ( ( cProfile.getCloseRuleSets() != null ) && ( cProfile.getCloseRuleSets().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "closeRuleSets" );

            for ( Iterator iter = cProfile.getCloseRuleSets().iterator(); iter.hasNext(); )
            {
                String closeRuleSet = (String) iter.next();
                
                    serializer.startTag( NAMESPACE, "closeRuleSet" ).text( closeRuleSet ).endTag( NAMESPACE, "closeRuleSet" );
                
            }

            serializer.endTag( NAMESPACE, "closeRuleSets" );
        }

        if ( ( cProfile.getPromoteRuleSets() != null ) && ( cProfile.getPromoteRuleSets().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "promoteRuleSets" );

            for ( Iterator iter = cProfile.getPromoteRuleSets().iterator(); iter.hasNext(); )
            {
                String promoteRuleSet = (String) iter.next();
                
                    serializer.startTag( NAMESPACE, "promoteRuleSet" ).text( promoteRuleSet ).endTag( NAMESPACE, "promoteRuleSet" );
                
            }

            serializer.endTag( NAMESPACE, "promoteRuleSets" );
        }

        // One repository writer serves all three lists; only the wrapper and item tag names
        // (staging, staged, grouped) show which role a repository has.
        if ( ( cProfile.getStagingRepositories() != null ) && ( cProfile.getStagingRepositories().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "stagingRepositories" );

            for ( Iterator iter = cProfile.getStagingRepositories().iterator(); iter.hasNext(); )
            {
                CStageRepository stagingRepository = (CStageRepository) iter.next();
                
                writeCStageRepository( stagingRepository, "stagingRepository", serializer );
            }

            serializer.endTag( NAMESPACE, "stagingRepositories" );
        }

        if ( ( cProfile.getStagedRepositories() != null ) && ( cProfile.getStagedRepositories().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "stagedRepositories" );

            for ( Iterator iter = cProfile.getStagedRepositories().iterator(); iter.hasNext(); )
            {
                CStageRepository stagedRepository = (CStageRepository) iter.next();
                
                writeCStageRepository( stagedRepository, "stagedRepository", serializer );
            }

            serializer.endTag( NAMESPACE, "stagedRepositories" );
        }

        if ( ( cProfile.getGroupedRepositories() != null ) && ( cProfile.getGroupedRepositories().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "groupedRepositories" );

            for ( Iterator iter = cProfile.getGroupedRepositories().iterator(); iter.hasNext(); )
            {
                CStageRepository groupedRepository = (CStageRepository) iter.next();
                
                writeCStageRepository( groupedRepository, "groupedRepository", serializer );
            }

            serializer.endTag( NAMESPACE, "groupedRepositories" );
        }

        // Closes the tag opened at the start of this method; each writer has to balance its own
        // start and end tags for the nesting to stay valid.
        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Writes a rule property as key and value children; either one is left out when null.
     */
    private void writeCRuleProperty(CRuleProperty cRuleProperty, String tagName, XmlSerializer serializer ) throws IOException
    {
        serializer.startTag( NAMESPACE, tagName );

        if ( cRuleProperty.getKey() != null )
        {
            serializer.startTag( NAMESPACE, "key" ).text( cRuleProperty.getKey() ).endTag( NAMESPACE, "key" );
        }

        if ( cRuleProperty.getValue() != null )
        {
            serializer.startTag( NAMESPACE, "value" ).text( cRuleProperty.getValue() ).endTag( NAMESPACE, "value" );
        }

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Writes a stage repository. Text fields are left out when null, and the two long timestamps
     * are left out when zero.
     */
    private void writeCStageRepository(CStageRepository cStageRepository, String tagName, XmlSerializer serializer ) throws IOException
    {
        serializer.startTag( NAMESPACE, tagName );

        if ( cStageRepository.getId() != null )
        {
            serializer.startTag( NAMESPACE, "id" ).text( cStageRepository.getId() ).endTag( NAMESPACE, "id" );
        }

        // A repository can hold its own conditions, written the same way as a profile's
        // conditions.
        if ( ( cStageRepository.getConditions() != null ) && ( cStageRepository.getConditions().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "conditions" );

            for ( Iterator iter = cStageRepository.getConditions().iterator(); iter.hasNext(); )
            {
                CCondition condition = (CCondition) iter.next();
                
                writeCCondition( condition, "condition", serializer );
            }

            serializer.endTag( NAMESPACE, "conditions" );
        }

        if ( cStageRepository.getDescription() != null )
        {
            serializer.startTag( NAMESPACE, "description" ).text( cStageRepository.getDescription() ).endTag( NAMESPACE, "description" );
        }

        // Zero counts as unset. For example, created = 0 writes nothing, while created = 1234
        // writes <created>1234</created> through String.valueOf. Negative values are still
        // written.
        if ( cStageRepository.getCreated() != 0L )
        {
            serializer.startTag( NAMESPACE, "created" ).text( String.valueOf( cStageRepository.getCreated() ) ).endTag( NAMESPACE, "created" );
        }

        // The closed value follows the same zero-means-absent rule as created.
        if ( cStageRepository.getClosed() != 0L )
        {
            serializer.startTag( NAMESPACE, "closed" ).text( String.valueOf( cStageRepository.getClosed() ) ).endTag( NAMESPACE, "closed" );
        }

        if ( cStageRepository.getName() != null )
        {
            serializer.startTag( NAMESPACE, "name" ).text( cStageRepository.getName() ).endTag( NAMESPACE, "name" );
        }

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Writes one rule with its name, type, enabled flag and property list.
     */
    private void writeCStagingRule(CStagingRule cStagingRule, String tagName, XmlSerializer serializer ) throws IOException
    {
        serializer.startTag( NAMESPACE, tagName );

        if ( cStagingRule.getName() != null )
        {
            serializer.startTag( NAMESPACE, "name" ).text( cStagingRule.getName() ).endTag( NAMESPACE, "name" );
        }

        if ( cStagingRule.getType() != null )
        {
            serializer.startTag( NAMESPACE, "type" ).text( cStagingRule.getType() ).endTag( NAMESPACE, "type" );
        }

        // The flag is written only when true, so "enabled" appears as <enabled>true</enabled> or
        // not at all. A missing element therefore means false.
        if ( cStagingRule.isEnabled() )
        {
            serializer.startTag( NAMESPACE, "enabled" ).text( String.valueOf( cStagingRule.isEnabled() ) ).endTag( NAMESPACE, "enabled" );
        }

        // Properties keep the list's iteration order, and each one is written through
        // writeCRuleProperty under a "property" tag.
        if ( ( cStagingRule.getProperties() != null ) && ( cStagingRule.getProperties().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "properties" );

            for ( Iterator iter = cStagingRule.getProperties().iterator(); iter.hasNext(); )
            {
                CRuleProperty property = (CRuleProperty) iter.next();
                
                writeCRuleProperty( property, "property", serializer );
            }

            serializer.endTag( NAMESPACE, "properties" );
        }

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Writes a rule set's id, name and description, then its rules under a "rules" wrapper.
     */
    private void writeCStagingRuleSet(CStagingRuleSet cStagingRuleSet, String tagName, XmlSerializer serializer ) throws IOException
    {
        serializer.startTag( NAMESPACE, tagName );

        if ( cStagingRuleSet.getId() != null )
        {
            serializer.startTag( NAMESPACE, "id" ).text( cStagingRuleSet.getId() ).endTag( NAMESPACE, "id" );
        }

        if ( cStagingRuleSet.getName() != null )
        {
            serializer.startTag( NAMESPACE, "name" ).text( cStagingRuleSet.getName() ).endTag( NAMESPACE, "name" );
        }

        if ( cStagingRuleSet.getDescription() != null )
        {
            serializer.startTag( NAMESPACE, "description" ).text( cStagingRuleSet.getDescription() ).endTag( NAMESPACE, "description" );
        }

        // A rule set with no rules gets no "rules" element at all, only its scalar children.
        if ( ( cStagingRuleSet.getRules() != null ) && ( cStagingRuleSet.getRules().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "rules" );

            for ( Iterator iter = cStagingRuleSet.getRules().iterator(); iter.hasNext(); )
            {
                CStagingRule rule = (CStagingRule) iter.next();
                
                writeCStagingRule( rule, "rule", serializer );
            }

            serializer.endTag( NAMESPACE, "rules" );
        }

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Writes the root element's children: version, the auto-staging flag, profiles, profile order
     * and rule sets, in that order.
     */
    private void writeConfiguration( Configuration configuration, String tagName, XmlSerializer serializer ) throws IOException
    {
        serializer.startTag( NAMESPACE, tagName );

        if ( configuration.getVersion() != null )
        {
            serializer.startTag( NAMESPACE, "version" ).text( configuration.getVersion() ).endTag( NAMESPACE, "version" );
        }

        // The check is the reverse of the one for rule flags: the element is written only when the
        // flag is false. A true value writes nothing, and false writes
        // <autoStagingEnabled>false</autoStagingEnabled>, so a missing element means true.
        if ( !configuration.isAutoStagingEnabled() )
        {
            serializer.startTag( NAMESPACE, "autoStagingEnabled" ).text( String.valueOf( configuration.isAutoStagingEnabled() ) ).endTag( NAMESPACE, "autoStagingEnabled" );
        }

        // Each profile is delegated to writeCProfile with a "profile" item tag inside the
        // "profiles" wrapper.
        if ( ( configuration.getProfiles() != null ) && ( configuration.getProfiles().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "profiles" );

            for ( Iterator iter = configuration.getProfiles().iterator(); iter.hasNext(); )
            {
                CProfile profile = (CProfile) iter.next();
                
                writeCProfile( profile, "profile", serializer );
            }

            serializer.endTag( NAMESPACE, "profiles" );
        }

        // The wrapper and its items share the tag name "profileOrder", so the output nests like
        // <profileOrder><profileOrder>id</profileOrder></profileOrder>. The items are written in
        // the list's iteration order.
        if ( ( configuration.getProfileOrder() != null ) && ( configuration.getProfileOrder().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "profileOrder" );

            for ( Iterator iter = configuration.getProfileOrder().iterator(); iter.hasNext(); )
            {
                String profileOrder = (String) iter.next();
                
                    // Each entry is a plain string, written as text without checking it against
                    // the ids of the profiles written above.
                    serializer.startTag( NAMESPACE, "profileOrder" ).text( profileOrder ).endTag( NAMESPACE, "profileOrder" );
                
            }

            serializer.endTag( NAMESPACE, "profileOrder" );
        }

        // Rule-set definitions go last, after the profiles that refer to them by id.
        if ( ( configuration.getRuleSets() != null ) && ( configuration.getRuleSets().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "ruleSets" );

            for ( Iterator iter = configuration.getRuleSets().iterator(); iter.hasNext(); )
            {
                CStagingRuleSet ruleSet = (CStagingRuleSet) iter.next();
                
                writeCStagingRuleSet( ruleSet, "ruleSet", serializer );
            }

            serializer.endTag( NAMESPACE, "ruleSets" );
        }

        // Closing the root tag here comes before endDocument in the write methods. A failure
        // anywhere in the tree throws IOException out of write before this line runs.
        serializer.endTag( NAMESPACE, tagName );
    }

}
