/*
 * Stores six double values, each with its own getter and setter; only the default constructor
 * exists.
 */
package com.zenvirex.baselib.beans;

public final class Temp {

    /**
     * Every field starts at 0.0 and keeps it until its setter runs, so an unset value reads the
     * same as a real 0.0. Nothing checks that min stays at or below max.
     */
    private double day;
    private double eve;
    private double max;
    private double min;
    private double morn;
    private double night;

    public final double getDay() {
        return this.day;
    }

    public final double getEve() {
        return this.eve;
    }

    public final double getMax() {
        return this.max;
    }

    public final double getMin() {
        return this.min;
    }

    public final double getMorn() {
        return this.morn;
    }

    public final double getNight() {
        return this.night;
    }

    public final void setDay(double day) {
        this.day = day;
    }

    public final void setEve(double eve) {
        this.eve = eve;
    }

    public final void setMax(double max) {
        this.max = max;
    }

    public final void setMin(double min) {
        this.min = min;
    }

    public final void setMorn(double morn) {
        this.morn = morn;
    }

    public final void setNight(double night) {
        this.night = night;
    }

}
