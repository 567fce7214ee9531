/*
 * Parses one comma-separated service record into public string fields by position.
 */
package com.zendetec.android;

public class ServiceInfo {
	public String serviceNum;
	public String destinationCode;
	public String startName;
	public String companyCode;
	public String destinationName;
	public String companyName;
	public String details;
	public String busModel;
	public String discount;
	public String price;
	public String time;
	public String date;
	public String emptySeats;
	public String startCode;
	public String unknown;

	/**
	 * Needs at least 13 comma-separated fields, or indexing throws ArrayIndexOutOfBoundsException.
	 * String.split drops trailing empty fields, so those don't count toward the 13. Extra fields
	 * are ignored, and destinationCode and unknown stay null.
	 */
	public ServiceInfo(String rawServiceString) {
		String[] info = rawServiceString.split(",");
		this.serviceNum = info[0];
		this.startName = info[1];
		this.companyCode = info[2];
		this.destinationName = info[3];
		this.companyName = info[4];
		this.details = info[5];
		this.busModel = info[6];
		this.price = info[7];
		this.discount = info[8];
		this.time = info[9];
		this.date = info[10];
		this.emptySeats = info[11];
		this.startCode = info[12];
	}
}
