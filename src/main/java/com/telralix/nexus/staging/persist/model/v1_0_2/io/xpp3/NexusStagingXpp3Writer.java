/*
 * Serializes a staging Configuration tree to XML through an XmlPull serializer. Either public
 * write overload sets up a serializer with two-space indentation and "\n" line breaks, binds it to
 * the output, and then calls writeConfiguration. That method walks down through writeCProfile,
 * writeCStageRepository and writeCCondition, all sharing the one serializer. Every element opens
 * with startTag and closes with endTag before the next sibling starts, so the nesting of the
 * output follows the call nesting. Null scalar fields and null or empty lists produce no element
 * at all.
 */
package com.telralix.nexus.staging.persist.model.v1_0_2.io.xpp3;

import com.telralix.nexus.staging.persist.model.v1_0_2.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_2.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_2.Configuration;

import org.codehaus.plexus.util.xml.pull.MXSerializer;
import org.codehaus.plexus.util.xml.pull.XmlSerializer;

/**
 * Holds no per-call state apart from the serializer created inside each write call, so one
 * instance can be reused for several writes.
 */
public class NexusStagingXpp3Writer
{

    /**
     * A null namespace makes every startTag and endTag call write plain, unprefixed element names.
     */
    private static final String NAMESPACE = null;

    /**
     * Method write.
     *
     * @param sWriter a sWriter object.
     * @param configuration a configuration object.
     * @throws java.io.IOException if any.
     */
    public void write(java.io.Writer sWriter, Configuration configuration)
        throws java.io.IOException
    {
        // Writes to a character stream. The model encoding only goes into the XML declaration
        // here; how the characters become bytes is up to the Writer the caller passed in.
        XmlSerializer serializer = new MXSerializer();
        // The indentation and line-separator properties are set before setOutput, and this order
        // applies to both overloads.
        serializer.setProperty(
                        "http://xmlpull.org/v1/doc/properties.html#serializer-indentation",
                        "  ");
                    serializer.setProperty(
                        "http://xmlpull.org/v1/doc/properties.html#serializer-line-separator",
                        "\n");
                    serializer.setOutput(sWriter);
                    // Passing null as the standalone flag leaves the standalone attribute out of
                    // the XML declaration.
                    serializer.startDocument(configuration.getModelEncoding(), null);
                    this.writeConfiguration(configuration, "stagingConfiguration", serializer);
                    // endDocument closes any tags still open and flushes the output. Without it,
                    // buffered text may never reach sWriter.
                    serializer.endDocument();
    } //-- void write(java.io.Writer, Configuration)

    /**
     * Method write.
     *
     * @param stream a stream object.
     * @param configuration a configuration object.
     * @throws java.io.IOException if any.
     */
    public void write(java.io.OutputStream stream, Configuration configuration)
        throws java.io.IOException
    {
        // Writes to a byte stream. Unlike the Writer overload, the model encoding here controls
        // both the declaration and the actual byte encoding.
        XmlSerializer serializer = new MXSerializer();
        serializer.setProperty(
                        "http://xmlpull.org/v1/doc/properties.html#serializer-indentation",
                        "  ");
                    serializer.setProperty(
                        "http://xmlpull.org/v1/doc/properties.html#serializer-line-separator",
                        "\n");
                    // The same encoding value is passed to setOutput and to startDocument, so the
                    // declared encoding matches the bytes that are written.
                    serializer.setOutput(stream, configuration.getModelEncoding());
                    serializer.startDocument(configuration.getModelEncoding(), null);
                    this.writeConfiguration(configuration, "stagingConfiguration", serializer);
                    serializer.endDocument();
    } //-- void write(java.io.OutputStream, Configuration)

    /**
     * Method writeCCondition
     *
     * @param cCondition a cCondition object.
     * @param serializer a serializer object.
     * @param tagName a tagName object.
     * @throws java.io.IOException if any.
     */
    private void writeCCondition(CCondition cCondition, String tagName, XmlSerializer serializer)
        throws java.io.IOException
    {
        // Writes the condition as an element named by tagName. Its type and value child elements
        // are written only when they are non-null, so a condition with both fields null becomes an
        // empty element.
        serializer.startTag(NAMESPACE, tagName);
        if(cCondition.getType() != null) {
            serializer.startTag(NAMESPACE, "type").text(cCondition.getType()).endTag(NAMESPACE, "type");
        }
        if(cCondition.getValue() != null) {
            serializer.startTag(NAMESPACE, "value").text(cCondition.getValue()).endTag(NAMESPACE, "value");
        }
        serializer.endTag(NAMESPACE, tagName);
    } //-- void writeCCondition(CCondition, String, XmlSerializer)

    /**
     * Method writeCProfile
     *
     * @param cProfile a cProfile object.
     * @param serializer a serializer object.
     * @param tagName a tagName object.
     * @throws java.io.IOException if any.
     */
    private void writeCProfile(CProfile cProfile, String tagName, XmlSerializer serializer)
        throws java.io.IOException
    {
        // Writes the scalar fields first, then each list in a fixed order, each list inside its
        // own wrapper element. Conditions go to writeCCondition, and the staging, staged and
        // grouped repository lists go to writeCStageRepository with a different child tag for
        // each.
        serializer.startTag(NAMESPACE, tagName);
        if(cProfile.getId() != null) {
            serializer.startTag(NAMESPACE, "id").text(cProfile.getId()).endTag(NAMESPACE, "id");
        }
        if(cProfile.getName() != null) {
            serializer.startTag(NAMESPACE, "name").text(cProfile.getName()).endTag(NAMESPACE, "name");
        }
        if(cProfile.getTemplateId() != null) {
            serializer.startTag(NAMESPACE, "templateId").text(cProfile.getTemplateId()).endTag(NAMESPACE, "templateId");
        }
        if(cProfile.getTemplateName() != null) {
            serializer.startTag(NAMESPACE, "templateName").text(cProfile.getTemplateName()).endTag(NAMESPACE, "templateName");
        }
        if(cProfile.getRepositoryTargetId() != null) {
            serializer.startTag(NAMESPACE, "repositoryTargetId").text(cProfile.getRepositoryTargetId()).endTag(NAMESPACE, "repositoryTargetId");
        }
        if(cProfile.getRepositoryTemplateId() != null) {
            serializer.startTag(NAMESPACE, "repositoryTemplateId").text(cProfile.getRepositoryTemplateId()).endTag(NAMESPACE, "repositoryTemplateId");
        }
        if(cProfile.getRepositoryType() != null) {
            serializer.startTag(NAMESPACE, "repositoryType").text(cProfile.getRepositoryType()).endTag(NAMESPACE, "repositoryType");
        }
        // A list is written only when it is non-null and has at least one element, so null and
        // empty lists look the same in the output. For example, targetGroups ["a","b"] becomes
        // <targetGroups><targetGroup>a</targetGroup><targetGroup>b</targetGroup></targetGroups>.
        if(cProfile.getTargetGroups() != null && cProfile.getTargetGroups().size() > 0) {
            {
                serializer.startTag(NAMESPACE, "targetGroups");
                java.util.Iterator iter = cProfile.getTargetGroups().iterator();
                while ( iter.hasNext() ) {
                    // The cast assumes the list holds Strings; any other element type fails here
                    // with a ClassCastException.
                    String targetGroup = (String) iter.next();
                    serializer.startTag(NAMESPACE, "targetGroup").text(targetGroup).endTag(NAMESPACE, "targetGroup");
                }
                serializer.endTag(NAMESPACE, "targetGroups");
            }
        }
        if(cProfile.getFinishNotifyRoles() != null && cProfile.getFinishNotifyRoles().size() > 0) {
            {
                serializer.startTag(NAMESPACE, "finishNotifyRoles");
                java.util.Iterator iter = cProfile.getFinishNotifyRoles().iterator();
                while ( iter.hasNext() ) {
                    String finishNotifyRole = (String) iter.next();
                    serializer.startTag(NAMESPACE, "finishNotifyRole").text(finishNotifyRole).endTag(NAMESPACE, "finishNotifyRole");
                }
                serializer.endTag(NAMESPACE, "finishNotifyRoles");
            }
        }
        if(cProfile.getPromotionNotifyRoles() != null && cProfile.getPromotionNotifyRoles().size() > 0) {
            {
                serializer.startTag(NAMESPACE, "promotionNotifyRoles");
                java.util.Iterator iter = cProfile.getPromotionNotifyRoles().iterator();
                while ( iter.hasNext() ) {
                    String promotionNotifyRole = (String) iter.next();
                    serializer.startTag(NAMESPACE, "promotionNotifyRole").text(promotionNotifyRole).endTag(NAMESPACE, "promotionNotifyRole");
                }
                serializer.endTag(NAMESPACE, "promotionNotifyRoles");
            }
        }
        // Profile-level conditions use the same "condition" child tag as repository-level
        // conditions, because both go through writeCCondition.
        if(cProfile.getConditions() != null && cProfile.getConditions().size() > 0) {
            {
                serializer.startTag(NAMESPACE, "conditions");
                java.util.Iterator iter = cProfile.getConditions().iterator();
                while ( iter.hasNext() ) {
                    CCondition condition = (CCondition) iter.next();
                    this.writeCCondition( condition, "condition", serializer );
                }
                serializer.endTag(NAMESPACE, "conditions");
            }
        }
        // The staging, staged and grouped lists share writeCStageRepository and differ only in
        // their wrapper and child tag names, for example stagingRepositories/stagingRepository.
        if(cProfile.getStagingRepositories() != null && cProfile.getStagingRepositories().size() > 0) {
            {
                serializer.startTag(NAMESPACE, "stagingRepositories");
                java.util.Iterator iter = cProfile.getStagingRepositories().iterator();
                while ( iter.hasNext() ) {
                    CStageRepository stageRepository = (CStageRepository) iter.next();
                    this.writeCStageRepository( stageRepository, "stagingRepository", serializer );
                }
                serializer.endTag(NAMESPACE, "stagingRepositories");
            }
        }
        if(cProfile.getStagedRepositories() != null && cProfile.getStagedRepositories().size() > 0) {
            {
                serializer.startTag(NAMESPACE, "stagedRepositories");
                java.util.Iterator iter = cProfile.getStagedRepositories().iterator();
                while ( iter.hasNext() ) {
                    CStageRepository stageRepository = (CStageRepository) iter.next();
                    this.writeCStageRepository( stageRepository, "stagedRepository", serializer );
                }
                serializer.endTag(NAMESPACE, "stagedRepositories");
            }
        }
        if(cProfile.getGroupedRepositories() != null && cProfile.getGroupedRepositories().size() > 0) {
            {
                serializer.startTag(NAMESPACE, "groupedRepositories");
                java.util.Iterator iter = cProfile.getGroupedRepositories().iterator();
                while ( iter.hasNext() ) {
                    CStageRepository stageRepository = (CStageRepository) iter.next();
                    this.writeCStageRepository( stageRepository, "groupedRepository", serializer );
                }
                serializer.endTag(NAMESPACE, "groupedRepositories");
            }
        }
        // Closes the profile element after all of its children have been written, which keeps the
        // nesting balanced for the caller's loop.
        serializer.endTag(NAMESPACE, tagName);
    } //-- void writeCProfile(CProfile, String, XmlSerializer)

    /**
     * Method writeCStageRepository
     *
     * @param cStageRepository a cStageRepository object.
     * @param serializer a serializer object.
     * @param tagName a tagName object.
     * @throws java.io.IOException if any.
     */
    private void writeCStageRepository(CStageRepository cStageRepository, String tagName, XmlSerializer serializer)
        throws java.io.IOException
    {
        // Writes the repository's id, conditions, description, created and name, in that order,
        // inside an element named by tagName.
        serializer.startTag(NAMESPACE, tagName);
        if(cStageRepository.getId() != null) {
            serializer.startTag(NAMESPACE, "id").text(cStageRepository.getId()).endTag(NAMESPACE, "id");
        }
        // Conditions sit between id and description in the output, following the order of the
        // checks in this method and not any alphabetical order.
        if(cStageRepository.getConditions() != null && cStageRepository.getConditions().size() > 0) {
            {
                serializer.startTag(NAMESPACE, "conditions");
                java.util.Iterator iter = cStageRepository.getConditions().iterator();
                while ( iter.hasNext() ) {
                    CCondition condition = (CCondition) iter.next();
                    this.writeCCondition( condition, "condition", serializer );
                }
                serializer.endTag(NAMESPACE, "conditions");
            }
        }
        if(cStageRepository.getDescription() != null) {
            serializer.startTag(NAMESPACE, "description").text(cStageRepository.getDescription()).endTag(NAMESPACE, "description");
        }
        // created is a long, so the absence test is against 0 instead of null. A value of 0 is
        // left out, and for example 1500 is written as <created>1500</created>.
        if(cStageRepository.getCreated() != 0L) {
            serializer.startTag(NAMESPACE, "created").text(String.valueOf(cStageRepository.getCreated())).endTag(NAMESPACE, "created");
        }
        if(cStageRepository.getName() != null) {
            serializer.startTag(NAMESPACE, "name").text(cStageRepository.getName()).endTag(NAMESPACE, "name");
        }
        serializer.endTag(NAMESPACE, tagName);
    } //-- void writeCStageRepository(CStageRepository, String, XmlSerializer)

    /**
     * Method writeConfiguration
     *
     * @param configuration a configuration object.
     * @param serializer a serializer object.
     * @param tagName a tagName object.
     * @throws java.io.IOException if any.
     */
    private void writeConfiguration(Configuration configuration, String tagName, XmlSerializer serializer)
        throws java.io.IOException
    {
        // Root element writer. Both write overloads call it with tagName "stagingConfiguration",
        // and it delegates each profile to writeCProfile.
        serializer.startTag(NAMESPACE, tagName);
        if(configuration.getVersion() != null) {
            serializer.startTag(NAMESPACE, "version").text(configuration.getVersion()).endTag(NAMESPACE, "version");
        }
        // autoStagingEnabled is written only when it is false, so "false" is the only value that
        // can appear for this field in the output.
        if(!configuration.isAutoStagingEnabled()) {
            serializer.startTag(NAMESPACE, "autoStagingEnabled").text(String.valueOf(configuration.isAutoStagingEnabled())).endTag(NAMESPACE, "autoStagingEnabled");
        }
        // Profiles are written in the list's iteration order, each as a "profile" element.
        if(configuration.getProfiles() != null && configuration.getProfiles().size() > 0) {
            {
                serializer.startTag(NAMESPACE, "profiles");
                java.util.Iterator iter = configuration.getProfiles().iterator();
                while ( iter.hasNext() ) {
                    CProfile profile = (CProfile) iter.next();
                    this.writeCProfile( profile, "profile", serializer );
                }
                serializer.endTag(NAMESPACE, "profiles");
            }
        }
        // The wrapper and its children share the tag name "profileOrder". For example, ["p1","p2"]
        // becomes
        // <profileOrder><profileOrder>p1</profileOrder><profileOrder>p2</profileOrder></profileOrder>.
        if(configuration.getProfileOrder() != null && configuration.getProfileOrder().size() > 0) {
            {
                serializer.startTag(NAMESPACE, "profileOrder");
                java.util.Iterator iter = configuration.getProfileOrder().iterator();
                while ( iter.hasNext() ) {
                    String profileOrder = (String) iter.next();
                    serializer.startTag(NAMESPACE, "profileOrder").text(profileOrder).endTag(NAMESPACE, "profileOrder");
                }
                serializer.endTag(NAMESPACE, "profileOrder");
            }
        }
        // Closes the root element. The write methods then call endDocument to finish the output.
        serializer.endTag(NAMESPACE, tagName);
    } //-- void writeConfiguration(Configuration, String, XmlSerializer)


}
