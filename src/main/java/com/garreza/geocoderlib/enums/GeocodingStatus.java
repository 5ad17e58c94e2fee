package com.garreza.geocoderlib.enums;

/**
 * Enum that defines possible values for the status of geocoding results.
 *
 */

public enum GeocodingStatus {
  /**
   * Indicates that no error occurred.
   */
  OK,

  /**
   * Indicates that the geocode was successful but returned no results.
   */
  ZERO_RESULTS,

  /**
   * Indicates that you are over your quota.
   */
  OVER_QUERY_LIMIT,

  /**
   * Indicates that your request was denied.
   */
  REQUEST_DENIED,

  /**
   * Indicates that the request was invalid.
   */
  INVALID_REQUEST
}
