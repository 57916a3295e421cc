/*
 * Abstract Runnable with no members of its own, so subclasses supply run().
 */
package com.fenrozo.dungeon.core.android;

public abstract class RunnableBase implements Runnable {
}
