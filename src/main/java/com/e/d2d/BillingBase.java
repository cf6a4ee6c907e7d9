/*
 * Empty abstract class with no members.
 */
package com.e.d2d;

public abstract class BillingBase {
}
