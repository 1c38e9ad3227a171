/*
 * Maps the JSON key "1h" to the double time through Gson, with a plain getter and setter.
 */
package pws.scanem.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rain {

    @Expose
    @SerializedName("1h")
    double time;

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }
}
