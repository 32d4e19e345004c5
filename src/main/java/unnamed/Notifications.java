/*
 * Builder fills a bare Notification field by field, and the context is unused. build returns the
 * same object each time, so later setters change notifications already built.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;

public class Notifications {
    public static class Builder {
        public final Notification notification = new Notification();

        public Builder(Context context) {
        }

        public Builder setSmallIcon(int icon) {
            notification.icon = icon;
            return this;
        }

        public Builder prepare() {
            notification.when = System.currentTimeMillis();
            // Auto-cancel makes a tap on the notification dismiss it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            return this;
        }

        public Notification build() {
            return notification;
        }
    }
}
