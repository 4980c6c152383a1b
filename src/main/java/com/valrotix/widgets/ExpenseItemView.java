/*
 * Draws one labelled cost row whose look depends on an integer type, with an optional dot leader,
 * receipt thumbnail, row number and info icon. init reads the label, value, dots flag and type
 * from XML attributes and applies them through the same public setters that callers use. setData
 * binds an Expense, routes its cost through the rounding setter, and forwards info icon taps with
 * that expense to the registered listener. The type kept in mType also steers later calls:
 * setValue, for example, hides the row only for type 2.
 */
package com.valrotix.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.models.Expense;
import com.valrotix.utils.NumberUtils;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.image.ImageLoader;

public class ExpenseItemView extends RelativeLayout{
    private View mParentView;
    private TextView mLabelTextView;
    private TextView mValueTextView;
    private TextView mPaymentTypeNoTextView;
    private View mDotsView;
    private View mCenterDotsView;
    private ImageView mInfoImageView;
    private ImageView mReceiptImageView;

    /**
     * These defaults apply when the view is built from code or the attribute is absent: dots
     * shown, type 1.
     */
    private boolean mIsDotsVisible = true;
    private int mType = 1;

    private String mLabel;
    private String mValue;

    public interface OnExpenseItemClickListener {
        void onInfoClick(Expense expense);
    }

    private OnExpenseItemClickListener mOnExpenseItemClickListener;

    public void setOnExpenseItemClickListener(OnExpenseItemClickListener onExpenseItemClickListener) {
        mOnExpenseItemClickListener = onExpenseItemClickListener;
    }

    public ExpenseItemView(Context context) {
        super(context);
        init(context, null);
    }

    public ExpenseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExpenseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ExpenseItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.widget_expense_item_view, this);
        mParentView = findViewById(R.id.expenseItemParentView);
        mLabelTextView = findViewById(R.id.labelTextView);
        mValueTextView = findViewById(R.id.valueTextView);
        mPaymentTypeNoTextView = findViewById(R.id.paymentTypeNoTextView);
        mDotsView = findViewById(R.id.dotsView);
        mCenterDotsView = findViewById(R.id.centerDotsView);
        mInfoImageView = findViewById(R.id.infoImageView);
        mReceiptImageView = findViewById(R.id.receiptImageView);
        // A view created without XML attributes keeps the layout's own look until callers use the
        // setters.
        if(attrs == null)
            return;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ExpenseItemView, 0, 0);
        // styleable indices: 0 = label, 1 = dots visible, 2 = type, 3 = value
        if(a.hasValue(0)){
            mLabel = a.getString(0);
        }

        if(a.hasValue(3)){
            mValue = a.getString(3);
        }

        if(a.hasValue(1)){
            mIsDotsVisible = a.getBoolean(1, true);
        }

        if(a.hasValue(2)){
            mType = a.getInteger(2, 1);
        }


        a.recycle();

        // setType runs first, and type 3 sets mIsDotsVisible to false, so the showDots call that
        // follows also hides the dots; for the other types the XML dots flag decides.
        setType(mType);
        showDots(mIsDotsVisible);
        setLabel(mLabel);
        setValue(mValue);
    }

    public void showDots(boolean isDotsVisible){
        mIsDotsVisible = isDotsVisible;
        mDotsView.setVisibility(isDotsVisible ? View.VISIBLE : View.GONE);
    }

    public void setType(int type){
        mType = type;

        // Type 3 uses one text colour, drops the dot leader and shows the centre dots, info icon,
        // receipt and row number. Type 2 uses grey for both texts, and type 1 uses a dark grey
        // label on a black value. Any other number keeps the current colours.
        if(mType == 3){
            mLabelTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text));
            mValueTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text));
            showDots(false);
        }else if(mType == 2){
            mLabelTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray7));
            mValueTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray7));
        }else if(mType == 1){
            mLabelTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
            mValueTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }

        // The font is loaded from assets on each call. Only type 1 applies it and gets the smaller
        // 12sp label; every other type gets 15sp.
        Typeface mTypeface = Typeface.createFromAsset(getResources().getAssets(),getResources().getString(R.string.montserrat_regular));
        if(mType == 1){

            mLabelTextView.setTypeface(mTypeface);
            mValueTextView.setTypeface(mTypeface);
            mLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }else{
            mLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        mCenterDotsView.setVisibility(mType == 3 ? VISIBLE : GONE);
        mInfoImageView.setVisibility(mType == 3 ? VISIBLE : GONE);
        mReceiptImageView.setVisibility(mType == 3 ? VISIBLE : GONE);
        mPaymentTypeNoTextView.setVisibility(mType == 3 ? VISIBLE : GONE);
    }

    public void setLabel(String label){
        mLabel = label;
        mLabelTextView.setText(mLabel);
    }

    public void setValue(String value){
        // Null is stored as an empty string, so mValue is never null after this call.
        if(value == null)
            value = "";
        mValue = value;
        if(StringUtil.isNotNullNorEmpty(value)){
            mValueTextView.setText(getResources().getString(R.string.currency_symbol)+mValue);
        }else{
            // An empty value shows the currency symbol with 0.00, and for type 2 the whole row is
            // hidden as well.
            mValueTextView.setText(getResources().getString(R.string.currency_symbol)+"0.00");
            if(mType == 2){
                mParentView.setVisibility(GONE);
            }
        }

    }

    /**
     * Keeps the unrounded text in mValue but displays the rounded form; a value that rounds to
     * "0.00" shows the not-available string with no currency symbol.
     */
    public void setRoundedValue(String value){
        if(value == null)
            value = "";
        mValue = value;

        value = NumberUtils.round(value);
        if("0.00".equalsIgnoreCase(value)){
            value = getResources().getString(R.string.n_a);
        }else{
            value = getResources().getString(R.string.currency_symbol)+value;
        }
        mValueTextView.setText(value);
    }

    /**
     * Unlike the String overload, this one stores the rounded text in mValue.
     */
    public void setRoundedValue(Double value){
        String roundedValue = NumberUtils.round(value);
        mValue = roundedValue;
        if("0.00".equalsIgnoreCase(roundedValue)){
            roundedValue = getResources().getString(R.string.n_a);
        }else{
            roundedValue = getResources().getString(R.string.currency_symbol)+roundedValue;
        }
        mValueTextView.setText(roundedValue);
    }


    public void showInfoImageView(boolean isInfoImageVisible){
        mInfoImageView.setVisibility(isInfoImageVisible ? VISIBLE : GONE);
    }

    private Expense mExpense;



    /**
     * position is zero-based and is shown one higher, so 0 prints as "1. ".
     */
    public void setData(Expense expense, int position){
        mExpense = expense;
        if(StringUtil.isNotNullNorEmpty(expense.file)){
            mReceiptImageView.setVisibility(VISIBLE);
            // The thumbnail is loaded when present, with the full file as fallback; tapping the
            // image pops up the full file either way.
            ImageLoader.loadImageFromWebUrl(mReceiptImageView, StringUtil.isNotNullNorEmpty(expense.thumb)?expense.thumb:expense.file, "", false, null);
            ImageLoader.enablePopUpOnClick(getContext(), mReceiptImageView, expense.file, "");
        }else{
            mReceiptImageView.setVisibility(GONE);
        }

        if(mPaymentTypeNoTextView != null)
            mPaymentTypeNoTextView.setText((position + 1) + ". ");
        setLabel(expense.type);
        setRoundedValue(expense.cost);
        // Only the exact status "Incomplete" shows the info icon, and this overrides whatever
        // setType chose for it.
        showInfoImageView("Incomplete".equals(expense.paymentStatus));
        mInfoImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is registered are ignored; otherwise the listener
                // receives the expense bound by the latest setData call.
                if(mOnExpenseItemClickListener != null){
                    mOnExpenseItemClickListener.onInfoClick(mExpense);
                }
            }
        });
    }
}
