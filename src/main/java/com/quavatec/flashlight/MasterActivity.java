/*
 * Base activity that routes ad-library callbacks and runtime permission requests through one place
 * for subclasses. onFirstInit runs once, on the first window focus change. Banner callbacks fill
 * or hide the view named adView. Back presses and showInterstitial go through interstitials, and
 * the hidden callback either finishes the activity or fires a one-shot listener. Native ads arrive
 * through a callback into a list that refreshNativeAd cycles with a static counter. checkPermision
 * stores the permission, code, messages and listener in fields that the result handler, its
 * dialogs and onActivityResult read later, so only the latest request is tracked.
 */
package com.quavatec.flashlight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class MasterActivity extends CMSActivity {
    public ArrayList<CMSAd> nativeAds;
    /**
     * Static, so it is shared by every instance and keeps counting across activities. It is
     * incremented before use, so with three ads the first refresh shows index 1, then 2, then 0.
     */
    public static int nativeCaunter = 0;
    /**
     * Set in onCreate and cleared on the first focus change, so onFirstInit runs once per
     * instance.
     */
    boolean firstInit;
    RelativeLayout adView;

    protected boolean DIALOG_UP = false;
    /**
     * Empty means back finishes at once. Otherwise it is the action id of the interstitial shown
     * on back, and its hidden callback finishes the activity.
     */
    protected String backButtonId = "";
    /**
     * One-shot callback. It is cleared as soon as it has been notified, so each showInterstitial
     * call fires it at most once.
     */
    IOnInterstitialClosedListener interstitialListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstInit = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstInit) {
            firstInit = false;
            onFirstInit();
        }
    }

    protected void onFirstInit() {
    }

    protected void initDrawables() {

    }

    /**
     * Resolves a drawable by its resource name at runtime. Resources.getIdentifier returns 0 when
     * no drawable has that name.
     */
    public int getRes(String icon) {
        return getResources().getIdentifier(icon, "drawable", getPackageName());
    }

    ////////////////
    /////CMS////////
    ////////////////

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        // The banner is fetched for the action id in the cms_banner string resource, not for the
        // actionID argument.
        ViewGroup v = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));
        // The container is found by its name, so layouts without a view called adView skip the
        // banner.
        adView = (RelativeLayout) findViewById(getResources().getIdentifier("adView", "id", getPackageName()));
        if (v != null && adView != null) {
            // Clearing first keeps repeated availability callbacks from stacking several banners
            // in the container.
            adView.removeAllViews();
            adView.addView(v);
            adView.setVisibility(View.VISIBLE);
        }
        super.bannerAvaiableForActionID(actionID);
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public static boolean isOnline(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnected())
            return true;
        return false;
    }

    public String getBackButtonId() {
        return backButtonId;
    }

    public void setBackButtonId(String backButtonId) {
        this.backButtonId = backButtonId;
    }

    @Override
    public void onBackPressed() {
        if (this.getBackButtonId().equals("")) {
            this.finish();
        } else {
            // If the interstitial cannot be shown, the activity finishes now. Otherwise finishing
            // waits for takeoverADhiddenForActionID to match the back button id.
            if (!CMSMain.showInterstitialForActionID(this, getBackButtonId()))
                this.finish();
        }
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);
        // Case-insensitive match against the back button id. An empty id never matches a non-empty
        // action id, so other ads closing do not finish the activity.
        if (actionID.equalsIgnoreCase(this.getBackButtonId()))
            this.finish();

        // Hiding the app-start interstitial does not consume the listener, so a pending
        // showInterstitial callback waits for its own ad.
        if (interstitialListener != null && !actionID.equals(getString(R.string.cms_app_start))) {
            interstitialListener.interstitialClosed();
            interstitialListener = null;
        }
    }

    /**
     * The listener is stored before the show attempt. If nothing can be shown it is called
     * synchronously and cleared; otherwise it fires from takeoverADhiddenForActionID.
     */
    public void showInterstitial(String interstitialId, IOnInterstitialClosedListener listener) {
        interstitialListener = listener;

        if ((!CMSMain.showInterstitialForActionID(this, interstitialId)) && interstitialListener != null) {
            interstitialListener.interstitialClosed();
            interstitialListener = null;
        }
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);
        // Replaces the list that refreshNativeAd draws from; the library result may be null, which
        // refreshNativeAd treats like an empty list by hiding the item.
        nativeAds = CMSMain.getNativeAdsForActionID(this, actionID);
        if (nativeAds != null && nativeAds.size() > 0) {

        }
    }

    /**
     * item must contain the native-ad child views looked up below. iconOrSplash set to true loads
     * the icon image, and false loads the horizontal splash image.
     */
    public void refreshNativeAd(final View item, boolean iconOrSplash) {
        if (nativeAds == null) {
            if (item != null)
                item.setVisibility(View.GONE);
            return;
        }
        if (nativeAds.size() == 0) {
            if (item != null)
                item.setVisibility(View.GONE);
            return;
        }
        if (item != null)
            item.setVisibility(View.VISIBLE);
        nativeCaunter++;
        // The modulo keeps the index inside the current list even if the list shrank. For example,
        // a counter of 4 with two ads becomes 5 and then 1.
        nativeCaunter = nativeCaunter % nativeAds.size();

        ImageView imgNativeAd = (ImageView) item.findViewById(R.id.imgNativeAd);
        TextView txtNativeAdButtonTitle = (TextView) item.findViewById(R.id.txtNativeAdButtonTitle);
        TextView txtNativeAdTitle = (TextView) item.findViewById(R.id.txtNativeAdTitle);
        TextView txtAdText = (TextView) item.findViewById(R.id.txtAdText);

        RelativeLayout rlMustViewHolder = (RelativeLayout) item.findViewById(R.id.rlMustViewHolder);

        View viewForRegistration = item.findViewById(R.id.viewForRegistration);

        final ProgressBar pbLoading = (ProgressBar) item.findViewById(R.id.pgLoading);
        txtNativeAdTitle.setText(formatTitleText(nativeAds.get(nativeCaunter).getName()));
        txtNativeAdButtonTitle.setText(formatCallToActionText(nativeAds.get(nativeCaunter).getCallToAction()));

        // The spinner stays visible until the image loader reports completion, and the listener
        // below hides it then.
        pbLoading.setVisibility(View.VISIBLE);
        String link;
        if (iconOrSplash) {
            link = nativeAds.get(nativeCaunter).iconLink();
        } else {
            link = nativeAds.get(nativeCaunter).splashHorizontalLink();
        }

        ImageLoader.getInstance().displayImage(link, imgNativeAd, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                pbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (pbLoading != null)
                    pbLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        // Ties the ad's click handling to the registration view inside the item.
        nativeAds.get(nativeCaunter).registerViewForInteraction(this, viewForRegistration);

        //must to include
        View mustView = nativeAds.get(nativeCaunter).mustIncludeView(this);
        // Any must-include view from an earlier refresh of the same item is removed, so views do
        // not pile up in the holder.
        if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0)
            rlMustViewHolder.removeAllViews();


        // The ad text is shown only when the current ad supplies a must-include view.
        txtAdText.setVisibility(View.GONE);
        if (mustView != null) {
            rlMustViewHolder.addView(mustView);
            txtAdText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null or empty input is returned unchanged. Longer than 20 characters, it keeps the first 20
     * and appends an ellipsis character, so a 30-character title becomes 21 characters.
     */
    private String formatTitleText(String rawTitle) {
        if (rawTitle == null || rawTitle.equalsIgnoreCase(""))
            return rawTitle;
        if (rawTitle.length() > 20) {
            return rawTitle.subSequence(0, 20) + "\u2026";
        } else
            return rawTitle;
    }

    /**
     * Same rule with a 25-character limit, but the text is cut without an ellipsis.
     */
    private String formatCallToActionText(String rawText) {
        if (rawText == null || rawText.equalsIgnoreCase(""))
            return rawText;
        if (rawText.length() > 25) {
            return rawText.subSequence(0, 25).toString();
        } else
            return rawText;
    }

    /**
     * Notified once when a requested interstitial closes or could not be shown.
     */
    public interface IOnInterstitialClosedListener {
        public void interstitialClosed();
    }

    // Permission requests

    private int permissionCode;
    private String permission;
    private String message;
    private String message2;

    IPermissionInterface permissionListener;

    /**
     * Clears any listener from an earlier five-argument call, so this request reports only through
     * the overridable hooks. An empty message falls back to the default rationale string.
     */
    public void checkPermision(final String permission, final int permissionCode, String message) {
        permissionListener = null;
        this.permission = permission;
        this.permissionCode = permissionCode;
        this.message = message;
        if (this.message.equals(""))
            this.message = getString(R.string.permission_camera_rationale);
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    permissionCode);
        } else {
            // Already granted, so the granted hook runs synchronously and no system dialog
            // appears.
            onRequestedPermission(permission, permissionCode);
        }
    }

    public void checkPermision(final String permission, final int permissionCode, String message, String message2, IPermissionInterface permissionInterface) {
        // The listener stays set after use and is reused by later results and dialog buttons until
        // the next call replaces or clears it.
        permissionListener = permissionInterface;
        this.permission = permission;
        this.permissionCode = permissionCode;
        this.message = message;
        this.message2 = message2;
        // Empty messages fall back to defaults: the rationale text for the retry dialog and the
        // settings text for the permanently-denied dialog.
        if (this.message.equals(""))
            this.message = getString(R.string.permission_camera_rationale);
        if (this.message2.equals(""))
            this.message2 = getString(R.string.permission_camera_save_settings);
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    permissionCode);
        } else {
            // An already-held permission reports through both the hook and the listener at once.
            onRequestedPermission(permission, permissionCode);
            if (permissionListener != null)
                permissionListener.permissionAllowed();
        }
    }

    /**
     * Only the first grant result is read, since each request here asks for a single permission.
     * Results whose requestCode differs from the stored code are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == permissionCode) {
                    onRequestedPermission(permission, permissionCode);
                    if (permissionListener != null)
                        permissionListener.permissionAllowed();
                }
            } else {

                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (requestCode == permissionCode) {
                        // A true value means the user can still be asked again. A false value
                        // after a denial is taken to mean the user declined with "don't ask
                        // again", so the settings dialog is offered instead.
                        boolean shouldProvideRationale =
                                ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                        if (shouldProvideRationale) {
                            // explain and offer to ask again
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.permission_denied));
                            builder.setMessage(message);
                            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Re-requests with the same code, so the new result comes back
                                    // through this method.
                                    ActivityCompat.requestPermissions(MasterActivity.this,
                                            new String[]{permission},
                                            permissionCode);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The no button reports the denial through the overridable
                                    // hook and, if one is set, the listener.
                                    onDeniedPermission(permission, permissionCode);
                                    if (permissionListener != null)
                                        permissionListener.permissionDenied();
                                }
                            });
                            builder.show();
                        } else {
                            // permanently denied, offer the app settings screen
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.permission_denied));
                            builder.setMessage(message2);
                            builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package",
                                            getPackageName(), null);
                                    intent.setData(uri);
                                    // Started with permissionCode so onActivityResult can
                                    // recognise the return from the settings screen.
                                    startActivityForResult(intent, permissionCode);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    onDeniedPermission(permission, permissionCode);
                                    if (permissionListener != null)
                                        permissionListener.permissionDenied();
                                }
                            });
                            builder.show();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from settings, only a grant is reported. If the permission is still denied,
        // neither the hook nor the listener is called.
        if (requestCode == permissionCode) {
            // coming back from settings
            if (permission != null && ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                onRequestedPermission(permission, permissionCode);
                if (permissionListener != null)
                    permissionListener.permissionAllowed();
            }
        }
    }

    /**
     * Empty hook that subclasses override. It runs on every grant path: immediate, after the
     * dialog, or after returning from settings.
     */
    protected void onRequestedPermission(String permission, int permissionCode) {

    }

    /**
     * Empty hook that subclasses override. It runs only when the user dismisses one of the denial
     * dialogs with its negative button.
     */
    protected void onDeniedPermission(String permission, int permissionCode) {

    }

    /**
     * Listener for the five-argument checkPermision. Either method may run several times, because
     * the listener stays set after use.
     */
    public interface IPermissionInterface {
        public void permissionAllowed();

        public void permissionDenied();
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);
        // Any start-interstitial availability shows the ad for the cms_app_start string resource,
        // whatever actionID was passed.
        CMSMain.showStartInterstitialForActionID(this, getString(R.string.cms_app_start));
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        super.startInterstitialUnavaiableForActionID(actionID);
    }
}
