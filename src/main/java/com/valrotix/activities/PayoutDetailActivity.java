/*
 * Shows a payout's detail by placing a PayoutDetailFragment in the container, built from a
 * Parcels-wrapped Payout extra or, failing that, from the deep-link id. It reuses the
 * payment-detail layout and the same replaceFragment back-stack handling as the payment screen.
 * Back leaves the screen unless mIsBackDisabled is set, in which case a toast is shown.
 */
package com.valrotix.activities;

import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valrotix.R;
import com.valrotix.fragments.payments.PayoutDetailFragment;
import com.valrotix.models.Payout;
import com.valrotix.utils.StringUtil;
import com.valrotix.widgets.CustomToolbar;

import org.parceler.Parcels;

public class PayoutDetailActivity extends BaseActivity {

    private CustomToolbar mCustomToolbar;
    /**
     * When true, back shows a toast instead of closing; it starts as false.
     */
    private boolean mIsBackDisabled = false;
    public final static String PAYOUT = "payout";
    private Payout mPayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_detail;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void referenceViews() {
        mCustomToolbar = (CustomToolbar) findViewById(R.id.customToolbar);
        mCustomToolbar.hideLogo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void init() {
        if (getIntent().getExtras() != null) {

            if (getIntent().getExtras().containsKey(PAYOUT)) {
                mPayout = (Payout) Parcels.unwrap(getIntent().getExtras().getParcelable(PAYOUT));
            }
        }

        // The title is fixed and does not depend on which extra was supplied.
        mCustomToolbar.setTitleText(getString(R.string.payout_detail));

        // A payout extra takes precedence over the deep-link id; with neither, no fragment is
        // added.
        if(mPayout!=null) {
            replaceFragment(PayoutDetailFragment.newInstance(mPayout), "PayoutDetailFragment", false);
        } else if (StringUtil.isNotNullNorEmpty(mDeepLinkID)) {
            replaceFragment(PayoutDetailFragment.newInstance(mDeepLinkID), "PayoutDetailFragment", false);
        }

    }


    /**
     * Pops a visible fragment with the same tag, or the whole stack when isClearAll is set, then
     * replaces the container, records one back-stack entry and commits even after the state has
     * been saved.
     */
    public void replaceFragment(Fragment fragment, String fragmentTag, boolean isClearAll) {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (isClearAll) {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            Fragment mFragment = manager.findFragmentByTag(fragmentTag);
            if (mFragment != null && mFragment.isVisible()) {
                //don't readd this fragment
                manager.popBackStack();
            }

        }
        transaction.replace(R.id.fragment, fragment, fragmentTag);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        transaction.addToBackStack(fragmentTag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (!mIsBackDisabled) {
            // finish() comes first so that back leaves the screen instead of popping the single
            // fragment entry and leaving the container empty.
            finish();
            super.onBackPressed();
        } else {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.to_continue_submit_expense), Toast.LENGTH_SHORT).show();
        }
    }

}
