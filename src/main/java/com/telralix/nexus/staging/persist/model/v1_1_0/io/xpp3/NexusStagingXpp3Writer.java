/*
 * Turns a staging Configuration object graph into indented XML using the XmlPull serializer API.
 * Both public write methods set up a new MXSerializer with two-space indentation and "\n" line
 * breaks, attach it to a Writer or an OutputStream, and open the document with the model's
 * encoding. They then call writeConfiguration under the root tag "stagingConfiguration". Each
 * private writer opens an element named by the tag its caller passes, writes scalar fields as
 * attributes or child elements, and calls the writers for nested objects. The one serializer
 * passed down is the only shared state, and each method closes its own element before returning.
 * Null fields and empty lists produce no output, and some booleans are written only when false or
 * only when true.
 */
package com.telralix.nexus.staging.persist.model.v1_1_0.io.xpp3;

import com.telralix.nexus.staging.persist.model.v1_1_0.CActivity;
import com.telralix.nexus.staging.persist.model.v1_1_0.CActivityEvent;
import com.telralix.nexus.staging.persist.model.v1_1_0.CCondition;
import com.telralix.nexus.staging.persist.model.v1_1_0.CProfile;
import com.telralix.nexus.staging.persist.model.v1_1_0.CProperty;
import com.telralix.nexus.staging.persist.model.v1_1_0.CRepositoryActivity;
import com.telralix.nexus.staging.persist.model.v1_1_0.CRuleProperty;
import com.telralix.nexus.staging.persist.model.v1_1_0.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRule;
import com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.v1_1_0.CUser;
import com.telralix.nexus.staging.persist.model.v1_1_0.Configuration;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Iterator;
import java.util.Locale;

import org.codehaus.plexus.util.xml.pull.MXSerializer;
import org.codehaus.plexus.util.xml.pull.XmlSerializer;

/**
 * Class NexusStagingXpp3Writer.
 */
public class NexusStagingXpp3Writer {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/** Field NAMESPACE */
	private static final String NAMESPACE = null;

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Method write
	 * 
	 * @param writer
	 *            a writer
	 * @param configuration
	 *            a configuration
	 */
	public void write(Writer writer, Configuration configuration)
			throws java.io.IOException {
		// A new serializer is built on every call, so this writer object keeps no state between
		// documents and holds no open output afterwards.
		XmlSerializer serializer = new MXSerializer();
		// Indentation and the line separator must be set before output starts, because they shape
		// every element that follows.
		serializer.setProperty(
				"http://xmlpull.org/v1/doc/properties.html#serializer-indentation",
				"  ");
		serializer
				.setProperty(
						"http://xmlpull.org/v1/doc/properties.html#serializer-line-separator",
						"\n");
		// A Writer already handles character encoding, so no encoding is given here; the encoding
		// passed to startDocument only appears in the XML declaration.
		serializer.setOutput(writer);
		// The XmlPull standalone argument is null, so the declaration has no standalone attribute.
		serializer.startDocument(configuration.getModelEncoding(), null);
		this.writeConfiguration(configuration, "stagingConfiguration",
				serializer);
		// In the XmlPull contract, endDocument closes any start tags still open and flushes
		// output; every nested writer has already closed its own tags by this point.
		serializer.endDocument();
	}

	/**
	 * Method write
	 * 
	 * @param stream
	 *            a stream
	 * @param configuration
	 *            a configuration
	 */
	public void write(OutputStream stream, Configuration configuration)
			throws IOException {
		XmlSerializer serializer = new MXSerializer();
		serializer.setProperty(
				"http://xmlpull.org/v1/doc/properties.html#serializer-indentation",
				"  ");
		serializer
				.setProperty(
						"http://xmlpull.org/v1/doc/properties.html#serializer-line-separator",
						"\n");
		// Here the serializer turns characters into bytes itself, so the same model encoding goes
		// to both setOutput and startDocument, and the declared encoding matches the bytes
		// written.
		serializer.setOutput(stream, configuration.getModelEncoding());
		serializer.startDocument(configuration.getModelEncoding(), null);
		this.writeConfiguration(configuration, "stagingConfiguration",
				serializer);
		serializer.endDocument();
	}

	/**
	 * Method writeCActivity
	 * 
	 * @param cActivity
	 * @param tagName
	 * @param serializer
	 *            a serializer
	 */
	private void writeCActivity(CActivity cActivity, String tagName,
			XmlSerializer serializer) throws java.io.IOException {
		// Under XmlPull, attributes may only be written straight after startTag, so name, started
		// and stopped must come before the startedBy and event child elements.
		serializer.startTag(NAMESPACE, tagName);

		if (cActivity.getName() != null) {
			serializer.attribute(
					NAMESPACE,
					"name",
					cActivity.getName());
		}

		// The pattern gives local date and time with three-digit milliseconds and an RFC 822 zone
		// offset such as +0200. SimpleDateFormat uses the JVM default time zone here, and
		// Locale.US keeps the digits ASCII whatever the default locale is. A new formatter is
		// built for each value, so no formatter instance is shared between calls.
		if (cActivity.getStarted() != null) {
			serializer
					.attribute(
							NAMESPACE,
							"started",
							new java.text.SimpleDateFormat(
									"yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
									.format(cActivity.getStarted()));
		}

		if (cActivity.getStopped() != null) {
			serializer
					.attribute(
							NAMESPACE,
							"stopped",
							new java.text.SimpleDateFormat(
									"yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
									.format(cActivity.getStopped()));
		}

		// The user who started the activity becomes a nested startedBy element that carries only
		// attributes, written by writeCUser.
		if (cActivity.getStartedBy() != null) {
			this.writeCUser(cActivity.getStartedBy(), "startedBy", serializer);
		}

		// Events are written directly inside the activity as repeated "event" elements, with no
		// wrapper element. A null or empty list writes nothing.
		if (cActivity.getEvents() != null && cActivity.getEvents().size() > 0) {
			Iterator iter = cActivity.getEvents().iterator();
			while (iter.hasNext()) {
				// The raw Iterator is cast on each element, so a list holding anything other than
				// CActivityEvent throws ClassCastException partway through the element.
				CActivityEvent activityEvent = (CActivityEvent) iter.next();
				this.writeCActivityEvent(activityEvent, "event", serializer);
			}
		}

		serializer.endTag(NAMESPACE, tagName);
	}

	/**
	 * Method writeCActivityEvent
	 * 
	 * @param cActivityEvent
	 * @param tagName
	 * @param serializer
	 *            a serializer
	 */
	private void writeCActivityEvent(CActivityEvent cActivityEvent,
			String tagName, XmlSerializer serializer) throws java.io.IOException {
		// All scalar fields of an event are attributes, so they must be written before the
		// property children.
		serializer.startTag(NAMESPACE, tagName);

		if (cActivityEvent.getTimestamp() != null) {
			serializer
					.attribute(
							NAMESPACE,
							"timestamp",
							new java.text.SimpleDateFormat(
									"yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
									.format(cActivityEvent.getTimestamp()));
		}

		if (cActivityEvent.getName() != null) {
			serializer.attribute(
					NAMESPACE,
					"name",
					cActivityEvent.getName());
		}

		// A severity of 0 is left out completely; for example, 3 becomes severity="3", and
		// negative values are written as they are.
		if (cActivityEvent.getSeverity() != 0) {
			serializer.attribute(
					NAMESPACE,
					"severity",
					String.valueOf(cActivityEvent.getSeverity()));
		}

		// Properties become repeated "property" children with a name attribute and text value,
		// written with no wrapper, as under CProfile.
		if (cActivityEvent.getProperties() != null
				&& cActivityEvent.getProperties().size() > 0) {
			Iterator iter = cActivityEvent.getProperties().iterator();
			while (iter.hasNext()) {
				CProperty property = (CProperty) iter.next();
				this.writeCProperty(property, "property", serializer);
			}
		}

		serializer.endTag(NAMESPACE, tagName);
	}

	/**
	 * Method writeCCondition
	 * 
	 * @param cCondition
	 * @param tagName
	 * @param serializer
	 *            a serializer
	 */
	private void writeCCondition(CCondition cCondition, String tagName,
			XmlSerializer serializer) throws java.io.IOException {
		// Unlike the attribute-style writers, a condition stores type and value as child elements
		// with text content.
		serializer.startTag(NAMESPACE, tagName);

		if (cCondition.getType() != null) {
			// startTag, text and endTag each return the serializer, so one chain opens, fills and
			// closes the child element.
			serializer.startTag(NAMESPACE, "type")
					.text(cCondition.getType()).endTag(NAMESPACE, "type");
		}

		if (cCondition.getValue() != null) {
			serializer.startTag(NAMESPACE, "value")
					.text(cCondition.getValue()).endTag(NAMESPACE, "value");
		}

		serializer.endTag(NAMESPACE, tagName);
	}

	/**
	 * Method writeCProfile
	 * 
	 * @param cProfile
	 * @param tagName
	 * @param serializer
	 *            a serializer
	 */
	private void writeCProfile(CProfile cProfile, String tagName,
			XmlSerializer serializer) throws java.io.IOException {
		// A profile has no attributes; every field is a child element. The order of the checks
		// below fixes the order of elements in the output.
		serializer.startTag(NAMESPACE, tagName);

		if (cProfile.getId() != null) {
			serializer.startTag(NAMESPACE, "id").text(cProfile.getId())
					.endTag(NAMESPACE, "id");
		}

		if (cProfile.getName() != null) {
			serializer.startTag(NAMESPACE, "name").text(cProfile.getName())
					.endTag(NAMESPACE, "name");
		}

		if (cProfile.getRepositoryTargetId() != null) {
			serializer.startTag(NAMESPACE, "repositoryTargetId")
					.text(cProfile.getRepositoryTargetId())
					.endTag(NAMESPACE, "repositoryTargetId");
		}

		if (cProfile.getRepositoryTemplateId() != null) {
			serializer.startTag(NAMESPACE, "repositoryTemplateId")
					.text(cProfile.getRepositoryTemplateId())
					.endTag(NAMESPACE, "repositoryTemplateId");
		}

		if (cProfile.getRepositoryType() != null) {
			serializer.startTag(NAMESPACE, "repositoryType")
					.text(cProfile.getRepositoryType())
					.endTag(NAMESPACE, "repositoryType");
		}

		// String lists use a plural wrapper element with one singular child per entry. An empty
		// list writes no wrapper at all, so the output is the same as for a null list.
		if (cProfile.getTargetGroups() != null
				&& cProfile.getTargetGroups().size() > 0) {
			serializer.startTag(NAMESPACE, "targetGroups");
			Iterator iter = cProfile.getTargetGroups().iterator();
			while (iter.hasNext()) {
				String targetGroup = (String) iter.next();
				serializer.startTag(NAMESPACE, "targetGroup").text(targetGroup)
						.endTag(NAMESPACE, "targetGroup");
			}
			serializer.endTag(NAMESPACE, "targetGroups");
		}

		if (cProfile.getFinishNotifyRoles() != null
				&& cProfile.getFinishNotifyRoles().size() > 0) {
			serializer.startTag(NAMESPACE, "finishNotifyRoles");
			Iterator iter = cProfile.getFinishNotifyRoles().iterator();
			while (iter.hasNext()) {
				String finishNotifyRole = (String) iter.next();
				serializer.startTag(NAMESPACE, "finishNotifyRole")
						.text(finishNotifyRole)
						.endTag(NAMESPACE, "finishNotifyRole");
			}
			serializer.endTag(NAMESPACE, "finishNotifyRoles");
		}

		if (cProfile.getPromotionNotifyRoles() != null
				&& cProfile.getPromotionNotifyRoles().size() > 0) {
			serializer.startTag(NAMESPACE, "promotionNotifyRoles");
			Iterator iter = cProfile.getPromotionNotifyRoles().iterator();
			while (iter.hasNext()) {
				String promotionNotifyRole = (String) iter.next();
				serializer.startTag(NAMESPACE, "promotionNotifyRole")
						.text(promotionNotifyRole)
						.endTag(NAMESPACE, "promotionNotifyRole");
			}
			serializer.endTag(NAMESPACE, "promotionNotifyRoles");
		}

		if (cProfile.getDropNotifyRoles() != null
				&& cProfile.getDropNotifyRoles().size() > 0) {
			serializer.startTag(NAMESPACE, "dropNotifyRoles");
			Iterator iter = cProfile.getDropNotifyRoles().iterator();
			while (iter.hasNext()) {
				String dropNotifyRole = (String) iter.next();
				serializer.startTag(NAMESPACE, "dropNotifyRole")
						.text(dropNotifyRole)
						.endTag(NAMESPACE, "dropNotifyRole");
			}
			serializer.endTag(NAMESPACE, "dropNotifyRoles");
		}

		// The email settings are single strings written as one text element, not as lists like the
		// role settings above.
		if (cProfile.getFinishNotifyEmails() != null) {
			serializer.startTag(NAMESPACE, "finishNotifyEmails")
					.text(cProfile.getFinishNotifyEmails())
					.endTag(NAMESPACE, "finishNotifyEmails");
		}

		if (cProfile.getPromotionNotifyEmails() != null) {
			serializer.startTag(NAMESPACE, "promotionNotifyEmails")
					.text(cProfile.getPromotionNotifyEmails())
					.endTag(NAMESPACE, "promotionNotifyEmails");
		}

		if (cProfile.getDropNotifyEmails() != null) {
			serializer.startTag(NAMESPACE, "dropNotifyEmails")
					.text(cProfile.getDropNotifyEmails())
					.endTag(NAMESPACE, "dropNotifyEmails");
		}

		// Each condition is written by writeCCondition under the tag "condition", inside a
		// "conditions" wrapper.
		if (cProfile.getConditions() != null
				&& cProfile.getConditions().size() > 0) {
			serializer.startTag(NAMESPACE, "conditions");
			Iterator iter = cProfile.getConditions().iterator();
			while (iter.hasNext()) {
				CCondition condition = (CCondition) iter.next();
				this.writeCCondition(condition, "condition", serializer);
			}
			serializer.endTag(NAMESPACE, "conditions");
		}

		if (cProfile.getCloseRuleSets() != null
				&& cProfile.getCloseRuleSets().size() > 0) {
			serializer.startTag(NAMESPACE, "closeRuleSets");
			Iterator iter = cProfile.getCloseRuleSets().iterator();
			while (iter.hasNext()) {
				String closeRuleSet = (String) iter.next();
				serializer.startTag(NAMESPACE, "closeRuleSet")
						.text(closeRuleSet).endTag(NAMESPACE, "closeRuleSet");
			}
			serializer.endTag(NAMESPACE, "closeRuleSets");
		}

		if (cProfile.getPromoteRuleSets() != null
				&& cProfile.getPromoteRuleSets().size() > 0) {
			serializer.startTag(NAMESPACE, "promoteRuleSets");
			Iterator iter = cProfile.getPromoteRuleSets().iterator();
			while (iter.hasNext()) {
				String promoteRuleSet = (String) iter.next();
				serializer.startTag(NAMESPACE, "promoteRuleSet")
						.text(promoteRuleSet)
						.endTag(NAMESPACE, "promoteRuleSet");
			}
			serializer.endTag(NAMESPACE, "promoteRuleSets");
		}

		if (cProfile.getPromoteTargetRepository() != null) {
			serializer.startTag(NAMESPACE, "promoteTargetRepository")
					.text(cProfile.getPromoteTargetRepository())
					.endTag(NAMESPACE, "promoteTargetRepository");
		}

		if (cProfile.getMode() != null) {
			serializer.startTag(NAMESPACE, "mode").text(cProfile.getMode())
					.endTag(NAMESPACE, "mode");
		}

		// This flag is written only when false, giving a finishNotifyCreator element with text
		// "false". When true, no element is written; the promotion and drop flags below work the
		// same way.
		if (!cProfile.isFinishNotifyCreator()) {
			serializer
					.startTag(NAMESPACE, "finishNotifyCreator")
					.text(String.valueOf(cProfile.isFinishNotifyCreator()))
					.endTag(NAMESPACE, "finishNotifyCreator");
		}

		if (!cProfile.isPromotionNotifyCreator()) {
			serializer
					.startTag(NAMESPACE, "promotionNotifyCreator")
					.text(String.valueOf(cProfile.isPromotionNotifyCreator()))
					.endTag(NAMESPACE, "promotionNotifyCreator");
		}

		if (!cProfile.isDropNotifyCreator()) {
			serializer
					.startTag(NAMESPACE, "dropNotifyCreator")
					.text(String.valueOf(cProfile.isDropNotifyCreator()))
					.endTag(NAMESPACE, "dropNotifyCreator");
		}

		// The opposite polarity applies here: autoStagingDisabled is written only when true, with
		// text "true".
		if (cProfile.isAutoStagingDisabled()) {
			serializer
					.startTag(NAMESPACE, "autoStagingDisabled")
					.text(String.valueOf(cProfile.isAutoStagingDisabled()))
					.endTag(NAMESPACE, "autoStagingDisabled");
		}

		// Like the notify-creator flags, repositoriesSearchable is written only when it is false.
		if (!cProfile.isRepositoriesSearchable()) {
			serializer
					.startTag(NAMESPACE, "repositoriesSearchable")
					.text(String.valueOf(cProfile.isRepositoriesSearchable()))
					.endTag(NAMESPACE, "repositoriesSearchable");
		}

		// Profile properties come last, with no wrapper, as repeated "property" elements after all
		// the named children.
		if (cProfile.getProperties() != null
				&& cProfile.getProperties().size() > 0) {
			Iterator iter = cProfile.getProperties().iterator();
			while (iter.hasNext()) {
				CProperty property = (CProperty) iter.next();
				this.writeCProperty(property, "property", serializer);
			}
		}

		serializer.endTag(NAMESPACE, tagName);
	}

	/**
	 * Method writeCProperty
	 * 
	 * @param cProperty
	 * @param tagName
	 * @param serializer
	 *            a serializer
	 */
	private void writeCProperty(CProperty cProperty, String tagName,
			XmlSerializer serializer) throws java.io.IOException {
		// A property carries its name as an attribute and its value as the element's text. The
		// attribute must be written before text, as XmlPull requires.
		serializer.startTag(NAMESPACE, tagName);

		if (cProperty.getName() != null) {
			serializer.attribute(
					NAMESPACE,
					"name",
					cProperty.getName());
		}

		// Unlike every other field in this class, the value is written with no null check.
		serializer.text(cProperty.getValue());

		serializer.endTag(NAMESPACE, tagName);
	}

	/**
	 * Method writeCRepositoryActivity
	 * 
	 * @param cRepositoryActivity
	 * @param tagName
	 * @param serializer
	 *            a serializer
	 */
	private void writeCRepositoryActivity(
			CRepositoryActivity cRepositoryActivity, String tagName,
			XmlSerializer serializer) throws java.io.IOException {
		// repositoryId is an attribute, so it is written before the activities wrapper opens.
		serializer.startTag(NAMESPACE, tagName);

		if (cRepositoryActivity.getRepositoryId() != null) {
			serializer.attribute(
					NAMESPACE,
					"repositoryId",
					cRepositoryActivity.getRepositoryId());
		}

		// This is the deepest nesting in the document: each activity may in turn hold a startedBy
		// element and event elements, each event holding property elements.
		if (cRepositoryActivity.getActivities() != null
				&& cRepositoryActivity.getActivities().size() > 0) {
			serializer.startTag(NAMESPACE, "activities");
			Iterator iter = cRepositoryActivity.getActivities().iterator();
			while (iter.hasNext()) {
				CActivity activity = (CActivity) iter.next();
				this.writeCActivity(activity, "activity", serializer);
			}
			serializer.endTag(NAMESPACE, "activities");
		}

		serializer.endTag(NAMESPACE, tagName);
	}

	/**
	 * Method writeCRuleProperty
	 * 
	 * @param cRuleProperty
	 * @param tagName
	 * @param serializer
	 *            a serializer
	 */
	private void writeCRuleProperty(CRuleProperty cRuleProperty, String tagName,
			XmlSerializer serializer) throws java.io.IOException {
		// The caller uses the tag "property", the same tag CProperty uses, but this shape has key
		// and value child elements instead of a name attribute and text content.
		serializer.startTag(NAMESPACE, tagName);

		if (cRuleProperty.getKey() != null) {
			serializer.startTag(NAMESPACE, "key").text(cRuleProperty.getKey())
					.endTag(NAMESPACE, "key");
		}

		if (cRuleProperty.getValue() != null) {
			serializer.startTag(NAMESPACE, "value")
					.text(cRuleProperty.getValue()).endTag(NAMESPACE, "value");
		}

		serializer.endTag(NAMESPACE, tagName);
	}

	/**
	 * Method writeCStageRepository
	 * 
	 * @param cStageRepository
	 * @param tagName
	 * @param serializer
	 *            a serializer
	 */
	private void writeCStageRepository(CStageRepository cStageRepository,
			String tagName, XmlSerializer serializer) throws java.io.IOException {
		// A stage repository writes all fields as child elements in this fixed order, with the
		// condition lists ahead of the scalar fields.
		serializer.startTag(NAMESPACE, tagName);

		if (cStageRepository.getId() != null) {
			serializer.startTag(NAMESPACE, "id").text(cStageRepository.getId())
					.endTag(NAMESPACE, "id");
		}

		if (cStageRepository.getConditions() != null
				&& cStageRepository.getConditions().size() > 0) {
			serializer.startTag(NAMESPACE, "conditions");
			Iterator iter = cStageRepository.getConditions().iterator();
			while (iter.hasNext()) {
				CCondition condition = (CCondition) iter.next();
				this.writeCCondition(condition, "condition", serializer);
			}
			serializer.endTag(NAMESPACE, "conditions");
		}

		// User conditions reuse writeCCondition with the singular tag "userCondition" inside a
		// "userConditions" wrapper, so they share the same type/value shape as ordinary
		// conditions.
		if (cStageRepository.getUserConditions() != null
				&& cStageRepository.getUserConditions().size() > 0) {
			serializer.startTag(NAMESPACE, "userConditions");
			Iterator iter = cStageRepository.getUserConditions().iterator();
			while (iter.hasNext()) {
				CCondition userCondition = (CCondition) iter.next();
				this.writeCCondition(userCondition, "userCondition", serializer);
			}
			serializer.endTag(NAMESPACE, "userConditions");
		}

		// explicitlyCreated is written only when true; a false value leaves no element.
		if (cStageRepository.isExplicitlyCreated()) {
			serializer
					.startTag(NAMESPACE, "explicitlyCreated")
					.text(String
							.valueOf(cStageRepository.isExplicitlyCreated()))
					.endTag(NAMESPACE, "explicitlyCreated");
		}

		if (cStageRepository.getDescription() != null) {
			serializer.startTag(NAMESPACE, "description")
					.text(cStageRepository.getDescription())
					.endTag(NAMESPACE, "description");
		}

		// Dates here are element text rather than attributes, but they use the same pattern,
		// locale and default time zone as the activity timestamps.
		if (cStageRepository.getCreated() != null) {
			serializer
					.startTag(NAMESPACE, "created")
					.text(new java.text.SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
							.format(cStageRepository.getCreated()))
					.endTag(NAMESPACE, "created");
		}

		if (cStageRepository.getUpdated() != null) {
			serializer
					.startTag(NAMESPACE, "updated")
					.text(new java.text.SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
							.format(cStageRepository.getUpdated()))
					.endTag(NAMESPACE, "updated");
		}

		if (cStageRepository.getParentId() != null) {
			serializer.startTag(NAMESPACE, "parentId")
					.text(cStageRepository.getParentId())
					.endTag(NAMESPACE, "parentId");
		}

		if (cStageRepository.getProfileId() != null) {
			serializer.startTag(NAMESPACE, "profileId")
					.text(cStageRepository.getProfileId())
					.endTag(NAMESPACE, "profileId");
		}

		if (cStageRepository.getState() != null) {
			serializer.startTag(NAMESPACE, "state")
					.text(cStageRepository.getState()).endTag(NAMESPACE, "state");
		}

		serializer.endTag(NAMESPACE, tagName);
	}

	/**
	 * Method writeCStagingRule
	 * 
	 * @param cStagingRule
	 * @param tagName
	 * @param serializer
	 *            a serializer
	 */
	private void writeCStagingRule(CStagingRule cStagingRule, String tagName,
			XmlSerializer serializer) throws java.io.IOException {
		// A rule writes name and type as text children, then the enabled flag, then its properties
		// inside a wrapper.
		serializer.startTag(NAMESPACE, tagName);

		if (cStagingRule.getName() != null) {
			serializer.startTag(NAMESPACE, "name")
					.text(cStagingRule.getName()).endTag(NAMESPACE, "name");
		}

		if (cStagingRule.getType() != null) {
			serializer.startTag(NAMESPACE, "type")
					.text(cStagingRule.getType()).endTag(NAMESPACE, "type");
		}

		// enabled is written only when true; a disabled rule has no enabled element.
		if (cStagingRule.isEnabled()) {
			serializer.startTag(NAMESPACE, "enabled")
					.text(String.valueOf(cStagingRule.isEnabled()))
					.endTag(NAMESPACE, "enabled");
		}

		// Rule properties are wrapped in "properties", unlike CProperty lists on profiles and
		// events, which have no wrapper.
		if (cStagingRule.getProperties() != null
				&& cStagingRule.getProperties().size() > 0) {
			serializer.startTag(NAMESPACE, "properties");
			Iterator iter = cStagingRule.getProperties().iterator();
			while (iter.hasNext()) {
				CRuleProperty ruleProperty = (CRuleProperty) iter.next();
				this.writeCRuleProperty(ruleProperty, "property", serializer);
			}
			serializer.endTag(NAMESPACE, "properties");
		}

		serializer.endTag(NAMESPACE, tagName);
	}

	/**
	 * Method writeCStagingRuleSet
	 * 
	 * @param cStagingRuleSet
	 * @param tagName
	 * @param serializer
	 *            a serializer
	 */
	private void writeCStagingRuleSet(CStagingRuleSet cStagingRuleSet,
			String tagName, XmlSerializer serializer) throws java.io.IOException {
		// A rule set writes its id, name and description, then its rules as "rule" children of a
		// "rules" wrapper.
		serializer.startTag(NAMESPACE, tagName);

		if (cStagingRuleSet.getId() != null) {
			serializer.startTag(NAMESPACE, "id").text(cStagingRuleSet.getId())
					.endTag(NAMESPACE, "id");
		}

		if (cStagingRuleSet.getName() != null) {
			serializer.startTag(NAMESPACE, "name")
					.text(cStagingRuleSet.getName()).endTag(NAMESPACE, "name");
		}

		if (cStagingRuleSet.getDescription() != null) {
			serializer.startTag(NAMESPACE, "description")
					.text(cStagingRuleSet.getDescription())
					.endTag(NAMESPACE, "description");
		}

		if (cStagingRuleSet.getRules() != null
				&& cStagingRuleSet.getRules().size() > 0) {
			serializer.startTag(NAMESPACE, "rules");
			Iterator iter = cStagingRuleSet.getRules().iterator();
			while (iter.hasNext()) {
				CStagingRule rule = (CStagingRule) iter.next();
				this.writeCStagingRule(rule, "rule", serializer);
			}
			serializer.endTag(NAMESPACE, "rules");
		}

		serializer.endTag(NAMESPACE, tagName);
	}

	/**
	 * Method writeCUser
	 * 
	 * @param cUser
	 * @param tagName
	 * @param serializer
	 *            a serializer
	 */
	private void writeCUser(CUser cUser, String tagName, XmlSerializer serializer)
			throws java.io.IOException {
		// A user carries only id and ip attributes and no children. If both are null, the element
		// has no attributes and no content.
		serializer.startTag(NAMESPACE, tagName);

		if (cUser.getId() != null) {
			serializer.attribute(
					NAMESPACE,
					"id",
					cUser.getId());
		}

		if (cUser.getIp() != null) {
			serializer.attribute(
					NAMESPACE,
					"ip",
					cUser.getIp());
		}

		serializer.endTag(NAMESPACE, tagName);
	}

	/**
	 * Method writeConfiguration
	 * 
	 * @param configuration
	 * @param tagName
	 * @param serializer
	 *            a serializer
	 */
	private void writeConfiguration(Configuration configuration,
			String tagName, XmlSerializer serializer) throws java.io.IOException {
		// The children of the root are written in this fixed order: version, the auto-staging
		// flag, profiles, profile order, rule sets, repositories, then repository activities.
		serializer.startTag(NAMESPACE, tagName);

		if (configuration.getVersion() != null) {
			serializer.startTag(NAMESPACE, "version")
					.text(configuration.getVersion()).endTag(NAMESPACE, "version");
		}

		// autoStagingEnabled is written only when false, with text "false"; when true, no element
		// is written.
		if (!configuration.isAutoStagingEnabled()) {
			serializer
					.startTag(NAMESPACE, "autoStagingEnabled")
					.text(String.valueOf(configuration.isAutoStagingEnabled()))
					.endTag(NAMESPACE, "autoStagingEnabled");
		}

		if (configuration.getProfiles() != null
				&& configuration.getProfiles().size() > 0) {
			serializer.startTag(NAMESPACE, "profiles");
			Iterator iter = configuration.getProfiles().iterator();
			while (iter.hasNext()) {
				CProfile profile = (CProfile) iter.next();
				this.writeCProfile(profile, "profile", serializer);
			}
			serializer.endTag(NAMESPACE, "profiles");
		}

		// The wrapper and its entries share the tag name "profileOrder". For example, ids "a" and
		// "b" give an outer profileOrder element holding two inner profileOrder elements with text
		// "a" and "b".
		if (configuration.getProfileOrder() != null
				&& configuration.getProfileOrder().size() > 0) {
			serializer.startTag(NAMESPACE, "profileOrder");
			Iterator iter = configuration.getProfileOrder().iterator();
			while (iter.hasNext()) {
				String profileOrder = (String) iter.next();
				serializer.startTag(NAMESPACE, "profileOrder")
						.text(profileOrder).endTag(NAMESPACE, "profileOrder");
			}
			serializer.endTag(NAMESPACE, "profileOrder");
		}

		if (configuration.getRuleSets() != null
				&& configuration.getRuleSets().size() > 0) {
			serializer.startTag(NAMESPACE, "ruleSets");
			Iterator iter = configuration.getRuleSets().iterator();
			while (iter.hasNext()) {
				CStagingRuleSet ruleSet = (CStagingRuleSet) iter.next();
				this.writeCStagingRuleSet(ruleSet, "ruleSet", serializer);
			}
			serializer.endTag(NAMESPACE, "ruleSets");
		}

		// Each staged repository is written by writeCStageRepository under the tag "repository".
		if (configuration.getRepositories() != null
				&& configuration.getRepositories().size() > 0) {
			serializer.startTag(NAMESPACE, "repositories");
			Iterator iter = configuration.getRepositories().iterator();
			while (iter.hasNext()) {
				CStageRepository repository = (CStageRepository) iter.next();
				this.writeCStageRepository(repository, "repository", serializer);
			}
			serializer.endTag(NAMESPACE, "repositories");
		}

		// Each activity record is written by writeCRepositoryActivity under the tag
		// "repositoryActivity", inside a "repositoryActivities" wrapper.
		if (configuration.getRepositoryActivities() != null
				&& configuration.getRepositoryActivities().size() > 0) {
			serializer.startTag(NAMESPACE, "repositoryActivities");
			Iterator iter = configuration.getRepositoryActivities().iterator();
			while (iter.hasNext()) {
				CRepositoryActivity repositoryActivity = (CRepositoryActivity) iter
						.next();
				this.writeCRepositoryActivity(repositoryActivity,
						"repositoryActivity", serializer);
			}
			serializer.endTag(NAMESPACE, "repositoryActivities");
		}

		// This closes the root element opened at the start of the method; the public write methods
		// then call endDocument.
		serializer.endTag(NAMESPACE, tagName);
	}
}
