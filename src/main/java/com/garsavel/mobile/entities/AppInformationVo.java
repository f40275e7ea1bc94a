/*
 * Serializable record of site and version details, including whether a newer version exists and
 * whether the update is forced.
 */
package com.garsavel.mobile.entities;

import java.io.Serializable;

public class AppInformationVo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String SiteCode;
	public String Title;
	public String Description;
	public String Version;
	public String AppUrl;
	public boolean Forcible;
	public boolean existNew;
	public String splashImage;
}
