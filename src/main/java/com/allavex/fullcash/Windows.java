/*
 * Shows the user's account and device identifiers from AppStatic and lets a user with no referral
 * yet submit one. When AppStatic.userRefId is positive, the entry row is hidden and the stored id
 * is shown instead. Otherwise the submit button sends the typed id through
 * UserFunctions.UserSubmitRef.
 */
package com.allavex.fullcash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allavex.fullcash.userfunctions.UserFunctions;

public class Windows extends BaseFragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.windows_frag, container, false);
		
		// The invitation code and the user id fields both show AppStatic.userId.
		TextView invitationCode = (TextView) view.findViewById(R.id.invitationCode);
		invitationCode.setText(AppStatic.userId);
		
		TextView userId = (TextView) view.findViewById(R.id.userId);
		userId.setText(AppStatic.userId);
		
		TextView deviceId = (TextView) view.findViewById(R.id.deviceId);
		deviceId.setText(AppStatic.userDeviceId);
		
		TextView imeiId = (TextView) view.findViewById(R.id.imeiId);
		imeiId.setText(AppStatic.userIMEIId);
		
		final EditText refText = (EditText) view.findViewById(R.id.refId);
		// Zero or a negative value counts as no referral, so the entry row stays visible and
		// viewRefId stays as laid out.
		if(AppStatic.userRefId > 0) {
			LinearLayout editRefId = (LinearLayout) view.findViewById(R.id.editRefId);
			editRefId.setVisibility(View.GONE);
			TextView viewRefId = (TextView) view.findViewById(R.id.viewRefId);
			viewRefId.setText(String.valueOf(AppStatic.userRefId));
			viewRefId.setVisibility(View.VISIBLE);
		} else {
			Button btnSubmitRef = (Button) view.findViewById(R.id.submitRef);
			btnSubmitRef.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View v) {
				    	String refId = refText.getText().toString();
				        // Only emptiness is checked; the text goes to UserSubmitRef as typed.
				        if(refId.isEmpty()){
			        		Toast.makeText(getActivity(), "Reference ID is required!", Toast.LENGTH_LONG).show();
			        	} else {
			        		UserFunctions userFunctions = new UserFunctions(getActivity());
			        		userFunctions.UserSubmitRef(refId);
			        	}
				    }
				});
		}
		
		return view;
	}

}
