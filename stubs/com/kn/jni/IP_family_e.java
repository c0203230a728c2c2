/*
 * Stand-in for the native engine's IP address family enum (a SWIG-generated JNI type): the family the engine
 * prefers for its own address.
 */
package com.kn.jni;

public enum IP_family_e {
    IP_FAMILY_IPV4, IP_FAMILY_IPV6
}
