/*
 * Converts date strings between three shapes: the unpadded "M-d-yyyy" form that the date picker
 * produces, a UTC timestamp in the "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" form, and plain "yyyy-MM-dd" or
 * caller-chosen display patterns. Each converter treats null or blank input as nothing to convert.
 * Parse failures are logged and turned into "", null or 0 rather than thrown. A date picked
 * through showDatePickerDialog reaches the caller's OnDateSetListener as an "M-d-yyyy" string, the
 * form that formatToUTCDate and formatOutDate parse.
 */
package com.valrotix.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Parses the input as midnight in the device's default zone, then prints that instant in UTC;
     * for example "3-7-2024" in a UTC-5 zone becomes "2024-03-07T05:00:00.000Z".
     */
    public static String formatToUTCDate(String inputDate) {
        if (StringUtil.isNotNullNorEmpty(inputDate)) {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("M-d-yyyy", Locale.getDefault());
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                // Without this the output would show local time behind a literal 'Z'.
                outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = inputFormat.parse(inputDate);
                return outputFormat.format(date);
            } catch (Exception ex) {
                CLog.e(DateUtils.class.toString(), ex.getLocalizedMessage(), ex);
                return "";
            }
        }
        return "";
    }

    /**
     * Output has no zone set, so it stays in the default zone: "3-7-2024" becomes
     * "2024-03-07T00:00:00".
     */
    public static String formatOutDate(String inputDate) {
        if (StringUtil.isNotNullNorEmpty(inputDate)) {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("M-d-yyyy", Locale.getDefault());
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                Date date = inputFormat.parse(inputDate);
                return outputFormat.format(date);
            } catch (Exception ex) {
                CLog.e(DateUtils.class.toString(), ex.getLocalizedMessage(), ex);
                return "";
            }
        }
        return "";
    }

    public static String formatUTCToDate(String inputDate) {
        return formatUTCToDate(inputDate, "yyyy-MMM-d-h:mm a");
    }

    /**
     * The input is read as UTC and printed in the device zone; with the default pattern,
     * "2024-03-07T22:30:00.000Z" in a UTC-5 English locale gives "2024-Mar-7-5:30 PM".
     */
    public static String formatUTCToDate(String inputDate, String format) {
        if (StringUtil.isNotNullNorEmpty(inputDate)) {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date date = inputFormat.parse(inputDate);
                if (date != null) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
                    simpleDateFormat.setTimeZone(TimeZone.getDefault());
                    return simpleDateFormat.format(date);
                }
            } catch (Exception ex) {
                CLog.e(DateUtils.class.toString(), ex.getLocalizedMessage(), ex);
            }
        }

        // Reached for blank input and for any parse failure.
        return "";
    }

    /**
     * Returns the parsed instant, or null for blank or unparsable input, so callers must check for
     * null.
     */
    public static Date formatUTCToLocalDate(String inputDate) {
        if (StringUtil.isNotNullNorEmpty(inputDate)) {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return inputFormat.parse(inputDate);
            } catch (Exception ex) {
                CLog.e(DateUtils.class.toString(), ex.getLocalizedMessage(), ex);
            }
        }
        return null;
    }

    /**
     * Inverse of the picker form, with no zone shift: "2024-03-07" becomes "3-7-2024".
     */
    public static String formatInDate(String inputDate) {
        if (StringUtil.isNotNullNorEmpty(inputDate)) {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                SimpleDateFormat outputFormat = new SimpleDateFormat("M-d-yyyy", Locale.getDefault());
                Date date = inputFormat.parse(inputDate);
                return outputFormat.format(date);
            } catch (Exception ex) {
                CLog.e(DateUtils.class.toString(), ex.getLocalizedMessage(), ex);
                return "";
            }
        }
        return "";
    }

    /**
     * Only the first optional input pattern is used, defaulting to "yyyy-MM-dd"; null input,
     * one-character input and parse failures all give "". Both sides use Locale.US, so month names
     * are English.
     */
    public static String formatDateToDisplay(String dateInput, String displayFormat, String... inputFormat) {
        String dateToConvert = dateInput;
        if (dateInput != null) {
            String format = "yyyy-MM-dd"; // default date input format.
            if (inputFormat.length > 0) {
                format = inputFormat[0];
            }
            if (dateToConvert.length() > 1) {

                SimpleDateFormat inputDateFormat = new SimpleDateFormat(format, Locale.US);
                Date date = null;
                try {
                    date = inputDateFormat.parse(dateToConvert);
                    SimpleDateFormat outputDateFormat = new SimpleDateFormat(displayFormat, Locale.US);
                    dateToConvert = outputDateFormat.format(date);
                } catch (ParseException e) {
                    CLog.e(DateUtils.class.toString(), e.getLocalizedMessage());
                    dateToConvert = "";
                }
            } else {
                dateToConvert = "";
            }
        }

        return dateToConvert != null ? dateToConvert : "";
    }

    /**
     * To millis time
     *
     * @param UTCString string in the utc format to convert to milliseconds
     * @return long value of milliseconds since jan 1 1970, or 0 if it can't be parsed
     */
    public static long toMillis(String UTCString) {
        long date;
        // With a single argument this is true for null or blank text, which gives 0;
        // "1970-01-01T00:00:01.000Z" gives 1000.
        if (!StringUtil.isAllNullOrEmpty(UTCString)) {
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date convertedDate = (df.parse(UTCString));
                date = convertedDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                return 0L;
            }
        } else {
            return 0L;
        }
        return date;
    }

    /**
     * Shows the picker on the activity's support fragment manager under the tag "datePicker";
     * failures while showing are logged, not thrown.
     */
    public void showDatePickerDialog(final AppCompatActivity context, DateUtils.OnDateSetListener listener) {
        try {
            DialogFragment newFragment = new DateUtils.DatePickerFragment(listener);
            newFragment.show(context.getSupportFragmentManager(), "datePicker");
        } catch (Exception ex) {
            CLog.e(this, ex.getLocalizedMessage(), ex);
        }

    }

    /**
     * Passes the platform dialog's callback on to the listener; the no-arg constructor leaves the
     * listener null, and then onDateSet reports nothing.
     */
    public static class DatePickerFragment extends DialogFragment
            implements android.app.DatePickerDialog.OnDateSetListener {
        private OnDateSetListener mListener;

        public DatePickerFragment(OnDateSetListener onDateSetListener) {
            mListener = onDateSetListener;
        }

        public DatePickerFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog opens on today's date in the default zone.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, hence the +1; March 7 2024 arrives as month 2 and
            // becomes "3-7-2024".
            String result = String.format("%s-%s-%s", month + 1, day, year);
            if (mListener != null)
                mListener.onDateSet(result);
        }
    }

    /**
     * Receives the picked date as an unpadded "M-d-yyyy" string.
     */
    public interface OnDateSetListener {
        void onDateSet(String selectedDate);
    }
}
