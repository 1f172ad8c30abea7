/*
 * Collects a name and feedback text, validates them, and hands an email-style message to a chooser
 * of sending apps. onCreate attaches per-keystroke checks and IME "next" checks to both fields.
 * The send button runs verificaNome and then verificaFeedback, and stops at the first error, which
 * it shows as a toast. When both pass, the subject and body are filled from string-resource format
 * templates and a block of device details is appended. sendFeedbackMessage then starts the chooser
 * and closes this screen; the RootAccess flag read from the launching intent only changes the root
 * line of the device block.
 */
package com.misaza.mobile.apps.wifi.password.Recovery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class Suporte extends BaseActivity {

	/**
	 * Filled from the "Root_Access" intent extra and left false when the activity is started
	 * without extras.
	 */
	boolean RootAccess = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suporte);

		setMyActionBar();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			RootAccess = extras.getBoolean("Root_Access");
		}

		EditText editTextName = (EditText) findViewById(R.id.EditTextName);
		EditText editTextFeedbackBody = (EditText) findViewById(R.id.EditTextFeedbackBody);

		// InputValidator flags problems while the user types; the EmptyTextListener instances
		// below run the full validation when the keyboard's next action is pressed.
		editTextName.addTextChangedListener(new InputValidator(editTextName));
		editTextFeedbackBody
				.addTextChangedListener(new InputValidator(editTextFeedbackBody));

		editTextName.setOnEditorActionListener(new EmptyTextListener(
				editTextName));
		editTextFeedbackBody.setOnEditorActionListener(new EmptyTextListener(
				editTextFeedbackBody));

		Button btn_SendFeedback = (Button) findViewById(R.id.ButtonSendFeedback);
		btn_SendFeedback.setOnClickListener(onClick_SendFeedback);
	}

	@SuppressLint("NewApi")
	private void setMyActionBar() {
		// On API 11 and up, the layout's own top bar is hidden and the platform action bar's up
		// arrow takes its place; that arrow arrives in onOptionsItemSelected as android.R.id.home.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				LinearLayout barra_topo = (LinearLayout) findViewById(R.id.barra_de_topo);
				barra_topo.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@SuppressLint("NewApi")
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// The up arrow behaves exactly like the back button.
		case android.R.id.home:
			this.onBackPressed();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	View.OnClickListener onClick_SendFeedback = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// The views are read again at click time, so the validation and the message use
				// the text as it is when the button is pressed.
				EditText et = (EditText) findViewById(R.id.EditTextName);
				String name = et.getText().toString();
				et = (EditText) findViewById(R.id.EditTextFeedbackBody);
				String feedback = et.getText().toString();

				// The name is checked before the feedback, so a click shows at most one toast even
				// when both fields are invalid.
				String auxName = verificaNome(name);
				if (auxName != null) {
					Toast.makeText(Suporte.this, auxName, Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					String auxFeedback = verificaFeedback(feedback);
					if (auxFeedback != null) {
						Toast.makeText(Suporte.this, auxFeedback,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

				Spinner spn = (Spinner) findViewById(R.id.SpinnerFeedbackType);
				String feedbackType = spn.getSelectedItem().toString();
				CheckBox cb = (CheckBox) findViewById(R.id.CheckBoxResponse);
				boolean bRequiresResponse = cb.isChecked();

				String subject = formatFeedbackSubject(feedbackType);
				String nameAndFeedback = formatFeedbackMessage(feedbackType,
						name, feedback, bRequiresResponse);
				String phone_info = deviceInformation();
				String message = nameAndFeedback + phone_info;
				sendFeedbackMessage(subject, message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * True when any three consecutive characters are equal: "Joooe" is true, "Jooe" is false.
	 * Strings shorter than 3 are always false.
	 */
	private static boolean have3CharsInRowEqual(String s) {
		boolean result = false;
		if (s.length() >= 3)
			try {
				// The loop stops at length - 2 so that index i + 2 stays inside the string.
				for (int i = 0; i < s.length() - 2; i++)
					if (s.charAt(i) == s.charAt(i + 1)
							&& s.charAt(i + 1) == s.charAt(i + 2))
						return true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		return result;
	}

	private static boolean haveNumericDigitAndSpecialChar(String s) {
		boolean result = false;
		for (int i = 0; i < s.length(); i++) {
			char caractere = s.charAt(i);
			// Returns true at the first digit or printable ASCII symbol: 33–47 is '!' to '/',
			// 58–64 is ':' to '@', 91–96 is '[' to '`', and 123–126 is '{' to '~'. Either kind
			// alone is enough, so "Ana1" and "Ana!" are both true. Letters, the space (32) and
			// non-ASCII characters never match, so "Ana Lu" is false.
			if ((caractere >= '0' && caractere <= '9')
					|| (caractere >= 33 && caractere <= 47)
					|| (caractere >= 58 && caractere <= 64)
					|| (caractere >= 91 && caractere <= 96)
					|| (caractere >= 123 && caractere <= 126)) {
				result = true;
				break;
			}
		}
		return result;
	}

	private boolean donateVersion() {
		// Compares the myPackageName string resource, ignoring case, with the fixed donate package
		// name.
		String myAppName = getResources().getString(R.string.myPackageName);
		return myAppName
				.equalsIgnoreCase("com.misaza.mobile.apps.wifi.password.Recovery.donate");
	}

	private String deviceInformation() {
		String app_name = null;
		String app_version = null;
		String brand = null;
		String model = null;
		String sdk = null;
		String release = null;
		String language = null;
		String rooted = null;
		try {

			app_name = "\n" + getResources().getString(R.string.app_title_market);
			app_version = " | v"
					+ getPackageManager()
							.getPackageInfo(
									getResources().getString(
											R.string.myPackageName), 0).versionName;
			String rawManufacturer = Build.MANUFACTURER;
			// Capitalises only the first letter, so "samsung" becomes "Samsung" and "HTC" becomes
			// "Htc".
			String manufacturer = rawManufacturer.substring(0, 1).toUpperCase()
					+ rawManufacturer.substring(1).toLowerCase();
			brand = "\n" + getResources().getString(R.string.brand) + ": "
					+ manufacturer;
			model = "\n" + getResources().getString(R.string.model) + ": "
					+ Build.MODEL;
			sdk = "\n" + getResources().getString(R.string.sdk) + ": "
					+ Build.VERSION.SDK_INT;
			release = "\n" + getResources().getString(R.string.release) + ": "
					+ Build.VERSION.RELEASE;
			language = "\n"
					+ getResources().getString(R.string.language)
					+ ": "
					+ getResources().getConfiguration().locale.getLanguage()
					+ "-"
					+ getResources().getConfiguration().locale.getCountry();
			String rootAnswer;
			if (RootAccess)
				rootAnswer = getResources().getString(R.string.yes);
			else
				rootAnswer = getResources().getString(R.string.no);
			rooted = "\n"
					+ getResources().getString(R.string.root_access) + ": "
					+ rootAnswer;

		} catch (Exception e) {
			e.printStackTrace();
		}

		String traco = "\n";

		// The length includes the leading newline of app_name.
		int lenght = app_name.length() + app_version.length();

		// Separator line about 1.5 times as long as the app name and version
		do {
			// Worked example: app_name "\nApp" (4 characters) plus " | v1.0" (7 characters) gives
			// 11, so dashes are added until traco reaches 17 characters (1 newline and 16 dashes).
			// The do-while always adds at least one dash.
			traco += "-";
		} while (traco.length() < lenght * 1.5);

		// The same separator line opens and closes the device block, and four newlines put space
		// between it and the user's text.
		return "\n\n\n\n" + traco + app_name + app_version + brand + model
				+ sdk + release + language + rooted + traco + "\n";
	}

	protected String formatFeedbackSubject(String feedbackType) {

		String nomeApp = getResources().getString(R.string.app_title_market);

		// Donate builds get the donate label after the app name in the subject.
		if (donateVersion())
			nomeApp += " ("
					+ getResources().getString(R.string.donate) + ")";

		String strFeedbackSubjectFormat = getResources().getString(
				R.string.feedbackmessagesubject_format);
		// The template gets the app name as its first argument and the feedback type as its
		// second.
		return String.format(strFeedbackSubjectFormat, nomeApp,
				feedbackType);

	}

	protected String formatFeedbackMessage(String feedbackType, String name,
			String feedback, boolean bRequiresResponse) {
		String strFeedbackFormatMsg = getResources().getString(
				R.string.feedbackmessagebody_format);
		String strRequiresResponse = getResponseString(bRequiresResponse);
		// The body template's arguments come in this order: type, feedback text, name, then the
		// reply-wanted answer.
		String strFeedbackMsg = String.format(strFeedbackFormatMsg,
				feedbackType, feedback, name, strRequiresResponse);
		return strFeedbackMsg;
	}

	protected String getResponseString(boolean bRequiresResponse) {
		return bRequiresResponse ? getResources().getString(
				R.string.feedbackmessagebody_responseyes) : getResources()
				.getString(R.string.feedbackmessagebody_responseno);
	}

	public void sendFeedbackMessage(String subject, String message) {
		final Intent messageIntent = new Intent(Intent.ACTION_SEND);
		messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		String[] destinatarios = { "support@feedback.example" };
		// EXTRA_EMAIL takes a String array of recipients.
		messageIntent.putExtra(Intent.EXTRA_EMAIL, destinatarios);
		messageIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		messageIntent.setType("plain/text");

		messageIntent.putExtra(Intent.EXTRA_TEXT, message);

		String strSendEMailWith = getResources().getString(
				R.string.send_email_with);

		startActivity(Intent.createChooser(messageIntent, strSendEMailWith));
		// The form closes as soon as the chooser starts, so coming back from the mail app does not
		// return to it.
		finish();
	}

	public String verificaNome(String name) {
		String error = null;

		// The checks run in order, and only the first failure is returned; null means the name is
		// valid. For example, "" asks for a name, "Jo3" is rejected for its digit, "J" is too
		// short, "aa" is a single repeated character, "Annna" has three equal characters in a row,
		// and "Anna" passes.
		if (name == null || name.equals("")) {
			error = getResources().getString(R.string.fill_name);
		} else if (haveNumericDigitAndSpecialChar(name)) {
			error = getResources().getString(R.string.no_numbers);
		} else if (name.length() < 2) {
			error = getResources().getString(R.string.name_too_short);
		} else if (name.matches("(.)\\1*")) {
			error = getResources().getString(R.string.kidding_me_name);
		} else if (have3CharsInRowEqual(name)) {
			error = getResources().getString(R.string.check_your_name);
		}

		return error;
	}

	public String verificaFeedback(String feedback) {

		String error = null;

		// The same sequence as verificaNome but without the digit-and-symbol rule, so feedback may
		// contain numbers and punctuation.
		if (feedback == null || feedback.equals("")) {
			error = getResources().getString(R.string.fill_feedback);
		} else if (feedback.length() < 2) {
			error = getResources().getString(R.string.feedback_too_short);
		} else if (feedback.matches("(.)\\1*")) {
			error = getResources().getString(R.string.kidding_me_feedback);
		} else if (have3CharsInRowEqual(feedback)) {
			error = getResources().getString(R.string.check_your_feedback);
		}

		return error;
	}

	private class InputValidator implements TextWatcher {
		private EditText et;

		private InputValidator(EditText editText) {
			et = editText;
		}

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// An emptied field gets no error here; emptiness is caught by the send button and the
			// next-action checks.
			if (s.length() != 0) {
				String text;

				// Switching on the view id lets this one watcher class serve both fields.
				switch (et.getId()) {

				case R.id.EditTextName:
					text = s.toString();
					if (haveNumericDigitAndSpecialChar(text)) {
						et.setError(getResources().getString(
								R.string.no_numbers));
					}
					break;
				case R.id.EditTextFeedbackBody:
					text = s.toString();
					if (text == null || text.equals("")) {
						et.setError(getResources().getString(
								R.string.fill_feedback));
					}
					break;
				}
			}
		}
	}

	private class EmptyTextListener implements TextView.OnEditorActionListener {
		private EditText et;

		public EmptyTextListener(EditText editText) {
			et = editText;
		}

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			// Only the next action triggers validation, and returning false leaves the default
			// handling, such as moving focus, in place.
			if (actionId == EditorInfo.IME_ACTION_NEXT) {
				String name = et.getText().toString();
				// The feedback field uses verificaFeedback, and any other field goes through
				// verificaNome.
				String error = (et.getId() == R.id.EditTextFeedbackBody) ? verificaFeedback(name) : verificaNome(name);
				if (error != null) {
					et.setError(error);
				}
			}
			return false;
		}

	}
}
