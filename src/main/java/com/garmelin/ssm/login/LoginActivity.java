/*
 * Fills the form from the saved server info and starts the intro once per fresh launch. On the
 * intro's result it either finishes or reveals the form. Submitting the form checks that every
 * field has text, saves the server info and the auto-login choice, and runs the intro again.
 */
package com.garmelin.ssm.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.garmelin.ssm.R;
import com.garmelin.ssm.common.IntroActivity;
import com.garmelin.ssm.util.PrefUtil;
import com.samsung.techwin.crypto.NumberParser;

/**
 * The launcher. It starts the intro, which logs in with the saved server when auto-login is on;
 * the form shows when the intro comes back with result 0 (no auto-login) or 2 (log-in failed).
 * Result 1 means the intro has started the home screen.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private View form;
	private EditText addressText;
	private EditText portText;
	private EditText userIdText;
	private EditText passwordText;
	private CheckBox autoLoginCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		form = findViewById(R.id.Login_Form);
		addressText = (EditText) findViewById(R.id.Address_EditText);
		portText = (EditText) findViewById(R.id.Port_EditText);
		userIdText = (EditText) findViewById(R.id.UserId_EditText);
		passwordText = (EditText) findViewById(R.id.Password_EditText);
		autoLoginCheck = (CheckBox) findViewById(R.id.AutoLogin_CheckBox);
		((Button) findViewById(R.id.Login_Button)).setOnClickListener(this);

		ServerInfo info = PrefUtil.loadServerInfo();
		addressText.setText(info.address);
		// A negative saved port is shown as an empty field.
		portText.setText(info.port < 0 ? "" : String.valueOf(info.port));
		userIdText.setText(info.userId);
		passwordText.setText(info.password);
		autoLoginCheck.setChecked(PrefUtil.getBoolean("auto_login"));
		// Skipped on recreation, so a rotation does not start a second intro.
		if (savedInstanceState == null) {
			startIntro(autoLoginCheck.isChecked());
		}
	}

	private void startIntro(boolean autoLogin) {
		startActivityForResult(new Intent(this, IntroActivity.class).putExtra("AutoLogin", autoLogin), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			finish();
			return;
		}
		// Any result other than 1, including a cancelled intro, leaves the form visible.
		form.setVisibility(View.VISIBLE);
		if (resultCode == 2) {
			Toast.makeText(this, R.string.Login_Failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Fields are checked in screen order, and whitespace alone counts as blank. Only the first
		// blank field gets its hint as the error and takes focus.
		for (EditText field : new EditText[] { addressText, portText, userIdText, passwordText }) {
			if (field.getText().toString().trim().length() == 0) {
				field.setError(field.getHint());
				field.requestFocus();
				return;
			}
		}
		ServerInfo info = new ServerInfo();
		// Only the address is trimmed; user id and password are kept exactly as typed.
		info.address = addressText.getText().toString().trim();
		info.port = NumberParser.parseInt(portText.getText().toString(), -1);
		info.userId = userIdText.getText().toString();
		info.password = passwordText.getText().toString();
		PrefUtil.saveServerInfo(info);
		PrefUtil.putBoolean("auto_login", autoLoginCheck.isChecked());
		// Always true here, so this attempt logs in whatever the checkbox says; the checkbox only
		// decides the next launch.
		startIntro(true);
	}
}
