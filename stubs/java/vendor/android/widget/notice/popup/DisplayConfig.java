// Working replacement for the notice popup's settings (vendor.android.widget.notice.popup): how long
// a notice stays shown, in milliseconds.
package vendor.android.widget.notice.popup;

public class DisplayConfig {
    public static final int DEFAULT_DURATION = 3000;

    final int duration;

    private DisplayConfig(int duration) {
        this.duration = duration;
    }

    public static class Builder {
        private int duration = DEFAULT_DURATION;

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public DisplayConfig build() {
            return new DisplayConfig(duration);
        }
    }
}
