/*
 * Feeds a RecyclerView whose rows are regular elements with an ad row placed after every
 * elementsToNative - 1 elements. getItemsTypes builds the types list from numOfElements,
 * elementsToNative and whether nativeAds is non-empty. That list alone drives getItemCount and
 * getItemViewType, so it must be rebuilt after any of those change. Only ad rows get a holder
 * here: NativeHolder fills each one from nativeAds in turn using the static currentNative counter,
 * loads the ad image through the global ImageLoader, and registers the row with the ad for clicks.
 * Text colours come from UIApplication settings and are kept in static fields that every adapter
 * shares.
 */
package com.quavatec.flashlight.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavatec.flashlight.R;
import com.quavatec.flashlight.UIApplication;

import java.util.ArrayList;

public class NativeAdapter extends RecyclerView.Adapter<NativeAdapter.UniversalHolder> {
    public static final int ELEMENT = 0;
    public static final int NATIVE = 1;
    /**
     * Shared by every adapter instance and never reset here, so ad rotation continues across
     * adapters and rebinds. With 3 ads, successive ad binds show ads 0, 1, 2, 0 and so on.
     */
    public static int currentNative = 0;
    public static int nativeAdTitleColor = Color.WHITE;
    public static int nativeAdBottomTitleColor = Color.WHITE;

    Context mContext;
    LayoutInflater mInflater;
    public ArrayList<CMSAd> nativeAds;
    public int numOfElements = 0;
    /**
     * Period of the row pattern: when ads exist, every elementsToNative-th row, counting from 1,
     * is an ad.
     */
    public int elementsToNative = 12;
    private ArrayList<Integer> types;
    protected RelativeLayout.LayoutParams imageNativeParams;
    protected FrameLayout.LayoutParams nativeParams;
    ViewGroup parent;
    protected int width;

    public NativeAdapter(Context context, ArrayList<CMSAd> nativeAds) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        //////////////////////////////////////////////////////////////////////////
        //          NATIVE COLOR SETTINGS
        //////////////////////////////////////////////////////////////////////////
        try {
            // Both colours come from the same setting; any exception leaves the previous static
            // values, which start as white.
            nativeAdBottomTitleColor = UIApplication.getNativeColor(mContext);
            nativeAdTitleColor = UIApplication.getNativeColor(mContext);
        }catch (Exception e){}
        types = new ArrayList<>();
        this.nativeAds = nativeAds;
        // numOfElements is still 0 here, so the list starts empty; callers set numOfElements and
        // call getItemsTypes again to get rows.
        getItemsTypes();

    }

    /**
     * Reads UIApplication.WIDTH, so it must run after the application has measured the screen. It
     * must also run before holders are created, since NativeHolder applies nativeParams only when
     * they are non-null. Example: a 1080 px wide screen gives a 270 px square image on the right
     * and ad rows 810 px tall.
     */
    public void setImageNativeParams(){
        this.width = (int) (UIApplication.WIDTH / 4);
        imageNativeParams = new RelativeLayout.LayoutParams(this.width,
                this.width);
        imageNativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT );
        imageNativeParams.addRule(RelativeLayout.CENTER_VERTICAL );
        this.nativeParams =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.width * 3);

    }

    public void getItemsTypes() {
        types.clear();
        if ((nativeAds != null) && (nativeAds.size() > 0)) {
            // Total rows are the elements plus one ad per elementsToNative - 1 elements. Example:
            // 22 elements with period 12 give 22 + 2 = 24 rows, with ads at indices 11 and 23.
            for (int i = 0; i < (numOfElements + (numOfElements / (elementsToNative - 1)) ); i++)
                if ((i + 1) % elementsToNative == 0)
                    types.add(NATIVE);
                else
                    types.add(ELEMENT);
        } else {
            // Without ads, rows map one-to-one to elements.
            for (int i = 0; i < numOfElements; i++)
                types.add(ELEMENT);
        }

    }

    /**
     * Ad slots (with the default of 12, index 11, 23…) return -1, and other slots are shifted back
     * by the number of ads before them. For example, index 13 becomes 12.
     */
    public int getRealPosition(int newPosition) {
        // With no ads the position is returned unchanged.
        if ((nativeAds != null) && (nativeAds.size() > 0)) {
            if((newPosition + 1) % elementsToNative == 0)
                newPosition = -1;
            else
                newPosition = newPosition - (newPosition / elementsToNative);
        }
        return newPosition;
    }

    @Override
    public UniversalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Keeps the last parent passed in; each call overwrites it.
        this.parent = parent;
        if (viewType == NATIVE) {
            return new NativeHolder(mInflater.inflate(R.layout.native_item_dialog,
                    parent, false));
        } else
            return null;
    }


    @Override
    public void onBindViewHolder(UniversalHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the list built by getItemsTypes; a position outside it throws
        // IndexOutOfBoundsException.
        return types.get(position);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public interface MyInterface {
        void clickOnItem(int id, String link);
    }


    public class UniversalHolder extends RecyclerView.ViewHolder {
        public UniversalHolder(View itemView) {
            super(itemView);
        }

        public void setData(int position) {

        }
    }

    public class ViewHolder extends UniversalHolder {
        protected int myPosition;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(int position) {
            // Maps the row to an element index by subtracting the ads before it. This is the same
            // shift as getRealPosition but without the -1 for ad rows: position 13 with period 12
            // gives 12.
            myPosition = nativeAds != null
                    && nativeAds.size() > 0 ? position
                    - (position / elementsToNative) : position;
        }

    }

    public class NativeHolder extends UniversalHolder {

        RelativeLayout rlMustViewHolder;
        ProgressBar pbLoading;
        ImageView imgNativeAd;
        CMSAutoResizeTextView txtNativeAdButtonTitle, txtNativeAdTitle, txtAdText;

        public NativeHolder(View itemView) {
            super(itemView);
            imgNativeAd = (ImageView) itemView
                    .findViewById(R.id.imgNativeAd);
            txtNativeAdButtonTitle = (CMSAutoResizeTextView) itemView
                    .findViewById(R.id.txtNativeAdButtonTitle);
            txtNativeAdTitle = (CMSAutoResizeTextView) itemView
                    .findViewById(R.id.txtNativeAdTitle);
            txtAdText = (CMSAutoResizeTextView)itemView.findViewById(R.id.txtAdText);
            rlMustViewHolder = (RelativeLayout) itemView.findViewById(R.id.rlMustViewHolder);
            pbLoading = (ProgressBar) itemView.findViewById(R.id.pgLoading);
            // Colours are applied once per holder at creation, so later changes to the static
            // colour fields reach only holders created afterwards.
            txtNativeAdButtonTitle.setTextColor(nativeAdBottomTitleColor);
            txtNativeAdTitle.setTextColor(nativeAdTitleColor);

            if(nativeParams != null)
                itemView.setLayoutParams(nativeParams);

        }

        private String formatTitleText(String titleText){
            // Titles longer than 20 characters are cut to 20 and given an ellipsis; null, empty
            // and shorter titles pass through unchanged.
            if((titleText != null) && (!titleText.equalsIgnoreCase("")) && (titleText.length() > 20))
                return titleText.subSequence(0,20) + "\u2026";
            return titleText;
        }
        private String formatCallToActionText(String callToActionText){
            // Texts longer than 25 characters are cut to 25 with no ellipsis; null, empty and
            // shorter texts pass through unchanged.
            if((callToActionText != null) && (!callToActionText.equalsIgnoreCase("")) && (callToActionText.length() > 25))
                return callToActionText.subSequence(0,25).toString();
            return callToActionText;
        }

        @Override
        public void setData(int position) {
            if ((nativeAds != null) && (nativeAds.size() != 0)) {

                // The bound position is not used. The ad comes from the shared counter, so a row
                // that rebinds after scrolling may show a different ad.
                int i = currentNative++ % nativeAds.size();
                txtNativeAdTitle.setText(formatTitleText(nativeAds.get(i).getName()));
                txtNativeAdButtonTitle.setText(formatCallToActionText(nativeAds.get(i).getCallToAction()));
                // The spinner is hidden again by the listener when the image load completes or
                // fails.
                pbLoading.setVisibility(View.VISIBLE);

                final String link = nativeAds.get(i).splashHorizontalLink();
                ImageLoader.getInstance().displayImage(
                        link, imgNativeAd,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                pbLoading.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                if (pbLoading != null)
                                    pbLoading.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                if (pbLoading != null)
                                    pbLoading.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                // mContext must be an Activity here, or the cast throws ClassCastException.
                nativeAds.get(i).registerViewForInteraction((Activity)mContext, itemView);
                //////////////////////////////////////////////////////////////////////////
                //              NATIVE MUST VIEW
                //////////////////////////////////////////////////////////////////////////
                View mustView = nativeAds.get(i).mustIncludeView(mContext);
                // A recycled holder may still contain the previous ad's view, so it is cleared
                // before the current one is added.
                if((rlMustViewHolder!=null) && (rlMustViewHolder.getChildCount()>0))
                    rlMustViewHolder.removeAllViews();
                // txtAdText is shown only when the ad supplies a view to include.
                txtAdText.setVisibility(View.GONE);
                if(mustView != null){
                    rlMustViewHolder.addView(mustView);
                    txtAdText.setVisibility(View.VISIBLE);
                }
            }

        }
    }


}
