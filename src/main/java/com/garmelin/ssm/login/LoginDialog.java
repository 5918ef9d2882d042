package com.garmelin.ssm.login;

import android.app.ProgressDialog;
import android.content.Context;

import com.garmelin.ssm.R;

/** The spinner shown while logging in; it cannot be cancelled. */
public class LoginDialog extends ProgressDialog {

	public LoginDialog(Context context) {
		super(context);
		setProgressStyle(STYLE_SPINNER);
		setMessage(context.getText(R.string.Connecting));
		setCancelable(false);
	}
}
