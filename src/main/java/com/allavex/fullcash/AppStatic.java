/*
 * Process-wide mutable state for the signed-in user and the cached network list, plus a lenient
 * string-to-Integer parser.
 */
package com.allavex.fullcash;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStatic 
{
	public static boolean isUser = false;
	public static String userId = "";
	public static String points;
	public static JSONObject userInfo = null;
	public static String userDeviceId = "";
	public static String userIMEIId = "";
	public static String username;
	public static String email;
	public static int userRefId = 0;
	
	public static ArrayList<Object> arrNetworkList;
	
	/**
	 * Copies fields from userInfo in a fixed order, and userInfo must be non-null. A missing key
	 * throws, leaving that field and all later ones unchanged; e.g. with no "deviceId",
	 * userDeviceId, userId and userRefId keep their old values.
	 */
	public static void createUserInfo()
	{
		points = "0.00";
		try 
		{
			points = userInfo.getString("points");
			userIMEIId = userInfo.getString("imeiId");
			userDeviceId = userInfo.getString("deviceId");
			userId = userInfo.getString("id");
			userRefId = userInfo.getInt("refId");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	public static Integer str2Int(String str) 
	   {
	        Integer i = null;
	        if (str == null || str.length() == 0) {
	            return i;
	        }
	        try 
	        {
	            i = Integer.parseInt(str);
	        } 
	        catch (NumberFormatException nfe) 
	        {
	            // Fallback: a '-' anywhere makes the result negative and only digits before the
	            // first '.' count, e.g. "-3.9" gives -3, "5-" gives -5, ".5" gives 0, "abc" gives
	            // null; a digit run too long for int still throws.
	            String negMode = "";
	            int index = str.indexOf('-');
	            if (index != -1) {
	                negMode = "-";
	            }
	            str = str.replaceAll("-", "");
	            index = str.indexOf('.');
	            if (index != -1) {
	                str = str.substring(0, index);
	                if (str.length() == 0) {
	                    return 0;
	                }
	            }
	            str = str.replaceAll("[^\\d]", "");
	            if (str.length() == 0) {
	                return i;
	            }
	            i = Integer.parseInt(negMode + str);
	        }
	        return i;
	    }
}
