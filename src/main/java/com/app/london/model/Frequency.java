/*
 * Holds the lowest and highest frequency as ints, read through getters only; not Serializable.
 */
package com.app.london.model;

public class Frequency {

    private int lowestFrequency;
    private int highestFrequency;

    public int getLowestFrequency() {
        return lowestFrequency;
    }

    public int getHighestFrequency() {
        return highestFrequency;
    }

}
