package app.xg8.passkeeper;

/**
 * Resource IDs.
 */
public final class R {
    private R() {}

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0002;
        public static int ic_launcher_foreground = 0x7f0c0001;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 0x7f07007b;
        public static int xg8_logo = 0x7f07008c;
        public static int playstore_icon_512 = 0x7f070089;
    }

    public static final class color {
        private color() {}
        public static int ic_launcher_background = 0x7f050041;
        public static int xg8_dark = 0x7f050068;
        public static int xg8_magenta = 0x7f050069;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0e001c;
    }

    public static final class style {
        private style() {}
        public static int Theme_XG8PasswordKeeper = 0x7f0f010d;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 0x7f110002;
        public static int autofill_service_config = 0x7f110000;
    }
}
