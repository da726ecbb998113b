package com.quavatec.flashlight;

import java.util.Observable;

/**
 * Battery level (percent) and temperature (tenths of a degree); each change notifies the
 * observing screen.
 */
public class Battery extends Observable {
    private int batteryLevel;
    private int batteryTemperature;

    public Battery(int batteryLevel, int batteryTemperature) {
        this.batteryLevel = batteryLevel;
        this.batteryTemperature = batteryTemperature;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
        // Observable sends nothing unless setChanged comes before notifyObservers.
        setChanged();
        notifyObservers();
    }

    public int getBatteryTemperature() {
        return batteryTemperature;
    }

    public void setBatteryTemperature(int batteryTemperature) {
        this.batteryTemperature = batteryTemperature;
        // As in setBatteryLevel, this marks a change before notifying, or observers miss it.
        setChanged();
        notifyObservers();
    }

    /**
     * One image per quarter: below 25, below 50, below 75, and 75 or more.
     */
    public int getBatteryLevelImageId() {
        // Levels outside 0 to 100 still map: negatives give the low image, above 100 the full one.
        // Example: 57 gives battery_high.
        if (batteryLevel < 25) {
            return R.drawable.battery_low;
        } else if (batteryLevel < 50) {
            return R.drawable.battery_half;
        } else if (batteryLevel < 75) {
            return R.drawable.battery_high;
        }
        return R.drawable.battery_full;
    }
}
