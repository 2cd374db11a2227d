/*
 * Offers five account kinds in a dialog and opens CreateWalletAccountActivity for the one tapped.
 * Each of the five buttons maps to a number from 1 to 5, which is passed in the "object" extra.
 * Tapping the cancel image or the root view only dismisses the dialog.
 */
package net.alvirix.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.CreateWalletAccountActivity;

public class WalletAccountTypeDialog extends Dialog implements View.OnClickListener {

    private Context context;

    /**
     * Uses the transparent dialog style when no theme is given.
     */
    public WalletAccountTypeDialog(Context context) {
        this(context, R.style.dialog_transparent);
    }

    /**
     * The context is kept so that clicks can start the creation activity from it.
     */
    public WalletAccountTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wallet_account_type);
        findViewById(R.id.type1).setOnClickListener(this);
        findViewById(R.id.type2).setOnClickListener(this);
        findViewById(R.id.type3).setOnClickListener(this);
        findViewById(R.id.type4).setOnClickListener(this);
        findViewById(R.id.type5).setOnClickListener(this);
        findViewById(R.id.cancleImg).setOnClickListener(this);
        findViewById(R.id.root).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancleImg:
            case R.id.root:
                this.dismiss();
                break;
            case R.id.type1:
                openCreateAccount(1);
                break;
            case R.id.type2:
                openCreateAccount(2);
                break;
            case R.id.type3:
                openCreateAccount(3);
                break;
            case R.id.type4:
                openCreateAccount(4);
                break;
            case R.id.type5:
                openCreateAccount(5);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the activity from the stored context and then dismisses, so the dialog is gone once
     * the creation screen opens.
     */
    private void openCreateAccount(int type) {
        Intent intent = new Intent(context, CreateWalletAccountActivity.class);
        intent.putExtra("object", (int) type);
        context.startActivity(intent);
        dismiss();
    }
}
