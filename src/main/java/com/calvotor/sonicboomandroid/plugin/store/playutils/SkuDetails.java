/*
 * Parses one product's JSON into read-only fields and derives a plain numeric price string from
 * the display price. The constructor reads the fields and falls back to the default locale's
 * currency when the JSON has no currency code. It then calls GetNumericalValue, which strips the
 * price to digits and reinserts a decimal point using the currency's fraction digits. When no
 * currency can be found, it extracts a number with a regex instead.
 */
package com.calvotor.sonicboomandroid.plugin.store.playutils;

import com.calvotor.sonicboomandroid.plugin.HLDebug;

import java.util.Currency;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    // Item SKU
    final String mSku;

    // Item type
    final String mType;

    // Item price
    final String mPrice;

    // Item title
    final String mTitle;

    // Item description
    final String mDescription;

    // Item type
    final String mItemType;

    // JSON info
    String mJson;

    // Price as a plain numerical string
    String mNumericalPrice;

    // Currency code
    String mCurrencyCode;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // The single-argument form treats the item as the "inapp" item type.
        this("inapp", jsonSkuDetails);
    }

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        // Malformed JSON throws JSONException here, before any field is set; missing keys only
        // yield empty strings through optString.
        JSONObject o = new JSONObject(mJson);

        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
        mCurrencyCode = o.optString("price_currency_code");
        // This default stays in place if the locale fallback below returns early.
        mNumericalPrice = "0.00";

        if ("".equals(mCurrencyCode)) {
            HLDebug.Log("HL_BILLING", "Failed to pull currency code from JSON, trying to fetch from locale.");

            try {
                Currency defaultLocCurrency = Currency.getInstance(Locale.getDefault());

                if (defaultLocCurrency != null) {
                    mCurrencyCode = defaultLocCurrency.getCurrencyCode();
                }
            } catch (IllegalArgumentException unableToGetCurrency) {
                HLDebug.Log("HL_BILLING", "Unable to get currency for default Locale.");
                // Returning here skips GetNumericalValue, so mNumericalPrice stays "0.00" and
                // mCurrencyCode stays empty.
                return;
            }
        }

        mNumericalPrice = GetNumericalValue(mPrice);
    }

    public String getSku() { return mSku; }
    public String getType() { return mType; }
    public String getPrice() { return mPrice; }
    public String getTitle() { return mTitle; }
    public String getDescription() { return mDescription; }
    public String getCurrencyCode() { return mCurrencyCode; }
    public String getNumericalPrice() { return mNumericalPrice; }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }

    private String GetNumericalValue(final String aPrice) {
        Currency currencyInstance = null;
        String currencyCompliantPrice = null;

        try {
            // An unknown or empty code throws here, which sends control to the locale fallback.
            currencyInstance = Currency.getInstance(mCurrencyCode);
        } catch (Exception failedToFetch) {
            // If the currency code is not recognised, try to get the local currency.
            HLDebug.Log("HL_BILLING", "Can't fetch currency via code, trying to use Locale - " + failedToFetch.getMessage());

            try {
                currencyInstance = Currency.getInstance(Locale.getDefault());
            } catch (Exception failedToFetchLocCurrency) {
                // No currency at all; the regex fallback below handles the price
                HLDebug.Log("HL_BILLING", "This failed too, using a regex - " + failedToFetchLocCurrency.getMessage());
            }
        }

        currencyCompliantPrice = aPrice;

        // Check if we could get the currency or not.
        if (currencyInstance != null) {
            try {
                // Keep only the digits; the currency's fraction digits tell where the decimal point goes.
                String rawPrice = aPrice.replaceAll("\\D+", "");
                currencyCompliantPrice = rawPrice;
                // For "$1,234.56" with USD (2 fraction digits), rawPrice is "123456" and the split
                // below yields "1234.56"; a zero or negative count leaves the digits unsplit.
                int fractionDigit = currencyInstance.getDefaultFractionDigits();
                int priceLength = rawPrice.length();

                // Try to concatenate the . delimeter between price and fraction.
                if (fractionDigit > 0 && priceLength > fractionDigit) {
                    int digitIndex = priceLength - fractionDigit;
                    String basePrice = rawPrice.substring(0, digitIndex);
                    String fractionPrice = rawPrice.substring(digitIndex, priceLength);
                    currencyCompliantPrice = basePrice + "." + fractionPrice;
                }

                HLDebug.Log("HL_BILLING", "Converted (" + aPrice + ") to (" +  currencyCompliantPrice + ")");
            } catch (Exception e) {
                HLDebug.Log("HL_BILLING", "Failed to convert to numerical price value.");
            }
        } else {
            // No currency available, so extract the number with a regex
            try {
                String price = aPrice;
                // The pattern matches an optional minus, digits, an optional dot or comma, then
                // digits; the break below keeps only the first match.
                Pattern p = Pattern.compile("[-]?[0-9]*\\.?,?[0-9]+");
                Matcher m = p.matcher(price);

                while (m.find()) {
                    // The comma becomes a dot so Float.valueOf can parse it; for "4,99 kr" the
                    // match "4,99" is parsed as 4.99 and then formatted with two decimals.
                    price = m.group().replace(',', '.');
                    price = String.format("%." + 2 + "f", Float.valueOf(price));
                    break;
                }

                // If nothing matched, price still holds the original input.
                currencyCompliantPrice = price;
            } catch(Exception e) {
                HLDebug.Log("HL_BILLING", "Completely failed to convert price.");
                // Any parse failure falls back to the unchanged display price.
                currencyCompliantPrice = aPrice;
            }
        }

        return currencyCompliantPrice;
    }
}
