/*
 * Serializable record holding one advertisement's text fields, all stored as strings, with no
 * logic.
 */
package com.garsavel.mobile.entities;

import java.io.Serializable;

public class AdMultilmage implements Serializable{
    public String id;
    public String image_url;
    public String title;
    public String forward_url;
    public String create_time;
}
