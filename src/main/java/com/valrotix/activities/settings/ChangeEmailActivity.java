/*
 * Edits the user's email. setData styles the label and the field by role and shows
 * mUserInfo.email, and save sends the field's text through saveInBE as an "email" JSON body.
 */
package com.valrotix.activities.settings;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valrotix.R;
import com.valrotix.activities.BaseActivity;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;

import org.json.JSONObject;

public class ChangeEmailActivity extends BaseSettingsActivity {

    private EditText mEmailEditText;
    private TextView mEmailTextView;

    public static void start(BaseActivity baseActivity) {
        baseActivity.startActivity(new Intent(baseActivity, ChangeEmailActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_email;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void save() {
        // No check on the address happens here. A JSON error is logged and nothing is sent.
        try {
            final JSONObject json = new JSONObject();
            json.put("email", mEmailEditText.getText().toString());
            saveInBE(json.toString());
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void setData() {
        // Styling follows AppCredentials roles, and roles containing "Driver" get the driver
        // colours and fonts. Null or empty roles count as driver for both the label and the field.
        mEmailTextView.setTextColor((!CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) || AppCredentials.getInstance().roles.contains("Driver")) ? getResources().getColor(R.color.text) : getResources().getColor(R.color.text_business));
        mEmailTextView.setTypeface((!CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) || AppCredentials.getInstance().roles.contains("Driver")) ? mMosterratRegular : mRobotoRegular);
        // This is the exact negation of the condition above. Only a non-empty role list without
        // "Driver" gets the yellow background and business styling, and every other case,
        // including no roles, gets the driver font and colour.
        if (CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) && !AppCredentials.getInstance().roles.contains("Driver")) {
            mEmailEditText.setBackgroundResource(R.drawable.selector_bg_edittext_yellow);
            mEmailEditText.setTypeface(mRobotoRegular);
            mEmailEditText.setTextColor(getResources().getColor(R.color.text_business));
        } else {
            mEmailEditText.setTypeface(mMuliRegular);
            mEmailEditText.setTextColor(getResources().getColor(R.color.text));
        }
        // mUserInfo is used without a null check, so it must be loaded before setData runs.
        mEmailEditText.setText(mUserInfo.email);
    }

    @Override
    protected void referenceViews() {
        // The base views are referenced first. Both lookups here must run before setData, which
        // uses them without null checks.
        super.referenceViews();
        mEmailEditText = (EditText) findViewById(R.id.email);
        mEmailTextView = (TextView) findViewById(R.id.emailTextView);
    }
}
