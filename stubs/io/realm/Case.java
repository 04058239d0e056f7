/*
 * Stand-in for Realm's Case (see Realm.java): how contains() compares text.
 */
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
