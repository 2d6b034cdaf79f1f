/*
 * An AlertDialog built entirely in its constructor, with a message and two buttons whose listeners
 * run on a click, so the caller only has to show it. The positive button sends the user to the
 * main app's store page. The negative button records the refusal with both analytics libraries.
 */
package com.brinedor.wallpapers_plugins.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brinedor.wallpapers_plugins.R;
import com.brinedor.wallpapers_plugins.utils.AnalyticsConstant;
import com.brinedor.wallpapers_plugins.utils.CommonUtils;
import com.brinedor.wallpapers_plugins.utils.Constants;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;

import io.fabric.sdk.android.Fabric;

/**
 * Tells that a wallpaper opens in the main app, which is not installed, and offers its download.
 * Either button closes the dialog, as AlertDialog does after a button's listener has run.
 */
public class IntentDialog extends AlertDialog {

    public IntentDialog(final Context context) {
        super(context);
        setMessage(context.getString(R.string.intent_dialog_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.intent_dialog_download), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // PluginDetailAdapterTest shows this starting a VIEW intent for the store's
                // details page of the main app, aimed at the Play Store app.
                CommonUtils.downloadAppFromGooglePlay(context, Constants.MAIN_APK_PACKAGE_NAME);
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.intent_dialog_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Answers is called only once Fabric is initialized, while Flurry gets the same
                // event either way.
                if (Fabric.isInitialized()) {
                    Answers.getInstance().logCustom(new CustomEvent(AnalyticsConstant.DATA_CANCEL_GOOGLEPLAY_DOWNLOAD));
                }
                FlurryAgent.logEvent(AnalyticsConstant.DATA_CANCEL_GOOGLEPLAY_DOWNLOAD);
            }
        });
    }
}
