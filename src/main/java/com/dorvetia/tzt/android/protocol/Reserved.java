/*
 * Declares an empty class with no fields or methods.
 */
package com.dorvetia.tzt.android.protocol;

public class Reserved {
}
