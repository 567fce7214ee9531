/*
 * Plain holder for a province's name, code and city array; the no-argument constructor gives empty
 * strings and a null city array.
 */
package com.zendetec.android;

public class Province {
    public String provinceName;
    public String provinceCode;
    public City[] cities;
    
    public Province(String name, String code, City[] cityList)
    {
        this.provinceName = name;
        this.provinceCode = code;
        this.cities = cityList;
    }
    
    public Province()
    {
        this.provinceName = "";
        this.provinceCode = "";
        this.cities = null;
    }
}
