/*
 * Shows an indeterminate progress dialog with the logging-out message just before the background
 * step runs, and dismisses it once the result comes back on the main thread.
 */
package com.valrotix.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.valrotix.R;

import org.json.JSONObject;

public class LogoutAsyncTask extends AsyncTask<Void, Void, String> {
    private ProgressDialog   mProgressDialog;
    String                   url              = "";
    String                   pwd              = "";
    String                   response         = "";
    int                      i                = 0;
    String                   accessToken      = "";

    JSONObject obj;
    Bitmap img;

    private Activity mAppContext;

    public LogoutAsyncTask(Activity context) {
        mAppContext = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // mProgressDialog is set only in onPreExecute, and isShowing skips a dialog that has
        // already been closed, so dismiss is called only on a dialog that is still open.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = ProgressDialog.show(mAppContext, "", mAppContext.getString(R.string.logging_out_please_wait), true);
    }

}
