/*
 * Serializes a staging Configuration object tree into indented XML through an XmlPull
 * MXSerializer. Each public write method sets up a serializer, opens the document with the model's
 * encoding and hands off to writeConfiguration. That method descends through profiles, rule sets,
 * repositories and repository activity, and each private writer emits one element and calls the
 * matching writer for each nested object. All writers share the one serializer passed down, so
 * every tag a writer opens it must close before returning. Null fields and empty lists are
 * skipped, and several boolean and numeric fields are written only when they differ from a fixed
 * value.
 */
package com.telralix.nexus.staging.persist.model.io.xpp3;

import com.telralix.nexus.staging.persist.model.CActivity;
import com.telralix.nexus.staging.persist.model.CActivityEvent;
import com.telralix.nexus.staging.persist.model.CCondition;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CProperty;
import com.telralix.nexus.staging.persist.model.CRepositoryActivity;
import com.telralix.nexus.staging.persist.model.CRuleProperty;
import com.telralix.nexus.staging.persist.model.CStageRepository;
import com.telralix.nexus.staging.persist.model.CStagingRule;
import com.telralix.nexus.staging.persist.model.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.CUser;
import com.telralix.nexus.staging.persist.model.Configuration;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;

import org.codehaus.plexus.util.xml.pull.MXSerializer;
import org.codehaus.plexus.util.xml.pull.XmlSerializer;

/**
 * Keeps no per-call state in fields: each write call builds its own serializer and passes it down
 * explicitly to the private writers.
 */
public class NexusStagingXpp3Writer
{
    /**
     * A null namespace makes every startTag, attribute and endTag call below use plain,
     * unqualified names, so elements and attributes are written without a namespace.
     */
    private static final String NAMESPACE = null;

    /**
     * Method write.
     *
     * @param writer
     * @param stagingConfiguration
     * @throws IOException
     */
    public void write( Writer writer, Configuration stagingConfiguration ) throws IOException
    {
        // A fresh serializer per call means nothing from an earlier document, such as open tags or
        // an output target, carries into this one.
        XmlSerializer serializer = new MXSerializer();
        // XmlPull serializer property that indents each nesting level by two spaces, so nested
        // elements appear one per line.
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-indentation", "  " );
        // Fixes the line separator to a single "\n" instead of the platform line ending, so the
        // same model produces the same bytes on every operating system.
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-line-separator", "\n" );
        // On this path the Writer itself turns characters into bytes, so the serializer is given
        // no encoding to apply here.
        serializer.setOutput( writer );
        // The encoding passed here only goes into the XML declaration, and the null second
        // argument leaves the standalone attribute out of it; the caller's Writer must actually
        // use a matching encoding.
        serializer.startDocument( stagingConfiguration.getModelEncoding(), null );
        // The root element is always named stagingConfiguration; every other element written by
        // this class nests inside it.
        writeConfiguration( stagingConfiguration, "stagingConfiguration", serializer );
        // Per the XmlPull contract, endDocument closes any start tags still open and flushes the
        // output.
        serializer.endDocument();
    }

    /**
     * Method write.
     *
     * @param stream
     * @param stagingConfiguration
     * @throws IOException
     */
    public void write( OutputStream stream, Configuration stagingConfiguration ) throws IOException
    {
        // Same serializer setup as the Writer overload; only the output target and the source of
        // the encoding differ.
        XmlSerializer serializer = new MXSerializer();
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-indentation", "  " );
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-line-separator", "\n" );
        // Unlike the Writer overload, the serializer encodes bytes itself using the model
        // encoding, so the encoding declared on the next line matches the bytes actually written.
        serializer.setOutput( stream, stagingConfiguration.getModelEncoding() );
        serializer.startDocument( stagingConfiguration.getModelEncoding(), null );
        // Shares the whole element tree with the Writer overload, so both produce identical XML
        // content for the same model.
        writeConfiguration( stagingConfiguration, "stagingConfiguration", serializer );
        serializer.endDocument();
    }

    /**
     * Method writeCActivity.
     *
     * @param cActivity
     * @param tagName
     * @param serializer
     * @throws IOException
     */
    private void writeCActivity( CActivity cActivity, String tagName, XmlSerializer serializer ) throws IOException
    {
        // Writes one activity: name, start and stop times as attributes, then the optional
        // startedBy user and each event as child elements. All attributes come before any child
        // because an XmlPull serializer accepts attribute calls only directly after startTag,
        // before any text or nested tag.
        serializer.startTag( NAMESPACE, tagName );

        if ( cActivity.getName() != null )
        {
            serializer.attribute( NAMESPACE, "name", cActivity.getName() );
        }

        if ( cActivity.getStarted() != null )
        {
            // The pattern gives local time with three-digit milliseconds and a numeric zone
            // offset; a time of 14:05:09 plus 7 ms in zone UTC+1 renders its time part as
            // "14:05:09.007+0100". Locale.US keeps the digits ASCII whatever the default locale
            // is, and a new formatter per call avoids sharing a SimpleDateFormat, whose instances
            // hold mutable state.
            serializer.attribute( NAMESPACE, "started", new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                Locale.US ).format( cActivity.getStarted() ) );
        }

        if ( cActivity.getStopped() != null )
        {
            // Stop time uses the same pattern as the start time, so both attributes compare and
            // parse alike.
            serializer.attribute( NAMESPACE, "stopped", new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                Locale.US ).format( cActivity.getStopped() ) );
        }

        if ( cActivity.getStartedBy() != null )
        {
            // The starting user becomes a startedBy child whose id and ip are attributes written
            // by writeCUser.
            writeCUser( cActivity.getStartedBy(), "startedBy", serializer );
        }

        // An activity with no events gets no event elements at all; events sit directly in the
        // activity with no wrapping container, unlike most lists in this class.
        if ( ( cActivity.getEvents() != null ) && ( cActivity.getEvents().size() > 0 ) )
        {
            for ( Iterator iter = cActivity.getEvents().iterator(); iter.hasNext(); )
            {
                CActivityEvent o = (CActivityEvent) iter.next();

                // Each event becomes a direct event child, in the list's iteration order.
                this.writeCActivityEvent( o, "event", serializer );
            }
        }

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Method writeCActivityEvent.
     *
     * @param cActivityEvent
     * @param tagName
     * @param serializer
     * @throws IOException
     */
    private void writeCActivityEvent( CActivityEvent cActivityEvent, String tagName, XmlSerializer serializer )
        throws IOException
    {
        // Writes one event with timestamp, name and severity as attributes, then its properties as
        // child elements; the attributes again precede every child.
        serializer.startTag( NAMESPACE, tagName );

        if ( cActivityEvent.getTimestamp() != null )
        {
            // Timestamp uses the same millisecond-and-offset pattern as the activity start and
            // stop times.
            serializer.attribute( NAMESPACE, "timestamp", new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                Locale.US ).format( cActivityEvent.getTimestamp() ) );
        }

        if ( cActivityEvent.getName() != null )
        {
            serializer.attribute( NAMESPACE, "name", cActivityEvent.getName() );
        }

        // A severity of 0 writes no attribute, so zero and absent look the same in the output; a
        // severity of 2 writes severity="2".
        if ( cActivityEvent.getSeverity() != 0 )
        {
            serializer.attribute( NAMESPACE, "severity", String.valueOf( cActivityEvent.getSeverity() ) );
        }

        // Event properties are written as bare property elements directly inside the event, with
        // no properties container.
        if ( ( cActivityEvent.getProperties() != null ) && ( cActivityEvent.getProperties().size() > 0 ) )
        {
            for ( Iterator iter = cActivityEvent.getProperties().iterator(); iter.hasNext(); )
            {
                CProperty o = (CProperty) iter.next();

                this.writeCProperty( o, "property", serializer );
            }
        }

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Method writeCCondition.
     *
     * @param cCondition
     * @param tagName
     * @param serializer
     * @throws IOException
     */
    private void writeCCondition( CCondition cCondition, String tagName, XmlSerializer serializer ) throws IOException
    {
        // Writes a condition with type and value as text child elements; when both are null the
        // result is an empty element named by tagName.
        serializer.startTag( NAMESPACE, tagName );

        if ( cCondition.getType() != null )
        {
            // The chain works because XmlPull's startTag, text and endTag each return the
            // serializer itself.
            serializer.startTag( NAMESPACE, "type" ).text( cCondition.getType() ).endTag( NAMESPACE, "type" );
        }

        if ( cCondition.getValue() != null )
        {
            serializer.startTag( NAMESPACE, "value" ).text( cCondition.getValue() ).endTag( NAMESPACE, "value" );
        }

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Method writeCProfile.
     *
     * @param cProfile
     * @param tagName
     * @param serializer
     * @throws IOException
     */
    private void writeCProfile( CProfile cProfile, String tagName, XmlSerializer serializer ) throws IOException
    {
        // Writes a profile's fields as child elements in a fixed order: identifiers and repository
        // settings, string lists, email strings, conditions, rule-set lists, promotion target and
        // mode, flags, properties and finally the id sequence. Each string list is wrapped in a
        // plural container with one singular element per entry.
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
            serializer.startTag( NAMESPACE, "repositoryTargetId" ).text( cProfile.getRepositoryTargetId() ).endTag(
                NAMESPACE, "repositoryTargetId" );
        }

        if ( cProfile.getRepositoryTemplateId() != null )
        {
            serializer.startTag( NAMESPACE, "repositoryTemplateId" ).text( cProfile.getRepositoryTemplateId() ).endTag(
                NAMESPACE, "repositoryTemplateId" );
        }

        if ( cProfile.getRepositoryType() != null )
        {
            serializer.startTag( NAMESPACE, "repositoryType" ).text( cProfile.getRepositoryType() ).endTag( NAMESPACE,
                "repositoryType" );
        }

        // A targetGroups list of "a" and "b" becomes a targetGroups element holding two
        // targetGroup elements with text a and b; a null or empty list writes no container at all.
        if ( ( cProfile.getTargetGroups() != null ) && ( cProfile.getTargetGroups().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "targetGroups" );
            for ( Iterator iter = cProfile.getTargetGroups().iterator(); iter.hasNext(); )
            {
                String targetGroup = (String) iter.next();

                serializer.startTag( NAMESPACE, "targetGroup" ).text( targetGroup ).endTag( NAMESPACE, "targetGroup" );
            }
            serializer.endTag( NAMESPACE, "targetGroups" );
        }

        // The finish, promotion and drop role lists repeat the same container-plus-entry pattern,
        // each under its own pair of tag names.
        if ( ( cProfile.getFinishNotifyRoles() != null ) && ( cProfile.getFinishNotifyRoles().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "finishNotifyRoles" );
            for ( Iterator iter = cProfile.getFinishNotifyRoles().iterator(); iter.hasNext(); )
            {
                String finishNotifyRole = (String) iter.next();

                serializer.startTag( NAMESPACE, "finishNotifyRole" ).text( finishNotifyRole ).endTag( NAMESPACE,
                    "finishNotifyRole" );
            }
            serializer.endTag( NAMESPACE, "finishNotifyRoles" );
        }

        if ( ( cProfile.getPromotionNotifyRoles() != null ) && ( cProfile.getPromotionNotifyRoles().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "promotionNotifyRoles" );
            for ( Iterator iter = cProfile.getPromotionNotifyRoles().iterator(); iter.hasNext(); )
            {
                String promotionNotifyRole = (String) iter.next();

                serializer.startTag( NAMESPACE, "promotionNotifyRole" ).text( promotionNotifyRole ).endTag( NAMESPACE,
                    "promotionNotifyRole" );
            }
            serializer.endTag( NAMESPACE, "promotionNotifyRoles" );
        }

        if ( ( cProfile.getDropNotifyRoles() != null ) && ( cProfile.getDropNotifyRoles().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "dropNotifyRoles" );
            for ( Iterator iter = cProfile.getDropNotifyRoles().iterator(); iter.hasNext(); )
            {
                String dropNotifyRole = (String) iter.next();

                serializer.startTag( NAMESPACE, "dropNotifyRole" ).text( dropNotifyRole ).endTag( NAMESPACE,
                    "dropNotifyRole" );
            }
            serializer.endTag( NAMESPACE, "dropNotifyRoles" );
        }

        // The notify email fields are single strings, each written as one text element, unlike the
        // role lists above, which hold one element per entry.
        if ( cProfile.getFinishNotifyEmails() != null )
        {
            serializer.startTag( NAMESPACE, "finishNotifyEmails" ).text( cProfile.getFinishNotifyEmails() ).endTag(
                NAMESPACE, "finishNotifyEmails" );
        }

        if ( cProfile.getPromotionNotifyEmails() != null )
        {
            serializer.startTag( NAMESPACE, "promotionNotifyEmails" ).text( cProfile.getPromotionNotifyEmails() ).endTag(
                NAMESPACE, "promotionNotifyEmails" );
        }

        if ( cProfile.getDropNotifyEmails() != null )
        {
            serializer.startTag( NAMESPACE, "dropNotifyEmails" ).text( cProfile.getDropNotifyEmails() ).endTag(
                NAMESPACE, "dropNotifyEmails" );
        }

        // Profile conditions are delegated to writeCCondition with the tag condition, inside a
        // conditions container.
        if ( ( cProfile.getConditions() != null ) && ( cProfile.getConditions().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "conditions" );
            for ( Iterator iter = cProfile.getConditions().iterator(); iter.hasNext(); )
            {
                CCondition o = (CCondition) iter.next();

                this.writeCCondition( o, "condition", serializer );
            }
            serializer.endTag( NAMESPACE, "conditions" );
        }

        // Close and promote rule sets are written as plain string entries, not through
        // writeCStagingRuleSet.
        if ( ( cProfile.getCloseRuleSets() != null ) && ( cProfile.getCloseRuleSets().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "closeRuleSets" );
            for ( Iterator iter = cProfile.getCloseRuleSets().iterator(); iter.hasNext(); )
            {
                String closeRuleSet = (String) iter.next();

                serializer.startTag( NAMESPACE, "closeRuleSet" ).text( closeRuleSet ).endTag( NAMESPACE,
                    "closeRuleSet" );
            }
            serializer.endTag( NAMESPACE, "closeRuleSets" );
        }

        if ( ( cProfile.getPromoteRuleSets() != null ) && ( cProfile.getPromoteRuleSets().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "promoteRuleSets" );
            for ( Iterator iter = cProfile.getPromoteRuleSets().iterator(); iter.hasNext(); )
            {
                String promoteRuleSet = (String) iter.next();

                serializer.startTag( NAMESPACE, "promoteRuleSet" ).text( promoteRuleSet ).endTag( NAMESPACE,
                    "promoteRuleSet" );
            }
            serializer.endTag( NAMESPACE, "promoteRuleSets" );
        }

        if ( cProfile.getPromoteTargetRepository() != null )
        {
            serializer.startTag( NAMESPACE, "promoteTargetRepository" ).text( cProfile.getPromoteTargetRepository() ).endTag(
                NAMESPACE, "promoteTargetRepository" );
        }

        if ( cProfile.getMode() != null )
        {
            serializer.startTag( NAMESPACE, "mode" ).text( cProfile.getMode() ).endTag( NAMESPACE, "mode" );
        }

        // Written only when the flag is false, so a profile with finishNotifyCreator false gets an
        // element with text false and one with true gets nothing; the next two notify-creator
        // flags follow the same rule.
        if ( cProfile.isFinishNotifyCreator() != true )
        {
            serializer.startTag( NAMESPACE, "finishNotifyCreator" ).text( String.valueOf( cProfile.isFinishNotifyCreator() ) ).endTag(
                NAMESPACE, "finishNotifyCreator" );
        }

        if ( cProfile.isPromotionNotifyCreator() != true )
        {
            serializer.startTag( NAMESPACE, "promotionNotifyCreator" ).text( String.valueOf( cProfile.isPromotionNotifyCreator() ) ).endTag(
                NAMESPACE, "promotionNotifyCreator" );
        }

        if ( cProfile.isDropNotifyCreator() != true )
        {
            serializer.startTag( NAMESPACE, "dropNotifyCreator" ).text( String.valueOf( cProfile.isDropNotifyCreator() ) ).endTag(
                NAMESPACE, "dropNotifyCreator" );
        }

        // This flag has the opposite polarity: the element appears only when auto staging is
        // disabled, holding the text true.
        if ( cProfile.isAutoStagingDisabled() != false )
        {
            serializer.startTag( NAMESPACE, "autoStagingDisabled" ).text( String.valueOf( cProfile.isAutoStagingDisabled() ) ).endTag(
                NAMESPACE, "autoStagingDisabled" );
        }

        // Like the notify-creator flags, searchable repositories write nothing, and only a false
        // value produces an element.
        if ( cProfile.isRepositoriesSearchable() != true )
        {
            serializer.startTag( NAMESPACE, "repositoriesSearchable" ).text( String.valueOf( cProfile.isRepositoriesSearchable() ) ).endTag(
                NAMESPACE, "repositoriesSearchable" );
        }

        // Profile properties go directly into the profile as property elements without a
        // container, unlike rule properties, which writeCStagingRule wraps in a properties
        // element.
        if ( ( cProfile.getProperties() != null ) && ( cProfile.getProperties().size() > 0 ) )
        {
            for ( Iterator iter = cProfile.getProperties().iterator(); iter.hasNext(); )
            {
                CProperty o = (CProperty) iter.next();

                this.writeCProperty( o, "property", serializer );
            }
        }

        // Omitted when exactly 999; a value of 1000 writes a repositoryIdSequence element with
        // text 1000, while 999 writes nothing.
        if ( cProfile.getRepositoryIdSequence() != 999 )
        {
            serializer.startTag( NAMESPACE, "repositoryIdSequence" ).text( String.valueOf( cProfile.getRepositoryIdSequence() ) ).endTag(
                NAMESPACE, "repositoryIdSequence" );
        }

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Method writeCProperty.
     *
     * @param cProperty
     * @param tagName
     * @param serializer
     * @throws IOException
     */
    private void writeCProperty( CProperty cProperty, String tagName, XmlSerializer serializer ) throws IOException
    {
        // Writes a property with its name as an attribute and its value as element text; the
        // attribute has to be written before the text for the serializer to accept it.
        serializer.startTag( NAMESPACE, tagName );

        if ( cProperty.getName() != null )
        {
            serializer.attribute( NAMESPACE, "name", cProperty.getName() );
        }

        // The value becomes the element's text, and the serializer escapes markup characters such
        // as less-than and ampersand in it.
        serializer.text( cProperty.getValue() );

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Method writeCRepositoryActivity.
     *
     * @param cRepositoryActivity
     * @param tagName
     * @param serializer
     * @throws IOException
     */
    private void writeCRepositoryActivity( CRepositoryActivity cRepositoryActivity, String tagName,
                                           XmlSerializer serializer ) throws IOException
    {
        // Writes a repository's activity log: repositoryId as an attribute, then the activities
        // wrapped in an activities container. This builds the deepest chain in the document, from
        // repositoryActivity through activity and event down to property.
        serializer.startTag( NAMESPACE, tagName );

        if ( cRepositoryActivity.getRepositoryId() != null )
        {
            serializer.attribute( NAMESPACE, "repositoryId", cRepositoryActivity.getRepositoryId() );
        }

        if ( ( cRepositoryActivity.getActivities() != null ) && ( cRepositoryActivity.getActivities().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "activities" );
            for ( Iterator iter = cRepositoryActivity.getActivities().iterator(); iter.hasNext(); )
            {
                CActivity o = (CActivity) iter.next();

                // Each activity is written through writeCActivity under the tag activity, in list
                // order.
                this.writeCActivity( o, "activity", serializer );
            }
            serializer.endTag( NAMESPACE, "activities" );
        }

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Method writeCRuleProperty.
     *
     * @param cRuleProperty
     * @param tagName
     * @param serializer
     * @throws IOException
     */
    private void writeCRuleProperty( CRuleProperty cRuleProperty, String tagName, XmlSerializer serializer )
        throws IOException
    {
        // Writes a rule property with key and value as separate child elements, unlike
        // writeCProperty, which uses a name attribute and text content.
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
     * Method writeCStageRepository.
     *
     * @param cStageRepository
     * @param tagName
     * @param serializer
     * @throws IOException
     */
    private void writeCStageRepository( CStageRepository cStageRepository, String tagName, XmlSerializer serializer )
        throws IOException
    {
        // Writes one staging repository: id, the two condition lists, the creation flag,
        // description, created and updated timestamps, parent and profile ids, and state, each as
        // a child element in that order.
        serializer.startTag( NAMESPACE, tagName );

        if ( cStageRepository.getId() != null )
        {
            serializer.startTag( NAMESPACE, "id" ).text( cStageRepository.getId() ).endTag( NAMESPACE, "id" );
        }

        // Repository conditions share writeCCondition with profiles and use the same conditions
        // container and condition tag.
        if ( ( cStageRepository.getConditions() != null ) && ( cStageRepository.getConditions().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "conditions" );
            for ( Iterator iter = cStageRepository.getConditions().iterator(); iter.hasNext(); )
            {
                CCondition o = (CCondition) iter.next();

                this.writeCCondition( o, "condition", serializer );
            }
            serializer.endTag( NAMESPACE, "conditions" );
        }

        // User conditions reuse writeCCondition but under the userConditions container and
        // userCondition tag, which keeps the two condition lists apart in the output.
        if ( ( cStageRepository.getUserConditions() != null ) && ( cStageRepository.getUserConditions().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "userConditions" );
            for ( Iterator iter = cStageRepository.getUserConditions().iterator(); iter.hasNext(); )
            {
                CCondition o = (CCondition) iter.next();

                this.writeCCondition( o, "userCondition", serializer );
            }
            serializer.endTag( NAMESPACE, "userConditions" );
        }

        // Written only when true; a repository that was not explicitly created gets no
        // explicitlyCreated element.
        if ( cStageRepository.isExplicitlyCreated() != false )
        {
            serializer.startTag( NAMESPACE, "explicitlyCreated" ).text( String.valueOf( cStageRepository.isExplicitlyCreated() ) ).endTag(
                NAMESPACE, "explicitlyCreated" );
        }

        if ( cStageRepository.getDescription() != null )
        {
            serializer.startTag( NAMESPACE, "description" ).text( cStageRepository.getDescription() ).endTag(
                NAMESPACE, "description" );
        }

        if ( cStageRepository.getCreated() != null )
        {
            // Timestamps here are element text rather than attributes, but use the same
            // millisecond-and-offset pattern as the activity writers.
            serializer.startTag( NAMESPACE, "created" ).text(
                new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US ).format( cStageRepository.getCreated() ) ).endTag(
                NAMESPACE, "created" );
        }

        if ( cStageRepository.getUpdated() != null )
        {
            serializer.startTag( NAMESPACE, "updated" ).text(
                new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US ).format( cStageRepository.getUpdated() ) ).endTag(
                NAMESPACE, "updated" );
        }

        if ( cStageRepository.getParentId() != null )
        {
            serializer.startTag( NAMESPACE, "parentId" ).text( cStageRepository.getParentId() ).endTag( NAMESPACE,
                "parentId" );
        }

        if ( cStageRepository.getProfileId() != null )
        {
            serializer.startTag( NAMESPACE, "profileId" ).text( cStageRepository.getProfileId() ).endTag( NAMESPACE,
                "profileId" );
        }

        // State is written as a plain string, exactly as the model holds it.
        if ( cStageRepository.getState() != null )
        {
            serializer.startTag( NAMESPACE, "state" ).text( cStageRepository.getState() ).endTag( NAMESPACE, "state" );
        }

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Method writeCStagingRule.
     *
     * @param cStagingRule
     * @param tagName
     * @param serializer
     * @throws IOException
     */
    private void writeCStagingRule( CStagingRule cStagingRule, String tagName, XmlSerializer serializer )
        throws IOException
    {
        // Writes one staging rule: name and type as text elements, the enabled flag, then the rule
        // properties.
        serializer.startTag( NAMESPACE, tagName );

        if ( cStagingRule.getName() != null )
        {
            serializer.startTag( NAMESPACE, "name" ).text( cStagingRule.getName() ).endTag( NAMESPACE, "name" );
        }

        if ( cStagingRule.getType() != null )
        {
            serializer.startTag( NAMESPACE, "type" ).text( cStagingRule.getType() ).endTag( NAMESPACE, "type" );
        }

        // Written only when true, so a disabled rule carries no enabled element; an enabled one
        // gets an enabled element with text true.
        if ( cStagingRule.isEnabled() != false )
        {
            serializer.startTag( NAMESPACE, "enabled" ).text( String.valueOf( cStagingRule.isEnabled() ) ).endTag(
                NAMESPACE, "enabled" );
        }

        // Rule properties are wrapped in a properties container, and each property holds key and
        // value children written by writeCRuleProperty.
        if ( ( cStagingRule.getProperties() != null ) && ( cStagingRule.getProperties().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "properties" );
            for ( Iterator iter = cStagingRule.getProperties().iterator(); iter.hasNext(); )
            {
                CRuleProperty o = (CRuleProperty) iter.next();

                this.writeCRuleProperty( o, "property", serializer );
            }
            serializer.endTag( NAMESPACE, "properties" );
        }

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Method writeCStagingRuleSet.
     *
     * @param cStagingRuleSet
     * @param tagName
     * @param serializer
     * @throws IOException
     */
    private void writeCStagingRuleSet( CStagingRuleSet cStagingRuleSet, String tagName, XmlSerializer serializer )
        throws IOException
    {
        // Writes a rule set's id, name and description as text elements, followed by its rules.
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
            serializer.startTag( NAMESPACE, "description" ).text( cStagingRuleSet.getDescription() ).endTag(
                NAMESPACE, "description" );
        }

        // Rules nest inside a rules container, one rule element per entry via writeCStagingRule,
        // so a rule set with no rules writes no container.
        if ( ( cStagingRuleSet.getRules() != null ) && ( cStagingRuleSet.getRules().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "rules" );
            for ( Iterator iter = cStagingRuleSet.getRules().iterator(); iter.hasNext(); )
            {
                CStagingRule o = (CStagingRule) iter.next();

                this.writeCStagingRule( o, "rule", serializer );
            }
            serializer.endTag( NAMESPACE, "rules" );
        }

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Method writeCUser.
     *
     * @param cUser
     * @param tagName
     * @param serializer
     * @throws IOException
     */
    private void writeCUser( CUser cUser, String tagName, XmlSerializer serializer ) throws IOException
    {
        // Writes a user with id and ip only as attributes, so the element never has child content;
        // with both null it is an element with no attributes and nothing inside.
        serializer.startTag( NAMESPACE, tagName );

        if ( cUser.getId() != null )
        {
            serializer.attribute( NAMESPACE, "id", cUser.getId() );
        }

        if ( cUser.getIp() != null )
        {
            serializer.attribute( NAMESPACE, "ip", cUser.getIp() );
        }

        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Method writeConfiguration.
     *
     * @param configuration
     * @param tagName
     * @param serializer
     * @throws IOException
     */
    private void writeConfiguration( Configuration configuration, String tagName, XmlSerializer serializer )
        throws IOException
    {
        // Writes the root's contents in fixed order: version, the auto staging flag, profiles,
        // profile order, rule sets, repositories and repository activities. Every collection is
        // skipped when null or empty.
        serializer.startTag( NAMESPACE, tagName );

        if ( configuration.getVersion() != null )
        {
            serializer.startTag( NAMESPACE, "version" ).text( configuration.getVersion() ).endTag( NAMESPACE,
                "version" );
        }

        // Written only when auto staging is off; an enabled configuration leaves no
        // autoStagingEnabled element.
        if ( configuration.isAutoStagingEnabled() != true )
        {
            serializer.startTag( NAMESPACE, "autoStagingEnabled" ).text(
                String.valueOf( configuration.isAutoStagingEnabled() ) ).endTag( NAMESPACE, "autoStagingEnabled" );
        }

        // Each profile is written by writeCProfile under the tag profile, inside a profiles
        // container.
        if ( ( configuration.getProfiles() != null ) && ( configuration.getProfiles().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "profiles" );
            for ( Iterator iter = configuration.getProfiles().iterator(); iter.hasNext(); )
            {
                CProfile o = (CProfile) iter.next();

                this.writeCProfile( o, "profile", serializer );
            }
            serializer.endTag( NAMESPACE, "profiles" );
        }

        // The container and its entries share the tag profileOrder, so ids "p1" and "p2" become an
        // outer profileOrder element holding two inner profileOrder elements with those texts;
        // entries follow the list's order.
        if ( ( configuration.getProfileOrder() != null ) && ( configuration.getProfileOrder().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "profileOrder" );
            for ( Iterator iter = configuration.getProfileOrder().iterator(); iter.hasNext(); )
            {
                String profileOrder = (String) iter.next();

                serializer.startTag( NAMESPACE, "profileOrder" ).text( profileOrder ).endTag( NAMESPACE,
                    "profileOrder" );
            }
            serializer.endTag( NAMESPACE, "profileOrder" );
        }

        // Rule sets are written in full here, while profiles refer to them only by the strings in
        // closeRuleSets and promoteRuleSets.
        if ( ( configuration.getRuleSets() != null ) && ( configuration.getRuleSets().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "ruleSets" );
            for ( Iterator iter = configuration.getRuleSets().iterator(); iter.hasNext(); )
            {
                CStagingRuleSet o = (CStagingRuleSet) iter.next();

                this.writeCStagingRuleSet( o, "ruleSet", serializer );
            }
            serializer.endTag( NAMESPACE, "ruleSets" );
        }

        // Each staging repository goes through writeCStageRepository under the tag repository,
        // inside a repositories container.
        if ( ( configuration.getRepositories() != null ) && ( configuration.getRepositories().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "repositories" );
            for ( Iterator iter = configuration.getRepositories().iterator(); iter.hasNext(); )
            {
                CStageRepository o = (CStageRepository) iter.next();

                this.writeCStageRepository( o, "repository", serializer );
            }
            serializer.endTag( NAMESPACE, "repositories" );
        }

        // Repository activities come last, each written by writeCRepositoryActivity with its
        // nested activities and events.
        if ( ( configuration.getRepositoryActivities() != null ) && ( configuration.getRepositoryActivities().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "repositoryActivities" );
            for ( Iterator iter = configuration.getRepositoryActivities().iterator(); iter.hasNext(); )
            {
                CRepositoryActivity o = (CRepositoryActivity) iter.next();

                this.writeCRepositoryActivity( o, "repositoryActivity", serializer );
            }
            serializer.endTag( NAMESPACE, "repositoryActivities" );
        }

        // Closes the root element; the public write methods then call endDocument to finish and
        // flush the output.
        serializer.endTag( NAMESPACE, tagName );
    }

}
