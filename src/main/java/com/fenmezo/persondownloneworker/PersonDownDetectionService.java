package com.fenmezo.persondownloneworker;

/** The person-down / lone-worker detection service; the settings agent holds a reference to the running one. */
public class PersonDownDetectionService {
}
