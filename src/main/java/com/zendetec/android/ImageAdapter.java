/*
 * Builds a seat map from two strings: a formation string of two-character codes, one per position,
 * where "00" means no seat, and a details string with four characters per real seat. config trims
 * trailing "00" pairs to size the grid. It then calls setmThumbIds, which fills seatList with
 * SeatInfo records and picks a drawable id for each cell, mirroring every row of four. getCount
 * and getView read mThumbIds, so config must run before the adapter is attached, and selectSeat
 * later swaps single cell images.
 */
package com.zendetec.android;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	
	
	int layoutResourceId;
	String seatsFormation;
	String seatsDetail;
	int formationLength;
	
	int count=0;
	
	
	int countSeats2=1;
	
	
	
	public List<SeatInfo> seatList = new ArrayList<SeatInfo>();
    private  List<SeatInfo> seatListCopy= new ArrayList<SeatInfo>();
	
	
	public void setResourseID( int ID ){
		layoutResourceId=ID;
	}
	
	/**
	 * Expects seatStr to have an even length of at least two; seatsFormation keeps the full string
	 * while formationLength is cut down.
	 */
	public void config( String seatStr, String seatDtl ){
		
		
		seatsFormation=seatStr;
		seatsDetail=seatDtl;
		
		formationLength=seatsFormation.length();
		
		String tmpStr = seatsFormation.substring(formationLength-2, formationLength);
		
		// drop trailing empty ("00") positions
		while ( tmpStr.equals("00") ){
			
			// Example: "0102030400" starts at length 10, and its last pair "00" drops it to 8,
			// giving four grid cells.
			formationLength-=2;
			tmpStr = seatsFormation.substring(formationLength-2, formationLength);
		
		}//while
		
		// The grid covers positions only up to the last real seat, while setmThumbIds still builds
		// one SeatInfo for every pair of the untrimmed string.
		mThumbIds = new Integer[formationLength/2];
		setmThumbIds();

	}
	
	/**
	 * Returns the drawable resource id shown for the cell.
	 */
	public Integer getThumbId(int position){
		
		return mThumbIds[position];
	
	}
	
	private Context mContext;

    public ImageAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        // mThumbIds stays null until config has run.
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create the seat view (icon and label) for each position
    public View getView(int position, View convertView, ViewGroup parent) {
       
    	// A recycled view is reused as is, so only its font, image and label are reset below.
    	View v = convertView;
		
		if(v == null)
		{
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.image, null);
		}	
			
		final TextView tv = (TextView) v.findViewById(R.id.icon_text);
		
		final ImageView iv = (ImageView) v.findViewById(R.id.icon_image);
		
		Typeface tf=Farsi.GetFarsiFont(mContext);
        tv.setTypeface(tf);
        
        iv.setImageResource(mThumbIds[position]);
        
        // seatList has already been row-mirrored, so position picks the same seat whose image
        // mThumbIds holds.
        tv.setText(Farsi.Convert(seatList.get(position).seatNum + "صندلی  "));
        // Positions without a seat keep their icon but show a blank label.
        if (mThumbIds[position]==R.drawable.noseat){
        	tv.setText(" ");
        }//if
		return v;
       
    }
    
    /**
     * Only the stored drawable id changes; the cell shows it the next time getView runs for that
     * position.
     */
    public void selectSeat(int posit, Boolean selOrNot ){
    	
    	if(selOrNot){
    		
    		mThumbIds[posit] = R.drawable.selected;
    	}
    	
    	else {
    		
    		mThumbIds[posit] = R.drawable.empty;
    	
    	}
    	
    
    }

    private Integer[] mThumbIds ;
    
    private void setmThumbIds (){
    
    	int neighborIndex;
    	int count2=0;
    	
    	// One record per two-character pair of the full formation string, including trimmed
    	// trailing pairs.
    	for (int i=0; i< seatsFormation.length()/2 ;i++){
    	
    		seatList.add(new SeatInfo());
    		
    	}
    	for (int ii=0; ii< seatsFormation.length()/2 ;ii++){
    		String tmpSeat = seatsFormation.substring(ii*2, (ii+1)*2);
    		    		
    		
    		if (   tmpSeat.equals("00")  ){
    			
    			seatList.get(ii).isSeat=false;
    			seatList.get(ii).seatNum="noseat";
    			
    		}//if
    		else{
    			
    			seatList.get(ii).isSeat=true;
    			
    			switch( (ii+1)%4){
    				case 0:
    					neighborIndex= ii+1 -3;
    					break;
    				case 1:
    					neighborIndex= ii+1 +3;
    					break;
    				case 2:
    					neighborIndex= ii+1 +1;
    					break;
    				case 3:
    					neighborIndex= ii+1 -1;
    					break; 	
       			
    			}//switch(ii%4)
    			
	    		seatList.get(ii).seatNum=tmpSeat;
	    		
	    		// each seat's detail is 4 chars; the last two hold gender and reserved flag
	    		String tmp =seatsDetail.substring((count2+1)*4 -2,(count2+1)*4);
	    		// count2 counts only real seats, so details are indexed by seat, not by position;
	    		// for the second real seat (count2 = 1) the substring runs from 6 to 8, the last
	    		// two characters of its four-character block.
	    		String tmpGender = tmp.substring(0, 1);
	
	    		String tmpReserved = tmp.substring(1, 2);
	    		
	    		// "1" means male and any other character female; below, "0" means free and any
	    		// other character reserved.
	    		if (tmpGender.equals("1")){
	    			seatList.get(ii).gender="male";
	    		}//if
	
	    		else seatList.get(ii).gender="female";
	    		
	    		if(tmpReserved.equals("0")){
	    			seatList.get(ii).isReserved=false;
	    		}//if
	    	
	    		else seatList.get(ii).isReserved=true;
	    		
	    		count2++;
    		}//else
    		
    	}//for
    	
    	
    	int i = 0;
    	
    	  // grid cells show each row of four seats in reverse order
    	  for (i = 0; i < mThumbIds.length; i++){
    		  
    	    	
    	    	int tmpInt = i / 4;
    	    	int remainder = i % 4 ;
    	    	
    	    	// Mirrors the position within its row of four: i = 0 reads seatList index 3, i = 1
    	    	// reads index 2, i = 5 reads index 6.
    	    	int newGrid =( tmpInt * 4) + 4 - remainder ;
    	    	
    	    	// A missing seat takes priority over the reserved flag; reserved seats are drawn
    	    	// by gender, and every other seat is drawn as empty.
    	    	if(!seatList.get(newGrid-1).isSeat){
    	    		
    	    		mThumbIds[i] = R.drawable.noseat;
    	    	
    	    	}// if
    	    	
    	    	else if ( seatList.get(newGrid-1).isReserved ) {
    	    		
    	    		if (seatList.get(newGrid-1).gender.equals("male") ) {
    	    			
    	    			mThumbIds[i] = R.drawable.rmale;
    	    		} //if 
    	    		else mThumbIds[i] = R.drawable.rfemale;
    	    			
    	    	} // else if 
    	    	
    	    	else 
    	    		{
	    	    		
	    	    		mThumbIds[i] = R.drawable.empty;
	    	    	
    	    		}//else
	    	}//for
    	    
    	    	  
    	    // reverse each row of four in seatList so it matches the grid order
    	    
    	    String[] strarray= new String[seatList.size()];
    	    // All fields are copied out first, because mirroring in place would overwrite values
    	    // that later indexes still need.
    	    String[] genderarray= new String[seatList.size()];
    	    Boolean[] boolarray= new Boolean[seatList.size()];
    	    Boolean[] reservedarray= new Boolean[seatList.size()];
    	    for (int zz = 0; zz< seatList.size(); zz++){
    	    	
    	    	strarray[zz] = seatList.get(zz).seatNum;
    	    	
    	    	boolarray[zz] = seatList.get(zz).isSeat;
    	    	
    	    	genderarray[zz] = seatList.get(zz).gender;
    	    	
    	    	reservedarray[zz] = seatList.get(zz).isReserved;
    	    	
    	    	
    	    
    	}//for    	
    	    
    	    // Same mirror as the grid loop: k = 0 takes from 3, k = 1 from 2, k = 2 from 1, k = 3
    	    // from 0, so afterwards seatList and mThumbIds share one order; the mapping assumes
    	    // seatList's size is a multiple of four.
    	    for (int k=0; k< seatList.size(); k++){
    	    	
    	    	int tmpIntInd = 0;
    	    	
    	    	switch (k%4){ 
    	    		
    	    		case 0:
    	    			
    	    		tmpIntInd=k+3;
    	    		
    	    		break;
    	    		
    	    		case 1:
    	    			
    	        		tmpIntInd=k+1;
    	        		
    	        		break;
    	        		
    	    		case 2:
    	    			
    	        		tmpIntInd=k-1;
    	        		
    	        		break;
    	        		
    	    		case 3:
    	    			
    	        		tmpIntInd=k-3;
    	        		
    	        		break;    		        	
    	    		
    	    	}
    	    	
    	    	seatList.get(k).seatNum=strarray[tmpIntInd];
    	    	seatList.get(k).isSeat=boolarray[tmpIntInd];
    	    	seatList.get(k).isReserved = reservedarray[tmpIntInd];
    	    	seatList.get(k).gender = genderarray[tmpIntInd];
    	    	
    	    }//for   
    	    
		}
    
    

}
