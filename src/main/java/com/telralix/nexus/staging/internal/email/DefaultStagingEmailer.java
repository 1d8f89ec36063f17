/*
 * Builds and sends an HTML notification mail when a staging repository is staged, promoted or
 * dropped. Each of the three public entry points reads its event's notify roles, comma-separated
 * address list and creator flag from the profile, then passes them to sendArtifactListEmail. That
 * method first resolves recipients through collectRecipients and stops if there are none.
 * Otherwise it assembles the body from the escaped description, the deployer and custom
 * properties, the artifact list and the acting user, then sends it through the injected emailer.
 * The four collaborators are set once in the constructor and never reassigned.
 */
package com.telralix.nexus.staging.internal.email;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.telralix.nexus.staging.internal.task.walker.StagingArtifactItem;
import com.telralix.nexus.staging.persist.model.CCondition;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;

import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.sonatype.micromailer.Address;
import org.sonatype.micromailer.MailRequest;
import org.sonatype.nexus.auth.ClientInfo;
import org.sonatype.nexus.email.NexusEmailer;
import org.sonatype.nexus.logging.AbstractLoggingComponent;
import org.sonatype.nexus.proxy.NoSuchRepositoryException;
import org.sonatype.nexus.proxy.registry.RepositoryRegistry;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.utils.RepositoryStringUtils;
import org.sonatype.nexus.rest.RepositoryURLBuilder;
import org.sonatype.security.SecuritySystem;
import org.sonatype.security.usermanagement.User;
import org.sonatype.security.usermanagement.UserNotFoundException;
import org.sonatype.security.usermanagement.UserSearchCriteria;

/**
 * Send email about completed staging operation.
 */
@Named
@Singleton
public class DefaultStagingEmailer
    extends AbstractLoggingComponent
    implements StagingEmailer
{
  /**
   * Supplies the default mail request and performs the send; it is used only at the very end of
   * sendArtifactListEmail.
   */
  private final NexusEmailer nexusEmailer;

  /**
   * Used both for role-based user searches and for single lookups by id, for the repository
   * creator and for the acting user.
   */
  private final SecuritySystem securitySystem;

  /**
   * Gives the content URL of the target repository; a blank result turns artifact links into plain
   * names and adds the Base URL hint.
   */
  private final RepositoryURLBuilder repositoryURLBuilder;

  /**
   * Read only by sendStagingComplete, which resolves its target from the staging repository's own
   * id.
   */
  private final RepositoryRegistry repositoryRegistry;

  @Inject
  public DefaultStagingEmailer(final NexusEmailer nexusEmailer, final SecuritySystem securitySystem,
                               final RepositoryURLBuilder repositoryURLBuilder,
                               final RepositoryRegistry repositoryRegistry)
  {
    // Each collaborator is checked here, so a missing binding fails at construction instead of at
    // the first send.
    this.nexusEmailer = Preconditions.checkNotNull(nexusEmailer);
    this.securitySystem = Preconditions.checkNotNull(securitySystem);
    this.repositoryURLBuilder = Preconditions.checkNotNull(repositoryURLBuilder);
    this.repositoryRegistry = Preconditions.checkNotNull(repositoryRegistry);
  }

  @Override
  public void sendStagingComplete(final CProfile profile, final String description,
                                  final List<StagingArtifactItem> artifacts,
                                  final CStageRepository stagingRepository,
                                  final ClientInfo clientInfo)
  {
    try {
      // The target is the staged repository itself, so the ids compared later are equal and the
      // body has no "to the ... repository" clause. An unknown id is caught below, so only a
      // warning is logged and no mail is sent.
      Repository target = repositoryRegistry.getRepository(stagingRepository.getId());
      // Copying into a hash set drops duplicate role ids before the user search.
      Set<String> roles = Sets.newHashSet(profile.getFinishNotifyRoles());
      sendArtifactListEmail("Nexus: Staging Completed",
          "staged", description, roles, getEmailSet(profile.getFinishNotifyEmails()), artifacts, profile.isFinishNotifyCreator(), stagingRepository, target, clientInfo);
    }
    catch (NoSuchRepositoryException e) {
      getLogger().warn("Cannot send out mail about competition of a staging, configuration out of sync", e);
    }
  }

  @Override
  public void sendPromotionComplete(final CProfile profile, final String description,
                                    final List<StagingArtifactItem> artifacts,
                                    final CStageRepository stagingRepository,
                                    final Repository target,
                                    final ClientInfo clientInfo)
  {
    // Here the caller supplies the target, so when its id differs from the staging repository's
    // id, the body names it and links it if a base URL exists.
    Set<String> roles = Sets.newHashSet(profile.getPromotionNotifyRoles());
    sendArtifactListEmail("Nexus: Promotion Completed",
            "promoted", description, roles, getEmailSet(profile.getPromotionNotifyEmails()), artifacts, profile.isPromotionNotifyCreator(), stagingRepository, target, clientInfo);
  }

  @Override
  public void sendDropped(final CProfile profile, final String description,
                          final CStageRepository stagedRepository,
                          final ClientInfo clientInfo)
  {
    Set<String> roles = Sets.newHashSet(profile.getDropNotifyRoles());
    // Artifacts and target are null, so the Details section shows this whole sentence, escaped,
    // instead of an artifact list. The creator is still found through the staged repository's
    // conditions.
    sendArtifactListEmail("Nexus: Staging Repository Dropped",
            "The " + stagedRepository.getId() + " staging repository has been dropped.", description, roles, getEmailSet(profile.getDropNotifyEmails()), null, profile.isDropNotifyCreator(), stagedRepository, null, clientInfo);
  }

  protected Set<String> getEmailSet(final String emails) {
    final Set<String> emailSet = Sets.newHashSet();

    if (StringUtils.isNotBlank(emails)) {
      final String[] emailArray = emails.split(",");

      for (String email : emailArray) {
        if (StringUtils.isNotBlank(email)) {
          emailSet.add(email.trim());
        }
      }
    }

    return emailSet;
  }

  protected void sendArtifactListEmail(final String subject, final String action,
                                       @Nullable final String description,
                                       final Set<String> roleIds, final Set<String> emails,
                                       @Nullable final List<StagingArtifactItem> artifacts,
                                       final boolean notifyCreator,
                                       @Nullable final CStageRepository stagingRepository,
                                       @Nullable final Repository targetRepository,
                                       @Nullable final ClientInfo clientInfo)
  {
    getLogger().debug("Preparing email for action: {}", action);

    // Recipients are resolved before any body text is built, so a mail with no one to send to
    // costs no formatting work.
    List<Address> recipients = collectRecipients(roleIds, emails, notifyCreator, stagingRepository);
    if (recipients.isEmpty()) {
      getLogger().debug("No recipients for email; aborting");
      return;
    }
    getLogger().debug("Recipients: {}", recipients);

    StringBuilder body = new StringBuilder();
    // Null and "" are skipped, but a whitespace-only description still gets the heading.
    if (StringUtils.isNotEmpty(description)) {
      body.append("<b>Description:</b><br><br>");
      body.append(StringEscapeUtils.escapeHtml(description));
      body.append("<br><br>");
    }

    // These two breaks are always added, so with a description four breaks separate it from the
    // next section.
    body.append("<br><br>");
    if (stagingRepository != null) {
      // Both property sections use the same format: a quoted, escaped type, followed by = and the
      // quoted value only when the value is non-null.
      if (!stagingRepository.getConditions().isEmpty()) {
        body.append("<b>Deployer properties:</b><br><ul>");
        for (CCondition cond : stagingRepository.getConditions()) {
          body.append("<li>").append("\"").append(StringEscapeUtils.escapeHtml(cond.getType())).append("\"");
          if (cond.getValue() != null) {
            body.append(" = \"").append(StringEscapeUtils.escapeHtml(cond.getValue())).append("\"");
          }
          body.append("</li>");
        }
        body.append("</ul><br>");
      }

      if (!stagingRepository.getUserConditions().isEmpty()) {
        body.append("<b>Custom properties:</b><br><ul>");
        for (CCondition cond : stagingRepository.getUserConditions()) {
          body.append("<li>").append("\"").append(StringEscapeUtils.escapeHtml(cond.getType())).append("\"");
          if (cond.getValue() != null) {
            body.append(" = \"").append(StringEscapeUtils.escapeHtml(cond.getValue())).append("\"");
          }
          body.append("</li>");
        }
        body.append("</ul><br>");
      }
    }

    body.append("<b>Details:</b><br><br>");
    // Only sendDropped takes this path, printing its action sentence as the entire details text.
    if (artifacts == null) {
      body.append(StringEscapeUtils.escapeHtml(action));
    }
    else {
      body.append("The following artifacts have been ").append(StringEscapeUtils.escapeHtml(action));

      // Artifacts arrive with a target repository, whose URL and humanized name are resolved once
      // and reused for every line below.
      final String targetRepositoryBaseUrl = repositoryURLBuilder.getRepositoryContentUrl(targetRepository);
      final String targetRepositoryHumanizedName =
          StringEscapeUtils.escapeHtml(RepositoryStringUtils.getHumanizedNameString(targetRepository));
      assert stagingRepository != null; // artifacts are only given together with a staging repository
      // The "to the" clause appears only when artifacts landed somewhere other than the staging
      // repository, as in a promotion.
      if (!StringUtils.equals(targetRepository.getId(), stagingRepository.getId())) {
        if (StringUtils.isEmpty(targetRepositoryBaseUrl)) {
          body.append(" to the ").append(targetRepositoryHumanizedName).append(" repository");
        }
        else {
          body.append(" to the ")
              .append("<a href=\"").append(StringEscapeUtils.escapeHtml(targetRepositoryBaseUrl)).append("\">")
              .append(targetRepositoryHumanizedName)
              .append("</a>").append(" repository");
        }
      }
      body.append("<br><br>");
      // A blank URL adds this hint and makes each artifact below render as its escaped name,
      // without a link or hash.
      if (StringUtils.isBlank(targetRepositoryBaseUrl)) {
        body.append(
            "<i>(Set the Base URL parameter in Nexus Server Administration to retrieve links to these artifacts in future emails)</i><br><br>");
      }

      for (StagingArtifactItem artifact : artifacts) {
        if (StringUtils.isBlank(targetRepositoryBaseUrl)) {
          body.append(StringEscapeUtils.escapeHtml(artifact.getName())).append("<br>");
        }
        else {
          // No separator is inserted, so the href is exactly the base URL followed by the artifact
          // path, and the visible text is the path alone.
          body.append("<a href=\"").append(StringEscapeUtils.escapeHtml(targetRepositoryBaseUrl + artifact.getPath()))
              .append("\">")
              .append(StringEscapeUtils.escapeHtml(artifact.getPath()))
              .append("</a><br>");
          // A SHA1 line appears only in linked mode and only when the item carries a hash.
          if (artifact.getSha1Hash() != null) {
            body.append("(SHA1: ").append(StringEscapeUtils.escapeHtml(artifact.getSha1Hash())).append(")<br>");
          }
        }
      }
    }

    // Without client info, no "Action performed by" line is written. A blank or unknown user id
    // falls back to "Anonymous (n/a)".
    if (clientInfo != null) {
      final User user = getUserById(clientInfo.getUserid());
      final String userPersonalName;
      final String userEmail;
      if (user != null) {
        userPersonalName = getPersonalName(user);
        userEmail = user.getEmailAddress();
      }
      else {
        userPersonalName = "Anonymous";
        userEmail = "n/a";
      }

      body.append("<br>Action performed by ").append(StringEscapeUtils.escapeHtml(userPersonalName))
          .append(" (").append(StringEscapeUtils.escapeHtml(userEmail)).append(")")
          .append("<br>");
    }

    getLogger().trace("Email body:\n{}", body);

    // The html mail type lets the markup above render, and the recipients go into the To addresses
    // of the default request.
    final MailRequest request = nexusEmailer.getDefaultMailRequest(subject, body.toString());
    request.setMailTypeId("html");
    request.getToAddresses().addAll(recipients);

    nexusEmailer.sendMail(request);
  }

  /**
   * Collect all the recipients from emails, roles, and the repository creator if specified.
   */
  private List<Address> collectRecipients(Set<String> roleIds,
                                          Set<String> emails,
                                          boolean notifyCreator,
                                          CStageRepository stagingRepository)
  {
    // Recipients are added in order: role members, then the creator, then literal addresses. A
    // list is used rather than a set, so an address reached twice, for example by a role and by
    // the literal list, is added twice.
    final List<Address> recipients = Lists.newArrayList();

    final UserSearchCriteria criteria = new UserSearchCriteria();
    criteria.setOneOfRoleIds(roleIds);

    // The security system is searched only when at least one role id is given.
    if (criteria.getOneOfRoleIds().size() > 0) {
      getLogger().debug("Role ID's to notify: {}", criteria.getOneOfRoleIds());

      Set<User> users = securitySystem.searchUsers(criteria);
      getLogger().debug("Number of users to notify: {}", users.size());

      // Role members with a blank email are skipped without a warning; the others are added with
      // their personal names.
      if (users.size() > 0) {
        for (User user : users) {
          final String email = user.getEmailAddress();
          if (StringUtils.isNotBlank(email)) {
            getLogger().debug("Adding address: {}", email);
            recipients.add(new Address(email, getPersonalName(user)));
          }
        }
      }
    }

    // A creator with a blank email produces a warning, and an unresolved creator produces a debug
    // line; in both cases the remaining recipients are still kept.
    if (notifyCreator) {
      User creatorUser = getCreatorUser(stagingRepository);
      if (creatorUser != null) {
        final String email = creatorUser.getEmailAddress();
        if (StringUtils.isBlank(email)) {
          getLogger().warn(
              "Can not notify creator for repository: {}; email address is blank; ignoring",
              stagingRepository.getId());
        }
        else {
          recipients.add(new Address(email, getPersonalName(creatorUser)));
        }
      }
      else {
        getLogger().debug("Unable to resolve creator for repository: {}", stagingRepository.getId());
      }
    }

    // Sets built by getEmailSet hold only non-blank entries, so this check matters only for other
    // callers. Literal addresses are added without a personal name.
    for (String email : emails) {
      if (StringUtils.isBlank(email)) {
        getLogger().warn("Ignoring blank email address");
        continue;
      }
      getLogger().debug("Adding address: {}", email);
      recipients.add(new Address(email));
    }

    return recipients;
  }

  /**
   * The first condition of type "userId" wins, and its value is used as the user id. If no such
   * condition exists, the result is null.
   */
  private User getCreatorUser(CStageRepository repo) {
    for (CCondition condition : repo.getConditions()) {
      if ("userId".equals(condition.getType())) {
        return getUserById(condition.getValue());
      }
    }
    return null;
  }

  /**
   * A blank id and UserNotFoundException both give null, while any other exception from the
   * security system propagates to the caller.
   */
  private User getUserById(final String userId) {
    if (StringUtils.isNotBlank(userId)) {
      try {
        return securitySystem.getUser(userId);
      }
      catch (UserNotFoundException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Example: first "Ana" with a blank last name gives "Ana", "Ana" and "Ruiz" give "Ana Ruiz", and
   * both blank falls back to the user id.
   */
  private String getPersonalName(User user) {
    final String firstName = user.getFirstName();
    final String lastName = user.getLastName();

    if (StringUtils.isNotBlank(firstName) && StringUtils.isNotBlank(lastName)) {
      return firstName + " " + lastName;
    }
    else if (StringUtils.isNotBlank(firstName)) {
      return firstName;
    }
    else if (StringUtils.isNotBlank(lastName)) {
      return lastName;
    }
    else {
      return user.getUserId();
    }
  }
}
