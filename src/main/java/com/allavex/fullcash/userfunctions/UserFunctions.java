/*
 * Builds a request map for one of four server actions and starts a new UserClientHttp task with
 * the stored activity on each call. Every map carries a "tag" that selects the action and a URL
 * entry under the key the task looks up for that tag. Calls return at once; the results are
 * handled later by the task's handlers.
 */
package com.allavex.fullcash.userfunctions;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserFunctions {
	/**
	 * Field initializers run in order, so each endpoint is fixed from _baseUrl when the object is
	 * built; changing _baseUrl afterwards does not affect them.
	 */
	private String _baseUrl = "http://app-server.example/";
	private String _loginUrl = _baseUrl + "default/app/login";
	private String _registerUrl = _baseUrl + "default/app/register";
	private String _submitRefUrl = _baseUrl + "default/app/submit-ref";
	private String _updatePointUrl = _baseUrl + "default/app/update-point";
	
	private Activity _act;
	
    public UserFunctions(Activity act) {
    	_act = act;
    }
    
    public void UserLogin(String IMEIId, String androidId) {
    	Map<String, String> params = new LinkedHashMap<String, String>();
    	params.put("tag", "login");
    	params.put("IMEIId", IMEIId);
    	params.put("androidId", androidId);
    	params.put("loginUrl", _loginUrl);
    	// A fresh task is created per call because an AsyncTask instance can be executed only
    	// once.
    	UserClientHttp uch = new UserClientHttp(_act);
    	uch.execute(params);
    }
    
    /**
     * Every argument must be non-null, since the task URL-encodes each one; a null fails the
     * request and no handler runs.
     */
    public void UserRegister(String fullname, String username, String email, String secondEmail, String password, String repassword) {    	
    	Map<String, String> params = new LinkedHashMap<String, String>();
    	params.put("tag", "register");
    	params.put("txt_name", fullname);
    	params.put("txt_username", username);
    	params.put("txt_email", email);
    	params.put("txt_second_email", secondEmail);
    	params.put("txt_password", password);
    	params.put("txt_repassword", repassword);
    	params.put("registerUrl", _registerUrl);
    	UserClientHttp uch = new UserClientHttp(_act);
    	uch.execute(params);
    }
    
    public void UserSubmitRef(String refId) {
    	Map<String, String> params = new LinkedHashMap<String, String>();
    	params.put("tag", "submitRef");
    	params.put("refId", refId);
    	params.put("submitRefUrl", _submitRefUrl);
    	UserClientHttp uch = new UserClientHttp(_act);
    	uch.execute(params);
    }
    
    /**
     * curPoints, paymentMethod and paymentAccount must be non-null for the same reason as in
     * UserRegister.
     */
    public void UpdatePoints(String curPoints, String imeiId, String deviceId, String paymentMethod, String paymentAccount) {
    	Map<String, String> params = new LinkedHashMap<String, String>();
    	params.put("tag", "updatePoint");
    	params.put("curPoints", curPoints);
    	params.put("imeiId", imeiId);
    	params.put("deviceId", deviceId);
    	params.put("paymentMethod", paymentMethod);
    	params.put("paymentAccount", paymentAccount);
    	params.put("updatePointUrl", _updatePointUrl);
    	UserClientHttp uch = new UserClientHttp(_act);
    	uch.execute(params);
    }
}
