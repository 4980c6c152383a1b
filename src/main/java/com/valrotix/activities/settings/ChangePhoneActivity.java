/*
 * Lets the user edit a phone number and styles the screen by role. Users with no roles or with the
 * Driver role get the driver fonts and text colour; others get the business look with a yellow
 * field background. setData() fills the field from mUserInfo, and save() sends the text as the
 * "phone" entry of a JSON body through saveInBE().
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

public class ChangePhoneActivity extends BaseSettingsActivity {
    private EditText mPhoneEditText;
    private TextView mPhoneTextView;

    @Override
    protected String getScreenName() {
        return null;
    }

    public static void start(BaseActivity context) {
        context.startActivity(new Intent(context, ChangePhoneActivity.class));
    }

    @Override
    public void save() {
        try {
            JSONObject obj = new JSONObject();
            // The text is sent as typed, with no format or emptiness check, so an empty field
            // sends an empty string.
            obj.put("phone", mPhoneEditText.getText().toString());

            saveInBE(obj.toString());
        } catch (Exception ex) {
            CLog.e(this, ex.getLocalizedMessage(), ex);
        }
    }

    @Override
    public void setData() {
        // A null or empty roles list counts as driver here, matching the edit-text block below.
        mPhoneTextView.setTypeface(
                ((!CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) || (AppCredentials.getInstance().roles.contains("Driver")))
                        ? mMosterratRegular
                        : mRobotoRegular));
        mPhoneTextView.setTextColor(
                ((!CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) || (AppCredentials.getInstance().roles.contains("Driver")))
                        ? getResources().getColor(R.color.text)
                        : getResources().getColor(R.color.text_business)));


        // This mirrors the condition above: only a non-empty roles list that lacks "Driver" takes
        // the business styling.
        if (CollectionsUtil.isNotNullNorEmpty(AppCredentials.getInstance().roles) && (!AppCredentials.getInstance().roles.contains("Driver"))) {
            mPhoneEditText.setBackgroundResource(R.drawable.selector_bg_edittext_yellow);
            mPhoneEditText.setTypeface(mRobotoRegular);
            mPhoneEditText.setTextColor(getResources().getColor(R.color.text_business));
        } else {
            mPhoneEditText.setTypeface(mMuliRegular);
            mPhoneEditText.setTextColor(getResources().getColor(R.color.text));
        }

        // The text is set after the styling, so it shows in whichever typeface and colour were
        // chosen above.
        mPhoneEditText.setText(mUserInfo.phone);
    }

    @Override
    protected void referenceViews() {
        super.referenceViews();

        // The title is set after super.referenceViews() has run, inside the view-referencing step
        // rather than in init.
        setTitle(R.string.edit);

        mPhoneEditText = (EditText) findViewById(R.id.phone);
        mPhoneTextView = (TextView) findViewById(R.id.phoneTextView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }
}
