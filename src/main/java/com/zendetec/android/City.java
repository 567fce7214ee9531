/*
 * Holds a city's name and code, stored exactly as passed.
 */
package com.zendetec.android;

public class City {
    public String cityName;
    public String cityCode;

    public City(String name, String code) {
        cityName = name;
        cityCode = code;
    }
}
