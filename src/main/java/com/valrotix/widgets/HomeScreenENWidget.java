/*
 * Shows a titled notice box whose title, caps style and two background colours come from XML
 * attributes. Its body is built from a list of messages, one bulleted line each. An empty or null
 * list hides the whole widget instead.
 */
package com.valrotix.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrotix.R;
import com.valrotix.utils.CollectionsUtil;

import java.util.List;

public class HomeScreenENWidget extends RelativeLayout {
    private TextView mTitleTextView;
    private TextView mMessageTextView;

    private RelativeLayout mMainBoxRelativeLayout;
    private RelativeLayout mTopBarRelativeLayout;

    public HomeScreenENWidget(Context context) {
        super(context);
        init(context, null);
    }

    public HomeScreenENWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HomeScreenENWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.widget_custom_home_screen_errors_notices, this);
        mTitleTextView = findViewById(R.id.titleTextView);
        mMessageTextView = findViewById(R.id.messageTextView);
        mMainBoxRelativeLayout = findViewById(R.id.mainBoxRelativeLayout);
        mTopBarRelativeLayout = findViewById(R.id.topBarRelativeLayout);
        if(attrs == null)
            return;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HomeScreenENWidget, 0, 0);
        // styleable indices: 0 = title caps, 1 = main background, 2 = title, 3 = top background
        mTitleTextView.setText(a.getString(2));
        mTitleTextView.setAllCaps(a.getBoolean(0, true));
        mTopBarRelativeLayout.setBackgroundColor(a.getColor(3, 0));
        mMainBoxRelativeLayout.setBackgroundColor((a.getColor(1, 0)));
        a.recycle();
    }

    public void setMessageText(List<String> messageTextArray){
        if(CollectionsUtil.isNotNullNorEmpty(messageTextArray)){
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            for (int i = 0; i < messageTextArray.size(); i++) {
                // A newline is appended to every item except the last, so ["A", "B"] becomes
                // "A\nB" with no trailing break.
                SpannableString spannableString = new SpannableString(messageTextArray.get(i) + (messageTextArray.size() == 1 || i == (messageTextArray.size() - 1) ? "" : "\n"));
                // The span runs from 0 to the item's own length, so the appended newline stays
                // outside the bullet.
                spannableString.setSpan(new BulletSpanWithRadius(6, 25),
                        0,
                        messageTextArray.get(i).length(),
                        0);



                ssb.append(spannableString);
            }
            mMessageTextView.setText(ssb);
        }else{
            // The widget itself is hidden, not just the message view, when there is nothing to
            // show.
            setVisibility(GONE);
        }
    }

}
