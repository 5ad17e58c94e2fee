/*
 * Enum of four constants with no fields or methods.
 */
package com.garreza.filter;

public enum CameraTabGroup {
    Filter,
    Beauty,
    Makeup,
    Kunknow
}
