package com.peltera.watchface.brushedmetal.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.peltera.watchface.brushedmetal.watchface.DrawWatchFace;

/**
 * The larger live preview shown when the settings preview is tapped. It draws the face with its
 * own DrawWatchFace. SettingsFragment writes previewActive=true before showing it; this dialog
 * writes previewActive=false when it is dismissed or cancelled, which restarts the fragment's own
 * preview.
 */
public class PreviewDialog extends Dialog {

    private final String TAG = "PreviewDialog";
    private final String SHARED_PREF_NAME = "BrushedMetal_Prefs";
    /**
     * 600 is a size DrawWatchFace scales its text for.
     */
    private final int PREVIEW_SIZE = 600;

    private DrawWatchFace drawWatchFace;

    public PreviewDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");

        ImageView previewImageView = new ImageView(getContext());
        previewImageView.setAdjustViewBounds(true);
        setContentView(previewImageView);

        drawWatchFace = new DrawWatchFace(getContext(), previewImageView, false, PREVIEW_SIZE);
        drawWatchFace.createWatch();
    }

    /**
     * cancel() ends here too, so both stop the preview and clear previewActive.
     */
    @Override
    public void dismiss() {
        Log.d(TAG, "dismiss()");
        if (drawWatchFace != null) {
            drawWatchFace.endWatchRefresh();
        }
        getContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("previewActive", false).commit();
        super.dismiss();
    }
}
