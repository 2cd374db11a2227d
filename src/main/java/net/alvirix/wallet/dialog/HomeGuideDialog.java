/*
 * Full-screen guide overlay on a transparent theme that closes when its root view is tapped.
 */
package net.alvirix.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import net.alvirix.wallet.R;

public class HomeGuideDialog extends Dialog implements View.OnClickListener {
	private Context context;

	public HomeGuideDialog(Context context) {
		this(context, R.style.dialog_transparent);
	}

	public HomeGuideDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_home_guide);
		findViewById(R.id.root).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the root view is registered, so any click this dialog receives dismisses it.
		dismiss();
	}
}
