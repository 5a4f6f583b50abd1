/*
 * Empty abstract class; it declares no fields, methods or constructors.
 */
package com.branozo.jelly;

public abstract class PurchaseConfig {
}
