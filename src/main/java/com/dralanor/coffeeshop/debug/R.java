package com.dralanor.coffeeshop.debug;

public final class R {
    private R() {
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int navigation_bar_height_fallback = 2131165827;
        public static final int status_bar_height_fallback = 2131165995;
    }

    public static final class string {
        private string() {
        }

        public static final int density = 2131886521;
    }
}
