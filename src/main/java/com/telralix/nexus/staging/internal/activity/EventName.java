/*
 * Fixed set of activity event names for staging repositories, where close, promote, release and
 * drop each pair success with failure.
 */
package com.telralix.nexus.staging.internal.activity;

/**
 * Names of activity events.
 */
public enum EventName
{
  repositoryCreated,
  repositoryGroupCreated,

  repositoryClosed,
  repositoryCloseFailed,

  repositoryPromoted,
  repositoryPromoteFailed,

  repositoryReleased,
  repositoryReleaseFailed,

  repositoryDropped,
  repositoryDropFailed,

  /**
   * Rule sets and single rules each get a start, pass and fail event.
   */
  rulesEvaluate,
  rulesPassed,
  rulesFailed,

  ruleEvaluate,
  rulePassed,
  ruleFailed,

  error
}
