/*
 * Describes one cell of a seat layout: whether it is a real seat, whether it is reserved, its
 * number and gender, and whether the user has selected it.
 */
package com.zendetec.android;

public class SeatInfo {
    // seat info have information about seat such as invalid or reserved
    public Boolean isSeat;
    public Boolean isReserved;
    public String seatNum;
    public String gender;
    public Boolean isSelected;
    public SeatInfo()
    {
        this.isSeat = false;
        this.isReserved = false;
        // The default cell is a non-seat with number "-1"; both constructors start with isSelected
        // false.
        this.seatNum = "-1";
        this.gender = "";
        this.isSelected = false;
    }
    public SeatInfo(Boolean bIsSeat, Boolean bIsReserved, String sSeatNum, String sGender)
    {
        this.isSeat = bIsSeat;
        this.isReserved = bIsReserved;
        this.seatNum = sSeatNum;
        this.gender = sGender;
        this.isSelected = false;
    }
    
}
