/*
 * Holds seven AreaBean references for one address, each read and replaced through its own getter
 * and setter pair. The constructor fills every slot at once and checks none of them, so any slot
 * may be null; later setters overwrite single slots and leave the rest as they were.
 */
package com.zenvirex.baselib.beans;

public final class AddressReferenceBean {

    private AreaBean business_area;

    private AreaBean famous_area;

    private AreaBean crossroad;

    private AreaBean town;

    private AreaBean street_number;

    private AreaBean street;

    private AreaBean landmark_l2;

    /**
     * Arguments come in the same order as the fields are declared. All seven share one type, so
     * swapping two arguments still compiles and quietly stores values in the wrong slots.
     */
    public AddressReferenceBean(AreaBean business_area, AreaBean famous_area, AreaBean crossroad, AreaBean town, AreaBean street_number, AreaBean street, AreaBean landmark_l2) {
        this.business_area = business_area;
        this.famous_area = famous_area;
        this.crossroad = crossroad;
        this.town = town;
        this.street_number = street_number;
        this.street = street;
        this.landmark_l2 = landmark_l2;
    }

    /**
     * Getters hand back the stored reference itself, so changes made to the returned object are
     * also seen through this bean.
     */
    public final AreaBean getBusiness_area() {
        return this.business_area;
    }

    public final AreaBean getCrossroad() {
        return this.crossroad;
    }

    public final AreaBean getFamous_area() {
        return this.famous_area;
    }

    public final AreaBean getLandmark_l2() {
        return this.landmark_l2;
    }

    public final AreaBean getStreet() {
        return this.street;
    }

    public final AreaBean getStreet_number() {
        return this.street_number;
    }

    public final AreaBean getTown() {
        return this.town;
    }

    public final void setBusiness_area(AreaBean business_area) {
        this.business_area = business_area;
    }

    public final void setCrossroad(AreaBean crossroad) {
        this.crossroad = crossroad;
    }

    public final void setFamous_area(AreaBean famous_area) {
        this.famous_area = famous_area;
    }

    public final void setLandmark_l2(AreaBean landmark_l2) {
        this.landmark_l2 = landmark_l2;
    }

    public final void setStreet(AreaBean street) {
        this.street = street;
    }

    public final void setStreet_number(AreaBean street_number) {
        this.street_number = street_number;
    }

    public final void setTown(AreaBean town) {
        this.town = town;
    }

}
