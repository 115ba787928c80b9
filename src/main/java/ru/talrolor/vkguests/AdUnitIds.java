/*
 * Two package-visible static string fields, shared and writable across the package.
 */
package ru.talrolor.vkguests;

public class AdUnitIds {
    static String firstAdUnitId = "YOUR_AD_UNIT_ID_1";
    static String secondAdUnitId = "YOUR_AD_UNIT_ID_2";
}
