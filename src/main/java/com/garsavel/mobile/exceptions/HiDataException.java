/*
 * Checked exception carrying its own public ErrorCode and Message fields; ActiveActivity shows the
 * Message field, not getMessage().
 */
package com.garsavel.mobile.exceptions;

@SuppressWarnings("serial")
public class HiDataException extends Exception
{

	public static final int ERROR_RESULT_UNKNOW=-100;
	private static final long serialVersionUID = 1L;
	
	public int ErrorCode;
	public String Message;
}
