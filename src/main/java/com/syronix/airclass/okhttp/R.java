package com.syronix.airclass.okhttp;

public final class R {

    public static final class string {
        public static final int app_name = 2131558441;

        private string() {
        }
    }

}
