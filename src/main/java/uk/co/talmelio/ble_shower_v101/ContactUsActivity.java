/*
 * Shows six contact icons: three place a phone call straight away through ACTION_CALL, and three
 * open an email chooser with a prefilled recipient, subject and body. onCreate wires every icon to
 * onClick and asks for the CALL_PHONE permission. While that permission is missing, the call icons
 * do nothing beyond the tap animation; the email icons need no permission.
 */
package uk.co.talmelio.ble_shower_v101;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener {
	ImageView hotline_call;
	ImageView hotline_email;
	ImageView enquiry_call;
	ImageView enquiry_email;
	ImageView tech_call;
	ImageView tech_email;
	Intent email;
	Intent callIntent;
	Intent i;
	private static final String PREFERENCE_FILE_NAME = "connectionSettings";
	private static final int FILE_MODE_PRIVATE = 0;
	private SharedPreferences preferenceSettings;
	private SharedPreferences.Editor preferenceEditor;

	/**
	 * Drops the icon to 80% opacity as tap feedback, and this one instance is shared by all six
	 * icons.
	 */
	private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
	private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

	/**
	 * Returns without asking when CALL_PHONE is already granted.
	 */
	private void requestPermission() {
		int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.CALL_PHONE);

		if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
			// When the system reports that no rationale is due, an OK/Cancel dialog comes first
			// and the request is made only from its OK button; Cancel closes the dialog without
			// asking.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CALL_PHONE)) {
				showMessageOKCancel("You need to allow access to Call Phone",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityCompat.requestPermissions(ContactUsActivity.this,
										new String[]{Manifest.permission.CALL_PHONE},
										REQUEST_CODE_ASK_PERMISSIONS);
							}
						});
				// Stops here so that the request waits for the dialog instead of also firing at
				// once.
				return;
			}

			// Otherwise the system prompt is shown directly, and REQUEST_CODE_ASK_PERMISSIONS tags
			// the request for its result.
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.CALL_PHONE},
					REQUEST_CODE_ASK_PERMISSIONS);
		}

	}
	/**
	 * Passing null for the Cancel button means that button only dismisses the dialog.
	 */
	private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(ContactUsActivity.this)
				.setMessage(message)
				.setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", null)
				.create()
				.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);

		hotline_call = findViewById(R.id.hotline_call);
		hotline_email = findViewById(R.id.hotline_email);
		enquiry_call = findViewById(R.id.enquiry_call);
		enquiry_email = findViewById(R.id.enquiry_email);
		tech_call = findViewById(R.id.tech_help_call);
		tech_email = findViewById(R.id.tech_help_email);

		hotline_call.setOnClickListener(this);
		hotline_email.setOnClickListener(this);
		enquiry_call.setOnClickListener(this);
		enquiry_email.setOnClickListener(this);
		tech_call.setOnClickListener(this);
		tech_email.setOnClickListener(this);
		// Runs on every creation, so a recreated screen asks again while the permission is still
		// missing.
		requestPermission();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.hotline_call: {
				view.startAnimation(buttonClick);
				// ACTION_CALL places the call without the dialer's confirmation, which is why
				// CALL_PHONE is required.
				callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:00000000001"));
				// Without the permission, startActivity would throw a SecurityException for
				// ACTION_CALL, so the tap returns silently instead.
				if (ActivityCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				startActivity(callIntent);

				break;
			}

			case R.id.hotline_email: {
				view.startAnimation(buttonClick);
				// ACTION_SEND with type message/rfc822 restricts the chooser to apps that handle
				// email, and EXTRA_EMAIL takes an array of recipients.
				email = new Intent(Intent.ACTION_SEND);
				email.putExtra(Intent.EXTRA_EMAIL, new String[]{"orders@support.example"});
				email.putExtra(Intent.EXTRA_SUBJECT, "Need Help on Order");
				email.putExtra(Intent.EXTRA_TEXT, "Please Type Your Message.");
				email.setType("message/rfc822");
				startActivity(Intent.createChooser(email, "Choose an Email client :"));

				break;
			}

			case R.id.enquiry_call: {
				view.startAnimation(buttonClick);

				callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:00000000002"));
				if (ActivityCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				startActivity(callIntent);
				break;
			}

			case R.id.enquiry_email: {
				view.startAnimation(buttonClick);
				email = new Intent(Intent.ACTION_SEND);
				email.putExtra(Intent.EXTRA_EMAIL, new String[]{"sales@support.example"});
				email.putExtra(Intent.EXTRA_SUBJECT, "Need Help on Sales");
				email.putExtra(Intent.EXTRA_TEXT, "Please Type Your Message.");
				email.setType("message/rfc822");
				startActivity(Intent.createChooser(email, "Choose an Email client :"));

				break;
			}

			case R.id.tech_help_call: {
				view.startAnimation(buttonClick);
				callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:00000000003"));
				if (ActivityCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				startActivity(callIntent);

				break;
			}

			case R.id.tech_help_email: {
				view.startAnimation(buttonClick);
				// Declares a local Intent, so unlike the other email cases the email field keeps
				// its previous value.
				Intent email = new Intent(Intent.ACTION_SEND);
				email.putExtra(Intent.EXTRA_EMAIL, new String[]{"technicalenquiries@support.example"});
				email.putExtra(Intent.EXTRA_SUBJECT, "Need Technical Help");
				email.putExtra(Intent.EXTRA_TEXT, "Please Type Your Message.");
				email.setType("message/rfc822");
				startActivity(Intent.createChooser(email, "Choose an Email client :"));

				break;
			}
		}
	}
}
