/*
 * Sets up process-wide state when the app starts and exposes static helpers that other code reads.
 * onCreate first measures the screen, which fills the static WIDTH, HEIGHT, scale and inches
 * fields used by layout code such as NativeAdapter. It then registers ad test devices, starts the
 * CMS library, configures the global ImageLoader and finally parses settings. The colour and
 * native-flag helpers read values from the Constants singleton, so their results depend on what it
 * holds when they are called.
 */
package com.quavatec.flashlight;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.ads.AdSettings;
import com.kovacnicaCmsLibrary.CMSMain;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavatec.flashlight.helpers.Constants;
import com.quavatec.flashlight.parsers.SettingsParser;

public class UIApplication extends Application{
    public static float WIDTH, HEIGHT, scale;
    public static double screenInches, inches;
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so the static size fields are set before the rest of startup.
        screenInches = getScreenSizeInInches(getApplicationContext());
        //        Set test devices for ads!
        AdSettings.addTestDevice("a302a2748dcefebce1d62e1a840a4bca");
        AdSettings.addTestDevice("eca12d540a2116eb962fcc28091cbef5");
        AdSettings.addTestDevice("410280d2fe58bdb324d418d17bdab050");
        AdSettings.addTestDevice("537DB7B75D936D3B9309FC171CF732C6");
        AdSettings.addTestDevice("cb5f3cd797ff5887313100d20203cd6b");
        AdSettings.addTestDevice("6D9E6EB849C8D303D0213185952B70E4");
        AdSettings.addTestDevice("0EAB152358A5F1232120F3EFB1A0841E");
        AdSettings.addTestDevice("80608fe8c3da50845a0e08546055d102");
        AdSettings.addTestDevice("39563592f187877aa63ce28e45d6117b");
        AdSettings.addTestDevice("359746c9dfa1876653770890d5b0570b");
        AdSettings.addTestDevice("a9b19d8b7cfeec38285c70b0ea7c0cd8");
        AdSettings.addTestDevice("fbbc6bef1e400b99fdaf3d1c206f7dae");
        AdSettings.addTestDevice("5BF96A65BCFF393EF379BD995A5C06D5");
        //////////////////////////////////////////////////////////////////////////
         /*//CMS
         /////////////////////////////////////////////////////////////////////////
         * if fromServer is true, data for cms project will be loaded from cms server
         * if crossPromotion is true, data for cross promotion will be loaded from cms server
         */
        CMSMain.startCMS(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"),
                getString(R.string.crossPromotion).equalsIgnoreCase("YES"));
        //////////////////////////////////////////////////////////////////////////
        // Image loader
        //////////////////////////////////////////////////////////////////////////
        initImageLoader();
        //////////////////////////////////////////////////////////////////////////
        // Parsing of settings constants
        //////////////////////////////////////////////////////////////////////////
        //initialize and parse settings constants
        loadSettings();
    } //end of onCreate

    /**
     * Parsing errors are only printed, so startup continues even if the settings fail to load.
     */
    protected void loadSettings() {
        SettingsParser sp = new SettingsParser(getApplicationContext());
        try {
            sp.loadSettings();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    private void initImageLoader() {

        // Default options for every display call: images are cached on disk, scaled down to the
        // target view size and decoded as RGB_565, two bytes per pixel.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Weak references let cached bitmaps be collected under memory pressure, and only one size
        // of each image is kept in memory.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory();

        ImageLoaderConfiguration config = builder.build();
        // Must run before any ImageLoader.getInstance().displayImage call, such as the one in
        // NativeAdapter.
        ImageLoader.getInstance().init(config);
    }

    public static double getScreenSizeInInches(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width=dm.widthPixels;
        int height=dm.heightPixels;
        int dens=dm.densityDpi;
        // Width and height in inches come from pixels divided by dpi, and their diagonal is
        // returned. Example: 1080 x 1920 at 480 dpi gives 2.25 and 4.0, so sqrt(5.0625 + 16) is
        // about 4.59.
        double wi=(double)width/(double)dens;
        double hi=(double)height/(double)dens;
        double x = Math.pow(wi,2);
        double y = Math.pow(hi,2);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        int densityDpi = metrics.densityDpi;
        // A second diagonal from the resources' metrics is stored in the static inches field and
        // used below to pick scale.
        inches = Math.sqrt((widthPixels * widthPixels) + (heightPixels * heightPixels)) / densityDpi;
        scale = metrics.density;
        // Larger screens get a bigger scale: density 2.0 gives 3.0 on a 7-inch diagonal and 4.0 on
        // a 10-inch one.
        if(inches>9)
            scale= (float) (scale*2.0);
        else if(inches>6)
            scale=(float) (scale*1.5);
        Display display = windowManager.getDefaultDisplay();
        // Fills the static WIDTH and HEIGHT that NativeAdapter.setImageNativeParams reads.
        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();
        // This local shadows the static field of the same name; onCreate stores the returned value
        // in the static field.
        double screenInches = Math.sqrt(x + y);
        return screenInches;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
    public static boolean checkForNative(String cmsKey){
        // True when the key is missing or exactly "YES". The match is case-sensitive, so "yes"
        // gives false, unlike the case-insensitive CMS flags in onCreate.
        if(Constants.getInstance().getValue(cmsKey)==null ||
                Constants.getInstance().getValue(cmsKey).equals("YES"))
            return true;
        return false;
    }
    public static int getNativeColor(Context context){
        int nativeColor = Color.WHITE;
        try {
            if (Constants.getInstance().getValue("nativeTextColor") != null) {
                // Values are hex without the leading #, so FF0000 gives red. nativeTextColor takes
                // priority over nativeAdsTextColor. An unparsable value throws inside the try and
                // leaves white, without trying the other key.
                nativeColor = Color.parseColor("#" + Constants.getInstance().getValue("nativeTextColor"));
            }else if(Constants.getInstance().getValue("nativeAdsTextColor") != null){
                nativeColor = Color.parseColor("#" + Constants.getInstance().getValue("nativeAdsTextColor"));
            }
        }catch (Exception e){}
        return nativeColor;
    }
    public static boolean isOnline(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when there is no active network or it is not connected.
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
    }

}//end of UIApplication
