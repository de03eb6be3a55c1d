/*
 * Lets the user cash out points: a spinner picks the amount, a radio group picks the payout
 * method, and a text field takes the account for that method. The chosen method is carried in the
 * text field's hint. The submit handler reads that hint back and sends it to
 * UserFunctions.UpdatePoints with the reduced balance and the device identifiers held in
 * AppStatic.
 */
package com.allavex.fullcash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.allavex.fullcash.userfunctions.UserFunctions;

public class Rewards extends BaseFragment {	

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		super.onCreateView(inflater, container, savedInstanceState);
		View rewards = inflater.inflate(R.layout.rewards_frag, container, false);
		final Spinner spinner = (Spinner) rewards.findViewById(R.id.amount);
		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
		        R.array.amount_array, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);
		final EditText amountName = (EditText) rewards.findViewById(R.id.amountName);
		final RadioGroup radioGroup = (RadioGroup) rewards.findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		        @Override
		        public void onCheckedChanged(RadioGroup group, int checkedId) {
		        	amountName.setText("");
		            // The checked id becomes the button's position in the group; positions 0 to 2
		            // set the hint, and any other value, such as -1 when nothing is checked,
		            // leaves the previous hint in place.
		            int index = radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()));
		            switch(index){
		            case 0:
		            	amountName.setHint("Paypal");
		            	break;
		            case 1:
		            	amountName.setHint("Payza");
		            	break;
		            case 2:
		            	amountName.setHint("Amazon");
		            	break;
		            }
		        }
		    });
		Button submitWithdrawn = (Button)rewards.findViewById(R.id.submitWithdrawn);
		submitWithdrawn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int pointNeeded = 0;
				
				// Mapping is by position, so it relies on R.array.amount_array listing its amounts
				// in this order; any position other than 0 to 3 keeps pointNeeded at 0.
				int indexSpinner = spinner.getSelectedItemPosition();
				switch(indexSpinner){
				case 0:
					pointNeeded = 500;
					break;
				case 1:
					pointNeeded = 1000;
					break;
				case 2:
					pointNeeded = 2500;
					break;
				case 3:
					pointNeeded = 5000;
					break;					
				}
				// A null from str2Int is treated like too few points. The new balance is computed
				// here and sent as text: with points "3000" and position 2, 3000 - 2500 sends
				// "500".
				Integer currentPoints = AppStatic.str2Int(AppStatic.points);
				if(currentPoints == null || currentPoints < pointNeeded) {
					Toast.makeText(getActivity(), "Not enough points", Toast.LENGTH_SHORT).show();
				} else {
					String curPoints = Integer.toString(currentPoints-pointNeeded);
		        	UserFunctions uf = new UserFunctions(getActivity());
		        	CharSequence method = amountName.getHint();
		        	uf.UpdatePoints(curPoints, AppStatic.userIMEIId, AppStatic.userDeviceId,
		        			method == null ? "" : method.toString(), amountName.getText().toString());
				}
			}
		});
		
		return rewards;
	}

}
