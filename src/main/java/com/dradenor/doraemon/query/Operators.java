/*
 * Supplies the short operator codes eq, neq, gt, lt, lk and ex in two ways: through static
 * getters, and through the Accessor singleton held in accessor. The Accessor getters delegate to
 * those same statics, so both ways return identical strings.
 */
package com.dradenor.doraemon.query;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Operators {

    /**
     * Created once during class initialization through the marker overload, because the
     * no-argument constructor is private.
     */
    public static final Accessor accessor = new Accessor(null);

    /**
     * No code in this class writes these fields after they are initialized.
     */
    private static String equalOp = "eq";
    private static String notEqualOp = "neq";
    private static String greaterOp = "gt";
    private static String lessOp = "lt";
    private static String likeOp = "lk";
    private static String existsOp = "ex";

    public static final class Accessor {
        private Accessor() {
        }

        // Overload taking a marker argument, used by the static initializer
        public Accessor(DefaultConstructorMarker marker) {
            this();
        }

        public final String getEqualOp() {
            return Operators.getEqualOp();
        }

        public final String getNotEqualOp() {
            return Operators.getNotEqualOp();
        }

        public final String getGreaterOp() {
            return Operators.getGreaterOp();
        }

        public final String getLessOp() {
            return Operators.getLessOp();
        }

        public final String getLikeOp() {
            return Operators.getLikeOp();
        }

        public final String getExistsOp() {
            return Operators.getExistsOp();
        }
    }

    public final static String getEqualOp() {
        return equalOp;
    }

    public final static String getNotEqualOp() {
        return notEqualOp;
    }

    public final static String getGreaterOp() {
        return greaterOp;
    }

    public final static String getLessOp() {
        return lessOp;
    }

    public final static String getLikeOp() {
        return likeOp;
    }

    public final static String getExistsOp() {
        return existsOp;
    }
}
