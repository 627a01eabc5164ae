/*
 * A plain mutable bean for one input row of a batch address job: an id, organization, eight
 * free-form address lines, locality, administrative area, postal code and country, each with a
 * getter and a setter. Nothing is checked or defaulted, so every field is null until its setter
 * runs.
 */
package org.talend.dataquality.address.loqate.batch;

/**
 * One row of a Loqate batch input file.
 */
public class BatchLoqateAPIInputFileColumns {

    /**
     * Key for the row; nothing here checks that it is unique.
     */
    private String id;

    private String organization;

    /**
     * address1 to address8 hold the free-form lines in order; a line never set stays null.
     */
    private String address1;

    private String address2;

    private String address3;

    private String address4;

    private String address5;

    private String address6;

    private String address7;

    private String address8;

    /**
     * Locality, administrative area and postal code are held apart from the free-form lines.
     */
    private String locality;

    private String administrativeArea;

    private String postalCode;

    /**
     * Stored as given; no code format is checked.
     */
    private String country;

    public String getId() {
        return id;
    }

    /**
     * Stores the value as given, null and empty strings included; the other setters do the same.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public String getAddress4() {
        return address4;
    }

    public void setAddress4(String address4) {
        this.address4 = address4;
    }

    public String getAddress5() {
        return address5;
    }

    public void setAddress5(String address5) {
        this.address5 = address5;
    }

    public String getAddress6() {
        return address6;
    }

    public void setAddress6(String address6) {
        this.address6 = address6;
    }

    public String getAddress7() {
        return address7;
    }

    public void setAddress7(String address7) {
        this.address7 = address7;
    }

    public String getAddress8() {
        return address8;
    }

    public void setAddress8(String address8) {
        this.address8 = address8;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getAdministrativeArea() {
        return administrativeArea;
    }

    public void setAdministrativeArea(String administrativeArea) {
        this.administrativeArea = administrativeArea;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

}
