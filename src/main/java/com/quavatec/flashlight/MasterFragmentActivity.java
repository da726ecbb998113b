/*
 * Base activity for the app's screens that connects an ad library to the UI and adds a
 * runtime-permission flow. Banner and native ad callbacks fill or hide views in the current
 * layout. Back presses and callers of showInterstitial go through interstitial ads, and work
 * resumes in takeoverADhiddenForActionID when the ad is hidden. checkPermision stores the
 * permission, request code and messages in fields. onRequestPermissionsResult and onActivityResult
 * read those fields later, then call the overridable hooks and an optional listener. Only one
 * permission request is tracked at a time, and a new call overwrites the stored fields.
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
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSFragmentActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class MasterFragmentActivity extends CMSFragmentActivity {

    /**
     * Set in onCreate and cleared on the first focus change, so onFirstInit runs at most once per
     * activity instance.
     */
    boolean firstInit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstInit = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on the first focus change whether focus was gained or lost, and later than
        // onCreate.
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
     * Resolves a drawable by resource name at runtime; returns 0 when no drawable of that name
     * exists in this package.
     */
    public int getRes(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    protected boolean DIALOG_UP=false;
    RelativeLayout adView;




    /**
     * Ignores actionID when picking the banner and always asks for the one configured under
     * cms_banner. The holder is found by the id name "adView", so a layout without that id shows
     * no banner.
     */
    @Override
    public void bannerAvaiableForActionID(String actionID)
    {
        // uzmi view od tog controllera
        ViewGroup bannerView = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));
        adView = (RelativeLayout) findViewById(getResources().getIdentifier("adView", "id", getPackageName()));
        if (bannerView != null && adView != null) {
            // Clears the old children so repeated availability callbacks never stack banners.
            adView.removeAllViews();
            adView.addView(bannerView);
            adView.setVisibility(View.VISIBLE);
        }

        super.bannerAvaiableForActionID(actionID);
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        // adView is only set once a banner has become available, so before that nothing is hidden.
        if(adView!=null) {
            adView.setVisibility(View.GONE);
        }
    }



    /**
     * Returns true only when there is an active network and it reports connected; returns false
     * with no network.
     */
    public static boolean isOnline(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo()
                .isConnected());
    }

    public String getBackButtonId() {
        return backButtonId;
    }

    public void setBackButtonId(String backButtonId) {
        this.backButtonId = backButtonId;
    }

    protected String backButtonId = "";

    /**
     * An empty id closes the activity at once. Otherwise an interstitial is tried first, and when
     * none can be shown the activity closes straight away. When one is shown, closing is left to
     * takeoverADhiddenForActionID.
     */
    @Override
    public void onBackPressed() {
        if(getBackButtonId().equals(""))
        {
            finish();
        }
        else {

            if (!CMSMain.showInterstitialForActionID(this, getBackButtonId())) {
                finish();
            }
        }
    }

    public interface IPermissionInterface
    {
        void permissionAllowed();
        void permissionDenied();
    }
    IPermissionInterface permissionListener;

    /**
     * Called when a full-screen ad is hidden. The back-button id is matched ignoring case, and the
     * activity finishes only if cmsShouldExit is also true.
     */
    @Override
    public void takeoverADhiddenForActionID(String actionID) {

        super.takeoverADhiddenForActionID(actionID);
        if(actionID.equalsIgnoreCase(getBackButtonId()) && cmsShouldExit)
        {
            finish();
        }
        // The app-start ad never fires the pending listener, so a start interstitial cannot
        // consume a callback meant for a click ad.
        if(interstitialListener!=null && !actionID.equals(getString(R.string.cms_app_start))) {
            interstitialListener.interstitialClosed();
            // Cleared after firing so each stored listener runs at most once.
            interstitialListener=null;
        }

    }

    /**
     * Starts false and is never changed in the code shown.
     */
    boolean cmsShouldExit=false;

    public interface IOnInterstitialClosedListener
    {
        void interstitialClosed();
    }

    IOnInterstitialClosedListener interstitialListener;
    /**
     * The listener is stored before the ad is requested. If no ad can be shown, the listener runs
     * at once, so callers always get interstitialClosed exactly once either way.
     */
    public void showInterstitial(String actionId,IOnInterstitialClosedListener listener)
    {
        interstitialListener=listener;
        if(!CMSMain.showInterstitialForActionID(this, actionId))
        {
            if(interstitialListener != null)
            {
                interstitialListener.interstitialClosed();
                interstitialListener = null;
            }
        }
    }

    public ArrayList<CMSAd> nativeAds;

    @Override
    public void nativeAvaiableForActionID(String actionID)
    {
        super.nativeAvaiableForActionID(actionID);
        // Caches the list for refreshNativeAd; it may be null or empty, and refreshNativeAd then
        // hides the holder.
        nativeAds= CMSMain.getNativeAdsForActionID(this, actionID);

        if(nativeAds!=null && nativeAds.size()>0)
        {

        }
    }

    /**
     * Static, so the rotation position is shared by every activity instance and survives screen
     * changes.
     */
    public static int nativeCaunter=0;

    /**
     * Shows the next cached native ad in the given holder; vertical selects the icon image,
     * otherwise the horizontal splash image.
     */
    public void refreshNativeAd(View rlNativeAdHolder,boolean vertical)
    {

        if(nativeAds==null)
        {
            if (rlNativeAdHolder != null)
            {
                rlNativeAdHolder.setVisibility(View.GONE);
            }
            return;
        }
        else if(nativeAds.size()==0)
        {
            if (rlNativeAdHolder != null)
            {
                rlNativeAdHolder.setVisibility(View.GONE);
            }
            return;
        }
        else
        {
            if (rlNativeAdHolder != null)
            {
                rlNativeAdHolder.setVisibility(View.VISIBLE);
            }
        }


        // Advances before use, so the first ad shown is index 1, not 0. For example, with 3 ads
        // and the counter at 0 it becomes 1, then 2, then 0. The modulo keeps the index valid even
        // if the list shrinks.
        nativeCaunter = (nativeCaunter + 1)%nativeAds.size();

        ImageView imgNativeAd=(ImageView)rlNativeAdHolder.findViewById(R.id.imgNativeAd);
        TextView txtNativeAdButtonTitle= (TextView)rlNativeAdHolder.findViewById(R.id.txtNativeAdButtonTitle);
        TextView txtNativeAdTitle=(TextView)rlNativeAdHolder.findViewById(R.id.txtNativeAdTitle);
        TextView txtAdText=(TextView)rlNativeAdHolder.findViewById(R.id.txtAdText);
        RelativeLayout rlMustViewHolder=(RelativeLayout)rlNativeAdHolder.findViewById(R.id.rlMustViewHolder);
        View viewForRegistration=rlNativeAdHolder.findViewById(R.id.viewForRegistration);
        final ProgressBar pbLoading=(ProgressBar)rlNativeAdHolder.findViewById(R.id.pgLoading);

        txtNativeAdTitle.setText(formatTitleText(nativeAds.get(nativeCaunter).getName()));
        txtNativeAdButtonTitle.setText(formatCallToActionText(nativeAds.get(nativeCaunter).getCallToAction()));

        // The spinner is hidden again by every listener outcome except success leaves the image
        // visible; failure and cancel also hide the image.
        pbLoading.setVisibility(View.VISIBLE);

        String link;

        if (vertical) {
            link = nativeAds.get(nativeCaunter).iconLink();
        }
        else
        {
            link = nativeAds.get(nativeCaunter).splashHorizontalLink();
        }

        ImageLoader.getInstance().displayImage(link, imgNativeAd, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                pbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (pbLoading != null) {
                    pbLoading.setVisibility(View.INVISIBLE);
                }

                if (imgNativeAd != null) {
                    imgNativeAd.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (pbLoading != null) {
                    pbLoading.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (pbLoading != null) {
                    pbLoading.setVisibility(View.INVISIBLE);
                }

                if (imgNativeAd != null) {
                    imgNativeAd.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Attaches click handling to the registration view, which must exist in the holder layout.
        nativeAds.get(nativeCaunter).registerViewForInteraction(this,viewForRegistration);

        // Some ads supply an extra view that must be shown with them. Old children are removed
        // first so views from the previous ad do not remain.
        View mustView = nativeAds.get(nativeCaunter).mustIncludeView(this);
        if(rlMustViewHolder!=null)
        {
            if(rlMustViewHolder.getChildCount()>0) {
                rlMustViewHolder.removeAllViews();
            }
        }
        // The ad text label is shown only alongside such a mandatory view.
        txtAdText.setVisibility(View.GONE);

        if(mustView!=null) {
            rlMustViewHolder.addView(mustView);
            txtAdText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cuts names longer than 20 characters to 20 and appends an ellipsis. For example, a
     * 25-character name becomes 21 characters. Null or empty text is returned unchanged.
     */
    private String formatTitleText(String text)
    {
        if(text!=null && !text.equalsIgnoreCase("")) {

            int length = 20;

            if(text.length()>length) {
                text = text.subSequence(0, length) + "…";
            }
        }
        return text;
    }

    /**
     * Cuts call-to-action text to at most 25 characters with no ellipsis; null or empty text
     * passes through.
     */
    private String formatCallToActionText(String text)
    {
        if(text!=null && !text.equalsIgnoreCase("")) {

            int length = 25;

            if(text.length()>length) {
                text = text.subSequence(0, length).toString();
            }
        }
        return text;
    }

    /**
     * This overload clears any previous listener, so only the hooks learn the outcome. message
     * must not be null, and an empty one selects the default rationale text.
     */
    public void checkPermision(String permission,int permissionCode,String message)
    {
        permissionListener=null;
        this.permission=permission;
        this.permissionCode=permissionCode;
        this.message=message;

        if(this.message.equals("")) {
            this.message=getString(R.string.permission_camera_rationale);
        }

        // When the permission is already granted, the hook runs synchronously and no system dialog
        // appears. Otherwise the answer arrives in onRequestPermissionsResult under
        // permissionCode.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    permissionCode);
        } else {

            onRequestedPermission(permission,permissionCode);

        }
    }

    /**
     * Same flow as the short overload, but it also keeps a listener and a settings message. An
     * empty settings message selects the default text. Both messages must be non-null.
     */
    public void checkPermision(String permission,int permissionCode,String message,String messageSettings,IPermissionInterface permissionInterface)
    {
        permissionListener=permissionInterface;

        this.permission=permission;
        this.permissionCode=permissionCode;
        this.message=message;

        this.message2 = messageSettings;

        if(this.message.equals("")) {
            this.message=getString(R.string.permission_camera_rationale);
        }

        if(this.message2.equals("")) {
            this.message2=getString(R.string.permission_camera_save_settings);
        }

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    permissionCode);
        } else {

            onRequestedPermission(permission,permissionCode);

            if(permissionListener!=null)
            {
                permissionListener.permissionAllowed();
            }

        }
    }
/**
 * Request state shared with onRequestPermissionsResult, the dialog buttons and onActivityResult;
 * each new checkPermision call replaces it.
 */
private String permission;
private int permissionCode;
private String message;

private String message2;

    /**
     * Only the first result is examined, matching the single-permission requests made here. An
     * empty result array means no decision was reported, and nothing happens. Results under
     * another request code are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            if(grantResults.length>0)
            {
                if(grantResults[0]==PackageManager.PERMISSION_GRANTED)
                {
                    if(requestCode==permissionCode)
                    {
                        onRequestedPermission(permission,permissionCode);

                        if(permissionListener!=null)
                        {
                            permissionListener.permissionAllowed();
                        }
                    }
                }
                else if(grantResults[0]==PackageManager.PERMISSION_DENIED)

                {

                    if(requestCode==permissionCode) {

                        // True when the user denied without blocking further prompts, so the
                        // request can simply be asked again from the dialog.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                permission)) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.permission_denied));
                            builder.setMessage(message);
                            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // "Yes" requests again with the same code, which leads back
                                    // into this method.
                                    ActivityCompat.requestPermissions(MasterFragmentActivity.this,
                                            new String[]{permission},
                                            permissionCode);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {


                                   onDeniedPermission(permission,permissionCode);

                                    if(permissionListener!=null)
                                    {
                                        permissionListener.permissionDenied();
                                    }
                                }
                            });
                            builder.show();

                        } else {

                            // permission permanently denied: offer the app's system settings page
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.permission_denied));
                            builder.setMessage(message2);
                            builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package",
                                            getPackageName(), null);
                                    intent.setData(uri);
                                    // Uses permissionCode as the request code so onActivityResult
                                    // recognises the return from the settings page and rechecks
                                    // the permission.
                                    startActivityForResult(intent, permissionCode);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {


                                    onDeniedPermission(permission,permissionCode);

                                    if(permissionListener!=null)
                                    {
                                        permissionListener.permissionDenied();
                                    }
                                }
                            });
                            builder.show();
                        }
                    }

                }
            }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == permissionCode) {
            // The requested permission is rechecked; if it is now granted the hook and the listener run.
            if (ContextCompat.checkSelfPermission(
                    MasterFragmentActivity.this, permission) == PackageManager.PERMISSION_GRANTED) {
                onRequestedPermission(permission,permissionCode);

                if(permissionListener!=null)
                {
                    permissionListener.permissionAllowed();
                }
            }
        }
    }

    protected void onRequestedPermission(String permission,int permissionCode)
    {

    }

    protected void onDeniedPermission(String permission,int permissionCode)
    {

    }

    /**
     * Whatever actionID is reported, the start interstitial is shown for the cms_app_start id.
     * Closing it never triggers a pending click listener, because takeoverADhiddenForActionID
     * skips that id.
     */
    @Override
    public void startInterstitialAvaiableForActionID(String actionID)
    {
        super.startInterstitialAvaiableForActionID(actionID);

        CMSMain.showStartInterstitialForActionID(this, getString(R.string.cms_app_start));
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID)
    {
        super.startInterstitialUnavaiableForActionID(actionID);
    }
}
