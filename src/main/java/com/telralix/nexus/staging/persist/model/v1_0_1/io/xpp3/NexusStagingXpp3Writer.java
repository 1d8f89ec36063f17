/*
 * Serializes a Configuration and its profiles, conditions and stage repositories to indented XML
 * under a stagingConfiguration root. Each public write method builds its own serializer, sets
 * two-space indentation and a newline separator, and hands it down the call chain
 * writeConfiguration, writeCProfile, then writeCCondition and writeCStageRepository, each opening
 * and closing its own element. Null scalar values and empty lists produce no element at all, and
 * child elements appear in a fixed order set by the code. The class keeps no per-call state, so
 * one instance can serve many writes.
 */
package com.telralix.nexus.staging.persist.model.v1_0_1.io.xpp3;

import com.telralix.nexus.staging.persist.model.v1_0_1.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_1.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository;

import org.codehaus.plexus.util.xml.pull.XmlSerializer;

/**
 * Class NexusStagingXpp3Writer.
 *
 */
public class NexusStagingXpp3Writer
{

    /**
     * A null namespace makes every element come out without a namespace prefix or URI.
     */
    private static final String NAMESPACE = null;

    /**
     * Method write.
     *
     * @param writer a writer object.
     * @param configuration a configuration object.
     * @throws java.io.IOException IOException if any.
     */
    public void write( java.io.Writer writer,
                       com.telralix.nexus.staging.persist.model.v1_0_1.Configuration configuration )
        throws java.io.IOException
    {
        // A new serializer per call means nothing carries over between writes, so repeated or
        // concurrent calls on one instance do not share output state.
        XmlSerializer serializer =
            new org.codehaus.plexus.util.xml.pull.MXSerializer();
        // Sets the two XmlPull serializer properties for two-space indentation and a newline line
        // separator, so the output layout does not depend on the platform's line ending.
        serializer.setProperty(
            "http://xmlpull.org/v1/doc/properties.html#serializer-indentation",
            "  " );
        serializer.setProperty(
            "http://xmlpull.org/v1/doc/properties.html#serializer-line-separator",
            "\n" );
        // Characters go straight to the Writer, so the actual byte encoding is up to that Writer;
        // the model encoding below only appears in the XML declaration.
        serializer.setOutput( writer );
        // The encoding from the model is written into the XML declaration; a null standalone value
        // leaves the standalone attribute out.
        serializer.startDocument( configuration.getModelEncoding(), null );
        writeConfiguration( configuration, "stagingConfiguration", serializer );
        serializer.endDocument();
    } //-- void write( java.io.Writer, Configuration )

    /**
     * Method write.
     *
     * @param os a os object.
     * @param configuration a configuration object.
     * @throws java.io.IOException IOException if any.
     */
    public void write( java.io.OutputStream os,
                       com.telralix.nexus.staging.persist.model.v1_0_1.Configuration configuration )
        throws java.io.IOException
    {
        XmlSerializer serializer =
            new org.codehaus.plexus.util.xml.pull.MXSerializer();
        serializer.setProperty(
            "http://xmlpull.org/v1/doc/properties.html#serializer-indentation",
            "  " );
        serializer.setProperty(
            "http://xmlpull.org/v1/doc/properties.html#serializer-line-separator",
            "\n" );
        // Unlike the Writer variant, here the model encoding also sets how characters are turned
        // into bytes, so the declaration and the real encoding match.
        serializer.setOutput( os, configuration.getModelEncoding() );
        serializer.startDocument( configuration.getModelEncoding(), null );
        writeConfiguration( configuration, "stagingConfiguration", serializer );
        serializer.endDocument();
    } //-- void write( java.io.OutputStream, Configuration )

    /**
     * Writes one condition element named by tagName, with type then value as child elements, each
     * only when it is not null.
     */
    private void writeCCondition( com.telralix.nexus.staging.persist.model.v1_0_1.CCondition cCondition,
                                  String tagName,
                                  XmlSerializer serializer )
        throws java.io.IOException
    {
        serializer.startTag( NAMESPACE, tagName );
        if ( cCondition.getType() != null )
        {
            serializer.startTag( NAMESPACE, "type" ).text( cCondition.getType() ).endTag(
                NAMESPACE, "type" );
        }

        if ( cCondition.getValue() != null )
        {
            serializer.startTag( NAMESPACE, "value" ).text( cCondition.getValue() ).endTag(
                NAMESPACE, "value" );
        }

        serializer.endTag( NAMESPACE, tagName );
    } //-- void writeCCondition( CCondition, String, XmlSerializer )

    /**
     * Writes one profile: its scalar fields in the order id, name, templateId, templateName,
     * repositoryTargetId, repositoryTemplateId, repositoryType, then wrapped lists of target
     * groups, conditions, staging, staged and grouped repositories. Readers of this XML see that
     * fixed order.
     */
    private void writeCProfile( com.telralix.nexus.staging.persist.model.v1_0_1.CProfile cProfile,
                                String tagName,
                                XmlSerializer serializer )
        throws java.io.IOException
    {
        serializer.startTag( NAMESPACE, tagName );
        if ( cProfile.getId() != null )
        {
            serializer.startTag( NAMESPACE, "id" ).text( cProfile.getId() ).endTag(
                NAMESPACE, "id" );
        }

        if ( cProfile.getName() != null )
        {
            serializer.startTag( NAMESPACE, "name" ).text( cProfile.getName() ).endTag(
                NAMESPACE, "name" );
        }

        if ( cProfile.getTemplateId() != null )
        {
            serializer.startTag( NAMESPACE, "templateId" ).text(
                cProfile.getTemplateId() ).endTag( NAMESPACE, "templateId" );
        }

        if ( cProfile.getTemplateName() != null )
        {
            serializer.startTag( NAMESPACE, "templateName" ).text(
                cProfile.getTemplateName() ).endTag( NAMESPACE, "templateName" );
        }

        if ( cProfile.getRepositoryTargetId() != null )
        {
            serializer.startTag( NAMESPACE, "repositoryTargetId" ).text(
                cProfile.getRepositoryTargetId() ).endTag( NAMESPACE,
                                                           "repositoryTargetId" );
        }

        if ( cProfile.getRepositoryTemplateId() != null )
        {
            serializer.startTag( NAMESPACE, "repositoryTemplateId" ).text(
                cProfile.getRepositoryTemplateId() ).endTag( NAMESPACE,
                                                             "repositoryTemplateId" );
        }

        if ( cProfile.getRepositoryType() != null )
        {
            serializer.startTag( NAMESPACE, "repositoryType" ).text(
                cProfile.getRepositoryType() ).endTag( NAMESPACE, "repositoryType" );
        }

        // getTargetGroups never returns null, because it creates and stores an empty list on the
        // profile when the field is null; an empty list writes no targetGroups wrapper at all.
        if ( cProfile.getTargetGroups() != null
            && cProfile.getTargetGroups().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "targetGroups" );
            for ( java.util.Iterator iter = cProfile.getTargetGroups().iterator();
                  iter.hasNext(); )
            {
                // The raw Iterator returns Object, so each element is cast back to String; a value
                // of another type in the list would throw ClassCastException here.
                String targetGroup = (String) iter.next();
                serializer.startTag( NAMESPACE, "targetGroup" ).text( targetGroup ).endTag(
                    NAMESPACE, "targetGroup" );
            }
            serializer.endTag( NAMESPACE, "targetGroups" );
        }

        if ( cProfile.getConditions() != null
            && cProfile.getConditions().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "conditions" );
            for ( java.util.Iterator iter = cProfile.getConditions().iterator();
                  iter.hasNext(); )
            {
                com.telralix.nexus.staging.persist.model.v1_0_1.CCondition condition =
                    (CCondition) iter.next();
                // Conditions of a profile share writeCCondition with those of a stage repository,
                // so both use the same condition element layout.
                writeCCondition( condition, "condition", serializer );
            }
            serializer.endTag( NAMESPACE, "conditions" );
        }

        // The three repository lists are written the same way and differ only in wrapper and item
        // tag names, for example stagingRepositories holding stagingRepository elements.
        if ( cProfile.getStagingRepositories() != null
            && cProfile.getStagingRepositories().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "stagingRepositories" );
            for ( java.util.Iterator iter = cProfile.getStagingRepositories().iterator();
                  iter.hasNext(); )
            {
                com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository stageRepository =
                    (CStageRepository) iter.next();
                writeCStageRepository( stageRepository, "stagingRepository",
                                       serializer );
            }
            serializer.endTag( NAMESPACE, "stagingRepositories" );
        }

        if ( cProfile.getStagedRepositories() != null
            && cProfile.getStagedRepositories().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "stagedRepositories" );
            for ( java.util.Iterator iter = cProfile.getStagedRepositories().iterator();
                  iter.hasNext(); )
            {
                com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository stageRepository =
                    (CStageRepository) iter.next();
                writeCStageRepository( stageRepository, "stagedRepository",
                                       serializer );
            }
            serializer.endTag( NAMESPACE, "stagedRepositories" );
        }

        if ( cProfile.getGroupedRepositories() != null
            && cProfile.getGroupedRepositories().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "groupedRepositories" );
            for ( java.util.Iterator iter = cProfile.getGroupedRepositories().iterator();
                  iter.hasNext(); )
            {
                com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository stageRepository =
                    (CStageRepository) iter.next();
                writeCStageRepository( stageRepository, "groupedRepository",
                                       serializer );
            }
            serializer.endTag( NAMESPACE, "groupedRepositories" );
        }

        serializer.endTag( NAMESPACE, tagName );
    } //-- void writeCProfile( CProfile, String, XmlSerializer )

    /**
     * Writes one stage repository under the tag its caller chooses, so the same method serves the
     * staging, staged and grouped lists.
     */
    private void writeCStageRepository( com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository cStageRepository,
                                        String tagName,
                                        XmlSerializer serializer )
        throws java.io.IOException
    {
        serializer.startTag( NAMESPACE, tagName );
        if ( cStageRepository.getId() != null )
        {
            serializer.startTag( NAMESPACE, "id" ).text( cStageRepository.getId() ).endTag(
                NAMESPACE, "id" );
        }

        if ( cStageRepository.getConditions() != null
            && cStageRepository.getConditions().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "conditions" );
            for ( java.util.Iterator iter = cStageRepository.getConditions().iterator();
                  iter.hasNext(); )
            {
                com.telralix.nexus.staging.persist.model.v1_0_1.CCondition condition =
                    (CCondition) iter.next();
                writeCCondition( condition, "condition", serializer );
            }
            serializer.endTag( NAMESPACE, "conditions" );
        }

        // The name is written after the conditions, not next to id, so it is the last child of
        // each repository element.
        if ( cStageRepository.getName() != null )
        {
            serializer.startTag( NAMESPACE, "name" ).text( cStageRepository.getName() ).endTag(
                NAMESPACE, "name" );
        }

        serializer.endTag( NAMESPACE, tagName );
    } //-- void writeCStageRepository( CStageRepository, String, XmlSerializer )

    /**
     * Writes the root element: version, the auto-staging flag, the profiles, then the profile
     * order, in that sequence.
     */
    private void writeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_1.Configuration configuration,
                                     String tagName,
                                     XmlSerializer serializer )
        throws java.io.IOException
    {
        serializer.startTag( NAMESPACE, tagName );
        if ( configuration.getVersion() != null )
        {
            serializer.startTag( NAMESPACE, "version" ).text(
                configuration.getVersion() ).endTag( NAMESPACE, "version" );
        }

        // only written when it differs from the default (true)
        if ( !configuration.isAutoStagingEnabled() )
        {
            serializer.startTag( NAMESPACE, "autoStagingEnabled" ).text(
                String.valueOf( configuration.isAutoStagingEnabled() ) ).endTag(
                NAMESPACE, "autoStagingEnabled" );
        }

        if ( configuration.getProfiles() != null
            && configuration.getProfiles().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "profiles" );
            for ( java.util.Iterator iter = configuration.getProfiles().iterator();
                  iter.hasNext(); )
            {
                com.telralix.nexus.staging.persist.model.v1_0_1.CProfile profile =
                    (CProfile) iter.next();
                // Profiles are written in list order, so the XML keeps the same order as
                // getProfiles.
                writeCProfile( profile, "profile", serializer );
            }
            serializer.endTag( NAMESPACE, "profiles" );
        }

        if ( configuration.getProfileOrder() != null
            && configuration.getProfileOrder().size() > 0 )
        {
            // The wrapper and each entry share the tag name profileOrder, so entries appear as
            // profileOrder elements nested one level inside an outer profileOrder element.
            serializer.startTag( NAMESPACE, "profileOrder" );
            for ( java.util.Iterator iter = configuration.getProfileOrder().iterator();
                  iter.hasNext(); )
            {
                String profileOrder = (String) iter.next();
                serializer.startTag( NAMESPACE, "profileOrder" ).text(
                    profileOrder ).endTag( NAMESPACE, "profileOrder" );
            }
            serializer.endTag( NAMESPACE, "profileOrder" );
        }

        // Closes the root element; write then calls endDocument to finish the output.
        serializer.endTag( NAMESPACE, tagName );
    } //-- void writeConfiguration( Configuration, String, XmlSerializer )

}
