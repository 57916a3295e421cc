/*
 * Empty interface that declares no members.
 */
package com.fenrozo.dungeon.core.annotation;

public interface Marker {
}
