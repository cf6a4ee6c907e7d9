/*
 * Empty abstract class that declares no fields, methods or behavior.
 */
package com.ixtafen.ads;

public abstract class AdsMarkerH {
}
