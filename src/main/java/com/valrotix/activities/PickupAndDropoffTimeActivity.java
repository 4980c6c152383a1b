/*
 * Drives a screen for a dealer activity passed in the intent: it shows the pickup and dropoff
 * addresses, lets the user pick a date for each through a date-picker dialog, lists vehicle detail
 * rows and forwards the activity to DirectionMapActivity. referenceViews binds the views, reads
 * the intent extras and parses the static LocationSelectionActivity.noOfUnits into noOf. onResume
 * uses the static LocationSelectionActivity.sFlagForVehicle to choose between a vehicle-row mode
 * and a pickup/dropoff time mode, then calls init, which fills in the addresses and attaches the
 * click listeners. Both date pickers write into the same mDealerActivity.activityDate and show it
 * through the two formatDate overloads.
 */
package com.valrotix.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.R;
import com.valrotix.models.DealerActivity;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.valrotix.widgets.CustomVehicleDetailsView;
import com.valrotix.widgets.CustomVehicleDetailsView2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.parceler.Parcels;

public class PickupAndDropoffTimeActivity extends BaseActivity{


    private RecyclerView mRecyclerView;
    private RecyclerView mDropoffRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private LinearLayoutManager mDropoffLinearLayoutManager;
   private LinearLayout dropoffTimeLayout;
   private LinearLayout pickupReadyLayout;
    /**
     * Hidden in vehicle mode, but its listener still appends a vehicle row on each tap.
     */
    FloatingActionButton floatingActionButton;
    /**
     * Vehicle-row count parsed in referenceViews; it stays 0 when the static string is empty or
     * not a number, so onResume then adds no rows.
     */
    int noOf;
    /**
     * Used only as the loop counter in onResume.
     */
    private int mCount;
    private LinearLayout vehicleLayout;
   private View dateLayout;
    private TextView mPickupAddressTextView;
    private TextView mDropoffAddressTextView;
    private TextView mPickupCityTextView;
    private Button mPickupDateButton;
    private TextView mDropoffCityTextView;
   private TextView mPickupReadyTextView;
    private Button mDropoffDateButton;
    private Button mNextButton;
   private LinearLayout mPickupTimeLayout;
    private LinearLayout mDropoffTImeLayout;
   private View dateHolderLayout;
   private View dateHolderLayout1;
   private TextView monthTextView;
   private TextView dateTextView;
   private TextView timeTextView;
   private TextView vehicleInfoTextVie;
    /**
     * Raw unit-count string from the intent, forwarded unchanged to DirectionMapActivity.
     */
    private String mNoOfUnits;
    private DealerActivity mDealerActivity;
    /**
     * The same key is used to read the dealer activity from this screen's intent and to forward it
     * to the next screen.
     */
    public static final String DEALER_ACTIVITY = "dealerActivities";
    @Override protected int getLayoutId() {
        return R.layout.activity_pickup_and_dropoff_time;
    }

    @Override protected String getScreenName() {
        return null;
    }

    /**
     * Besides binding views, this reads the extras that init depends on; onResume reads them again
     * after init.
     */
    @Override protected void referenceViews() {
       mRecyclerView=(RecyclerView)findViewById(R.id.recyclerView);
       mDropoffRecyclerView=(RecyclerView)findViewById(R.id.recyclerView3);
       dropoffTimeLayout=(LinearLayout)findViewById(R.id.dropoffTimeLayout);
       pickupReadyLayout=(LinearLayout)findViewById(R.id.pickupReadyLayout);
       floatingActionButton=(FloatingActionButton)findViewById(R.id.addButton);
       vehicleLayout=(LinearLayout)findViewById(R.id.vehicleDetailsLayout);
       dateLayout=findViewById(R.id.datePickerLayout);
       mPickupAddressTextView=(TextView)findViewById(R.id.pickupAddressTextView);
       mDropoffAddressTextView=(TextView)findViewById(R.id.dropoffAddressTextView);
       mPickupDateButton=(Button)findViewById(R.id.dateButton);
       mDropoffCityTextView=(TextView)findViewById(R.id.dropOffCityTextView);
       mDropoffDateButton=(Button)findViewById(R.id.dateButton2)  ;
       mPickupTimeLayout=(LinearLayout)findViewById(R.id.pickupTimeLayout);
       mNextButton=(Button)findViewById(R.id.nextButton);
       mDropoffTImeLayout=(LinearLayout)findViewById(R.id.dropoffDeadlineLayout);
       mPickupCityTextView=(TextView)findViewById(R.id.pickupCityTextView);
       mPickupReadyTextView=(TextView)findViewById(R.id.pickupReadyTextView);
       // Both time sections start visible; the click handlers and onResume toggle them afterwards.
       mPickupTimeLayout.setVisibility(View.VISIBLE);
       mDropoffTImeLayout.setVisibility(View.VISIBLE);
       dateHolderLayout=findViewById(R.id.dateHolderLayout);
       dateHolderLayout1=findViewById(R.id.dateHolderLayout1);
       monthTextView=(TextView)findViewById(R.id.monthTextView);
       dateTextView=(TextView)findViewById(R.id.dateTextView);
       timeTextView=(TextView)findViewById(R.id.timeTextView);
       vehicleInfoTextVie=(TextView)findViewById(R.id.vehicleInfoTextView);


        if (getIntent().getExtras() != null) {

            mNoOfUnits = getIntent().getStringExtra("noOfUnits");

            mDealerActivity = (DealerActivity) Parcels.unwrap(getIntent().getParcelableExtra(DEALER_ACTIVITY));
        }

        try {
            // A non-numeric count throws inside the try; the exception is logged and noOf keeps
            // its previous value.
            if (StringUtil.isNotNullNorEmpty(LocationSelectionActivity.noOfUnits)) {
                noOf = Integer.parseInt(LocationSelectionActivity.noOfUnits);
            }
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage());
        }

        mLinearLayoutManager = new LinearLayoutManager(this);
        mDropoffLinearLayoutManager=new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mDropoffRecyclerView.setLayoutManager(mDropoffLinearLayoutManager);
        mDropoffRecyclerView.setHasFixedSize(true);

    }

    @Override public void init() {
        if(mDealerActivity!=null) {
            // One row is added on every call, and onResume clears the rows before calling init, so
            // vehicle mode ends with noOf rows plus this one, for example 3 for a noOf of 2.
            vehicleLayout.addView(new CustomVehicleDetailsView2(this));
            mPickupAddressTextView.setText(mDealerActivity.startAddress);
            // City and postal code are joined by a bare comma with no space.
            mPickupCityTextView.setText(mDealerActivity.startCity + "," + mDealerActivity.startPostalCode);
            mDropoffAddressTextView.setText(mDealerActivity.endAddress);
            mDropoffCityTextView.setText(mDealerActivity.endCity + "," + mDealerActivity.endPostalCode);
            mPickupDateButton.setText(R.string.select_date);
            mDropoffDateButton.setText(R.string.select_date);
        }
        if(mDealerActivity!=null) {
            mNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These visibility changes are applied before the map screen starts, so they
                    // are still in place when the user comes back.
                    mDropoffTImeLayout.setVisibility(View.GONE);
                    mPickupReadyTextView.setVisibility(View.GONE);
                    dateHolderLayout.setVisibility(View.VISIBLE);
                    dateHolderLayout1.setVisibility(View.VISIBLE);
                    dateLayout.setVisibility(View.GONE);

                    Intent intent=new Intent(PickupAndDropoffTimeActivity.this,DirectionMapActivity.class);
                    // The raw count string and the wrapped dealer activity are sent under the same
                    // keys this screen reads from its own intent.
                    intent.putExtra("noOfUnits",mNoOfUnits);
                    intent.putExtra(DEALER_ACTIVITY, Parcels.wrap(mDealerActivity));
                    startActivity(intent);


                }
            });
        }
        // Tapping the pickup-ready text reveals the pickup time section; the dropoff date button
        // does the reverse.
        mPickupReadyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPickupTimeLayout.setVisibility(View.VISIBLE);
                mPickupReadyTextView.setVisibility(View.GONE);
            }
        });
        if(mDealerActivity!=null) {
            mPickupDateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh picker view is created per click, and mSelectedDate is read once
                    // the dialog closes.
                    final CustomVehicleDetailsView customVehicleDetailsView=new CustomVehicleDetailsView(PickupAndDropoffTimeActivity.this);
                    // showDatePickerDialog returns the dialog, and this listener runs on any
                    // dismissal, including cancel, so mSelectedDate may be empty here.
                    customVehicleDetailsView.showDatePickerDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The picked value is stored first; an empty value is then replaced by the
                        // fallback below.
                        mDealerActivity.activityDate=customVehicleDetailsView.mSelectedDate;
                        if (StringUtil.isNullOrEmpty(customVehicleDetailsView.mSelectedDate)) {
                            // no date picked: fall back to today at midnight
                            Calendar cal = Calendar.getInstance();
                            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                                    cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                            cal.set(Calendar.MILLISECOND, 0);

                            // 'Z' is a quoted literal, not a zone, and the Calendar uses the
                            // default zone, so the string holds local midnight marked Z;
                            // formatDate parses it with the same pattern in the default zone, so
                            // it shows as 12:00 AM.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                            mDealerActivity.activityDate = simpleDateFormat.format(cal.getTime());
                        }
                        // The button and the shared month, date and time labels are updated from
                        // the same value.
                        formatDate(mDealerActivity.activityDate, mPickupDateButton);
                        formatDate(mDealerActivity.activityDate,monthTextView,dateTextView,timeTextView);
                    }
                    });
                }
            });
            mDropoffDateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the dropoff picker hides the pickup time section and brings back the
                    // pickup-ready text.
                    mPickupTimeLayout.setVisibility(View.GONE);
                    mPickupReadyTextView.setVisibility(View.VISIBLE);
                    final CustomVehicleDetailsView customVehicleDetailsView=new CustomVehicleDetailsView(PickupAndDropoffTimeActivity.this);
                    customVehicleDetailsView.showDatePickerDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // This writes the same activityDate field as the pickup picker, so
                        // whichever dialog closed last sets the value the next button forwards.
                        mDealerActivity.activityDate=customVehicleDetailsView.mSelectedDate;
                        if (StringUtil.isNullOrEmpty(customVehicleDetailsView.mSelectedDate)) {
                            // no date picked: fall back to today at midnight
                            Calendar cal = Calendar.getInstance();
                            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                                    cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                            cal.set(Calendar.MILLISECOND, 0);

                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                            mDealerActivity.activityDate = simpleDateFormat.format(cal.getTime());
                        }
                        formatDate(mDealerActivity.activityDate, mDropoffDateButton);
                        // The shared month, date and time labels now show the dropoff value and
                        // replace any pickup value they held.
                        formatDate(mDealerActivity.activityDate,monthTextView,dateTextView,timeTextView);
                    }
                    });

                }
            });
        }

    }

    @Override protected void onResume() {
        super.onResume();
        // When the static flag is true the screen switches to vehicle-entry mode and hides the
        // date, list and time sections.
        if(LocationSelectionActivity.sFlagForVehicle) {
            vehicleLayout.removeAllViews();
            dateLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            pickupReadyLayout.setVisibility(View.GONE);
            dropoffTimeLayout.setVisibility(View.GONE);
            vehicleInfoTextVie.setVisibility(View.VISIBLE);

            floatingActionButton.hide();
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    vehicleLayout.addView(new CustomVehicleDetailsView2(view.getContext()));

                }
            });

            // Counting from 1 to noOf inclusive adds exactly noOf rows, so 3 adds three and 0 adds
            // none; init then adds one more when a dealer activity is present.
            for (mCount = 1; mCount <= noOf; mCount++) {
                vehicleLayout.addView(new CustomVehicleDetailsView2(this));
            }
        }else {
            // Time mode clears the vehicle rows and shows the list and both time sections again.
            vehicleLayout.removeAllViews();
            dateLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            pickupReadyLayout.setVisibility(View.VISIBLE);
            dropoffTimeLayout.setVisibility(View.VISIBLE);

        }
        // init runs on every resume after the rows were cleared above, so its vehicle row and its
        // click listeners are rebuilt each time.
        init();
        // The extras are reloaded after init, so the init call in this resume used the values read
        // in referenceViews or in the previous resume.
        if (getIntent().getExtras() != null) {

            mNoOfUnits = getIntent().getStringExtra("noOfUnits");

            mDealerActivity = (DealerActivity) Parcels.unwrap(getIntent().getParcelableExtra(DEALER_ACTIVITY));
        }
    }
    /**
     * Parses the stored pattern in the default locale and zone, reformats the result as
     * year-MMM-d-h:mm a, splits it on hyphens and puts parts 1, 2 and 3 into the labels, dropping
     * the year. Null or empty input leaves the labels unchanged.
     */
    private void formatDate(String pickupDate, TextView month, TextView date, TextView time) {
        if (StringUtil.isNotNullNorEmpty(pickupDate)) {
            try {
                SimpleDateFormat inDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                Date dateValue = inDateFormat.parse(pickupDate);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MMM-d-h:mm a", Locale.getDefault());
                formatter.setTimeZone(TimeZone.getDefault());
                String pickuptime = formatter.format(dateValue);
              // The split gives four parts, for example a year, Mon, 7 and 9:05 PM; the h:mm a
              // part contains no hyphen, so it stays whole as the time.
              String[] pickupStringArray= pickuptime.split("-");
                String monthString=pickupStringArray[1];
                String dateString=pickupStringArray[2];
                String timeString=pickupStringArray[3];
               month.setText(monthString);
               date.setText(dateString);
               time.setText(timeString);


            } catch (ParseException e) {
                // A parse failure blanks all three labels and logs the error.
                month.setText("");
                date.setText("");
                time.setText("");
                CLog.e(this, e.getLocalizedMessage(), e);
            }

        }
    }
    /**
     * Same parsing as the overload above, but the button text is rebuilt as month, day and year
     * separated by spaces, then a comma and the time, for example Mon 7 year,9:05 PM.
     */
    private void formatDate(String pickupDate, Button date) {
        if (StringUtil.isNotNullNorEmpty(pickupDate)) {
            try {
                SimpleDateFormat inDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                Date dateValue = inDateFormat.parse(pickupDate);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MMM-d-h:mm a", Locale.getDefault());
                formatter.setTimeZone(TimeZone.getDefault());
                String pickuptime = formatter.format(dateValue);
                String[] pickupStringArray= pickuptime.split("-");
                String monthString=pickupStringArray[1];
                String dateString=pickupStringArray[2];
                String yearString=pickupStringArray[0];
                String timeString=pickupStringArray[3];
                date.setText(monthString+" "+dateString+" "+yearString+","+timeString);


            } catch (ParseException e) {

                // A parse failure leaves the button with empty text and replaces its select-date
                // label.
                date.setText("");

                CLog.e(this, e.getLocalizedMessage(), e);
            }

        }
    }


}
