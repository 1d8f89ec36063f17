/*
 * Serializes a staging configuration object graph to indented XML through an XmlPull serializer.
 * The two public write methods each build a fresh MXSerializer, attach it to a character writer or
 * a byte stream, and hand it to writeConfiguration under the root element "stagingConfiguration".
 * Each private write method opens an element whose name the caller chooses, writes its child
 * elements in a fixed order, and recurses into nested model types before closing the element. The
 * single serializer instance is threaded through every call and is the only state they share. Null
 * strings, null or empty lists, and booleans or longs at their default value produce no element.
 */
package com.telralix.nexus.staging.persist.model.v1_0_8.io.xpp3;

import com.telralix.nexus.staging.persist.model.v1_0_8.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_8.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_8.CRuleProperty;
import com.telralix.nexus.staging.persist.model.v1_0_8.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRule;
import com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.v1_0_8.Configuration;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import org.codehaus.plexus.util.xml.pull.MXSerializer;
import org.codehaus.plexus.util.xml.pull.XmlSerializer;

//CHECKSTYLE_OFF: LineLength

/**
 * Writes the Nexus Staging configuration model as XML.
 */
@SuppressWarnings( "unused" )
public class NexusStagingXpp3Writer
{

    /**
     * Every startTag and endTag call passes this null namespace, so elements are written with
     * their plain local names. Changing it would change the name of every element in the document.
     */
    private static final String NAMESPACE = null;

    /**
     * Method write 
     *
     * @param writer a writer object
     * @param configuration a configuration object
     * @throws IOException IOException if any
     */
    public void write( java.io.Writer writer, Configuration configuration )
        throws java.io.IOException
    {
        // A new serializer is created on every call, so a writer instance keeps no per-document
        // state between calls.
        XmlSerializer serializer = new MXSerializer();
        // These XmlPull properties make MXSerializer indent two spaces per nesting level and end
        // lines with "\n" whatever the platform. Without them, element layout falls back to the
        // serializer's defaults.
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-indentation", "  " );
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-line-separator", "\n" );
        // A Writer already carries characters, so no encoding is given here. The model encoding
        // only reaches the XML declaration on the next line, so it should match the encoding the
        // caller's writer actually uses.
        serializer.setOutput( writer );
        // Writes the XML declaration with the model's encoding. The standalone argument is null,
        // so no standalone attribute is emitted. The declaration must be written before the root
        // start tag.
        serializer.startDocument( configuration.getModelEncoding(), null );
        writeConfiguration( configuration, "stagingConfiguration", serializer );
        // Per the XmlPull contract, endDocument closes any start tags still open and flushes
        // output. Nothing here closes the caller's writer, so the caller keeps ownership of it.
        serializer.endDocument();
    }

    /**
     * Method write 
     *
     * @param stream a stream object
     * @param configuration a configuration object
     * @throws IOException IOException if any
     */
    public void write( OutputStream stream, Configuration configuration )
        throws java.io.IOException
    {
        // Same pipeline as the Writer overload. The difference is that output goes to raw bytes,
        // so the encoding has to be applied when characters are turned into bytes.
        XmlSerializer serializer = new MXSerializer();
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-indentation", "  " );
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-line-separator", "\n" );
        // Passing the model encoding to setOutput makes the bytes use the same encoding that
        // startDocument declares on the next line. This keeps the declaration and the actual bytes
        // consistent.
        serializer.setOutput( stream, configuration.getModelEncoding() );
        serializer.startDocument( configuration.getModelEncoding(), null );
        writeConfiguration( configuration, "stagingConfiguration", serializer );
        serializer.endDocument();
    }

    /**
     * Method writeCCondition.
     *
     * @param _cCondition a _cCondition object
     * @param serializer a serializer object
     * @param tagName a tagName object
     * @throws IOException IOException if any
     */
    private void writeCCondition( CCondition _cCondition, String tagName, XmlSerializer serializer ) throws IOException
    {
        // Writes a condition as an element named by the caller ("condition" or "userCondition"),
        // with optional type and value children in that order. A null field is skipped, but an
        // empty string still produces an empty element.
        serializer.startTag( NAMESPACE, tagName );

        if ( _cCondition.getType() != null )
        {
            serializer.startTag( NAMESPACE, "type" ).text( _cCondition.getType() ).endTag( NAMESPACE, "type" );
        }

        if ( _cCondition.getValue() != null )
        {
            serializer.startTag( NAMESPACE, "value" ).text( _cCondition.getValue() ).endTag( NAMESPACE, "value" );
        }

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Method writeCProfile.
     *
     * @param _cProfile a _cProfile object
     * @param serializer a serializer object
     * @param tagName a tagName object
     * @throws IOException IOException if any
     */
    private void writeCProfile( CProfile _cProfile, String tagName, XmlSerializer serializer ) throws IOException
    {
        // Writes one profile in a fixed child order: scalar identifiers first, then the string
        // lists, the email strings, conditions, rule-set lists, target and mode, the boolean
        // flags, and finally the three repository lists. Each list is written as a plural wrapper
        // around singular item elements.
        serializer.startTag( NAMESPACE, tagName );

        if ( _cProfile.getId() != null )
        {
            serializer.startTag( NAMESPACE, "id" ).text( _cProfile.getId() ).endTag( NAMESPACE, "id" );
        }

        if ( _cProfile.getName() != null )
        {
            serializer.startTag( NAMESPACE, "name" ).text( _cProfile.getName() ).endTag( NAMESPACE, "name" );
        }

        if ( _cProfile.getRepositoryTargetId() != null )
        {
            serializer.startTag( NAMESPACE, "repositoryTargetId" ).text( _cProfile.getRepositoryTargetId() ).endTag( NAMESPACE, "repositoryTargetId" );
        }

        if ( _cProfile.getRepositoryTemplateId() != null )
        {
            serializer.startTag( NAMESPACE, "repositoryTemplateId" ).text( _cProfile.getRepositoryTemplateId() ).endTag( NAMESPACE, "repositoryTemplateId" );
        }

        if ( _cProfile.getRepositoryType() != null )
        {
            serializer.startTag( NAMESPACE, "repositoryType" ).text( _cProfile.getRepositoryType() ).endTag( NAMESPACE, "repositoryType" );
        }

        // Checking both null and size means an empty list produces no wrapper element at all,
        // instead of an empty targetGroups element. The same pattern guards every list in this
        // class.
        if ( _cProfile.getTargetGroups() != null && _cProfile.getTargetGroups().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "targetGroups" );

            for ( Iterator iter = _cProfile.getTargetGroups().iterator(); iter.hasNext(); )
            {
                // The raw Iterator needs a cast. A non-String element in this list would throw
                // ClassCastException partway through the document and leave the output truncated.
                String targetGroup = (String) iter.next();

                serializer.startTag( NAMESPACE, "targetGroup" ).text( targetGroup ).endTag( NAMESPACE, "targetGroup" );
            }

            serializer.endTag( NAMESPACE, "targetGroups" );
        }

        if ( _cProfile.getFinishNotifyRoles() != null && _cProfile.getFinishNotifyRoles().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "finishNotifyRoles" );

            for ( Iterator iter = _cProfile.getFinishNotifyRoles().iterator(); iter.hasNext(); )
            {
                String finishNotifyRole = (String) iter.next();

                serializer.startTag( NAMESPACE, "finishNotifyRole" ).text( finishNotifyRole ).endTag( NAMESPACE, "finishNotifyRole" );
            }

            serializer.endTag( NAMESPACE, "finishNotifyRoles" );
        }

        if ( _cProfile.getPromotionNotifyRoles() != null && _cProfile.getPromotionNotifyRoles().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "promotionNotifyRoles" );

            for ( Iterator iter = _cProfile.getPromotionNotifyRoles().iterator(); iter.hasNext(); )
            {
                String promotionNotifyRole = (String) iter.next();

                serializer.startTag( NAMESPACE, "promotionNotifyRole" ).text( promotionNotifyRole ).endTag( NAMESPACE, "promotionNotifyRole" );
            }

            serializer.endTag( NAMESPACE, "promotionNotifyRoles" );
        }

        if ( _cProfile.getDropNotifyRoles() != null && _cProfile.getDropNotifyRoles().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "dropNotifyRoles" );

            for ( Iterator iter = _cProfile.getDropNotifyRoles().iterator(); iter.hasNext(); )
            {
                String dropNotifyRole = (String) iter.next();

                serializer.startTag( NAMESPACE, "dropNotifyRole" ).text( dropNotifyRole ).endTag( NAMESPACE, "dropNotifyRole" );
            }

            serializer.endTag( NAMESPACE, "dropNotifyRoles" );
        }

        // The three notify-email values are single strings, not lists, so each one is written as
        // one element with no wrapper.
        if ( _cProfile.getFinishNotifyEmails() != null )
        {
            serializer.startTag( NAMESPACE, "finishNotifyEmails" ).text( _cProfile.getFinishNotifyEmails() ).endTag( NAMESPACE, "finishNotifyEmails" );
        }

        if ( _cProfile.getPromotionNotifyEmails() != null )
        {
            serializer.startTag( NAMESPACE, "promotionNotifyEmails" ).text( _cProfile.getPromotionNotifyEmails() ).endTag( NAMESPACE, "promotionNotifyEmails" );
        }

        if ( _cProfile.getDropNotifyEmails() != null )
        {
            serializer.startTag( NAMESPACE, "dropNotifyEmails" ).text( _cProfile.getDropNotifyEmails() ).endTag( NAMESPACE, "dropNotifyEmails" );
        }

        // Condition objects are delegated to writeCCondition with the item name "condition". That
        // method opens and closes its own element inside this wrapper.
        if ( _cProfile.getConditions() != null && _cProfile.getConditions().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "conditions" );

            for ( Iterator iter = _cProfile.getConditions().iterator(); iter.hasNext(); )
            {
                CCondition o = (CCondition) iter.next();

                writeCCondition( o, "condition", serializer );
            }

            serializer.endTag( NAMESPACE, "conditions" );
        }

        if ( _cProfile.getCloseRuleSets() != null && _cProfile.getCloseRuleSets().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "closeRuleSets" );

            for ( Iterator iter = _cProfile.getCloseRuleSets().iterator(); iter.hasNext(); )
            {
                String closeRuleSet = (String) iter.next();

                serializer.startTag( NAMESPACE, "closeRuleSet" ).text( closeRuleSet ).endTag( NAMESPACE, "closeRuleSet" );
            }

            serializer.endTag( NAMESPACE, "closeRuleSets" );
        }

        if ( _cProfile.getPromoteRuleSets() != null && _cProfile.getPromoteRuleSets().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "promoteRuleSets" );

            for ( Iterator iter = _cProfile.getPromoteRuleSets().iterator(); iter.hasNext(); )
            {
                String promoteRuleSet = (String) iter.next();

                serializer.startTag( NAMESPACE, "promoteRuleSet" ).text( promoteRuleSet ).endTag( NAMESPACE, "promoteRuleSet" );
            }

            serializer.endTag( NAMESPACE, "promoteRuleSets" );
        }

        if ( _cProfile.getPromoteTargetRepository() != null )
        {
            serializer.startTag( NAMESPACE, "promoteTargetRepository" ).text( _cProfile.getPromoteTargetRepository() ).endTag( NAMESPACE, "promoteTargetRepository" );
        }

        if ( _cProfile.getMode() != null )
        {
            serializer.startTag( NAMESPACE, "mode" ).text( _cProfile.getMode() ).endTag( NAMESPACE, "mode" );
        }

        // This flag is written only when false, so true is represented by the element being
        // absent. For example, finishNotifyCreator=false emits
        // <finishNotifyCreator>false</finishNotifyCreator>, while true emits nothing. The two
        // following creator flags and repositoriesSearchable follow the same rule.
        if ( !_cProfile.isFinishNotifyCreator() )
        {
            serializer.startTag( NAMESPACE, "finishNotifyCreator" ).text( String.valueOf( _cProfile.isFinishNotifyCreator() ) ).endTag( NAMESPACE, "finishNotifyCreator" );
        }

        if ( !_cProfile.isPromotionNotifyCreator() )
        {
            serializer.startTag( NAMESPACE, "promotionNotifyCreator" ).text( String.valueOf( _cProfile.isPromotionNotifyCreator() ) ).endTag( NAMESPACE, "promotionNotifyCreator" );
        }

        if ( !_cProfile.isDropNotifyCreator() )
        {
            serializer.startTag( NAMESPACE, "dropNotifyCreator" ).text( String.valueOf( _cProfile.isDropNotifyCreator() ) ).endTag( NAMESPACE, "dropNotifyCreator" );
        }

        // Unlike the creator flags, autoStagingDisabled is written only when true, so false is the
        // value implied by absence.
        if ( _cProfile.isAutoStagingDisabled() )
        {
            serializer.startTag( NAMESPACE, "autoStagingDisabled" ).text( String.valueOf( _cProfile.isAutoStagingDisabled() ) ).endTag( NAMESPACE, "autoStagingDisabled" );
        }

        if ( !_cProfile.isRepositoriesSearchable() )
        {
            serializer.startTag( NAMESPACE, "repositoriesSearchable" ).text( String.valueOf( _cProfile.isRepositoriesSearchable() ) ).endTag( NAMESPACE, "repositoriesSearchable" );
        }

        // The same writeCStageRepository method serves all three repository lists. Only the
        // wrapper and item element names differ: stagingRepository, stagedRepository and
        // groupedRepository.
        if ( _cProfile.getStagingRepositories() != null && _cProfile.getStagingRepositories().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "stagingRepositories" );

            for ( Iterator iter = _cProfile.getStagingRepositories().iterator(); iter.hasNext(); )
            {
                CStageRepository o = (CStageRepository) iter.next();

                writeCStageRepository( o, "stagingRepository", serializer );
            }

            serializer.endTag( NAMESPACE, "stagingRepositories" );
        }

        if ( _cProfile.getStagedRepositories() != null && _cProfile.getStagedRepositories().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "stagedRepositories" );

            for ( Iterator iter = _cProfile.getStagedRepositories().iterator(); iter.hasNext(); )
            {
                CStageRepository o = (CStageRepository) iter.next();

                writeCStageRepository( o, "stagedRepository", serializer );
            }

            serializer.endTag( NAMESPACE, "stagedRepositories" );
        }

        if ( _cProfile.getGroupedRepositories() != null && _cProfile.getGroupedRepositories().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "groupedRepositories" );

            for ( Iterator iter = _cProfile.getGroupedRepositories().iterator(); iter.hasNext(); )
            {
                CStageRepository o = (CStageRepository) iter.next();

                writeCStageRepository( o, "groupedRepository", serializer );
            }

            serializer.endTag( NAMESPACE, "groupedRepositories" );
        }

        // Closes the profile element opened at the start of this method. Every early child element
        // has already been closed by its own chained endTag call.
        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Method writeCRuleProperty.
     *
     * @param _cRuleProperty a _cRuleProperty object
     * @param serializer a serializer object
     * @param tagName a tagName object
     * @throws IOException IOException if any
     */
    private void writeCRuleProperty( CRuleProperty _cRuleProperty, String tagName, XmlSerializer serializer ) throws IOException
    {
        // Writes a rule property as a key/value pair, with each child element present only when
        // its value is non-null.
        serializer.startTag( NAMESPACE, tagName );

        if ( _cRuleProperty.getKey() != null )
        {
            serializer.startTag( NAMESPACE, "key" ).text( _cRuleProperty.getKey() ).endTag( NAMESPACE, "key" );
        }

        if ( _cRuleProperty.getValue() != null )
        {
            serializer.startTag( NAMESPACE, "value" ).text( _cRuleProperty.getValue() ).endTag( NAMESPACE, "value" );
        }

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Method writeCStageRepository.
     *
     * @param _cStageRepository a _cStageRepository object
     * @param serializer a serializer object
     * @param tagName a tagName object
     * @throws IOException IOException if any
     */
    private void writeCStageRepository( CStageRepository _cStageRepository, String tagName, XmlSerializer serializer ) throws IOException
    {
        // Writes a stage repository under the caller-chosen element name, with children in this
        // order: id, conditions, userConditions, explicitlyCreated, description, parentId,
        // created, closed and name.
        serializer.startTag( NAMESPACE, tagName );

        if ( _cStageRepository.getId() != null )
        {
            serializer.startTag( NAMESPACE, "id" ).text( _cStageRepository.getId() ).endTag( NAMESPACE, "id" );
        }

        if ( _cStageRepository.getConditions() != null && _cStageRepository.getConditions().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "conditions" );

            for ( Iterator iter = _cStageRepository.getConditions().iterator(); iter.hasNext(); )
            {
                CCondition o = (CCondition) iter.next();

                writeCCondition( o, "condition", serializer );
            }

            serializer.endTag( NAMESPACE, "conditions" );
        }

        // User conditions reuse writeCCondition but with the item name "userCondition". This keeps
        // them distinct from the plain conditions list written just above.
        if ( _cStageRepository.getUserConditions() != null && _cStageRepository.getUserConditions().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "userConditions" );

            for ( Iterator iter = _cStageRepository.getUserConditions().iterator(); iter.hasNext(); )
            {
                CCondition o = (CCondition) iter.next();

                writeCCondition( o, "userCondition", serializer );
            }

            serializer.endTag( NAMESPACE, "userConditions" );
        }

        // Written only when true; a false value produces no element.
        if ( _cStageRepository.isExplicitlyCreated() )
        {
            serializer.startTag( NAMESPACE, "explicitlyCreated" ).text( String.valueOf( _cStageRepository.isExplicitlyCreated() ) ).endTag( NAMESPACE, "explicitlyCreated" );
        }

        if ( _cStageRepository.getDescription() != null )
        {
            serializer.startTag( NAMESPACE, "description" ).text( _cStageRepository.getDescription() ).endTag( NAMESPACE, "description" );
        }

        if ( _cStageRepository.getParentId() != null )
        {
            serializer.startTag( NAMESPACE, "parentId" ).text( _cStageRepository.getParentId() ).endTag( NAMESPACE, "parentId" );
        }

        // A zero value is treated as unset and skipped. For example, created=0 writes nothing,
        // while created=1234 writes <created>1234</created> via String.valueOf. The closed value
        // below follows the same rule.
        if ( _cStageRepository.getCreated() != 0L )
        {
            serializer.startTag( NAMESPACE, "created" ).text( String.valueOf( _cStageRepository.getCreated() ) ).endTag( NAMESPACE, "created" );
        }

        if ( _cStageRepository.getClosed() != 0L )
        {
            serializer.startTag( NAMESPACE, "closed" ).text( String.valueOf( _cStageRepository.getClosed() ) ).endTag( NAMESPACE, "closed" );
        }

        if ( _cStageRepository.getName() != null )
        {
            serializer.startTag( NAMESPACE, "name" ).text( _cStageRepository.getName() ).endTag( NAMESPACE, "name" );
        }

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Method writeCStagingRule.
     *
     * @param _cStagingRule a _cStagingRule object
     * @param serializer a serializer object
     * @param tagName a tagName object
     * @throws IOException IOException if any
     */
    private void writeCStagingRule( CStagingRule _cStagingRule, String tagName, XmlSerializer serializer ) throws IOException
    {
        // Writes a rule with name, type, enabled and properties, in that order.
        serializer.startTag( NAMESPACE, tagName );

        if ( _cStagingRule.getName() != null )
        {
            serializer.startTag( NAMESPACE, "name" ).text( _cStagingRule.getName() ).endTag( NAMESPACE, "name" );
        }

        if ( _cStagingRule.getType() != null )
        {
            serializer.startTag( NAMESPACE, "type" ).text( _cStagingRule.getType() ).endTag( NAMESPACE, "type" );
        }

        // enabled is emitted only when true, so a disabled rule simply has no enabled element.
        if ( _cStagingRule.isEnabled() )
        {
            serializer.startTag( NAMESPACE, "enabled" ).text( String.valueOf( _cStagingRule.isEnabled() ) ).endTag( NAMESPACE, "enabled" );
        }

        // Properties are delegated to writeCRuleProperty, each under a "property" element inside a
        // "properties" wrapper.
        if ( _cStagingRule.getProperties() != null && _cStagingRule.getProperties().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "properties" );

            for ( Iterator iter = _cStagingRule.getProperties().iterator(); iter.hasNext(); )
            {
                CRuleProperty o = (CRuleProperty) iter.next();

                writeCRuleProperty( o, "property", serializer );
            }

            serializer.endTag( NAMESPACE, "properties" );
        }

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Method writeCStagingRuleSet.
     *
     * @param _cStagingRuleSet a _cStagingRuleSet object
     * @param serializer a serializer object
     * @param tagName a tagName object
     * @throws IOException IOException if any
     */
    private void writeCStagingRuleSet( CStagingRuleSet _cStagingRuleSet, String tagName, XmlSerializer serializer ) throws IOException
    {
        // Writes a rule set with id, name and description, followed by its rules. Each rule is
        // delegated to writeCStagingRule under the element name "rule".
        serializer.startTag( NAMESPACE, tagName );

        if ( _cStagingRuleSet.getId() != null )
        {
            serializer.startTag( NAMESPACE, "id" ).text( _cStagingRuleSet.getId() ).endTag( NAMESPACE, "id" );
        }

        if ( _cStagingRuleSet.getName() != null )
        {
            serializer.startTag( NAMESPACE, "name" ).text( _cStagingRuleSet.getName() ).endTag( NAMESPACE, "name" );
        }

        if ( _cStagingRuleSet.getDescription() != null )
        {
            serializer.startTag( NAMESPACE, "description" ).text( _cStagingRuleSet.getDescription() ).endTag( NAMESPACE, "description" );
        }

        if ( _cStagingRuleSet.getRules() != null && _cStagingRuleSet.getRules().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "rules" );

            for ( Iterator iter = _cStagingRuleSet.getRules().iterator(); iter.hasNext(); )
            {
                CStagingRule o = (CStagingRule) iter.next();

                writeCStagingRule( o, "rule", serializer );
            }

            serializer.endTag( NAMESPACE, "rules" );
        }

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Method writeConfiguration.
     *
     * @param _configuration a _configuration object
     * @param serializer a serializer object
     * @param tagName a tagName object
     * @throws IOException IOException if any
     */
    private void writeConfiguration( Configuration _configuration, String tagName, XmlSerializer serializer ) throws IOException
    {
        // Root writer called by both public methods. It writes version, then autoStagingEnabled,
        // then profiles, profileOrder and ruleSets, recursing through writeCProfile and
        // writeCStagingRuleSet.
        serializer.startTag( NAMESPACE, tagName );

        if ( _configuration.getVersion() != null )
        {
            serializer.startTag( NAMESPACE, "version" ).text( _configuration.getVersion() ).endTag( NAMESPACE, "version" );
        }

        // autoStagingEnabled appears only when false, so the true value is implied by absence. For
        // example, a configuration with auto staging on writes no such element.
        if ( !_configuration.isAutoStagingEnabled() )
        {
            serializer.startTag( NAMESPACE, "autoStagingEnabled" ).text( String.valueOf( _configuration.isAutoStagingEnabled() ) ).endTag( NAMESPACE, "autoStagingEnabled" );
        }

        if ( _configuration.getProfiles() != null && _configuration.getProfiles().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "profiles" );

            for ( Iterator iter = _configuration.getProfiles().iterator(); iter.hasNext(); )
            {
                CProfile o = (CProfile) iter.next();

                writeCProfile( o, "profile", serializer );
            }

            serializer.endTag( NAMESPACE, "profiles" );
        }

        // Both the wrapper and each item use the element name "profileOrder", so the ids appear as
        // profileOrder elements nested inside a profileOrder element. Iteration follows the list
        // order, so the written order matches the list.
        if ( _configuration.getProfileOrder() != null && _configuration.getProfileOrder().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "profileOrder" );

            for ( Iterator iter = _configuration.getProfileOrder().iterator(); iter.hasNext(); )
            {
                String profileOrder = (String) iter.next();

                serializer.startTag( NAMESPACE, "profileOrder" ).text( profileOrder ).endTag( NAMESPACE, "profileOrder" );
            }

            serializer.endTag( NAMESPACE, "profileOrder" );
        }

        // Each rule set is written by writeCStagingRuleSet under a "ruleSet" element inside the
        // "ruleSets" wrapper.
        if ( _configuration.getRuleSets() != null && _configuration.getRuleSets().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "ruleSets" );

            for ( Iterator iter = _configuration.getRuleSets().iterator(); iter.hasNext(); )
            {
                CStagingRuleSet o = (CStagingRuleSet) iter.next();

                writeCStagingRuleSet( o, "ruleSet", serializer );
            }

            serializer.endTag( NAMESPACE, "ruleSets" );
        }

        // Closes the root element. endDocument in the public methods then finishes and flushes the
        // output.
        serializer.endTag( NAMESPACE, tagName );
    }

}
