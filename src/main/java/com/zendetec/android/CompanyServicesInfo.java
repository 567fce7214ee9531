/*
 * Pairs a company name with a ServiceInfo list, which starts empty so callers can add entries.
 */
package com.zendetec.android;

import java.util.ArrayList;
import java.util.List;

public class CompanyServicesInfo {
    public String companyName;
    public List<ServiceInfo> services;

    public CompanyServicesInfo(String companyName) {
        this.companyName = companyName;
        this.services = new ArrayList<ServiceInfo>();
    }
}
