// Stand-in for the Facebook Audience Network SDK's settings: they keep the last data processing
// options they were given (country and state null where none were).
package com.facebook.ads;

public class AdSettings {
    public static String[] dataProcessingOptions;
    public static Integer dataProcessingCountry;
    public static Integer dataProcessingState;

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
        dataProcessingCountry = null;
        dataProcessingState = null;
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options;
        dataProcessingCountry = country;
        dataProcessingState = state;
    }
}
