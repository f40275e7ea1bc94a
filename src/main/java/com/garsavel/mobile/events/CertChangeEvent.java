/*
 * Immutable holder of one integer count, set by the constructor and returned by getCount.
 */
package com.garsavel.mobile.events;

public class CertChangeEvent {
    private int productCount;
    public CertChangeEvent(int _count){
        productCount = _count;
    }
    public int getCount(){
        return productCount;
    }
}
