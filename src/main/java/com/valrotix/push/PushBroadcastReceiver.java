/*
 * A broadcast receiver whose final onReceive ignores every intent, so subclasses cannot add
 * handling.
 */
package com.valrotix.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
       // Do nothing, stub only
    }
}
