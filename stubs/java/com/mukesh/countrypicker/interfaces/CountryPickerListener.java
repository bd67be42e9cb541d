// Replacement for CountryPicker's listener, which no registry here serves: written from its callers in this app.
package com.mukesh.countrypicker.interfaces;

/**
 * Told the country chosen in a CountryPicker. dialCode is "" and flagDrawableResID is 0: the
 * countries given to the picker carry neither.
 */
public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
