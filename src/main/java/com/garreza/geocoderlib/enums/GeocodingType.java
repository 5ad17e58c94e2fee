package com.garreza.geocoderlib.enums;

/**
 * Enum that defines possible types of coding options.
 *
 */
public enum GeocodingType {
  /**
   * Geocoding an address to location.
   */
  BY_ADDRESS,

  /**
   * Reverse geocoding a location to address.
   */
  BY_COORDINATES
}
