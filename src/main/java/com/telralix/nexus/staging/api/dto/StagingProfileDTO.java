package com.telralix.nexus.staging.api.dto;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

/**
 * A staging profile.
 */
public class StagingProfileDTO
{
  private String id;

  private String name;

  private String resourceURI;

  private String deployURI;

  private String repositoryTargetId;

  private String repositoryTemplateId;

  private String repositoryType;

  private String mode;

  private String promotionTargetRepository;

  private String finishNotifyEmails;

  private String promotionNotifyEmails;

  private String dropNotifyEmails;

  private boolean autoStagingDisabled;

  private boolean repositoriesSearchable;

  private boolean finishNotifyCreator;

  private boolean promotionNotifyCreator;

  private boolean dropNotifyCreator;

  private int order;

  private List<String> targetGroups;

  private List<String> finishNotifyRoles;

  private List<String> promotionNotifyRoles;

  private List<String> dropNotifyRoles;

  private List<String> closeRuleSets;

  private List<String> promoteRuleSets;

  private Map<String, String> properties;

  public String getId() {
    return id;
  }

  public void setId(final String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public String getResourceURI() {
    return resourceURI;
  }

  public void setResourceURI(final String resourceURI) {
    this.resourceURI = resourceURI;
  }

  public String getDeployURI() {
    return deployURI;
  }

  public void setDeployURI(final String deployURI) {
    this.deployURI = deployURI;
  }

  public String getRepositoryTargetId() {
    return repositoryTargetId;
  }

  public void setRepositoryTargetId(final String repositoryTargetId) {
    this.repositoryTargetId = repositoryTargetId;
  }

  public String getRepositoryTemplateId() {
    return repositoryTemplateId;
  }

  public void setRepositoryTemplateId(final String repositoryTemplateId) {
    this.repositoryTemplateId = repositoryTemplateId;
  }

  public String getRepositoryType() {
    return repositoryType;
  }

  public void setRepositoryType(final String repositoryType) {
    this.repositoryType = repositoryType;
  }

  public String getMode() {
    return mode;
  }

  public void setMode(final String mode) {
    this.mode = mode;
  }

  public String getPromotionTargetRepository() {
    return promotionTargetRepository;
  }

  public void setPromotionTargetRepository(final String promotionTargetRepository) {
    this.promotionTargetRepository = promotionTargetRepository;
  }

  public String getFinishNotifyEmails() {
    return finishNotifyEmails;
  }

  public void setFinishNotifyEmails(final String finishNotifyEmails) {
    this.finishNotifyEmails = finishNotifyEmails;
  }

  public String getPromotionNotifyEmails() {
    return promotionNotifyEmails;
  }

  public void setPromotionNotifyEmails(final String promotionNotifyEmails) {
    this.promotionNotifyEmails = promotionNotifyEmails;
  }

  public String getDropNotifyEmails() {
    return dropNotifyEmails;
  }

  public void setDropNotifyEmails(final String dropNotifyEmails) {
    this.dropNotifyEmails = dropNotifyEmails;
  }

  public boolean isAutoStagingDisabled() {
    return autoStagingDisabled;
  }

  public void setAutoStagingDisabled(final boolean autoStagingDisabled) {
    this.autoStagingDisabled = autoStagingDisabled;
  }

  public boolean isRepositoriesSearchable() {
    return repositoriesSearchable;
  }

  public void setRepositoriesSearchable(final boolean repositoriesSearchable) {
    this.repositoriesSearchable = repositoriesSearchable;
  }

  public boolean isFinishNotifyCreator() {
    return finishNotifyCreator;
  }

  public void setFinishNotifyCreator(final boolean finishNotifyCreator) {
    this.finishNotifyCreator = finishNotifyCreator;
  }

  public boolean isPromotionNotifyCreator() {
    return promotionNotifyCreator;
  }

  public void setPromotionNotifyCreator(final boolean promotionNotifyCreator) {
    this.promotionNotifyCreator = promotionNotifyCreator;
  }

  public boolean isDropNotifyCreator() {
    return dropNotifyCreator;
  }

  public void setDropNotifyCreator(final boolean dropNotifyCreator) {
    this.dropNotifyCreator = dropNotifyCreator;
  }

  public int getOrder() {
    return order;
  }

  public void setOrder(final int order) {
    this.order = order;
  }

  public List<String> getTargetGroups() {
    if (targetGroups == null) {
      targetGroups = Lists.newArrayList();
    }
    return targetGroups;
  }

  public void addTargetGroup(final String value) {
    getTargetGroups().add(value);
  }

  public List<String> getFinishNotifyRoles() {
    if (finishNotifyRoles == null) {
      finishNotifyRoles = Lists.newArrayList();
    }
    return finishNotifyRoles;
  }

  public void addFinishNotifyRole(final String value) {
    getFinishNotifyRoles().add(value);
  }

  public List<String> getPromotionNotifyRoles() {
    if (promotionNotifyRoles == null) {
      promotionNotifyRoles = Lists.newArrayList();
    }
    return promotionNotifyRoles;
  }

  public void addPromotionNotifyRole(final String value) {
    getPromotionNotifyRoles().add(value);
  }

  public List<String> getDropNotifyRoles() {
    if (dropNotifyRoles == null) {
      dropNotifyRoles = Lists.newArrayList();
    }
    return dropNotifyRoles;
  }

  public void addDropNotifyRole(final String value) {
    getDropNotifyRoles().add(value);
  }

  public List<String> getCloseRuleSets() {
    if (closeRuleSets == null) {
      closeRuleSets = Lists.newArrayList();
    }
    return closeRuleSets;
  }

  public void addCloseRuleSet(final String value) {
    getCloseRuleSets().add(value);
  }

  public List<String> getPromoteRuleSets() {
    if (promoteRuleSets == null) {
      promoteRuleSets = Lists.newArrayList();
    }
    return promoteRuleSets;
  }

  public void addPromoteRuleSet(final String value) {
    getPromoteRuleSets().add(value);
  }

  public Map<String, String> getProperties() {
    if (properties == null) {
      properties = Maps.newLinkedHashMap();
    }
    return properties;
  }

  public void addProperty(final String name, final String value) {
    getProperties().put(name, value);
  }
}
