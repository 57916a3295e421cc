/*
 * Empty interface that declares no members.
 */
package com.fenrozo.dungeon.core.android;

public interface Observer {
}
