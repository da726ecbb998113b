/*
 * Shows a loading screen over a given container. The constructor tells CMSMain that loading
 * started, finds the progress bar and background image inside the container, fills the background
 * with a scaled splash bitmap or a translucent color, and starts a countdown that moves the bar
 * forward. hideLoading is reached from the countdown's finish or from outside callers. It tells
 * CMSMain that loading is hidden, cancels the countdown, runs the bar to its maximum, fades the
 * container out, then hides it and frees the bitmap. The isHiding flag is shared by these steps so
 * the hide sequence runs only once.
 */
package com.quavatec.flashlight.helpers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.quavatec.flashlight.R;

/**
 * Loading helper class, this manages loading screen.
 */
public class LoadingHelper {


    /**
     * Milliseconds counted so far by the timer. It is used directly as the progress value because
     * the bar's maximum is set to loadingDuration.
     */
    private int pStatus=0;
    // Duration you want loading to be.(ms)
    private int loadingDuration=7000;
    // Loading progressbar is updated every tick.(ms)
    private int loadingTick=20;
    private CountDownTimer loadingTimer;
    // Container of the loading screen.
    private RelativeLayout loadingContainerR;
    private ProgressBar progressBar;
    private ImageView loadingBackGroundPreview;
    private Context mContext;
    /**
     * Screen size in pixels, filled by getScreenSizeInInches. Because these fields are static, the
     * latest call sets them for every instance.
     */
    public static float WIDTH;
    public static float HEIGHT;
    /**
     * Kept so clearAll can recycle the scaled bitmap once the screen is gone.
     */
    private Bitmap	bmp;
    /**
     * Set at the start of hideLoading. Later calls, and the timer's onFinish, check it and skip
     * the hide sequence.
     */
    private boolean isHiding=false;


    /**
     * Constructor of LoadingHelper
     * @param _loadingContainer Container of the loading screen
     */
    public LoadingHelper(RelativeLayout _loadingContainer){
        // Paired with CMSMain.loadingHidden in hideLoading.
        CMSMain.loadingStarted();
        init(_loadingContainer);


        // Use splash drawable if present, otherwise a translucent background.
        if(loadingBackGroundPreview!=null){
            // getIdentifier returns 0 when no such resource exists. loading_splash is tried first,
            // then android_v.
            if (mContext!=null && mContext.getResources().getIdentifier("loading_splash", "drawable", mContext.getPackageName())!=0){
                loadResourceToImageView("loading_splash");
            }  else if( mContext!=null && mContext.getResources().getIdentifier("android_v", "drawable", mContext.getPackageName())!=0){
                loadResourceToImageView("android_v");
            } else {
                loadingBackGroundPreview.setBackgroundColor(Color.parseColor("#BE000000"));
            }
        }
        startAnimationOfProgress();


    }

    private void loadResourceToImageView(String name){
        bmp = BitmapFactory.decodeResource(mContext.getResources(),
                mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName()));
        // Scale bitmap so it covers the whole screen.
        if(bmp!=null){

            getScreenSizeInInches(mContext);

            // For example, a 1080x1920 screen and a 540x1280 bitmap give widthScale 2.0 and
            // heightScale 1.5.
            float widthScale= WIDTH/bmp.getWidth();
            float heightScale=HEIGHT/bmp.getHeight();

            // Taking the larger factor makes the bitmap cover the whole screen, and one side may
            // overflow. In the example, 2.0 turns 540x1280 into 1080x2560.
            float scale=Math.max(widthScale, heightScale);

            bmp =Bitmap.createScaledBitmap(bmp,(int)(bmp.getWidth()*scale),(int)(bmp.getHeight()*scale), true);

            loadingBackGroundPreview.setImageBitmap(bmp);

        }    else {
            loadingBackGroundPreview.setBackgroundColor(Color.parseColor("#BE000000"));
        }
    }
    /**
     * Init
     * @param _loadingContainer Container of the loading screen
     */
    private void init(RelativeLayout _loadingContainer){
        loadingContainerR=_loadingContainer;
        if(loadingContainerR!=null){
            progressBar=(ProgressBar)loadingContainerR.findViewById(R.id.loadingProgressBar);
            loadingBackGroundPreview=(ImageView)loadingContainerR.findViewById(R.id.loadingBackGroundPreview);
            // mContext is only set when a container exists, which is why the constructor checks it
            // for null.
            mContext=loadingContainerR.getContext();
        }
    }

    /**
     * Start progressbar animation
     */
    private void startAnimationOfProgress(){

        // Without a bar or a container no timer starts. The screen then goes away only through an
        // explicit hideLoading call.
        if(progressBar==null||loadingContainerR==null){
            return;
        }
        progressBar.setMax(loadingDuration);
        loadingContainerR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Consume clicks so they don't reach views below.
            }
        });
        // With 7000 ms and 20 ms ticks, onTick runs about 350 times. pStatus grows by a fixed step
        // per delivered tick, not from millisUntilFinished.
        loadingTimer = new CountDownTimer(loadingDuration, loadingTick) {


            @Override
            public void onTick(long millisUntilFinished) {
                pStatus+=loadingTick;

                // Stops progress from going past the bar's maximum.
                if(pStatus<=loadingDuration){

                    if(progressBar!=null){
                        progressBar.setProgress(pStatus);
                    }
                }
            }

            @Override
            public void onFinish() {

                if(!isHiding){
                    hideLoading();
                }
            }
        }.start();


    }


    /**
     * Hide loading animation
     */
    public void hideLoading(){
        // Only the first call hides; later ones, after the timer or another callback, do nothing.
        if(isHiding){
            return;
        }
        CMSMain.loadingHidden();

        // Set before the animations start, so a second call made during them returns at the check
        // above.
        isHiding=true;

        if(loadingTimer!=null){
            // Cancelling stops onTick and onFinish from running while the hide animation plays.
            loadingTimer.cancel();
        }

        if(progressBar!=null){
            // The bar animates from where it stands to its maximum over 300 ms. For example, it
            // runs from 3500 to 7000.
            int startPos=progressBar.getProgress();
            //First, animate progress of progressbar to end then do removal.
            ValueAnimator anim = ValueAnimator.ofInt(startPos, progressBar.getMax());
            anim.setDuration(300);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The fade starts only after the bar has reached its end.
                    animateLoadingContainer();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    progressBar.setProgress(currentValue);
                }
            });

            anim.start();
        } else {
            // With no progress bar, the screen goes straight to the fade.
            animateLoadingContainer();
        }

    }


    /**
     * Animate loading container from alpha 1 to alpha 0.
     */
    private void animateLoadingContainer(){
        if(loadingContainerR!=null){
            loadingContainerR.animate().alpha(0f).setDuration(300).setInterpolator(new LinearInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    clearAll();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Also clears on cancel, so an interrupted fade still leaves the container
                    // hidden.
                    clearAll();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            })
                    .start();

        }



    }


    /**
     * When animation is over and you want to clear loading stuff then use this.
     */
    private void clearAll(){

        // Only reached from the fade listener, which runs only when the container is non-null.
        // Removing the listener stops clicks from being consumed.
        loadingContainerR.setOnClickListener(null);
        loadingContainerR.setVisibility(View.GONE);

        if(bmp!=null){
            bmp.recycle();
            bmp = null;

        }



    }




    /**
     * Helper function for static height and width of screen.
     *
     * @param context Context used to get the window manager
     */
    public void getScreenSizeInInches(Context context) {
        // The method stores the default display's width and height in pixels into the static WIDTH
        // and HEIGHT fields, which loadResourceToImageView reads right after the call.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        Display display = wm.getDefaultDisplay();
        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();
    }
}
