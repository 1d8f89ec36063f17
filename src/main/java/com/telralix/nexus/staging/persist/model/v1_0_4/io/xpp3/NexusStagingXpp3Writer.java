/*
 * Serializes a staging Configuration object tree to indented XML through an XmlPull serializer.
 * Each public write method sets up a fresh MXSerializer for a Writer or an OutputStream, opens the
 * document and hands off to writeConfiguration. Each private write method then emits one model
 * type and calls the one for the next level down: configuration to profiles and rule sets,
 * profiles to conditions and stage repositories, rule sets to rules and rule properties. The order
 * of the calls inside each method fixes the order of child elements in the output. Null fields and
 * null or empty lists produce no element at all.
 */
package com.telralix.nexus.staging.persist.model.v1_0_4.io.xpp3;

import com.telralix.nexus.staging.persist.model.v1_0_4.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_4.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_4.CRuleProperty;
import com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRule;
import com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.v1_0_4.Configuration;

import java.io.IOException;

import org.codehaus.plexus.util.xml.pull.MXSerializer;
import org.codehaus.plexus.util.xml.pull.XmlSerializer;

/**
 * Holds no mutable state, since its only field is a static constant, and every write call builds
 * its own serializer, so one instance can be reused and separate calls share nothing.
 */
public class NexusStagingXpp3Writer {
    /**
     * A null namespace is passed to every startTag and endTag call, so all elements are written
     * without a namespace prefix or declaration.
     */
    private final static String NAMESPACE = null;

    /**
     * Character-stream variant: the model encoding only goes into the XML declaration, and the
     * bytes finally produced depend on how the given Writer encodes characters.
     */
    public void write(java.io.Writer writer, Configuration configuration) throws IOException {
        XmlSerializer serializer = new MXSerializer();
        // Two-space indentation and a fixed newline separator make the output the same on every
        // platform, whatever the system line separator is.
        serializer.setProperty("http://xmlpull.org/v1/doc/properties.html#serializer-indentation", "  ");
        serializer.setProperty("http://xmlpull.org/v1/doc/properties.html#serializer-line-separator", "\n");
        serializer.setOutput(writer);
        // Writes the XML declaration with the model's encoding, and passing null for standalone
        // leaves that attribute out; this must come before any startTag call.
        serializer.startDocument(configuration.getModelEncoding(), null);
        // The root element is always named stagingConfiguration, and the whole tree is written
        // beneath it.
        writeConfiguration(configuration, "stagingConfiguration", serializer);
        // Closes any tags still open and flushes the serializer; the Writer itself is not closed
        // here, so the caller must close it.
        serializer.endDocument();
    }

    /**
     * Byte-stream variant: unlike the Writer overload, the model encoding is also passed to
     * setOutput, so the serializer itself turns characters into bytes with that charset.
     */
    public void write(java.io.OutputStream outputStream, Configuration configuration) throws IOException {
        XmlSerializer serializer = new MXSerializer();
        serializer.setProperty("http://xmlpull.org/v1/doc/properties.html#serializer-indentation", "  ");
        serializer.setProperty("http://xmlpull.org/v1/doc/properties.html#serializer-line-separator", "\n");
        serializer.setOutput(outputStream, configuration.getModelEncoding());
        serializer.startDocument(configuration.getModelEncoding(), null);
        writeConfiguration(configuration, "stagingConfiguration", serializer);
        serializer.endDocument();
    }

    /**
     * The caller supplies the element name; both call sites pass "condition". A condition whose
     * type and value are both null becomes an empty element.
     */
    private void writeCCondition(CCondition cCondition, String tagName, XmlSerializer serializer) throws IOException {
        serializer.startTag(NAMESPACE, tagName);
        if (cCondition.getType() != null) {
            serializer.startTag(NAMESPACE, "type").text(cCondition.getType()).endTag(NAMESPACE, "type");
        }

        if (cCondition.getValue() != null) {
            serializer.startTag(NAMESPACE, "value").text(cCondition.getValue()).endTag(NAMESPACE, "value");
        }

        serializer.endTag(NAMESPACE, tagName);
    }

    /**
     * Child elements appear in a fixed order: scalar ids first, then notification lists,
     * conditions, rule-set ids, the promote target and the three repository lists. Reordering
     * these blocks changes the document layout.
     */
    private void writeCProfile(CProfile cProfile, String tagName, XmlSerializer serializer) throws IOException {
        serializer.startTag(NAMESPACE, tagName);
        if (cProfile.getId() != null) {
            serializer.startTag(NAMESPACE, "id").text(cProfile.getId()).endTag(NAMESPACE, "id");
        }

        if (cProfile.getName() != null) {
            serializer.startTag(NAMESPACE, "name").text(cProfile.getName()).endTag(NAMESPACE, "name");
        }

        if (cProfile.getRepositoryTargetId() != null) {
            serializer.startTag(NAMESPACE, "repositoryTargetId").text(cProfile.getRepositoryTargetId())
                    .endTag(NAMESPACE, "repositoryTargetId");
        }

        if (cProfile.getRepositoryTemplateId() != null) {
            serializer.startTag(NAMESPACE, "repositoryTemplateId").text(cProfile.getRepositoryTemplateId())
                    .endTag(NAMESPACE, "repositoryTemplateId");
        }

        if (cProfile.getRepositoryType() != null) {
            serializer.startTag(NAMESPACE, "repositoryType").text(cProfile.getRepositoryType())
                    .endTag(NAMESPACE, "repositoryType");
        }

        // Lists follow one pattern: a wrapper element is written only when the list is non-null
        // and non-empty, so null and empty both leave nothing in the output. For example, groups
        // "g1" and "g2" give targetGroups containing two targetGroup elements.
        if (cProfile.getTargetGroups() != null && cProfile.getTargetGroups().size() > 0) {
            serializer.startTag(NAMESPACE, "targetGroups");
            // The raw iterator is cast per element, so a list holding anything other than String
            // would throw ClassCastException partway through, after the wrapper element has
            // already been opened.
            java.util.Iterator iter = cProfile.getTargetGroups().iterator();
            while (iter.hasNext()) {
                String targetGroup = (String) iter.next();
                serializer.startTag(NAMESPACE, "targetGroup").text(targetGroup).endTag(NAMESPACE, "targetGroup");
            }

            serializer.endTag(NAMESPACE, "targetGroups");
        }

        if (cProfile.getFinishNotifyRoles() != null && cProfile.getFinishNotifyRoles().size() > 0) {
            serializer.startTag(NAMESPACE, "finishNotifyRoles");
            java.util.Iterator iter = cProfile.getFinishNotifyRoles().iterator();
            while (iter.hasNext()) {
                String finishNotifyRole = (String) iter.next();
                serializer.startTag(NAMESPACE, "finishNotifyRole").text(finishNotifyRole)
                        .endTag(NAMESPACE, "finishNotifyRole");
            }

            serializer.endTag(NAMESPACE, "finishNotifyRoles");
        }

        if (cProfile.getPromotionNotifyRoles() != null && cProfile.getPromotionNotifyRoles().size() > 0) {
            serializer.startTag(NAMESPACE, "promotionNotifyRoles");
            java.util.Iterator iter = cProfile.getPromotionNotifyRoles().iterator();
            while (iter.hasNext()) {
                String promotionNotifyRole = (String) iter.next();
                serializer.startTag(NAMESPACE, "promotionNotifyRole").text(promotionNotifyRole)
                        .endTag(NAMESPACE, "promotionNotifyRole");
            }

            serializer.endTag(NAMESPACE, "promotionNotifyRoles");
        }

        // Unlike the role lists, the notification emails are a single string written as one text
        // element, with no splitting into items.
        if (cProfile.getFinishNotifyEmails() != null) {
            serializer.startTag(NAMESPACE, "finishNotifyEmails").text(cProfile.getFinishNotifyEmails()).endTag(NAMESPACE,
                    "finishNotifyEmails");
        }

        if (cProfile.getPromotionNotifyEmails() != null) {
            serializer.startTag(NAMESPACE, "promotionNotifyEmails").text(cProfile.getPromotionNotifyEmails())
                    .endTag(NAMESPACE, "promotionNotifyEmails");
        }

        // Each condition is written through writeCCondition, which is the same helper that stage
        // repositories use for their own conditions.
        if (cProfile.getConditions() != null && cProfile.getConditions().size() > 0) {
            serializer.startTag(NAMESPACE, "conditions");
            java.util.Iterator iter = cProfile.getConditions().iterator();
            while (iter.hasNext()) {
                CCondition condition = (CCondition) iter.next();
                writeCCondition(condition, "condition", serializer);
            }

            serializer.endTag(NAMESPACE, "conditions");
        }

        if (cProfile.getCloseRuleSets() != null && cProfile.getCloseRuleSets().size() > 0) {
            serializer.startTag(NAMESPACE, "closeRuleSets");
            java.util.Iterator iter = cProfile.getCloseRuleSets().iterator();
            while (iter.hasNext()) {
                String closeRuleSet = (String) iter.next();
                serializer.startTag(NAMESPACE, "closeRuleSet").text(closeRuleSet).endTag(NAMESPACE, "closeRuleSet");
            }

            serializer.endTag(NAMESPACE, "closeRuleSets");
        }

        if (cProfile.getPromoteRuleSets() != null && cProfile.getPromoteRuleSets().size() > 0) {
            serializer.startTag(NAMESPACE, "promoteRuleSets");
            java.util.Iterator iter = cProfile.getPromoteRuleSets().iterator();
            while (iter.hasNext()) {
                String promoteRuleSet = (String) iter.next();
                serializer.startTag(NAMESPACE, "promoteRuleSet").text(promoteRuleSet)
                        .endTag(NAMESPACE, "promoteRuleSet");
            }

            serializer.endTag(NAMESPACE, "promoteRuleSets");
        }

        if (cProfile.getPromoteTargetRepository() != null) {
            serializer.startTag(NAMESPACE, "promoteTargetRepository").text(cProfile.getPromoteTargetRepository())
                    .endTag(NAMESPACE, "promoteTargetRepository");
        }

        // All three repository lists share writeCStageRepository and differ only in the wrapper
        // and item tag names passed in, for example stagingRepositories and stagingRepository.
        if (cProfile.getStagingRepositories() != null && cProfile.getStagingRepositories().size() > 0) {
            serializer.startTag(NAMESPACE, "stagingRepositories");
            java.util.Iterator iter = cProfile.getStagingRepositories().iterator();
            while (iter.hasNext()) {
                CStageRepository stagingRepository = (CStageRepository) iter.next();
                writeCStageRepository(stagingRepository, "stagingRepository", serializer);
            }

            serializer.endTag(NAMESPACE, "stagingRepositories");
        }

        if (cProfile.getStagedRepositories() != null && cProfile.getStagedRepositories().size() > 0) {
            serializer.startTag(NAMESPACE, "stagedRepositories");
            java.util.Iterator iter = cProfile.getStagedRepositories().iterator();
            while (iter.hasNext()) {
                CStageRepository stagedRepository = (CStageRepository) iter.next();
                writeCStageRepository(stagedRepository, "stagedRepository", serializer);
            }

            serializer.endTag(NAMESPACE, "stagedRepositories");
        }

        if (cProfile.getGroupedRepositories() != null && cProfile.getGroupedRepositories().size() > 0) {
            serializer.startTag(NAMESPACE, "groupedRepositories");
            java.util.Iterator iter = cProfile.getGroupedRepositories().iterator();
            while (iter.hasNext()) {
                CStageRepository groupedRepository = (CStageRepository) iter.next();
                writeCStageRepository(groupedRepository, "groupedRepository", serializer);
            }

            serializer.endTag(NAMESPACE, "groupedRepositories");
        }

        serializer.endTag(NAMESPACE, tagName);
    }

    /**
     * Writes one key/value pair of a rule, and a null key or value just omits that child element.
     */
    private void writeCRuleProperty(CRuleProperty cRuleProperty, String tagName, XmlSerializer serializer)
            throws IOException {
        serializer.startTag(NAMESPACE, tagName);
        if (cRuleProperty.getKey() != null) {
            serializer.startTag(NAMESPACE, "key").text(cRuleProperty.getKey()).endTag(NAMESPACE, "key");
        }

        if (cRuleProperty.getValue() != null) {
            serializer.startTag(NAMESPACE, "value").text(cRuleProperty.getValue()).endTag(NAMESPACE, "value");
        }

        serializer.endTag(NAMESPACE, tagName);
    }

    /**
     * Repository fields are written in the order id, conditions, description, created, closed,
     * name.
     */
    private void writeCStageRepository(CStageRepository cStageRepository, String tagName, XmlSerializer serializer)
            throws IOException {
        serializer.startTag(NAMESPACE, tagName);
        if (cStageRepository.getId() != null) {
            serializer.startTag(NAMESPACE, "id").text(cStageRepository.getId()).endTag(NAMESPACE, "id");
        }

        if (cStageRepository.getConditions() != null && cStageRepository.getConditions().size() > 0) {
            serializer.startTag(NAMESPACE, "conditions");
            java.util.Iterator iter = cStageRepository.getConditions().iterator();
            while (iter.hasNext()) {
                CCondition condition = (CCondition) iter.next();
                writeCCondition(condition, "condition", serializer);
            }

            serializer.endTag(NAMESPACE, "conditions");
        }

        if (cStageRepository.getDescription() != null) {
            serializer.startTag(NAMESPACE, "description").text(cStageRepository.getDescription())
                    .endTag(NAMESPACE, "description");
        }

        // Zero counts as unset: a created value of 0 writes no element, so a real zero cannot be
        // told apart from an absent value in the output, while for example 1500 is written as the
        // text "1500".
        if (cStageRepository.getCreated() != 0) {
            serializer.startTag(NAMESPACE, "created").text(String.valueOf(cStageRepository.getCreated()))
                    .endTag(NAMESPACE, "created");
        }

        // Same zero-means-absent rule as created, converted to text with String.valueOf.
        if (cStageRepository.getClosed() != 0) {
            serializer.startTag(NAMESPACE, "closed").text(String.valueOf(cStageRepository.getClosed()))
                    .endTag(NAMESPACE, "closed");
        }

        if (cStageRepository.getName() != null) {
            serializer.startTag(NAMESPACE, "name").text(cStageRepository.getName()).endTag(NAMESPACE, "name");
        }

        serializer.endTag(NAMESPACE, tagName);
    }

    /**
     * Rules list name, type, the enabled flag and then nested properties.
     */
    private void writeCStagingRule(CStagingRule cStagingRule, String tagName, XmlSerializer serializer)
            throws IOException {
        serializer.startTag(NAMESPACE, tagName);
        if (cStagingRule.getName() != null) {
            serializer.startTag(NAMESPACE, "name").text(cStagingRule.getName()).endTag(NAMESPACE, "name");
        }

        if (cStagingRule.getType() != null) {
            serializer.startTag(NAMESPACE, "type").text(cStagingRule.getType()).endTag(NAMESPACE, "type");
        }

        // Only true is written, as the text "true"; a disabled rule writes no enabled element at
        // all.
        if (cStagingRule.isEnabled()) {
            serializer.startTag(NAMESPACE, "enabled").text(String.valueOf(cStagingRule.isEnabled()))
                    .endTag(NAMESPACE, "enabled");
        }

        // Properties are nested as property elements through writeCRuleProperty, and a null or
        // empty list produces no properties wrapper.
        if (cStagingRule.getProperties() != null && cStagingRule.getProperties().size() > 0) {
            serializer.startTag(NAMESPACE, "properties");
            java.util.Iterator iter = cStagingRule.getProperties().iterator();
            while (iter.hasNext()) {
                CRuleProperty property = (CRuleProperty) iter.next();
                writeCRuleProperty(property, "property", serializer);
            }

            serializer.endTag(NAMESPACE, "properties");
        }

        serializer.endTag(NAMESPACE, tagName);
    }

    /**
     * A rule set carries id, name, description and its rules, each rule written through
     * writeCStagingRule.
     */
    private void writeCStagingRuleSet(CStagingRuleSet cStagingRuleSet, String tagName, XmlSerializer serializer)
            throws IOException {
        serializer.startTag(NAMESPACE, tagName);
        if (cStagingRuleSet.getId() != null) {
            serializer.startTag(NAMESPACE, "id").text(cStagingRuleSet.getId()).endTag(NAMESPACE, "id");
        }

        if (cStagingRuleSet.getName() != null) {
            serializer.startTag(NAMESPACE, "name").text(cStagingRuleSet.getName()).endTag(NAMESPACE, "name");
        }

        if (cStagingRuleSet.getDescription() != null) {
            serializer.startTag(NAMESPACE, "description").text(cStagingRuleSet.getDescription()).endTag(NAMESPACE,
                    "description");
        }

        if (cStagingRuleSet.getRules() != null && cStagingRuleSet.getRules().size() > 0) {
            serializer.startTag(NAMESPACE, "rules");
            java.util.Iterator iter = cStagingRuleSet.getRules().iterator();
            while (iter.hasNext()) {
                CStagingRule rule = (CStagingRule) iter.next();
                writeCStagingRule(rule, "rule", serializer);
            }

            serializer.endTag(NAMESPACE, "rules");
        }

        serializer.endTag(NAMESPACE, tagName);
    }

    /**
     * Root-level writer reached only from the public write methods. It emits version, the
     * auto-staging flag, profiles, profile order and rule sets in that sequence.
     */
    private void writeConfiguration(Configuration configuration, String tagName, XmlSerializer serializer)
            throws IOException {
        serializer.startTag(NAMESPACE, tagName);
        if (configuration.getVersion() != null) {
            serializer.startTag(NAMESPACE, "version").text(configuration.getVersion()).endTag(NAMESPACE, "version");
        }

        // only written when it differs from the default of true
        if (configuration.isAutoStagingEnabled() != true) {
            // This branch runs only when the flag is false, so the text written here is always
            // "false".
            serializer.startTag(NAMESPACE, "autoStagingEnabled")
                    .text(String.valueOf(configuration.isAutoStagingEnabled())).endTag(NAMESPACE, "autoStagingEnabled");
        }

        // Each profile is written through writeCProfile as a profile element inside the profiles
        // wrapper.
        if (configuration.getProfiles() != null && configuration.getProfiles().size() > 0) {
            serializer.startTag(NAMESPACE, "profiles");
            java.util.Iterator iter = configuration.getProfiles().iterator();
            while (iter.hasNext()) {
                CProfile profile = (CProfile) iter.next();
                writeCProfile(profile, "profile", serializer);
            }

            serializer.endTag(NAMESPACE, "profiles");
        }

        // The wrapper and its items share the tag name profileOrder. For example, ids "a" and "b"
        // give an outer profileOrder holding two inner profileOrder elements with texts "a" and
        // "b".
        if (configuration.getProfileOrder() != null && configuration.getProfileOrder().size() > 0) {
            serializer.startTag(NAMESPACE, "profileOrder");
            java.util.Iterator iter = configuration.getProfileOrder().iterator();
            while (iter.hasNext()) {
                // Entries are written exactly in list order, so the XML keeps the sequence of
                // profile ids as stored in the model.
                String profileOrder = (String) iter.next();
                serializer.startTag(NAMESPACE, "profileOrder").text(profileOrder).endTag(NAMESPACE, "profileOrder");
            }

            serializer.endTag(NAMESPACE, "profileOrder");
        }

        // Rule sets go under ruleSets, each written through writeCStagingRuleSet, and nothing is
        // emitted for a null or empty list.
        if (configuration.getRuleSets() != null && configuration.getRuleSets().size() > 0) {
            serializer.startTag(NAMESPACE, "ruleSets");
            java.util.Iterator iter = configuration.getRuleSets().iterator();
            while (iter.hasNext()) {
                CStagingRuleSet ruleSet = (CStagingRuleSet) iter.next();
                writeCStagingRuleSet(ruleSet, "ruleSet", serializer);
            }

            serializer.endTag(NAMESPACE, "ruleSets");
        }

        // Closing the root here leaves endDocument in the public method with no open tags.
        serializer.endTag(NAMESPACE, tagName);
    }

}
