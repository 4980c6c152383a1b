/*
 * Stand-in for marujolla.ksk.kcompat.KCompatProgressBar (a small compat-widgets library).
 * Why: no registry reachable here serves the library. A plain ProgressBar; the app tints it
 * through the platform's setIndeterminateTintList.
 */
package marujolla.ksk.kcompat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class KCompatProgressBar extends ProgressBar {

    public KCompatProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
