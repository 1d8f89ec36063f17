package com.telralix.nexus.staging.api.dto;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.Map;

/**
 * A staging repository.
 */
public class StagingProfileRepositoryDTO
{
  private String repositoryId;

  private String repositoryURI;

  private String type;

  private String profileId;

  private String profileName;

  private String profileType;

  private String description;

  private String parentGroupId;

  private String parentGroupName;

  private String releaseRepositoryId;

  private String releaseRepositoryName;

  private String provider;

  private Date created;

  private String createdDate;

  private long createdTimestamp;

  private Date updated;

  private String updatedDate;

  private long updatedTimestamp;

  private String ipAddress;

  private String userAgent;

  private String userId;

  private String policy;

  private int notifications;

  private boolean transitioning;

  private Map<String, String> properties;

  public String getRepositoryId() {
    return repositoryId;
  }

  public void setRepositoryId(final String repositoryId) {
    this.repositoryId = repositoryId;
  }

  public String getRepositoryURI() {
    return repositoryURI;
  }

  public void setRepositoryURI(final String repositoryURI) {
    this.repositoryURI = repositoryURI;
  }

  public String getType() {
    return type;
  }

  public void setType(final String type) {
    this.type = type;
  }

  public String getProfileId() {
    return profileId;
  }

  public void setProfileId(final String profileId) {
    this.profileId = profileId;
  }

  public String getProfileName() {
    return profileName;
  }

  public void setProfileName(final String profileName) {
    this.profileName = profileName;
  }

  public String getProfileType() {
    return profileType;
  }

  public void setProfileType(final String profileType) {
    this.profileType = profileType;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(final String description) {
    this.description = description;
  }

  public String getParentGroupId() {
    return parentGroupId;
  }

  public void setParentGroupId(final String parentGroupId) {
    this.parentGroupId = parentGroupId;
  }

  public String getParentGroupName() {
    return parentGroupName;
  }

  public void setParentGroupName(final String parentGroupName) {
    this.parentGroupName = parentGroupName;
  }

  public String getReleaseRepositoryId() {
    return releaseRepositoryId;
  }

  public void setReleaseRepositoryId(final String releaseRepositoryId) {
    this.releaseRepositoryId = releaseRepositoryId;
  }

  public String getReleaseRepositoryName() {
    return releaseRepositoryName;
  }

  public void setReleaseRepositoryName(final String releaseRepositoryName) {
    this.releaseRepositoryName = releaseRepositoryName;
  }

  public String getProvider() {
    return provider;
  }

  public void setProvider(final String provider) {
    this.provider = provider;
  }

  public Date getCreated() {
    return created;
  }

  public void setCreated(final Date created) {
    this.created = created;
  }

  public String getCreatedDate() {
    return createdDate;
  }

  public void setCreatedDate(final String createdDate) {
    this.createdDate = createdDate;
  }

  public long getCreatedTimestamp() {
    return createdTimestamp;
  }

  public void setCreatedTimestamp(final long createdTimestamp) {
    this.createdTimestamp = createdTimestamp;
  }

  public Date getUpdated() {
    return updated;
  }

  public void setUpdated(final Date updated) {
    this.updated = updated;
  }

  public String getUpdatedDate() {
    return updatedDate;
  }

  public void setUpdatedDate(final String updatedDate) {
    this.updatedDate = updatedDate;
  }

  public long getUpdatedTimestamp() {
    return updatedTimestamp;
  }

  public void setUpdatedTimestamp(final long updatedTimestamp) {
    this.updatedTimestamp = updatedTimestamp;
  }

  public String getIpAddress() {
    return ipAddress;
  }

  public void setIpAddress(final String ipAddress) {
    this.ipAddress = ipAddress;
  }

  public String getUserAgent() {
    return userAgent;
  }

  public void setUserAgent(final String userAgent) {
    this.userAgent = userAgent;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(final String userId) {
    this.userId = userId;
  }

  public String getPolicy() {
    return policy;
  }

  public void setPolicy(final String policy) {
    this.policy = policy;
  }

  public int getNotifications() {
    return notifications;
  }

  public void setNotifications(final int notifications) {
    this.notifications = notifications;
  }

  public boolean isTransitioning() {
    return transitioning;
  }

  public void setTransitioning(final boolean transitioning) {
    this.transitioning = transitioning;
  }

  public Map<String, String> getProperties() {
    return properties;
  }

  public void setProperties(final Map<String, String> properties) {
    this.properties = properties;
  }
}
