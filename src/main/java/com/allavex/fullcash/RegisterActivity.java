/*
 * Shows the sign-up form and routes already-registered users away. onCreate first records the
 * device's IMEI and Android ID in the shared AppStatic fields that the rewards and profile tabs
 * later read. If AppStatic.isUser is set, it then jumps to the main screen, and onResume repeats
 * that check so a user who registered meanwhile is forwarded on return. The register button
 * validates the fields and hands them to UserFunctions.UserRegister, while the login link swaps
 * this screen for the login screen.
 */
package com.allavex.fullcash;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allavex.fullcash.userfunctions.UserFunctions;

public class RegisterActivity extends Activity{
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        
        // Reading the IMEI needs the phone-state permission; without it getDeviceId throws
        // SecurityException, and both that case and a null result store an empty string, so later
        // readers never get null.
        try {
            String imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            AppStatic.userIMEIId = imei == null ? "" : imei;
        } catch (SecurityException e) {
            AppStatic.userIMEIId = "";
        }
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AppStatic.userDeviceId = androidId == null ? "" : androidId;
        
        // Base of the implicit intent actions; appending ".appactivity" or ".login" only resolves
        // if an activity is registered for that exact action.
        final String intentAction = "com.allavex.fullcash";
        // finish() only schedules closing, so the rest of onCreate still runs and wires up the
        // form even when the user is forwarded.
        if(AppStatic.isUser) {
        	Intent intent = new Intent(intentAction+".appactivity");
            startActivity(intent);
            finish();
        }
        
        TextView loginScreen = (TextView) findViewById(R.id.link_to_login);
        
        final ProgressBar registerPBar = (ProgressBar) findViewById(R.id.registerProgressBar);
        registerPBar.setVisibility(View.GONE);
        
        final EditText email = (EditText) findViewById(R.id.txt_email);
    	final EditText fullName = (EditText) findViewById(R.id.txt_fullname);
    	final EditText username = (EditText) findViewById(R.id.txt_username);
    	final EditText secondEmail = (EditText) findViewById(R.id.txt_secondemail);
    	final EditText password = (EditText) findViewById(R.id.txt_password);
    	final EditText repassword = (EditText) findViewById(R.id.txt_repassword);

    	final Button btnRegister = (Button) findViewById(R.id.btnRegister);
    	btnRegister.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {
    			// The button is hidden and the progress bar shown before validation, so a second
    			// tap cannot start another submission; only the failing-validation branch restores
    			// them here.
    			btnRegister.setVisibility(View.INVISIBLE);
    			registerPBar.setVisibility(View.VISIBLE);
    			String txt_email = email.getText().toString();
    			String txt_password = password.getText().toString();
    			String txt_fullname = fullName.getText().toString();
    			String txt_username = username.getText().toString();
    			String txt_secondEmail = secondEmail.getText().toString();
    			String txt_repassword = repassword.getText().toString();
    			if(txt_email.isEmpty() || txt_password.isEmpty() || txt_fullname.isEmpty() || txt_username.isEmpty() || txt_secondEmail.isEmpty()){
    				Toast.makeText(getBaseContext(), "All fields are required!", Toast.LENGTH_LONG).show();
    				registerPBar.setVisibility(View.GONE);
    				btnRegister.setVisibility(View.VISIBLE);
    	        } else {
    	        	UserFunctions userFunction = new UserFunctions(RegisterActivity.this);
    	        	userFunction.UserRegister(txt_fullname, txt_username, txt_email, txt_secondEmail, txt_password, txt_repassword);
    	        }
    		}
    	});
                
        loginScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(intentAction+".login");
                finish();
                startActivity(intent);
            }
        });
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		if(AppStatic.isUser) {
	        	Intent intent = new Intent(this.getBaseContext(), AppActivity.class);
	            startActivity(intent);
	            finish();
	    }
	}
    
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
