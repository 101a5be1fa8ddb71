/*
 * Maps a JSON object that carries two integer values under the keys android and ios, built on
 * ErrorResponse.
 */
package com.synevio.android.kupindo.common.data.lookups;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class AppVersion extends ErrorResponse implements Serializable {

    private static final long serialVersionUID = 7776494349142539238L;
    /**
     * These are primitive ints. When a key is absent Jackson never calls the setter, so the value
     * stays 0 and cannot be told apart from an explicit 0.
     */
    @JsonProperty("android")
    private int android;
    @JsonProperty("ios")
    private int ios;

    /**
     * 
     * @return
     *     The android
     */
    @JsonProperty("android")
    public int getAndroid() {
        return android;
    }

    /**
     * 
     * @param android
     *     The android
     */
    @JsonProperty("android")
    public void setAndroid(int android) {
        this.android = android;
    }

    /**
     * 
     * @return
     *     The ios
     */
    @JsonProperty("ios")
    public int getIos() {
        return ios;
    }

    /**
     * 
     * @param ios
     *     The ios
     */
    @JsonProperty("ios")
    public void setIos(int ios) {
        this.ios = ios;
    }

}
