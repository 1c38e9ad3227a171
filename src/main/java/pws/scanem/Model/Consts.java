/*
 * Holds two bitmaps, code and user, as public fields that callers can also reach through plain
 * getters and setters.
 */
package pws.scanem.Model;

import android.graphics.Bitmap;

public class Consts {
    public Bitmap code, user;

    public Bitmap getCode() {
        return code;
    }

    public void setCode(Bitmap code) {
        this.code = code;
    }

    public Bitmap getUser() {
        return user;
    }

    public void setUser(Bitmap user) {
        this.user = user;
    }


}
