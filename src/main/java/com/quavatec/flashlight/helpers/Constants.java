package com.quavatec.flashlight.helpers;

import android.content.Context;

import com.quavatec.flashlight.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Constants class, singleton that keeps key value settings in hashmaps.
 */
public class Constants {

    /**
     * Created lazily by getInstance without synchronization, so the single instance is only
     * guaranteed when it is first requested from one thread.
     */
    private static Constants ourInstance;
    // K:V map for settings.
    HashMap<String,String> settings = new HashMap<>();
    HashMap<String,ArrayList<String>> settingsArrays = new HashMap<>();
    /**
     * List of all drawable names found under same prefix.
     */
    public ArrayList<String> names;
    /**
     * Static getter for instance
     */
    public static Constants getInstance() {
        if(ourInstance ==null){
            ourInstance =new Constants();
        }
        return ourInstance;
    }

    /**
     * Constructor of class
     */
    private Constants() {
    }

    /**
     * Puts or replaces constant value
     * @param key Key
     * @param value Value
     * @return True or false.
     */
    public boolean putValue(String key,String value){

        // HashMap accepts null keys and values, so this normally returns true; a null value
        // replaces any existing entry.
        try {
            settings.put(key,value);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Puts or replaces new array list value
     * @param key Key
     * @param value Arraylist as value
     * @return True or false.
     */
    public boolean putArrayValue(String key,ArrayList<String> value){

        // The list is stored by reference, so later changes the caller makes to it show up through
        // getListValue.
        try {
            settingsArrays.put(key,value);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns string value for key
     * @param key Key
     * @return Value
     */
    public String getValue(String key){
        // Returns null both for a missing key and for a key stored with a null value.
        return settings.get(key);
    }
    /**
     * Returns list value for key
     * @param key Key
     * @return Array or list
     */
    public ArrayList<String> getListValue(String key){
        return settingsArrays.get(key);
    }

    /**
     * List drawables based on sub string prefix.
     * @param prefix First letters of file to match.
     * @param c Context
     * @param imagesOut Output Array for id's, if you dont need it put it null,
     *                         otherwise you need arraylist object to pass it to.
     */
    public void listRaw(String prefix,Context c,ArrayList<Integer> imagesOut) {
        // Reflects over the generated drawable class, so every drawable resource in the app is
        // scanned on each call.
        Field[] fields = R.drawable.class.getFields();

if(imagesOut!=null){
imagesOut.clear();
}
        if(names!=null)
        names.clear();

        // A fresh list is assigned on every call, so a list obtained earlier from names keeps its
        // cleared state and never receives the new results.
        names=new ArrayList<>();
        for (Field field : fields) {
            // startsWith is case sensitive; an empty prefix matches every drawable.
            if (field.getName().startsWith(prefix)) {

                // Resolves the id by name at runtime; names and imagesOut stay index-aligned
                // because both are appended together.
                int resImg=c.getResources().getIdentifier(field.getName(), "drawable", c.getPackageName());
                names.add(field.getName());
                if(imagesOut!=null)
                imagesOut.add(resImg);
            }
        }
    }
}
