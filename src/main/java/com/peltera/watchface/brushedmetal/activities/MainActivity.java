/*
 * Hosts three tabs (settings, news and other watch faces) in a ViewPager, and routes the string
 * action of its launch or new intent to colour pickers, billing, Google Fit, the news alarm or a
 * news dialog. Static fields let other classes reach the current activity's settings tab, sync
 * button and premium flag. onCreate fills these fields, and onDestroy clears instance and
 * settingsFragment only while they still belong to this activity. Billing setup runs before the
 * tabs are built: the premium flag first takes PelteraData's answer, and later only becomes true
 * when the inventory or a purchase holds the sku.
 */
package com.peltera.watchface.brushedmetal.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.billing.IabHelper;
import com.peltera.watchface.brushedmetal.billing.IabResult;
import com.peltera.watchface.brushedmetal.billing.Inventory;
import com.peltera.watchface.brushedmetal.billing.Purchase;
import com.peltera.watchface.brushedmetal.data.WatchFace;
import com.peltera.watchface.brushedmetal.fragments.NewsFragment;
import com.peltera.watchface.brushedmetal.fragments.OtherWatchFacesFragment;
import com.peltera.watchface.brushedmetal.fragments.SettingsFragment;
import com.peltera.watchface.brushedmetal.receivers.NewsAlarmReceiver;
import com.peltera.watchface.brushedmetal.services.StepService;
import com.peltera.watchface.brushedmetal.services.UpdateWidgetsService;
import com.peltera.watchface.brushedmetal.utils.Fab;
import com.peltera.watchface.brushedmetal.utils.PelteraData;
import com.peltera.watchface.brushedmetal.watchface.DrawWatchFace;

/**
 * The main screen: a tab for settings, news and other watch faces, and the sync button shown with
 * the settings tab. The fragments, services and notifications send it their actions as intents.
 */
public class MainActivity extends AppCompatActivity implements OtherWatchFacesFragment.OtherWatchFaceFragmentListener {

    private final String TAG = "MainActivity";
    /**
     * PreviewDialog opens the same preferences file name, so both read and write one set of keys,
     * including previewActive.
     */
    private final String SHARED_PREF_NAME = "BrushedMetal_Prefs";

    /**
     * Set in onCreate. It is cleared in onDestroy only if it still points to this object, so a
     * newer activity created before the old one is destroyed keeps its reference.
     */
    private static MainActivity instance;
    /**
     * setupTabs replaces this on every call, so callers should fetch it again through
     * getSettingsFragment rather than keep an old reference.
     */
    private static SettingsFragment settingsFragment;
    private static Fab fab;
    /**
     * The flag is static, so it outlives activity recreation within the process. setupBilling
     * resets it from PelteraData on each onCreate, and afterwards only unlockPremium changes it,
     * always to true.
     */
    private static boolean premiumVersion = false;

    /**
     * Passed to the purchase flow; iabHelper uses it to tell its own activity result from any
     * other.
     */
    private static final int PURCHASE_REQUEST_CODE = 10001;
    private final String premiumVersionSku = "premium_version";
    private IabHelper iabHelper;

    private NewsFragment newsFragment;
    private OtherWatchFacesFragment otherWatchFacesFragment;
    private ViewPager viewPager;
    private SharedPreferences sharedPrefs;
    private GoogleApiClient fitApiClient;

    public static SettingsFragment getSettingsFragment() {
        return settingsFragment;
    }

    public static Fab getFab() {
        return fab;
    }

    public static boolean isPremiumVersion() {
        return premiumVersion;
    }

    /**
     * Does nothing when no activity is alive. Otherwise it builds three new fragments and a new
     * adapter, so references to the old tab fragments go stale.
     */
    public static void reloadFragments() {
        if (instance != null) {
            instance.setupTabs();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        sharedPrefs = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Runs before setupTabs, so isPremiumVersion already holds the PelteraData answer when the
        // settings tab is created. The asynchronous inventory result arrives later through
        // unlockPremium.
        setupBilling();

        fab = (Fab) findViewById(R.id.sync_button);
        viewPager = (ViewPager) findViewById(R.id.main_viewPager);
        // All three tabs stay built, so the watch-face list can reach the settings tab.
        viewPager.setOffscreenPageLimit(2);
        ((TabLayout) findViewById(R.id.main_tabLayout)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The sync button is shown only for the settings tab at index 0, and hidden for
                // tabs 1 and 2.
                if (position == 0) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });
        // Tabs are built before the intent is handled, so actions such as changeTheme and the
        // colour pickers find settingsFragment set.
        setupTabs();
        handleAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it instead of the intent that
        // first launched the activity.
        setIntent(intent);
        handleAction(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pending widget refresh is turned into a single UpdateWidgetsService start when the
        // activity pauses. The flag is then cleared, so the next pause does not start the service
        // again.
        if (sharedPrefs.getBoolean("isUpdateWidget", false)) {
            Intent updateWidgetsIntent = new Intent(this, UpdateWidgetsService.class);
            updateWidgetsIntent.setAction(UpdateWidgetsService.UPDATE_TIME);
            startService(updateWidgetsIntent);
            sharedPrefs.edit().putBoolean("isUpdateWidget", false).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // iabHelper claims only the result of its pending purchase with a matching request code.
        // Every other result, and every result after dispose has nulled the helper, goes to the
        // default handling.
        if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
        if (instance == this) {
            instance = null;
            settingsFragment = null;
        }
        super.onDestroy();
    }

    private void setupTabs() {
        // Every call creates fresh fragments. getItem returns these prebuilt instances by index,
        // and titles runs parallel to tabs, so settings must stay at index 0 to match the
        // sync-button check above.
        settingsFragment = new SettingsFragment();
        newsFragment = new NewsFragment();
        otherWatchFacesFragment = new OtherWatchFacesFragment();
        final Fragment[] tabs = {settingsFragment, newsFragment, otherWatchFacesFragment};
        final int[] titles = {R.string.tab_settings, R.string.tab_news, R.string.tab_other_watch_faces};
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
    }

    private void handleAction(Intent intent) {
        // A null intent, or one without an action (such as the explicit intent Intro sends), ends
        // here. Unknown actions fall to default and do nothing.
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        Log.d(TAG, "Action: " + action);
        switch (action) {
            // Each picker case pairs a preference key, where the colour is stored, with a
            // DrawWatchFace slot, which selects the button and preview option. Adding a colour
            // needs a case here and one in getColorImageButton.
            case "showTextColorPicker":
                showColorPicker("textColorPicker", DrawWatchFace.TEXT_COLOR);
                break;
            case "showHandsColorPicker":
                showColorPicker("clockHandsColorPicker", DrawWatchFace.HANDS_COLOR);
                break;
            case "showSecondsColorPicker":
                showColorPicker("secondsColorPicker", DrawWatchFace.SECONDS_COLOR);
                break;
            case "showMinutesColorPicker":
                showColorPicker("minutesColorPicker", DrawWatchFace.MINUTES_COLOR);
                break;
            case "showHoursColorPicker":
                showColorPicker("hoursColorPicker", DrawWatchFace.HOURS_COLOR);
                break;
            case "showText1ColorPicker":
                showColorPicker("text1ColorPicker", DrawWatchFace.TEXT1_COLOR);
                break;
            case "showText2ColorPicker":
                showColorPicker("text2ColorPicker", DrawWatchFace.TEXT2_COLOR);
                break;
            case "showBackgroundColorPicker":
                showColorPicker("backgroundColorPicker", DrawWatchFace.BACKGROUND_COLOR);
                break;
            case "showBackground1ColorPicker":
                showColorPicker("background1ColorPicker", DrawWatchFace.BACKGROUND1_COLOR);
                break;
            case "showBackground2ColorPicker":
                showColorPicker("background2ColorPicker", DrawWatchFace.BACKGROUND2_COLOR);
                break;
            case "showGlowColorPicker":
                showColorPicker("glowColorPicker", DrawWatchFace.GLOW_COLOR);
                break;
            case "showGlow1ColorPicker":
                showColorPicker("glow1ColorPicker", DrawWatchFace.GLOW1_COLOR);
                break;
            case "showGlow2ColorPicker":
                showColorPicker("glow2ColorPicker", DrawWatchFace.GLOW2_COLOR);
                break;
            case "showHighlightColorPicker":
                showColorPicker("highlightColorPicker", DrawWatchFace.HIGHLIGHT_COLOR);
                break;
            case "showHighlight1ColorPicker":
                showColorPicker("highlight1ColorPicker", DrawWatchFace.HIGHLIGHT1_COLOR);
                break;
            case "showHighlight2ColorPicker":
                showColorPicker("highlight2ColorPicker", DrawWatchFace.HIGHLIGHT2_COLOR);
                break;
            case "showNumberColorPicker":
                showColorPicker("numberColorPicker", DrawWatchFace.NUMBER_COLOR);
                break;
            case "showAmbientColorPicker":
                showColorPicker("ambientColorPicker", DrawWatchFace.AMBIENT_COLOR);
                break;
            case "changeTheme":
                // Refreshes the sync button's colours, and only when the settings tab exists.
                if (settingsFragment != null) {
                    settingsFragment.setFabColors();
                }
                break;
            case "gotoSettings":
                // Opens the system's app-details screen for this package.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null)));
                break;
            case "SelectFitAccount":
                selectFitAccount();
                break;
            case "purchasePremium":
                // The outcome arrives later in purchaseFinishedListener, either through
                // onActivityResult or posted directly by the helper.
                iabHelper.launchPurchaseFlow(this, premiumVersionSku, PURCHASE_REQUEST_CODE, purchaseFinishedListener, "");
                break;
            case "StartNewsAlarm":
                startNewsAlarm();
                break;
            case "displayNewsAlert":
                displayNewsAlert(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Premium is held when the rewards app's record (PelteraData) or the billing inventory has the
     * purchase.
     */
    private void setupBilling() {
        premiumVersion = new PelteraData(getApplicationContext(), "data", "YOUR_DATA_KEY")
                .containsPremiumWatchFace(getPackageName());
        iabHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                    return;
                }
                // This re-checks the helper because onDestroy may have nulled it before the
                // callback ran. If another operation were in progress, the query would only come
                // back with an in-progress error.
                if (iabHelper != null && iabHelper.isSetupDone() && !iabHelper.isAsyncInProgress()) {
                    iabHelper.queryInventoryAsync(gotInventoryListener);
                }
            }
        });
    }

    /**
     * As a field initializer, this listener exists before onCreate starts billing setup. A failed
     * query is only logged, and premium keeps the value PelteraData gave it.
     */
    private final IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
            } else if (inventory.hasPurchase(premiumVersionSku)) {
                unlockPremium();
            }
        }
    };

    private final IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                Log.d(TAG, "Error purchasing: " + result);
            } else if (premiumVersionSku.equals(purchase.getSku())) {
                unlockPremium();
            }
        }
    };

    /**
     * Sets the static flag and updates the live settings tab. If no tab exists yet, the flag alone
     * carries the state.
     */
    private void unlockPremium() {
        premiumVersion = true;
        if (settingsFragment != null) {
            settingsFragment.setPremiumVersion(true);
            settingsFragment.setPremiumOptions(true);
        }
    }

    /**
     * A dialog listing the palette; the colour picked is saved under the slot's preference, tints
     * its button and is applied to the preview.
     */
    private void showColorPicker(final String preference, final int slot) {
        final int[] palette = getResources().getIntArray(R.array.color_picker_palette);
        String[] names = new String[palette.length];
        for (int i = 0; i < palette.length; i++) {
            // The mask drops the alpha byte before formatting six hex digits, for example
            // 0xFF336699 becomes "#336699" and 0x80FF0000 becomes "#FF0000".
            names[i] = String.format("#%06X", palette[i] & 0xFFFFFF);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 rows are TextViews. Each row's background is set again on
                // every call, so a recycled row never keeps the previous row's colour.
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setBackgroundColor(palette[position]);
                return row;
            }
        };
        new AlertDialog.Builder(this)
                .setTitle(R.string.color_picker_title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the clicked row's position, the same index as in the palette.
                        onColorPicked(preference, slot, palette[which]);
                    }
                })
                .show();
    }

    private void onColorPicked(String preference, int slot, int color) {
        // The colour is saved before the settings check, so the choice persists even when no
        // settings tab exists.
        sharedPrefs.edit().putInt(preference, color).commit();
        if (settingsFragment == null) {
            return;
        }
        settingsFragment.setImageButtonColor(getColorImageButton(slot), color);
        DrawWatchFace drawWatchFace = settingsFragment.getDrawWatchFace();
        // The preview is updated only when the face is ready; otherwise only the preference and
        // the button tint change.
        if (drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
            drawWatchFace.setupOptions(slot, color);
            drawWatchFace.onDraw();
        }
    }

    /**
     * Maps a slot to its button in the settings tab. Any slot not listed falls to default, so
     * HOURS_COLOR and any unknown value both give the hours button. The caller must already have
     * checked that settingsFragment is not null.
     */
    private ImageButton getColorImageButton(int slot) {
        switch (slot) {
            case DrawWatchFace.BACKGROUND_COLOR: return settingsFragment.getBackgroundColorImageButton();
            case DrawWatchFace.BACKGROUND1_COLOR: return settingsFragment.getBackground1ColorImageButton();
            case DrawWatchFace.BACKGROUND2_COLOR: return settingsFragment.getBackground2ColorImageButton();
            case DrawWatchFace.HIGHLIGHT_COLOR: return settingsFragment.getHighlightColorImageButton();
            case DrawWatchFace.HIGHLIGHT1_COLOR: return settingsFragment.getHighlight1ColorImageButton();
            case DrawWatchFace.HIGHLIGHT2_COLOR: return settingsFragment.getHighlight2ColorImageButton();
            case DrawWatchFace.GLOW_COLOR: return settingsFragment.getGlowColorImageButton();
            case DrawWatchFace.GLOW1_COLOR: return settingsFragment.getGlow1ColorImageButton();
            case DrawWatchFace.GLOW2_COLOR: return settingsFragment.getGlow2ColorImageButton();
            case DrawWatchFace.AMBIENT_COLOR: return settingsFragment.getAmbientColorImageButton();
            case DrawWatchFace.NUMBER_COLOR: return settingsFragment.getNumberColorImageButton();
            case DrawWatchFace.TEXT_COLOR: return settingsFragment.getTextColorImageButton();
            case DrawWatchFace.TEXT1_COLOR: return settingsFragment.getText1ColorImageButton();
            case DrawWatchFace.TEXT2_COLOR: return settingsFragment.getText2ColorImageButton();
            case DrawWatchFace.HANDS_COLOR: return settingsFragment.getHandsColorImageButton();
            case DrawWatchFace.SECONDS_COLOR: return settingsFragment.getSecondsColorImageButton();
            case DrawWatchFace.MINUTES_COLOR: return settingsFragment.getMinutesColorImageButton();
            default: return settingsFragment.getHoursColorImageButton();
        }
    }

    /**
     * Connects to Google Fit with the default account; once connected the account is remembered
     * and the steps are fetched.
     */
    private void selectFitAccount() {
        // Asks for read access to Fit activity history using the default account, with no account
        // chooser.
        fitApiClient = new GoogleApiClient.Builder(this)
                .addApi(Fitness.HISTORY_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.read"))
                .useDefaultAccount()
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        Log.d(TAG, "Fit account connected");
                        // Once connected, the account flag is stored, StepService is asked to
                        // getSteps, and this client disconnects. Suspension and failure are only
                        // logged, so the flag stays unchanged.
                        sharedPrefs.edit().putBoolean("isFitAccount", true).commit();
                        Intent getStepsIntent = new Intent(MainActivity.this, StepService.class);
                        getStepsIntent.setAction("getSteps");
                        startService(getStepsIntent);
                        fitApiClient.disconnect();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        Log.d(TAG, "Fit connection suspended");
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Log.d(TAG, "Fit connection failed: " + connectionResult.toString());
                    }
                })
                .build();
        fitApiClient.connect();
    }

    /**
     * Schedules the background news check; the same PendingIntent replaces an earlier alarm.
     */
    private void startNewsAlarm() {
        // The same request code 0 and explicit intent yield the same PendingIntent each time.
        // Scheduling with it replaces any earlier alarm instead of adding another.
        PendingIntent newsPendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, NewsAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device. The first check comes about 12 hours from now and repeats
        // about every 12 hours, with the system free to shift the exact times.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY,
                AlarmManager.INTERVAL_HALF_DAY, newsPendingIntent);
    }

    private void displayNewsAlert(Intent intent) {
        // The dialog reads the extras title, body, link and linkDescription. OK only dismisses it.
        final String link = intent.getStringExtra("link");
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(intent.getStringExtra("title"))
                .setMessage(intent.getStringExtra("body"))
                .setNegativeButton(android.R.string.ok, null);
        // The link button appears only for a non-empty link. It is labelled with linkDescription
        // when that is non-empty, and with the link itself otherwise.
        if (link != null && !link.isEmpty()) {
            String linkDescription = intent.getStringExtra("linkDescription");
            builder.setPositiveButton(linkDescription != null && !linkDescription.isEmpty() ? linkDescription : link,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        }
                    });
        }
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the GPS permission. An empty grantResults, as from a cancelled
        // request, counts as denied.
        if (requestCode == 1 && settingsFragment != null) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                settingsFragment.onGpsPermissionGranted();
            } else {
                settingsFragment.onGpsPermissionDenied();
            }
        } else if (requestCode == NewsFragment.PERMISSION_WRITE_REQUEST_CODE) {
            // The write-permission result goes to both the news and watch-face fragments, so each
            // can act on it.
            newsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            otherWatchFacesFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onLoadFeatureWatchFace(WatchFace watchFace) {
        if (settingsFragment != null) {
            settingsFragment.loadFeatureWatchface(watchFace);
        }
    }

    @Override
    public void onFinishedLoadingList(Boolean finished) {
        // Lets the settings tab react, through displaySale, to the watch-face list finishing its
        // load.
        if (settingsFragment != null) {
            settingsFragment.displaySale(finished);
        }
    }
}
