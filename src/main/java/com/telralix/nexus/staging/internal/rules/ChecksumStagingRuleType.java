/*
 * Describes the checksum rule type; its id matches the name the checksum evaluator is registered
 * under, which is how the rule factory pairs type and evaluator.
 */
package com.telralix.nexus.staging.internal.rules;

import com.telralix.nexus.staging.rule.AbstractRuleType;

import javax.inject.Named;
import javax.inject.Singleton;

@Named(ChecksumStagingRuleType.TYPE_ID)
@Singleton
public class ChecksumStagingRuleType
    extends AbstractRuleType
{
  public static final String TYPE_ID = "checksum-staging";

  @Override
  public String getDescription() {
    return "Validate the md5/sha1 checksums for stage repositories.";
  }

  public String getId() {
    return TYPE_ID;
  }

  public String getName() {
    return "Checksum Validation";
  }
}
