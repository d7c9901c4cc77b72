/*
 * Empty class that has no fields or methods.
 */
package com.dorvetia.tzt.android.protocol;

public class ReservedMessage
{
}
