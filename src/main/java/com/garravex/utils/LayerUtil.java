/*
 * Turns a position in a paged list of twelve items per page into a floor label: 1, 2 and 3 map to
 * fixed words and any other number n to n plus 楼.
 */
package com.garravex.utils;

public class LayerUtil {

	/**
	 * When type is true the label counts from the start: num=1, i=5, j=0 gives r=5, i is not below
	 * r, so h=1. When type is false it counts back from length: length=30, j=4, num=1, i=5 gives
	 * h=26. An i below r moves h by r-i in each case.
	 */
	@SuppressWarnings("null")
    public static String  set(boolean type ,int num,int j,int i,int length ){
       
        if(type ){
            int   h;  
            int   r=(num-1)*12+(        i%12==0?12:i%12); 
            if(i<r){
                h=1+(j+(r-i));
            }
            else h=1+j;
            switch (h) {
            case 1:
               return "沙发";
            case 2:
               return "板凳";
                    case 3:
               return "地板";
            default:
                return h+"楼"; 
            }
            
            
        }else{
            int   h;  
            
            int           mm=(num-1)*12 ;
            int   r=mm+(   i%12==0?12:i%12 );
            if(i<r){
                int pt=length-j;
                
                h=pt-(r-i);
            }
            else h=length-j;
            switch (h) {
            case 1:
                return "沙发";
            case 2:
                return "板凳";
                     case 3:
                return "地板";
            default:
                return h+"楼"; 
            }
        }
}
}
