package com.telralix.nexus.staging.api.dto;

import com.thoughtworks.xstream.XStream;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Configures XStream for the staging DTOs: each DTO's XML element is its class name without the {@code DTO}
 * suffix and with the first letter lower-cased (StagingProfileRequestDTO is {@code stagingProfileRequest}).
 * Properties keep their field names; list items are named by their element's alias (or {@code string}); map
 * properties are written as entries of two strings, in insertion order.
 */
public class StagingXStreamConfigurator
{
  private static final Class<?>[] TYPES = {
      StagingActionDTO.class, StagingActionRequestDTO.class, StagingActivityDTO.class, StagingActivityEventDTO.class,
      StagingProfileDTO.class, StagingProfileListResponseDTO.class, StagingProfileOrderRequestDTO.class,
      StagingProfileRepositoriesListResponseDTO.class, StagingProfileRepositoryDTO.class,
      StagingProfileRequestDTO.class, StagingProfileResponseDTO.class, StagingPromoteDTO.class,
      StagingPromoteRequestDTO.class, StagingPromoteResponseDTO.class, StagingPropertyDTO.class,
      StagingRuleDTO.class, StagingRuleFailureDTO.class, StagingRuleFailuresDTO.class,
      StagingRulePropertyDTO.class, StagingRuleSetDTO.class, StagingRuleSetListResponseDTO.class,
      StagingRuleSetRequestDTO.class, StagingRuleSetResponseDTO.class, StagingRuleTypeDTO.class,
      StagingRuleTypeListResponseDTO.class
  };

  public static void configureXStream(final XStream xstream) {
    for (Class<?> type : TYPES) {
      xstream.alias(elementName(type), type);
    }
    xstream.addDefaultImplementation(LinkedHashMap.class, Map.class);
    xstream.allowTypes(TYPES);
  }

  static String elementName(final Class<?> type) {
    final String name = type.getSimpleName().replaceFirst("DTO$", "");
    return Character.toLowerCase(name.charAt(0)) + name.substring(1);
  }
}
