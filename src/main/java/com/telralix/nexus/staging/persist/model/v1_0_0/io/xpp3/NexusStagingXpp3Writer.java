/*
 * Turns a Configuration object graph into an indented XML document through the XmlPull serializer
 * API. Each public write method sets up a fresh MXSerializer, opens the document and passes
 * control to writeConfiguration, which descends into writeCProfile and from there into
 * writeCStageRepository and writeCCondition. Each of these wraps its output in the tag name its
 * caller passes in. Null scalar fields and null or empty lists produce no element at all, and
 * child elements always appear in the fixed order of the calls.
 */
package com.telralix.nexus.staging.persist.model.v1_0_0.io.xpp3;

import com.telralix.nexus.staging.persist.model.v1_0_0.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_0.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_0.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_0.Configuration;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Iterator;

import org.codehaus.plexus.util.xml.pull.MXSerializer;
import org.codehaus.plexus.util.xml.pull.XmlSerializer;

/**
 * Holds no state besides the null NAMESPACE constant, so every tag is written without a namespace.
 * Each write call builds its own serializer, so one instance can be reused for several documents
 * in turn.
 */
public class NexusStagingXpp3Writer
{

    /** Field NAMESPACE */
    private static final String NAMESPACE = null;

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method write
     * 
     * 
     * @param writer
     * @param config
     */
    public void write(Writer writer, Configuration config)
        throws IOException
    {
        XmlSerializer serializer = new MXSerializer();
        // Two-space indentation and a "\n" line separator are set before any output, so the layout
        // does not depend on the platform's line ending.
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-indentation", "  " );
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-line-separator", "\n" );
        // In the Writer variant the serializer emits characters only, so the model encoding passed
        // next is just named in the XML declaration; the Writer's own charset decides the real
        // bytes.
        serializer.setOutput( writer );
        // A null standalone flag leaves the standalone attribute out of the declaration; the root
        // element is always named stagingConfiguration.
        serializer.startDocument( config.getModelEncoding(), null );
        writeConfiguration( config, "stagingConfiguration", serializer );
        // endDocument closes any start tags still open and flushes the output, so callers see the
        // complete document once this returns.
        serializer.endDocument();
    } //-- void write(Writer, Configuration)

    /**
     * Method write
     * 
     * 
     * @param stream
     * @param config
     */
    public void write(OutputStream stream, Configuration config)
        throws IOException
    {
        XmlSerializer serializer = new MXSerializer();
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-indentation", "  " );
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-line-separator", "\n" );
        // Unlike the Writer variant, the serializer itself encodes the bytes here with the model
        // encoding, so the declared encoding and the actual bytes agree.
        serializer.setOutput( stream, config.getModelEncoding() );
        serializer.startDocument( config.getModelEncoding(), null );
        writeConfiguration( config, "stagingConfiguration", serializer );
        serializer.endDocument();
    } //-- void write(OutputStream, Configuration)

    /**
     * Method writeCCondition
     * 
     * 
     * @param cCondition
     * @param serializer
     */
    private void writeCCondition(CCondition cCondition, String tagName, XmlSerializer serializer)
        throws IOException
    {
        serializer.startTag( NAMESPACE, tagName );
        
        // Type is written before value, each only when non-null; a condition with both fields null
        // still yields an empty element under the given tag.
        if ( cCondition.getType() != null )
        {
            serializer.startTag( NAMESPACE, "type" ).text( cCondition.getType() ).endTag( NAMESPACE, "type" );
        }

        if ( cCondition.getValue() != null )
        {
            serializer.startTag( NAMESPACE, "value" ).text( cCondition.getValue() ).endTag( NAMESPACE, "value" );
        }
        serializer.endTag( NAMESPACE, tagName );
    } //-- void writeCCondition( CCondition, String, XmlSerializer )

    /**
     * Method writeCProfile
     * 
     * 
     * @param cProfile
     * @param serializer
     */
    private void writeCProfile(CProfile cProfile, String tagName, XmlSerializer serializer)
        throws IOException
    {
        // Scalar children follow a fixed order: id, name, templateId, templateName,
        // repositoryTargetId, repositoryTemplateId, repositoryType, and then the lists.
        serializer.startTag( NAMESPACE, tagName );
        
        if ( cProfile.getId() != null )
        {
            serializer.startTag( NAMESPACE, "id" ).text( cProfile.getId() ).endTag( NAMESPACE, "id" );
        }

        if ( cProfile.getName() != null )
        {
            serializer.startTag( NAMESPACE, "name" ).text( cProfile.getName() ).endTag( NAMESPACE, "name" );
        }

        if ( cProfile.getTemplateId() != null )
        {
            serializer.startTag( NAMESPACE, "templateId" ).text( cProfile.getTemplateId() )
                .endTag( NAMESPACE, "templateId" );
        }

        if ( cProfile.getTemplateName() != null )
        {
            serializer.startTag( NAMESPACE, "templateName" ).text( cProfile.getTemplateName() )
                .endTag( NAMESPACE, "templateName" );
        }

        if ( cProfile.getRepositoryTargetId() != null )
        {
            serializer.startTag( NAMESPACE, "repositoryTargetId" ).text( cProfile.getRepositoryTargetId() )
                .endTag( NAMESPACE, "repositoryTargetId" );
        }

        if ( cProfile.getRepositoryTemplateId() != null )
        {
            serializer.startTag( NAMESPACE, "repositoryTemplateId" )
                .text( cProfile.getRepositoryTemplateId() ).endTag( NAMESPACE, "repositoryTemplateId" );
        }

        if ( cProfile.getRepositoryType() != null )
        {
            serializer.startTag( NAMESPACE, "repositoryType" ).text( cProfile.getRepositoryType() )
                .endTag( NAMESPACE, "repositoryType" );
        }

        // The CProfile list getters replace a null list with a new empty one, so the null test
        // never fails here, and writing a profile leaves all its list fields non-null. The size
        // test keeps empty lists out, so two target groups give one targetGroups element holding
        // two targetGroup children, while none gives no element.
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

        if ( ( cProfile.getNotifyUsers() != null ) && ( cProfile.getNotifyUsers().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "notifyUsers" );
            for ( Iterator iter = cProfile.getNotifyUsers().iterator(); iter.hasNext(); )
            {
                String notifyUser = (String) iter.next();
                serializer.startTag( NAMESPACE, "notifyUser" ).text( notifyUser ).endTag( NAMESPACE, "notifyUser" );
            }
            serializer.endTag( NAMESPACE, "notifyUsers" );
        }

        // Each condition is delegated to writeCCondition under the tag "condition", the same
        // helper stage repositories use below.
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

        // The three repository lists share writeCStageRepository and differ only in their wrapper
        // and child tag names, so a change to one repository's layout applies to all three.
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
        serializer.endTag( NAMESPACE, tagName );
    } //-- void writeCProfile( CProfile, String, XmlSerializer )

    /**
     * Method writeCStageRepository
     * 
     * 
     * @param cStageRepository
     * @param serializer
     */
    private void writeCStageRepository( CStageRepository cStageRepository, String tagName, XmlSerializer serializer )
        throws IOException
    {
        serializer.startTag( NAMESPACE, tagName );
        
        // A stage repository writes id first, then its conditions, then name; the name comes after
        // the nested conditions block, not beside id.
        if ( cStageRepository.getId() != null )
        {
            serializer.startTag( NAMESPACE, "id" ).text( cStageRepository.getId() ).endTag( NAMESPACE, "id" );
        }

        // Only a non-empty condition list produces a conditions wrapper, mirroring the check on
        // profiles.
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

        if ( cStageRepository.getName() != null )
        {
            serializer.startTag( NAMESPACE, "name" ).text( cStageRepository.getName() ).endTag( NAMESPACE, "name" );
        }
        serializer.endTag( NAMESPACE, tagName );
    } //-- void writeCStageRepository( CStageRepository, String, XmlSerializer )

    /**
     * Method writeConfiguration
     * 
     * 
     * @param stagingConfiguration
     * @param serializer
     */
    private void writeConfiguration(Configuration stagingConfiguration, String tagName, XmlSerializer serializer)
        throws IOException
    {
        serializer.startTag( NAMESPACE, tagName );
        
        if ( stagingConfiguration.getVersion() != null )
        {
            serializer.startTag( NAMESPACE, "version" ).text( stagingConfiguration.getVersion() )
                .endTag( NAMESPACE, "version" );
        }

        // The flag is written only when false, so an element present in the output always reads
        // false and a true value leaves no trace.
        if ( !stagingConfiguration.isAutoStagingEnabled() )
        {
            serializer.startTag( NAMESPACE, "autoStagingEnabled" )
                .text( String.valueOf( stagingConfiguration.isAutoStagingEnabled() ) ).endTag( NAMESPACE, "autoStagingEnabled" );
        }

        // Profiles go out in list order, each through writeCProfile under the tag "profile" inside
        // one profiles wrapper.
        if ( ( stagingConfiguration.getProfiles() != null ) && ( stagingConfiguration.getProfiles().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "profiles" );
            for ( Iterator iter = stagingConfiguration.getProfiles().iterator(); iter.hasNext(); )
            {
                CProfile profile = (CProfile) iter.next();
                writeCProfile( profile, "profile", serializer );
            }
            serializer.endTag( NAMESPACE, "profiles" );
        }

        // Both the wrapper and each entry use the tag "profileOrder", so a list such as ["a", "b"]
        // nests two profileOrder elements holding a and b inside an outer profileOrder element.
        if ( ( stagingConfiguration.getProfileOrder() != null ) && ( stagingConfiguration.getProfileOrder().size() > 0 ) )
        {
            serializer.startTag( NAMESPACE, "profileOrder" );
            for ( Iterator iter = stagingConfiguration.getProfileOrder().iterator(); iter.hasNext(); )
            {
                String profileOrder = (String) iter.next();
                serializer.startTag( NAMESPACE, "profileOrder" ).text( profileOrder ).endTag( NAMESPACE, "profileOrder" );
            }
            serializer.endTag( NAMESPACE, "profileOrder" );
        }
        // Closes the root element opened at the start, after version, autoStagingEnabled, profiles
        // and profileOrder in that order.
        serializer.endTag( NAMESPACE, tagName );
    } //-- void writeConfiguration( Configuration, String, XmlSerializer )

}
