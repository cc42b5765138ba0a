/*
 * Holds the outcome of a tag request: a return code with an optional error message, the unit id,
 * extras and two metadata strings. Each new object starts at RETURN_OK, and isValid treats any
 * code from 0 to 99 as success.
 */
package com.telritec.mobile.news.entity;

import android.os.Bundle;

public class WallyTagsInfo
{
	public static final int RETURN_OK = 0;
	/**
	 * Lies outside the 0 to 99 range, so a result set to this code reports isValid as false.
	 */
	public static final int RETURN_NOTJSON = 101;
	
	private int returnCode;
	private String errorMessage;
	private String unitId;
	private Bundle extras;
	
	private String nuggAdContent; //metadata
	private String nuggAdStyle; //metadata
	
	public WallyTagsInfo()
	{
		returnCode = RETURN_OK;
	}
	
	public String getUnitId()
	{
		return unitId;
	}
	
	public void setUnitId(String unitId)
	{
		this.unitId = unitId;
	}
	
	public Bundle getExtras()
	{
		return extras;
	}
	
	public void setExtras(Bundle extras)
	{
		this.extras = extras;
	}
	
	public String getNuggAdStyle()
	{
		return nuggAdStyle;
	}
	
	public void setNuggAdStyle(String nuggAdStyle)
	{
		this.nuggAdStyle = nuggAdStyle;
	}
	
	public String getNuggAdContent()
	{
		return nuggAdContent;
	}
	
	public void setNuggAdContent(String nuggAdContent)
	{
		this.nuggAdContent = nuggAdContent;
	}
	
	public int getReturnCode()
	{
		return returnCode;
	}
	
	public void setReturnCode(int returnCode)
	{
		this.returnCode = returnCode;
	}
	
	public String getErrorMessage()
	{
		return errorMessage;
	}
	
	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}
	
	public boolean isValid()
	{
		// For example 0 gives true, while 101 or -1 gives false.
		return returnCode >= 0 && returnCode < 100;
	}
	
	/**
	 * The error message is not printed.
	 */
	public String toString()
	{
		return "WallyTagsInfo{" +
				  "returnCode='" + this.returnCode + '\'' +
				  "unitId='" + this.unitId + '\'' +
				  ", extras=" + this.extras +
				  ", nuggAdContent='" + this.nuggAdContent + '\'' +
				  ", nuggAdStyle='" + this.nuggAdStyle + '\'' +
			   '}';
	}
}
