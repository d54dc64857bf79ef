/*
 * Carries nine values for one administrative area: eight strings and a LocationBean. The
 * constructor sets them all together, and each can then be read or replaced on its own. Nothing is
 * validated, so any value may be null.
 */
package com.zenvirex.baselib.beans;

public final class AdInfoBean {

    private String adcode;

    private String city;

    private String city_code;

    private String district;

    private LocationBean location;

    private String name;

    private String nation;

    private String nation_code;

    private String province;

    /**
     * Parameter order differs from field order: nation_code comes first, then adcode, city_code,
     * name and location, followed by nation, province, city and district. Eight of the nine are
     * strings, so a caller that follows field order still compiles but puts its adcode into
     * nation_code.
     */
    public AdInfoBean(String nation_code, String adcode, String city_code, String name, LocationBean location, String nation, String province, String city, String district) {
        this.nation_code = nation_code;
        this.adcode = adcode;
        this.city_code = city_code;
        this.name = name;
        this.location = location;
        this.nation = nation;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public final String getAdcode() {
        return this.adcode;
    }

    public final String getCity() {
        return this.city;
    }

    public final String getCity_code() {
        return this.city_code;
    }

    public final String getDistrict() {
        return this.district;
    }

    /**
     * Returns the same LocationBean instance that was stored rather than a copy, so edits to it
     * are shared with this bean.
     */
    public final LocationBean getLocation() {
        return this.location;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNation() {
        return this.nation;
    }

    public final String getNation_code() {
        return this.nation_code;
    }

    public final String getProvince() {
        return this.province;
    }

    public final void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public final void setDistrict(String district) {
        this.district = district;
    }

    public final void setLocation(LocationBean location) {
        this.location = location;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setNation(String nation) {
        this.nation = nation;
    }

    public final void setNation_code(String nation_code) {
        this.nation_code = nation_code;
    }

    public final void setProvince(String province) {
        this.province = province;
    }

}
