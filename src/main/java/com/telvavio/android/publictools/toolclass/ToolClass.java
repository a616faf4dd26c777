/*
 * Mutable width and height pair; both are zero until assigned.
 */
package com.telvavio.android.publictools.toolclass;

public class ToolClass {
    public static class Size{
        public int width=0;
        public int height=0;
    }
}
