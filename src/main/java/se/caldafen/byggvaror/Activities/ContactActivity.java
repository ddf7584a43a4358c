package se.caldafen.byggvaror.Activities;

import android.os.Bundle;

import se.caldafen.byggvaror.R;

/**
 * Customer service: text, phone and e-mail as links.
 */
public class ContactActivity extends ReusableActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		getSupportActionBar().setSelectedNavigationItem(3);
	}
}
