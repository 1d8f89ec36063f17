/*
 * Models a persisted staging profile: id and name, repository target, template and type, creator,
 * role and email notification settings for finish, promotion and drop, close and promote rule
 * sets, conditions, a promotion target, a mode and free properties. equals, hashCode and toString
 * use only the id, so two profiles with the same id count as equal whatever else differs. Every
 * list field is created lazily by its getter, and each add and remove helper goes through that
 * getter, so none of them hits null. clone copies each list into a new ArrayList, cloning
 * CCondition and CProperty elements and sharing the immutable strings.
 */
package com.telralix.nexus.staging.persist.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CProfile
    implements Serializable, Cloneable
{

  private String id;

  private String name;

  private String repositoryTargetId;

  private String repositoryTemplateId;

  private String repositoryType;

  /**
   * Null until first read through getTargetGroups or replaced through setTargetGroups; the same
   * lazy pattern holds for every List field in this class.
   */
  private List<String> targetGroups;

  private List<String> finishNotifyRoles;

  private List<String> promotionNotifyRoles;

  private List<String> dropNotifyRoles;

  /**
   * A single string rather than a list, unlike finishNotifyRoles; this class neither splits nor
   * checks its content, and the same holds for the other two email fields.
   */
  private String finishNotifyEmails;

  private String promotionNotifyEmails;

  private String dropNotifyEmails;

  private List<CCondition> conditions;

  private List<String> closeRuleSets;

  private List<String> promoteRuleSets;

  private String promoteTargetRepository;

  private String mode;

  /**
   * A new profile starts with this flag true, as it does promotionNotifyCreator, dropNotifyCreator
   * and repositoriesSearchable, while autoStagingDisabled starts false.
   */
  private boolean finishNotifyCreator = true;

  private boolean promotionNotifyCreator = true;

  private boolean dropNotifyCreator = true;

  private boolean autoStagingDisabled = false;

  private boolean repositoriesSearchable = true;

  private List<CProperty> properties;

  /**
   * Starts at 999 for a new profile; this class only stores the value and never advances it
   * itself.
   */
  private int repositoryIdSequence = 999;

  public CProfile() {
    super();
  }

  /**
   * Like every add helper here, appends through the lazy getter, so duplicates are kept and a list
   * installed with setCloseRuleSets is the one that changes.
   */
  public void addCloseRuleSet(final String closeRuleSet) {
    this.getCloseRuleSets().add(closeRuleSet);
  }

  public void addCondition(final CCondition condition) {
    this.getConditions().add(condition);
  }

  public void addDropNotifyRole(final String role) {
    this.getDropNotifyRoles().add(role);
  }

  public void addFinishNotifyRole(final String role) {
    this.getFinishNotifyRoles().add(role);
  }

  public void addPromoteRuleSet(final String promoteRuleSet) {
    this.getPromoteRuleSets().add(promoteRuleSet);
  }

  public void addPromotionNotifyRole(final String role) {
    this.getPromotionNotifyRoles().add(role);
  }

  public void addProperty(final CProperty property) {
    this.getProperties().add(property);
  }

  public void addTargetGroup(final String targetGroup) {
    this.getTargetGroups().add(targetGroup);
  }

  @Override
  public CProfile clone() {
    try {
      // super.clone leaves every list shared with the original; each non-null list is then
      // replaced below so edits to the copy's lists do not reach the original, while null lists
      // stay null in the copy.
      final CProfile copy = (CProfile) super.clone();
      if (targetGroups != null) {
        copy.targetGroups = new ArrayList<String>();
        // Strings are immutable, so copying the references is enough for the string lists.
        copy.targetGroups.addAll(targetGroups);
      }
      if (finishNotifyRoles != null) {
        copy.finishNotifyRoles = new ArrayList<String>();
        copy.finishNotifyRoles.addAll(finishNotifyRoles);
      }
      if (promotionNotifyRoles != null) {
        copy.promotionNotifyRoles = new ArrayList<String>();
        copy.promotionNotifyRoles.addAll(promotionNotifyRoles);
      }
      if (dropNotifyRoles != null) {
        copy.dropNotifyRoles = new ArrayList<String>();
        copy.dropNotifyRoles.addAll(dropNotifyRoles);
      }
      if (conditions != null) {
        copy.conditions = new ArrayList<CCondition>();
        for (final CCondition item : conditions) {
          // Conditions, and properties below, are copied with their own clone rather than shared,
          // so the copy holds separate element objects.
          copy.conditions.add(item.clone());
        }
      }
      if (closeRuleSets != null) {
        copy.closeRuleSets = new ArrayList<String>();
        copy.closeRuleSets.addAll(closeRuleSets);
      }
      if (promoteRuleSets != null) {
        copy.promoteRuleSets = new ArrayList<String>();
        copy.promoteRuleSets.addAll(promoteRuleSets);
      }
      if (properties != null) {
        copy.properties = new ArrayList<CProperty>();
        for (final CProperty item : properties) {
          copy.properties.add(item.clone());
        }
      }
      return copy;
    }
    catch (final Exception ex) {
      // Any exception raised while copying, whether from super.clone or an element's clone, is
      // rethrown as an unchecked UnsupportedOperationException with it as the cause.
      throw (RuntimeException) new UnsupportedOperationException(getClass().getName() +
          " does not support clone()").initCause(ex);
    }
  }

  /**
   * Compares this object with the specified object for equality.
   */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof CProfile)) {
      return false;
    }
    final CProfile other = (CProfile) obj;
    boolean equal = true;
    // Only id is compared: two profiles with null ids are equal, and a profile with a null id
    // never equals one that has an id. Calling setId therefore changes both equality and the hash,
    // so a profile must not be re-keyed while it sits in a HashSet or serves as a HashMap key.
    equal =
        equal && (this.getId() == null ? other.getId() == null : this.getId().equals(other.getId()));
    return equal;
  }

  /**
   * Creates and keeps an empty list on the first call, so this getter never returns null, even
   * after setCloseRuleSets(null); it returns the stored list, so changes made to it change the
   * profile.
   */
  public List<String> getCloseRuleSets() {
    if (closeRuleSets == null) {
      closeRuleSets = new ArrayList<String>();
    }
    return closeRuleSets;
  }

  public List<CCondition> getConditions() {
    if (conditions == null) {
      conditions = new ArrayList<CCondition>();
    }
    return conditions;
  }

  public String getDropNotifyEmails() {
    return dropNotifyEmails;
  }

  public List<String> getDropNotifyRoles() {
    if (dropNotifyRoles == null) {
      dropNotifyRoles = new ArrayList<String>();
    }
    return dropNotifyRoles;
  }

  public String getFinishNotifyEmails() {
    return finishNotifyEmails;
  }

  public List<String> getFinishNotifyRoles() {
    if (finishNotifyRoles == null) {
      finishNotifyRoles = new ArrayList<String>();
    }
    return finishNotifyRoles;
  }

  public String getId() {
    return id;
  }

  public String getMode() {
    return mode;
  }

  public String getName() {
    return name;
  }

  public List<String> getPromoteRuleSets() {
    if (promoteRuleSets == null) {
      promoteRuleSets = new ArrayList<String>();
    }
    return promoteRuleSets;
  }

  public String getPromoteTargetRepository() {
    return promoteTargetRepository;
  }

  public String getPromotionNotifyEmails() {
    return promotionNotifyEmails;
  }

  public List<String> getPromotionNotifyRoles() {
    if (promotionNotifyRoles == null) {
      promotionNotifyRoles = new ArrayList<String>();
    }
    return promotionNotifyRoles;
  }

  public List<CProperty> getProperties() {
    if (properties == null) {
      properties = new ArrayList<CProperty>();
    }
    return properties;
  }

  public int getRepositoryIdSequence() {
    return repositoryIdSequence;
  }

  public String getRepositoryTargetId() {
    return repositoryTargetId;
  }

  public String getRepositoryTemplateId() {
    return repositoryTemplateId;
  }

  public String getRepositoryType() {
    return repositoryType;
  }

  public List<String> getTargetGroups() {
    if (targetGroups == null) {
      targetGroups = new ArrayList<String>();
    }
    return targetGroups;
  }

  /**
   * Returns a hash code value for the object.
   */
  @Override
  public int hashCode() {
    int hashCode = 17;
    // Example: a null id gives 37 * 17 + 0 = 629, and a non-null id gives 629 plus that id's
    // String hashCode, wrapping on int overflow. As with equals, profiles with the same id always
    // share a hash.
    hashCode = 37 * hashCode + (getId() != null ? getId().hashCode() : 0);
    return hashCode;
  }

  public boolean isAutoStagingDisabled() {
    return autoStagingDisabled;
  }

  public boolean isDropNotifyCreator() {
    return dropNotifyCreator;
  }

  public boolean isFinishNotifyCreator() {
    return finishNotifyCreator;
  }

  public boolean isPromotionNotifyCreator() {
    return promotionNotifyCreator;
  }

  public boolean isRepositoriesSearchable() {
    return repositoriesSearchable;
  }

  /**
   * Removes only the first matching entry; a value that is not present leaves the list unchanged,
   * apart from creating an empty one if it was null.
   */
  public void removeCloseRuleSet(final String closeRuleSet) {
    this.getCloseRuleSets().remove(closeRuleSet);
  }

  public void removeCondition(final CCondition condition) {
    this.getConditions().remove(condition);
  }

  public void removeDropNotifyRole(final String role) {
    this.getDropNotifyRoles().remove(role);
  }

  public void removeFinishNotifyRole(final String role) {
    this.getFinishNotifyRoles().remove(role);
  }

  public void removePromoteRuleSet(final String promoteRuleSet) {
    this.getPromoteRuleSets().remove(promoteRuleSet);
  }

  public void removePromotionNotifyRole(final String role) {
    this.getPromotionNotifyRoles().remove(role);
  }

  public void removeProperty(final CProperty property) {
    this.getProperties().remove(property);
  }

  public void removeTargetGroup(final String targetGroup) {
    this.getTargetGroups().remove(targetGroup);
  }

  public void setAutoStagingDisabled(final boolean autoStagingDisabled) {
    this.autoStagingDisabled = autoStagingDisabled;
  }

  /**
   * Stores the caller's list itself, not a copy, so the caller's later changes show through the
   * profile; null is accepted, and the getter then makes a fresh empty list.
   */
  public void setCloseRuleSets(final List<String> closeRuleSets) {
    this.closeRuleSets = closeRuleSets;
  }

  public void setConditions(final List<CCondition> conditions) {
    this.conditions = conditions;
  }

  public void setDropNotifyCreator(final boolean dropNotifyCreator) {
    this.dropNotifyCreator = dropNotifyCreator;
  }

  public void setDropNotifyEmails(final String dropNotifyEmails) {
    this.dropNotifyEmails = dropNotifyEmails;
  }

  public void setDropNotifyRoles(final List<String> dropNotifyRoles) {
    this.dropNotifyRoles = dropNotifyRoles;
  }

  public void setFinishNotifyCreator(final boolean finishNotifyCreator) {
    this.finishNotifyCreator = finishNotifyCreator;
  }

  public void setFinishNotifyEmails(final String finishNotifyEmails) {
    this.finishNotifyEmails = finishNotifyEmails;
  }

  public void setFinishNotifyRoles(final List<String> finishNotifyRoles) {
    this.finishNotifyRoles = finishNotifyRoles;
  }

  /**
   * id is the only input to equals, hashCode and toString.
   */
  public void setId(final String id) {
    this.id = id;
  }

  public void setMode(final String mode) {
    this.mode = mode;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setPromoteRuleSets(final List<String> promoteRuleSets) {
    this.promoteRuleSets = promoteRuleSets;
  }

  public void setPromoteTargetRepository(final String promoteTargetRepository) {
    this.promoteTargetRepository = promoteTargetRepository;
  }

  public void setPromotionNotifyCreator(final boolean promotionNotifyCreator) {
    this.promotionNotifyCreator = promotionNotifyCreator;
  }

  public void setPromotionNotifyEmails(final String promotionNotifyEmails) {
    this.promotionNotifyEmails = promotionNotifyEmails;
  }

  public void setPromotionNotifyRoles(final List<String> promotionNotifyRoles) {
    this.promotionNotifyRoles = promotionNotifyRoles;
  }

  public void setProperties(final List<CProperty> properties) {
    this.properties = properties;
  }

  public void setRepositoriesSearchable(final boolean repositoriesSearchable) {
    this.repositoriesSearchable = repositoriesSearchable;
  }

  /**
   * There is no range check: any int, zero or negative included, is stored as given.
   */
  public void setRepositoryIdSequence(final int repositoryIdSequence) {
    this.repositoryIdSequence = repositoryIdSequence;
  }

  public void setRepositoryTargetId(final String repositoryTargetId) {
    this.repositoryTargetId = repositoryTargetId;
  }

  public void setRepositoryTemplateId(final String repositoryTemplateId) {
    this.repositoryTemplateId = repositoryTemplateId;
  }

  public void setRepositoryType(final String repositoryType) {
    this.repositoryType = repositoryType;
  }

  public void setTargetGroups(final List<String> targetGroups) {
    this.targetGroups = targetGroups;
  }

  /**
   * Returns the string representation of the object.
   */
  @Override
  public String toString() {
    // Only the id is printed, e.g. id = 'abc'; a null id prints as id = 'null'.
    final StringBuilder buf = new StringBuilder(128);
    buf.append("id = '");
    buf.append(this.getId());
    buf.append("'");

    return buf.toString();
  }
}
