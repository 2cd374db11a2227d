/*
 * Offers a sheet of event-day categories; tapping one closes the dialog and opens
 * AddEventDayActivity with two integer extras for the choice, while the cancel image or the
 * background just closes it.
 */
package net.alvirix.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.user.eventday.AddEventDayActivity;

public class EventDayTypeDialog extends Dialog implements View.OnClickListener {
	private Context context;

	public EventDayTypeDialog(Context context) {
		this(context, R.style.dialog_transparent);
	}

	public EventDayTypeDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_event_day_type);
		initListeners();
	}

	private void initListeners() {
		findViewById(R.id.wageTv).setOnClickListener(this);
		findViewById(R.id.pocketTv).setOnClickListener(this);
		findViewById(R.id.otherIncomeTv).setOnClickListener(this);
		findViewById(R.id.rentTv).setOnClickListener(this);
		findViewById(R.id.installmentTv).setOnClickListener(this);
		findViewById(R.id.otherCostTv).setOnClickListener(this);
		findViewById(R.id.cancleImg).setOnClickListener(this);
		findViewById(R.id.root).setOnClickListener(this);
		findViewById(R.id.phoneChargeTv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each option maps to a pair for openAddEventDay; the second value is 1 for wage, pocket
		// and other income and 0 for the rest, so other cost and other income share the first
		// value 0 and differ only in the second.
		switch (v.getId()) {
			case R.id.phoneChargeTv:
				openAddEventDay(5, 0);
				break;
			case R.id.installmentTv:
				openAddEventDay(2, 0);
				break;
			case R.id.otherCostTv:
				openAddEventDay(0, 0);
				break;
			case R.id.otherIncomeTv:
				openAddEventDay(0, 1);
				break;
			case R.id.rentTv:
				openAddEventDay(1, 0);
				break;
			case R.id.pocketTv:
				openAddEventDay(4, 1);
				break;
			case R.id.wageTv:
				openAddEventDay(3, 1);
				break;
			case R.id.cancleImg:
			case R.id.root:
				dismiss();
				break;
		}
	}

	private void openAddEventDay(int object, int object2) {
		// Closes the dialog first, then starts the activity with the pair under the keys object
		// and object2.
		dismiss();
		Intent intent = new Intent(context, AddEventDayActivity.class);
		intent.putExtra("object", object);
		intent.putExtra("object2", object2);
		context.startActivity(intent);
	}
}
