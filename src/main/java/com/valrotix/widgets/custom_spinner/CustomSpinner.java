/*
 * A text view that acts as a drop-down: tapping it opens an AlertDialog holding a RecyclerView
 * list, and picking a row writes that row's short form into the view. The list type, read from the
 * listType attribute or set later, chooses which string-array resources fill the shared adapter,
 * and setData can replace the lists directly. The adapter, the stored position and the last dialog
 * are kept across openings, so the position drives the dialog title, the highlighted row and the
 * scroll offset. setSpinnerItemSelectListener must be called for row taps to do anything.
 */
package com.valrotix.widgets.custom_spinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;
import com.valrotix.utils.StringUtil;

import java.util.Arrays;
import java.util.List;

public class CustomSpinner extends AppCompatTextView implements View.OnClickListener {

    /**
     * List type codes, compared against the listType attribute value and used as switch keys by
     * the adapter's row factory.
     */
    public static final int STATE = 1;
    public static final int DELIVERY_ISSUES = 2;
    public static final int COUNTRY = 3;

    private Context mContext;
    private int mListType;
    /**
     * Full text of the current entry, while the view itself shows the short form.
     */
    private String mText;

    private List<String> mData;

    /**
     * Parallel to mData by index; only the state type loads it, and other types leave it as it
     * was.
     */
    private List<String> mAbbreviation;

    protected CustomSpinnerListAdapter mCustomSpinnerListAdapter;
    /**
     * Index into mData of the current entry, 0 before any pick.
     */
    protected int mPosition;

    protected RecyclerView mRecyclerView;
    protected OnSpinnerItemSelectListener mOnSpinnerItemSelectListener;

    protected AlertDialog mAlertDialog;

    public CustomSpinner(Context context) {
        super(context);
        init(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {

        mContext = context;

        setOnClickListener(this);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomSpinner, 0, 0);
        // A missing attribute falls back to the state list.
        int listType = a.getInteger(R.styleable.CustomSpinner_listType, STATE);
        a.recycle();

        // The adapter must exist before setListType runs, because setAdapter only forwards data to
        // an existing adapter.
        if (mCustomSpinnerListAdapter == null) {

            mCustomSpinnerListAdapter = new CustomSpinnerListAdapter();
        }

        setListType(listType);
    }


    /**
     * The type is stored even when no case matches; the lists then stay as they were and the
     * adapter builds empty rows.
     */
    public void setListType(int listType) {

        this.mListType = listType;

        switch (listType) {

            case STATE:
                mData = Arrays.asList(mContext.getResources().getStringArray(R.array.state));
                mAbbreviation = Arrays.asList(mContext.getResources().getStringArray(R.array.state_abbreviation));
                break;

            case DELIVERY_ISSUES:
                mData = Arrays.asList(mContext.getResources().getStringArray(R.array.deliveryIssues));

                break;

            case COUNTRY:
                mData = Arrays.asList(mContext.getResources().getStringArray(R.array.country));
                break;
        }

        setAdapter();
    }

    public void setSelectedText(String selectedText) {
    }


    public void setData(List<String> data, List<String> abbreviations) {
        mData = data;
        mAbbreviation = abbreviations;

        setAdapter();
    }


    /**
     * Only moves the stored index and, if a dialog list already exists, its scroll; the shown text
     * does not change.
     */
    public void setSelection(int position) {

        mPosition = position;

        if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            mRecyclerView.getLayoutManager().scrollToPosition(mPosition);
        }
    }

    @Override
    public void onClick(View v) {

        mText = getText().toString();

        // When the view shows something, the title becomes the full entry at mPosition, e.g. the
        // state name behind a shown abbreviation; when it is empty, the empty text is the title.
        if (StringUtil.isNotNullNorEmpty(mText)) {
            mText = mData.get(mPosition);
        }

        showSpinner(v.getContext(), mText);
    }


    public void setSpinnerItemSelectListener(OnSpinnerItemSelectListener spinnerItemSelectListener) {

        mOnSpinnerItemSelectListener = spinnerItemSelectListener;

        if (mCustomSpinnerListAdapter != null) {

            // The adapter receives a wrapper, so every pick first updates this view and closes the
            // dialog before the caller's listener hears of it; mAlertDialog is set by showSpinner,
            // so picks only arrive while a dialog exists.
            mCustomSpinnerListAdapter.setSpinnerItemSelectListener(new OnSpinnerItemSelectListener() {
                @Override
                public void onSpinnerItemClick(String text, String abbreviation, int position) {

                    mText = text;
                    setText(abbreviation);
                    mPosition = position;
                    mAlertDialog.dismiss();

                    if (mOnSpinnerItemSelectListener != null) {

                        mOnSpinnerItemSelectListener.onSpinnerItemClick(text, abbreviation, position);
                    }
                }
            });
        }
    }


    public void showSpinner(Context context, String title) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Delivery issues get a fixed message as a custom title view instead of the passed title.
        if (mListType == DELIVERY_ISSUES) {
            TextView titleContent = new TextView(context);
            titleContent.setText(context.getResources().getString(R.string.delivery_issues_msg));
            titleContent.setPadding(20, 30, 20, 30);
            titleContent.setTextSize(14);
            titleContent.setBackgroundResource(R.color.white);
            titleContent.setTextColor(ContextCompat.getColor(context, R.color.black));

            builder.setCustomTitle(titleContent);
        } else {

            //title
            builder.setTitle(title);
        }

        //Inflate view
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_spinner_list, null);
        // The one adapter is shared by each dialog's fresh RecyclerView, so it is detached from
        // the previous list before being attached to the new one.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
        mRecyclerView = view.findViewById(R.id.spinnerRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        if (mCustomSpinnerListAdapter != null) {
            // Setting the selection before attaching lets the first bind already highlight the
            // current row.
            mCustomSpinnerListAdapter.setSelected(mPosition);
        }

        mRecyclerView.setAdapter(mCustomSpinnerListAdapter);

        if (mRecyclerView.getLayoutManager() != null) {
            mRecyclerView.getLayoutManager().scrollToPosition(mPosition);
        }

        builder.setView(view);
        builder.setCancelable(true);

        // Kept so the item-click wrapper can dismiss this dialog.
        mAlertDialog = builder.show();
    }

    private void setAdapter() {

        if (mCustomSpinnerListAdapter != null) {

            mCustomSpinnerListAdapter.setData(mListType, mData, mAbbreviation);
        }
    }
}
