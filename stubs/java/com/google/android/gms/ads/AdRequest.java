package com.google.android.gms.ads;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;

/**
 * Stand-in for the Google Mobile Ads SDK's ad request, which no registry here serves. No ad server
 * exists: the request itself answers, later on the main thread as the SDK does, with a placeholder
 * ad for any ad unit id and an invalid request for an empty one.
 */
public final class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final int gender;
    private final Date birthday;
    private final Location location;

    private AdRequest(Builder builder) {
        gender = builder.gender;
        birthday = builder.birthday;
        location = builder.location;
    }

    void serve(final String adUnitId, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public static final class Builder {
        private int gender;
        private Date birthday;
        private Location location;

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder setBirthday(Date birthday) {
            this.birthday = birthday;
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
