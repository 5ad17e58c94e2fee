/*
 * Precision categories that a geocoding result's location can carry.
 */
package com.garreza.geocoderlib.enums;

public enum LocationType {
  NONE,


  ROOFTOP,

  RANGE_INTERPOLATED,

  GEOMETRIC_CENTER,

  APPROXIMATE
}
