package com.quamedex.bases.upgrade;

public final class R {

    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f10006e;
    }

    public static final class xml {
        private xml() {
        }

        public static int provider_paths = 0x7f130000;
    }
}
