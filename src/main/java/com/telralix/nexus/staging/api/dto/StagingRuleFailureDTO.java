package com.telralix.nexus.staging.api.dto;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * The failure messages of one rule.
 */
public class StagingRuleFailureDTO
{
  private String ruleName;

  private List<String> messages;

  public String getRuleName() {
    return ruleName;
  }

  public void setRuleName(final String ruleName) {
    this.ruleName = ruleName;
  }

  public List<String> getMessages() {
    if (messages == null) {
      messages = Lists.newArrayList();
    }
    return messages;
  }

  public void addMessage(final String value) {
    getMessages().add(value);
  }
}
