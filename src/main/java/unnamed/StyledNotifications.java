/*
 * Builder subclass that adds nothing to Notifications.Builder; its behaviour is the same.
 */
package unnamed;

import android.content.Context;

public class StyledNotifications {
    public static class Builder extends Notifications.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
