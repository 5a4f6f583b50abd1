/*
 * Empty abstract class with no members, state or behavior.
 */
package com.branozo.client.jni;

public abstract class JniSupportBase2  {
}
