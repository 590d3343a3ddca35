/*
 * String constants naming custom permissions; the second is just the package name.
 */
package com.brilaria.indianrailwaypnrstatus;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.brilaria.indianrailwaypnrstatus.permission.MAPS_RECEIVE";
        public static final String indianrailwaypnrstatus="com.brilaria.indianrailwaypnrstatus";
    }
}
