/*
 * Edits payment details, and the form it shows depends on the user's roles from AppCredentials.
 * Drivers see bank direct-deposit fields filled from mUserInfo, while admins see an empty
 * credit-card form with a date picker for the expiry. setData() picks the visible section, the
 * bank-type field opens a checking/savings picker through onClick(), and save() validates each
 * role's fields, marking failures with a red border. Only the driver branch builds a JSON body and
 * passes it to saveInBE(); the admin branch shows a toast on success. A user holding both roles
 * runs both branches in each method.
 */
package com.valrotix.activities.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.activities.BaseActivity;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.DateUtils;
import com.valrotix.utils.StringUtil;

import org.json.JSONObject;

public class ChangePaypalActivity extends BaseSettingsActivity {
    private EditText mPaypalEditText;
    private EditText mBackAccountTypeEditText;
    private EditText mRoutingNumberEditText;
    private EditText mAccountNumberEditText;
    private EditText mCVCNumberEditText;
    private EditText mCreditCardNumberEditText;
    private Button mExpirationDateButton;
    private View mCardDetailsView;
    private LinearLayout mDirectDepositLinearLayout;

    @Override
    protected String getScreenName() {
        return null;
    }

    public static void start(BaseActivity context) {
        context.startActivity(new Intent(context, ChangePaypalActivity.class));
    }

    @Override
    protected void referenceViews() {
        super.referenceViews();

        mPaypalEditText = (EditText) findViewById(R.id.paypal);
        mBackAccountTypeEditText = (EditText) findViewById(R.id.bank_account_type);
        mRoutingNumberEditText = (EditText) findViewById(R.id.routing_number);
        mAccountNumberEditText = (EditText) findViewById(R.id.account_number);
        mCVCNumberEditText = (EditText) findViewById(R.id.cvcNumberEditText);
        mCreditCardNumberEditText = (EditText) findViewById(R.id.creditCardNumberEditText);
        mExpirationDateButton = (Button) findViewById(R.id.expirationDateButton);
        // Registers this activity as the listener, so its onClick() override opens the
        // account-type picker when this field is tapped.
        mBackAccountTypeEditText.setOnClickListener(this);

        mCardDetailsView = findViewById(R.id.cardDetails);

        mDirectDepositLinearLayout = (LinearLayout) findViewById(R.id.directDepositLinearLayout);
    }

    @Override
    public void save() {
        // The driver branch needs a non-empty roles list containing "Driver"; contains() is
        // case-sensitive.
        if (CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) && (AppCredentials.getInstance().roles.contains("Driver"))) {
            String bankAccountType = mBackAccountTypeEditText.getText().toString();

            // An empty account type ends the driver branch with no border change and no message.
            if (StringUtil.isNotNullNorEmpty(bankAccountType)) {
                String routingNumber = mRoutingNumberEditText.getText().toString();

                // The routing number must be exactly 9 characters: "12345678" gets a red border,
                // while "123456789" or "xxxxx6789" passes.
                if (routingNumber.length() == 9) {
                    mRoutingNumberEditText.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_edittext));
                    String accountNumber = mAccountNumberEditText.getText().toString();

                    if (StringUtil.isNotNullNorEmpty(accountNumber)) {
                        mAccountNumberEditText.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_edittext));

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("bank_account_type", bankAccountType);

                            // A value containing an x in either case is left out of the body. For
                            // example, with account "xxxx4321" only the type and the routing
                            // number are sent.
                            if (!routingNumber.toLowerCase().contains("x")) {
                                obj.put("bank_routing", routingNumber);
                            }

                            if (!accountNumber.toLowerCase().contains("x")) {
                                obj.put("bank_account", accountNumber);
                            }

                            // saveInBE is inherited from the base settings class, which defines
                            // how the body is sent.
                            saveInBE(obj.toString());
                        } catch (Exception ex) {
                            CLog.e(this, ex.getLocalizedMessage(), ex);
                        }
                    } else {
                        mAccountNumberEditText.setBackground(ContextCompat.getDrawable(this, R.drawable.rect_red_border));
                    }
                } else {
                    mRoutingNumberEditText.setBackground(ContextCompat.getDrawable(this, R.drawable.rect_red_border));
                }
            }
        }

        if (CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) && (AppCredentials.getInstance().roles.contains("Admin"))) {
            if (StringUtil.isNotNullNorEmpty(mCreditCardNumberEditText.getText().toString())) {
                mCreditCardNumberEditText.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_bg_edittext_yellow));

                // The CVC must be 3 or 4 characters long; the expiry button text is not checked
                // here.
                if ((mCVCNumberEditText.getText().length() == 3) || (mCVCNumberEditText.getText().length() == 4)) {
                    mCVCNumberEditText.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_bg_edittext_yellow));
                    // The admin input is only validated, and this branch builds no request.
                    Toast.makeText(this, getString(R.string.success), Toast.LENGTH_SHORT).show();
                } else {
                    mCVCNumberEditText.setBackground(ContextCompat.getDrawable(this, R.drawable.rect_red_border));
                }
            } else {
                mCreditCardNumberEditText.setBackground(ContextCompat.getDrawable(this, R.drawable.rect_red_border));
            }
        }
    }

    @Override
    public void setData() {
        // The admin block runs first. For a user with both roles, the driver block below then
        // reverses the visibility, leaving the deposit section shown and the card section hidden.
        if (CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) && (AppCredentials.getInstance().roles.contains("Admin"))) {
            mCardDetailsView.setVisibility(View.VISIBLE);
            mDirectDepositLinearLayout.setVisibility(View.GONE);
            mCVCNumberEditText.setText("");
            mCreditCardNumberEditText.setText("");
            mExpirationDateButton.setText("");

            // The expiry is set only through this picker, and the lines above clear it first, so
            // each setData call starts it empty.
            mExpirationDateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DateUtils().showDatePickerDialog(ChangePaypalActivity.this, new DateUtils.OnDateSetListener() {
                        @Override
                        public void onDateSet(String date) {
                            // The picker's M-d-yyyy result is reformatted to MM/yyyy for the
                            // button text.
                            String dateFormat = DateUtils.formatDateToDisplay(date, "MM/yyyy", "M-d-yyyy");
                            mExpirationDateButton.setText(dateFormat);
                        }
                    });
                }
            });
        }

        if (CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) && (AppCredentials.getInstance().roles.contains("Driver"))) {
            mDirectDepositLinearLayout.setVisibility(View.VISIBLE);
            mCardDetailsView.setVisibility(View.GONE);
            // If mUserInfo holds bank values containing an x, save() leaves them out of the
            // request unless the user retypes them.
            mPaypalEditText.setText(mUserInfo.paypal);
            mBackAccountTypeEditText.setText(mUserInfo.bankAccountType);
            mRoutingNumberEditText.setText(mUserInfo.bankRouting);
            mAccountNumberEditText.setText(mUserInfo.bankAccount);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.bank_account_type) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setTitle("");
            builder.setItems(new CharSequence[]{getString(R.string.checking), getString(R.string.savings)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Index 0 maps to checking and 1 to savings, matching the order of the
                            // array passed to setItems.
                            if (which == 0) {
                                mBackAccountTypeEditText.setText(R.string.checking);
                            } else if (which == 1) {
                                mBackAccountTypeEditText.setText(R.string.savings);
                            }

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });

            builder.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_paypal;
    }
}
