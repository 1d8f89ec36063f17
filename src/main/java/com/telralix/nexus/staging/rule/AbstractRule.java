package com.telralix.nexus.staging.rule;

import org.sonatype.scheduling.TaskUtil;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

/**
 * Support for {@link Rule} implementations; rules run in the staging background task thread and follow its
 * cancel state.
 */
public abstract class AbstractRule
    implements Rule
{
  private final String name;

  private final RuleType ruleType;

  protected AbstractRule(final String name, final RuleType ruleType) {
    this.name = checkNotNull(name);
    this.ruleType = checkNotNull(ruleType);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public RuleType getRuleType() {
    return ruleType;
  }

  /**
   * Whether the task running the current thread was asked to cancel.
   */
  public static boolean isCanceled() {
    return TaskUtil.getCurrentProgressListener().isCanceled();
  }

  /**
   * @throws IllegalStateException if the task running the current thread was asked to cancel.
   */
  public static void ensureNotCanceled() {
    checkState(!isCanceled(), "Task canceled");
  }
}
