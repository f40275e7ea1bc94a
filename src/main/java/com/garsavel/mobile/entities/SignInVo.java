/*
 * Public mutable holder of three integer fields, Points, Status and Integral, each defaulting to
 * 0.
 */
package com.garsavel.mobile.entities;

public class SignInVo {

    public int Points;
    public int Status;
    public int Integral;

}
