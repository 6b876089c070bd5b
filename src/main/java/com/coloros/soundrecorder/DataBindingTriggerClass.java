/*
 * Declares an empty public class that has no fields or methods.
 */
package com.coloros.soundrecorder;

public class DataBindingTriggerClass {}
