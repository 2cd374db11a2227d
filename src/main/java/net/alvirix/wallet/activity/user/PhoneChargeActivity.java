/*
 * Shows a list of phone top-up price options and lets the user type a phone number or pick one
 * from contacts. onCreate builds the title bar, the presenter, the views and then asks the
 * presenter for the price list. Results come back through the view callbacks: updatePhoneCharge
 * fills the adapter, and updateEmpty hides the list and the input area. Two flags gate buying:
 * phoneValid, set by the number-check callbacks, and buyEnabled, taken from the status passed with
 * the price list. A row tap reaches presenter.itemClick only when both flags are true, and RxBus
 * event 1064 closes the screen.
 */
package net.alvirix.wallet.activity.user;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.PhoneChargeAdapter;
import net.alvirix.wallet.adapter.recyclerview.SpaceItemDecoration;
import net.alvirix.wallet.net.node.PhoneChargeNode;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.presenter.PhoneChargePresenter;
import net.alvirix.wallet.presenter.contract.PhoneChargeContract;
import net.alvirix.wallet.util.TitleBarBuilder;

public class PhoneChargeActivity extends BaseActivity implements View.OnClickListener, PhoneChargeContract.IPhoneChargeView {
    private RecyclerView recyclerView;
    private EditText phoneEdit;
    private TextView hintTv;
    private PhoneChargePresenter presenter;
    private PhoneChargeAdapter adapter;
    private TextView emptyTv;
    /**
     * Starts false, so no row can be bought until regularPhoneSuccess has run for the current
     * input.
     */
    private boolean phoneValid = false;
    /**
     * Replaced by the status that arrives with each price list in updatePhoneCharge.
     */
    private boolean buyEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        // The presenter must exist before initView, which hands it the phone field, and before
        // initRMethod, which uses it to request the list.
        initPresenter();
        initView();
        initRMethod();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_phone_charge;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // The RIGHT_TEXT model adds a right-side text whose click comes back to onClick as
        // title_right and opens the charge history.
        new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_TEXT)
                .setTitle(R.string.mine_phone_charge)
                .setRightText(R.string.charge_history)
                .setRightTextColor(R.color.color3)
                .setRightTextClick(this);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new PhoneChargePresenter(this, this);
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, 12));
        // The adapter starts without data; rows only appear once updatePhoneCharge calls
        // setNewData.
        adapter = new PhoneChargeAdapter(this, null);
        recyclerView.setAdapter(adapter);
        phoneEdit = (EditText) findViewById(R.id.phoneNumEdit);
        // The presenter watches this field, and its number-check results arrive through
        // regularPhoneError, regularPhoneSuccess and regularPhoneGone.
        presenter.inputListener(phoneEdit);
        hintTv = (TextView) findViewById(R.id.regularPhoneHint);
        findViewById(R.id.phoneNumImg).setOnClickListener(this);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored until both flags allow them; the tapped row is cast to
                // PriceListBean and sent with the field's current text.
                if (phoneValid && buyEnabled) {
                    presenter.itemClick(phoneEdit.getText().toString(), (PhoneChargeNode.PriceListBean) adapter.getData().get(position));
                }
            }
        });
        emptyTv = (TextView) findViewById(R.id.emptyTv);
    }

    @Override
    public void initRMethod() {
        super.initRMethod();
        presenter.getChargeList();
    }

    @Override
    public void updateEmpty() {
        // Besides the list, this also hides the input area and divider, so the user can no longer
        // enter a number.
        emptyTv.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        findViewById(R.id.inputRela).setVisibility(View.GONE);
        findViewById(R.id.line).setVisibility(View.GONE);
    }

    @Override
    public void updatePhoneCharge(List<PhoneChargeNode.PriceListBean> data, boolean status) {
        // When status is false the list is still shown, but taps do nothing because of the check
        // in the item listener.
        this.buyEnabled = status;
        emptyTv.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setNewData(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phoneNumImg:
                pickContact();
                break;
            case R.id.title_right:
                /**
                 * 跳转充值记录页面
                 */
                startActivity(new Intent(this, ChargeListActivity.class));
                break;
        }
    }

    @Override
    public void regularPhoneError() {
        // On a failed check the hint shows an error text, and the adapter is told the number is
        // not usable.
        hintTv.setTextColor(getResources().getColor(R.color.cost_tv));
        hintTv.setText(R.string.phone_charge_check);
        hintTv.setVisibility(View.VISIBLE);
        phoneValid = false;
        adapter.updatePhoneStatus(false);
    }

    @Override
    public void regularPhoneSuccess(String content) {
        hintTv.setText(content);
        hintTv.setTextColor(getResources().getColor(R.color.color2));
        hintTv.setVisibility(View.VISIBLE);
        // Only this callback makes rows buyable; the hint shows the text the caller supplies.
        phoneValid = true;
        adapter.updatePhoneStatus(true);
    }

    @Override
    public void regularPhoneGone() {
        hintTv.setVisibility(View.GONE);
        // A hidden hint also counts as invalid, so clearing or shortening the number blocks buying
        // again.
        phoneValid = false;
        adapter.updatePhoneStatus(false);
    }

    @Override
    public void updateDefaultPhone(String phone) {
        phoneEdit.setText(phone);
    }

    @Override
    public void call(RxBusEvent event) {
        super.call(event);
        switch (event.getId()) {
            // PhoneChargeSuccessActivity sends 1064 after recording a finished payment, so this
            // screen closes with it.
            case 1064:// 关闭话费充值页面
                finish();
                break;

        }
    }

    private void pickContact() {
        // Opens the system contact picker; the chosen contact returns to onActivityResult under
        // request code 6016.
        Uri uri = Uri.parse("content://contacts/people");
        Intent intent = new Intent(Intent.ACTION_PICK, uri);
        startActivityForResult(intent, 6016);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored, and a missing result Intent
        // returns early.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6016:
                    if (data == null) {
                        return;
                    }
                    //处理返回的data,获取选择的联系人信息
                    Uri uri = data.getData();
                    // readContactPhone returns an empty string when nothing is found, which clears
                    // the phone field.
                    String contact = readContactPhone(uri);
                    phoneEdit.setText(contact);
            }
        }
    }

    /**
     * First reads the picked contact's _ID, then queries the phone table for rows with that
     * CONTACT_ID and keeps the NUMBER of the first row the provider returns. For a contact with
     * two numbers, only the first row is used; both cursors are closed before returning.
     */
    private String readContactPhone(Uri uri) {
        String contactPhone = "";
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.moveToFirst()) {
                int id = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                String contactId = cursor.getString(id);
                //根据联系人的ID获取此人的电话号码
                Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                //只取第一个电话号码
                if (phones != null) {
                    if (phones.moveToFirst()) {
                        int phoneColumn = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        contactPhone = phones.getString(phoneColumn);
                    }
                    phones.close();
                }
            }
            cursor.close();
        }
        return contactPhone;
    }
}
