/*
 * Shows a form for one dealer employee, in either add or edit mode. init reads an optional
 * Parceler-wrapped DealerEmployee from the intent. When that employee has a non-empty id, init
 * fetches it again from BackendService by id, and setData copies the result into the text fields
 * and role check boxes. Tapping update copies the form back into the same DealerEmployee, creating
 * one in add mode, and shows a toast if any editable text field is blank. referenceViews must run
 * before init, because init writes the toolbar title through mCustomToolbar.
 */
package com.valrotix.activities.settings;

import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotix.R;
import com.valrotix.activities.BaseActivity;
import com.valrotix.models.DealerEmployee;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.utils.StringUtil;
import com.valrotix.widgets.CustomToolbar;

import org.parceler.Parcels;

public class EmployeeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the Parcels.wrap result that holds the employee to edit.
     * EmployeeManagementActivity sets it when a list row is tapped and leaves it out for the add
     * button.
     */
    public static final String DEALER_EMPLOYEE_KEY = "dealerEmployee";

    private CustomToolbar mCustomToolbar;
    private RelativeLayout mUsernameRelativeLayout;
    private EditText mAccountEditText;
    private EditText mEmailEditText;
    private TextView mUsernameTextView;
    private EditText mFirstNameEditText;
    private EditText mLastNameEditText;
    private EditText mPhoneEditText;
    private EditText mEmployeeIDEditText;
    /**
     * One check box for each boolean role flag on DealerEmployee: setData writes them and update
     * reads them back.
     */
    private CheckBox mAdministratorCheckBox, mTripAdministratorCheckBox, mPaymentAuthorizerCheckBox, mDriverCheckBox;
    private Button mRemoveButton;
    private Button mUpdateButton;
    /**
     * Starts as the employee passed in the intent, is replaced by the copy fetched from the
     * server, and is edited in place by update. It stays null in add mode until update creates
     * one.
     */
    private DealerEmployee mDealerEmployee;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_employee;
    }

    @Override
    protected int getRootViewId() {
        return R.id.rootView;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void referenceViews() {
        mCustomToolbar = findViewById(R.id.customToolbar);
        mUsernameRelativeLayout = findViewById(R.id.usernameRelativeLayout);
        mAccountEditText = findViewById(R.id.accountEditText);
        mEmailEditText = findViewById(R.id.emailEditText);
        mUsernameTextView = findViewById(R.id.usernameTextView);
        mFirstNameEditText = findViewById(R.id.firstNameEditText);
        mLastNameEditText = findViewById(R.id.lastNameEditText);
        mPhoneEditText = findViewById(R.id.phoneEditText);
        mEmployeeIDEditText = findViewById(R.id.employeeIdEditText);
        mAdministratorCheckBox = findViewById(R.id.administratorCheckBox);
        mTripAdministratorCheckBox = findViewById(R.id.tripAdministratorCheckBox);
        mPaymentAuthorizerCheckBox = findViewById(R.id.paymentAuthorizerCheckBox);
        mDriverCheckBox = findViewById(R.id.driverCheckBox);
        mRemoveButton = findViewById(R.id.removeButton);
        mUpdateButton = findViewById(R.id.updateButton);

        // Both buttons share this activity as their listener, and onClick tells them apart by view
        // id.
        mRemoveButton.setOnClickListener(this);
        mUpdateButton.setOnClickListener(this);
        mCustomToolbar.hideLogo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home/up item closes the screen without saving anything.
            case android.R.id.home:
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void init() {
        // Extras are read only when present, so an intent started with none (the add button)
        // leaves mDealerEmployee null.
        if (getIntent().getExtras() != null) {
            mDealerEmployee = Parcels.unwrap(getIntent().getParcelableExtra(DEALER_EMPLOYEE_KEY));
        }

        // Edit mode needs both an object and a non-empty id. An employee with a null or empty id
        // falls into add mode with no network call.
        if (mDealerEmployee != null && StringUtil.isNotNullNorEmpty(mDealerEmployee.id)) {
            showLoading(true);
            mCustomToolbar.setTitleText(getString(R.string.edit) + " " + getString(R.string.employee_details));
            // The fetched record replaces the one passed in, so the form shows the server's fields
            // rather than those from the list. Any other result value is ignored and the form
            // stays empty.
            new BackendService().getDealerEmployee(mDealerEmployee.id, new DataLayerHandler(this) {
                @Override
                public void onResponse(Result result) {
                    if (result.value instanceof DealerEmployee) {
                        mDealerEmployee = (DealerEmployee) result.value;
                        setData();
                    }
                }
            });
        } else {
            mCustomToolbar.setTitleText(getString(R.string.add) + " " + getString(R.string.employee_details));
        }
    }

    /**
     * Fills the form from mDealerEmployee and ends the loading state started in init.
     */
    private void setData() {
        if (mDealerEmployee != null) {
            // The username row and remove button are made visible only here, which runs only after
            // a successful fetch, so they appear only in edit mode.
            mUsernameRelativeLayout.setVisibility(View.VISIBLE);
            mRemoveButton.setVisibility(View.VISIBLE);

            // Each text field is set only when its value is non-empty, so a null or empty value
            // leaves whatever text the field already holds.
            if (StringUtil.isNotNullNorEmpty(mDealerEmployee.username)) {
                mUsernameTextView.setText(mDealerEmployee.username);
            }

            if (StringUtil.isNotNullNorEmpty(mDealerEmployee.firstName)) {
                mFirstNameEditText.setText(mDealerEmployee.firstName);
            }

            if (StringUtil.isNotNullNorEmpty(mDealerEmployee.lastName)) {
                mLastNameEditText.setText(mDealerEmployee.lastName);
            }

            if (StringUtil.isNotNullNorEmpty(mDealerEmployee.email)) {
                mEmailEditText.setText(mDealerEmployee.email);
            }

            if (StringUtil.isNotNullNorEmpty(mDealerEmployee.phone)) {
                mPhoneEditText.setText(mDealerEmployee.phone);
            }

            if (StringUtil.isNotNullNorEmpty(mDealerEmployee.employeeId)) {
                mEmployeeIDEditText.setText(mDealerEmployee.employeeId);
            }

            if (StringUtil.isNotNullNorEmpty(mDealerEmployee.accountName)) {
                mAccountEditText.setText(mDealerEmployee.accountName);
            }

            // The booleans are applied without a condition, so every role box matches the record,
            // whether checked or cleared.
            mAdministratorCheckBox.setChecked(mDealerEmployee.isAdmin);
            mTripAdministratorCheckBox.setChecked(mDealerEmployee.isTripAdmin);
            mDriverCheckBox.setChecked(mDealerEmployee.isDriver);
            mPaymentAuthorizerCheckBox.setChecked(mDealerEmployee.isPaymentAuthorizer);
        }

        showLoading(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.removeButton:
                remove();
                break;
            case R.id.updateButton:
                update();
                break;
        }
    }

    private void remove() {

    }

    /**
     * Copies the form into mDealerEmployee before validating, so the object holds the typed values
     * even when validation fails.
     */
    private void update() {
        if (mDealerEmployee == null) {
            mDealerEmployee = new DealerEmployee();
        }
        // Appending an empty string turns the Editable into a String, and an empty field yields an
        // empty string rather than null.
        mDealerEmployee.firstName = mFirstNameEditText.getText() + "";
        mDealerEmployee.lastName = mLastNameEditText.getText() + "";
        mDealerEmployee.email = mEmailEditText.getText() + "";
        mDealerEmployee.phone = mPhoneEditText.getText() + "";
        mDealerEmployee.employeeId = mEmployeeIDEditText.getText() + "";
        mDealerEmployee.accountName = mAccountEditText.getText() + "";
        mDealerEmployee.isAdmin = mAdministratorCheckBox.isChecked();
        mDealerEmployee.isDriver = mDriverCheckBox.isChecked();
        mDealerEmployee.isPaymentAuthorizer = mPaymentAuthorizerCheckBox.isChecked();
        mDealerEmployee.isTripAdmin = mTripAdministratorCheckBox.isChecked();

        if (!validate()) {
            Toast.makeText(this, getString(R.string.please_fill_the_details), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false at the first empty field among the six editable ones, checked in the order
     * listed. The username is a read-only TextView and is not checked. For example, a blank first
     * name fails at the first check, whatever else is filled in.
     */
    private boolean validate() {
        EditText[] editTexts = {mFirstNameEditText, mLastNameEditText, mEmailEditText, mPhoneEditText, mEmployeeIDEditText, mAccountEditText};
        for (EditText editText : editTexts) {
            if (editText.getText().toString().length() == 0)
                return false;
        }
        return true;
    }
}
