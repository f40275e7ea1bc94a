/*
 * Holds an integer result code and a message, both set once in the constructor and read through
 * GetRetCode and GetMessage.
 */
package com.garsavel.mobile.events;

public class WxPayOrderResultEvent {
    private int iRet;
    private String message;
    public WxPayOrderResultEvent(int _iret, String _message){
        iRet = _iret;
        message = _message;
    }
    public int GetRetCode(){
        return iRet;
    }

    public String GetMessage() {
        return message;
    }
}
