/*
 * Holds ad request targeting values and exposes them through the AdRequestInfo getters. The
 * constructor stores most arguments as given and splits the entries list. Entries of the form
 * custom:key:true or custom:key:false become boolean custom targeting flags, and entries not
 * starting with custom: are kept in order in otherEntries.
 */
package app.ads;

import android.location.Location;

import g3.AdRequestInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AdRequestOptions implements AdRequestInfo {
    public final Date birthday;
    public final int gender;
    /**
     * The keywords set is stored as passed, not copied, so later changes to it are visible through
     * getKeywords.
     */
    public final Set<String> keywords;
    public final Location location;
    public final boolean testDevice;
    public final int maxAdContentRating;
    public final NativeAdOptionsParcel requestConfig;
    public final boolean personalizedAds;
    public final List<String> otherEntries;
    public final Map<String, Boolean> customTargeting;

    public AdRequestOptions(Date birthday, int gender, Set keywords, Location location, boolean testDevice, int maxAdContentRating, NativeAdOptionsParcel requestConfig, List entries, boolean personalizedAds, String str) {
        this.birthday = birthday;
        this.gender = gender;
        this.keywords = keywords;
        this.location = location;
        this.testDevice = testDevice;
        this.maxAdContentRating = maxAdContentRating;
        this.requestConfig = requestConfig;
        this.personalizedAds = personalizedAds;
        this.otherEntries = new ArrayList();
        this.customTargeting = new HashMap();
        // A null list leaves otherEntries and customTargeting empty rather than null.
        if (entries != null) {
            Iterator<String> it = entries.iterator();
            while (it.hasNext()) {
                String entry = (String) it.next();
                // Entries of the form "custom:<key>:<true|false>" become custom targeting flags.
                if (entry.startsWith("custom:")) {
                    // The limit of 3 keeps further colons inside the value. For example,
                    // custom:sport:true gives key sport and value true, while custom:a:b:c gives
                    // value b:c, which matches neither branch and is dropped.
                    String[] parts = entry.split(":", 3);
                    // An entry such as custom:key with no second colon splits into two parts and
                    // is discarded.
                    if (parts.length == 3) {
                        if ("true".equals(parts[2])) {
                            this.customTargeting.put(parts[1], Boolean.TRUE);
                        } else if ("false".equals(parts[2])) {
                            this.customTargeting.put(parts[1], Boolean.FALSE);
                        }
                    }
                } else {
                    this.otherEntries.add(entry);
                }
            }
        }
    }

    @Override
    @Deprecated
    public final boolean isPersonalizedAds() {
        return this.personalizedAds;
    }

    @Override
    @Deprecated
    public final Date getBirthday() {
        return this.birthday;
    }

    @Override
    public final boolean isTestDevice() {
        return this.testDevice;
    }

    @Override
    public final Location getLocation() {
        return this.location;
    }

    @Override
    public final Set<String> getKeywords() {
        return this.keywords;
    }

    @Override
    @Deprecated
    public final int getGender() {
        return this.gender;
    }

    @Override
    public final int getMaxAdContentRating() {
        return this.maxAdContentRating;
    }
}
