package com.app.london.AlarmManager.common;

import android.content.Context;
import android.widget.Toast;

import com.app.london.Utils.Common;

import java.util.Calendar;

/**
 * Messages and dialogs of the alert screens. The popups accept a null context (a detached
 * fragment's activity) and then show nothing.
 */
public class RACUtil {

    public static void popupNotify(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void popupError(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isAM(Calendar time) {
        return time.get(Calendar.AM_PM) == Calendar.AM;
    }

    /**
     * Asks message in the app's dialog on action's context: positive runs action.save(), negative
     * action.close().
     */
    public static void saveOnCloseConfirm(final SaveOnCloseAction action, String message,
                                          String positiveText, String negativeText) {
        if (action.context == null) return;
        Common.showDialog(action.context, "", message, positiveText, negativeText,
                new Common.DialogOnButtonClickListener() {
                    @Override
                    public void onOKButtonCLick() {
                        action.save();
                    }

                    @Override
                    public void onCancelButtonCLick() {
                        action.close();
                    }
                });
    }

    /**
     * The two answers of saveOnCloseConfirm, with the context its dialog is shown on.
     */
    public static abstract class SaveOnCloseAction {
        protected final Context context;

        public SaveOnCloseAction(Context context) {
            this.context = context;
        }

        public abstract void save();

        public abstract void close();
    }
}
