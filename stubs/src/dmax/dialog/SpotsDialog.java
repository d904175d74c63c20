// Stand-in for the SpotsDialog library: the version that a registry serves here has no Builder (README).
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A progress dialog: a spinning indicator with an optional message.
 */
public class SpotsDialog {

    public static class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AlertDialog build() {
            return new AlertDialog.Builder(context).setView(new ProgressBar(context)).create();
        }
    }
}
