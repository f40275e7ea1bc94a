/*
 * Holds a boxed login flag fixed at construction; it may be null, and IsLogined returns it
 * unchanged.
 */
package com.garsavel.mobile.events;

public class LoginStatusChangedEvent {
    private Boolean isLogined;
    public LoginStatusChangedEvent(Boolean _isLogined){
        isLogined = _isLogined;
    }
    public Boolean IsLogined(){
        return isLogined;
    }
}
