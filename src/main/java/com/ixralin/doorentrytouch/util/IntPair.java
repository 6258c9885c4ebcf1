/*
 * Mutable pair of two int values exposed as public fields.
 */
package com.ixralin.doorentrytouch.util;

public class IntPair {
    public int first;
    public int second;
    public IntPair(int f, int s){first = f; second=s;}
}
