/*
 * Holds a rule configuration read from JSON with Gson. The @SerializedName annotations bind short
 * JSON keys to fields, so a document with fields, id, projectName and a rules array becomes a
 * RuleConfigBean holding a list of Rule objects. Each Rule in turn holds lists of Cd and F entries
 * and their nested value objects. The classes have no setters and no logic beyond reading, so
 * callers walk the tree through the getters. Every class defines value equality with Kotlin's
 * null-safe Intrinsics.areEqual and a matching 31-based hashCode over the same fields, so whole
 * trees compare and hash by content, recursing through lists and nested objects.
 */
package com.dradenor.doraemon.config;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root of the tree. A JSON key absent from the input leaves its matching reference field null, so
 * each getter below may return null.
 */
public final class RuleConfigBean {
    /**
     * The key strings must match the incoming document exactly. Renaming a Java field is harmless,
     * but changing a key string makes Gson skip that JSON value, and the field stays null.
     */
    @SerializedName("fields")
    private List<String> fields;
    @SerializedName("id")
    private String id;
    @SerializedName("projectName")
    private String projectName;
    /**
     * Each array element is parsed into a Rule. An empty JSON array gives an empty list, and an
     * absent key gives null.
     */
    @SerializedName("rules")
    private List<Rule> rules;

    /**
     * One entry of the rules array. Several fields have names different from their keys: eid binds
     * to eventId, et to eventType, ig to ignore and ps to params. The toString below prints the
     * JSON keys, not the Java names.
     */
    public static final class Rule {
        @SerializedName("cds")
        private List<Cd> cds;
        @SerializedName("eid")
        private String eventId;
        @SerializedName("et")
        private String eventType;
        @SerializedName("fs")
        private List<F> fs;
        /**
         * A boolean primitive, so an absent ig key reads as false rather than null.
         */
        @SerializedName("ig")
        private boolean ignore;
        @SerializedName("ln")
        private String ln;
        @SerializedName("lnc")
        private String lnc;
        @SerializedName("act")
        private String act;
        @SerializedName("ps")
        private List<String> params;

        /**
         * Returns the stored list itself, not a copy. Changing it through this reference changes
         * this Rule, including its equals and hashCode results, which matters if the Rule sits in
         * a hash-based collection.
         */
        public final List<Cd> getCds() {
            return this.cds;
        }

        public final String getEventId() {
            return this.eventId;
        }

        public final String getEventType() {
            return this.eventType;
        }

        public final List<F> getFs() {
            return this.fs;
        }

        public final boolean getIgnore() {
            return this.ignore;
        }

        public final String getLn() {
            return this.ln;
        }

        public final String getAct() {
            return this.act;
        }

        public final List<String> getParams() {
            return this.params;
        }

        /**
         * One element of cds: a string code plus two nested objects, either of which is null when
         * its key is absent.
         */
        public final static class Cd {
            @SerializedName("c")
            private String code;
            @SerializedName("s")
            private S s;
            @SerializedName("tar")
            private Tar tar;

            public final String getCode() {
                return this.code;
            }

            public final S getS() {
                return this.s;
            }

            public final Tar getTar() {
                return this.tar;
            }

            /**
             * Pair of strings under keys t and v. It equals another S only when both strings
             * match, and two nulls count as matching.
             */
            public final static class S {
                @SerializedName("t")
                private String t;
                @SerializedName("v")
                private String v;

                public final String getT() {
                    return this.t;
                }

                public final String getV() {
                    return this.v;
                }

                /**
                 * The same reference returns true at once. An object of another class returns
                 * false because of the instanceof test, even a Tk or K with identical t and v.
                 */
                @Override
                public boolean equals(Object o) {
                    if (this != o) {
                        if (o instanceof S) {
                            S s = (S) o;
                            if (Intrinsics.areEqual(this.t, s.t)
                                    && Intrinsics.areEqual(this.v, s.v)
                            ) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return true;
                }

                /**
                 * Null parts count as 0. Example: t = "a" (hash 97) and v = null give (0 + 97) *
                 * 31 + 0 = 3007.
                 */
                @Override
                public int hashCode() {
                    return ((0 + (this.t != null ? this.t.hashCode() : 0)) * 31)
                            + (this.v != null ? this.v.hashCode() : 0);
                }

                @Override
                public String toString() {
                    return "S(t=" + this.t + ", v=" + this.v + ")";
                }
            }

            /**
             * Shares its six JSON keys with Fr, but the two are separate classes. They never
             * compare equal, because equals checks instanceof Tar.
             */
            public final static class Tar {
                @SerializedName("ks")
                private List<Tk> ks;
                /**
                 * ty and lb are int primitives. An absent key reads as 0, and equals compares them
                 * with == rather than areEqual.
                 */
                @SerializedName("ty")
                private int ty;
                @SerializedName("lb")
                private int lb;
                @SerializedName("et")
                private String et;
                @SerializedName("eid")
                private String eid;
                @SerializedName("u")
                private String u;

                public final List<Tk> getKs() {
                    return this.ks;
                }

                public final int getTy() {
                    return this.ty;
                }

                public final int getLb() {
                    return this.lb;
                }

                public final String getEt() {
                    return this.et;
                }

                public final String getEid() {
                    return this.eid;
                }

                public final String getU() {
                    return this.u;
                }

                /**
                 * Compares ks element by element through List.equals and Tk.equals, so the same
                 * entries in a different order make two Tar objects unequal.
                 */
                @Override
                public boolean equals(Object o) {
                    if (this != o) {
                        if (o instanceof Tar) {
                            Tar tar = (Tar) o;
                            if (Intrinsics.areEqual(this.ks, tar.ks) && this.ty == tar.ty
                                    && this.lb == tar.lb
                                    && Intrinsics.areEqual(this.et, tar.et)
                                    && Intrinsics.areEqual(this.eid, tar.eid)
                                    && Intrinsics.areEqual(this.u, tar.u)) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return true;
                }

                /**
                 * Each field is folded in with a multiply by 31, and earlier fields are multiplied
                 * more times. Int overflow wraps silently, which hashing tolerates. Example: ks,
                 * et, eid and u null, ty = 2 and lb = 0 give 2 * 31^4 = 1847042.
                 */
                @Override
                public int hashCode() {
                    return ((((((((((0 + (this.ks != null
                            ? this.ks.hashCode()
                            : 0)) * 31) + this.ty) * 31) + this.lb) * 31)
                            + (this.et != null ? this.et.hashCode() : 0))
                            * 31) + (this.eid != null ? this.eid.hashCode() : 0))
                            * 31) + (this.u != null ? this.u.hashCode() : 0);
                }

                @Override
                public String toString() {
                    return "Tar(ks=" + this.ks + ", ty=" + this.ty + ", lb=" + this.lb + ", et=" + this.et + ", eid=" + this.eid + ", u=" + this.u + ")";
                }

                /**
                 * Element of Tar.ks. It is a t and v pair with the same shape as S and K but its
                 * own type, so it equals only another Tk.
                 */
                public final static class Tk {
                    @SerializedName("t")
                    private String t;
                    @SerializedName("v")
                    private String v;

                    public final String getT() {
                        return this.t;
                    }

                    public final String getV() {
                        return this.v;
                    }

                    @Override
                    public boolean equals(Object o) {
                        if (this != o) {
                            if (o instanceof Tk) {
                                Tk tk = (Tk) o;
                                if (Intrinsics.areEqual(this.t, tk.t)
                                        && Intrinsics.areEqual(this.v, tk.v)
                                ) {
                                    return true;
                                }
                            }
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public int hashCode() {
                        return ((0 + (this.t != null ? this.t.hashCode() : 0)) * 31)
                                + (this.v != null ? this.v.hashCode() : 0);
                    }

                    @Override
                    public String toString() {
                        return "K(t=" + this.t + ", v=" + this.v + ")";
                    }
                }
            }

            /**
             * Delegates to S.equals and Tar.equals through areEqual, so equality descends the
             * whole nested structure. A null s equals only another null s.
             */
            @Override
            public boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof Cd) {
                        Cd cd = (Cd) o;
                        if (Intrinsics.areEqual(this.code, cd.code)
                                && Intrinsics.areEqual(this.s, cd.s)
                                && Intrinsics.areEqual(this.tar, cd.tar)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            /**
             * Example: code null, s with hash 3007 and tar null give ((0 + 0) * 31 + 3007) * 31 +
             * 0 = 93217.
             */
            @Override
            public int hashCode() {
                return ((((0 + (this.code != null ? this.code.hashCode() : 0)) * 31)
                        + (this.s != null ? this.s.hashCode() : 0)) * 31)
                        + (this.tar != null ? this.tar.hashCode() : 0);
            }

            @Override
            public String toString() {
                return "Cd(c=" + this.code + ", s=" + this.s + ", tar=" + this.tar + ")";
            }
        }

        /**
         * One element of fs: a nested Fr object and two strings under the keys to and tf.
         */
        public final static class F {
            @SerializedName("fr")
            private Fr fr;
            @SerializedName("to")
            private String to;
            @SerializedName("tf")
            private String tf;

            public final Fr getFr() {
                return this.fr;
            }

            public final String getTo() {
                return this.to;
            }

            /**
             * Two F objects are equal only when fr, to and tf all match, with null matching null.
             * fr is compared through Fr.equals, which recurses into its K list.
             */
            @Override
            public boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof F) {
                        F other = (F) o;
                        if (Intrinsics.areEqual(this.fr, other.fr) && Intrinsics.areEqual(this.to,
                                other.to) && Intrinsics.areEqual(this.tf,
                                other.tf)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                return ((((0 + (this.fr != null ? this.fr.hashCode() : 0)) * 31)
                        + (this.to != null ? this.to.hashCode() : 0)) * 31)
                        + (this.tf != null ? this.tf.hashCode() : 0);
            }

            @Override
            public String toString() {
                return "F(fr=" + this.fr + ", to=" + this.to + ", tf=" + this.tf + ")";
            }

            /**
             * Has the same keys and field layout as Tar, but it is a separate class whose list
             * holds K entries. A change to one class does not carry over to the other.
             */
            public final static class Fr {
                @SerializedName("ks")
                private List<K> ks;
                @SerializedName("ty")
                private int ty;
                @SerializedName("lb")
                private int lb;
                @SerializedName("et")
                private String et;
                @SerializedName("eid")
                private String eid;
                @SerializedName("u")
                private String u;

                public final List<K> getKs() {
                    return this.ks;
                }

                public final int getTy() {
                    return this.ty;
                }

                public final int getLb() {
                    return this.lb;
                }

                public final String getEt() {
                    return this.et;
                }

                public final String getEid() {
                    return this.eid;
                }

                public final String getU() {
                    return this.u;
                }

                /**
                 * Follows the same rules as Tar.equals: the ints are compared by ==, the rest by
                 * areEqual, and the ks comparison is order-sensitive.
                 */
                @Override
                public boolean equals(Object o) {
                    if (this != o) {
                        if (o instanceof Fr) {
                            Fr fr = (Fr) o;
                            if (Intrinsics.areEqual(this.ks, fr.ks) && this.ty == fr.ty
                                    && this.lb == fr.lb
                                    && Intrinsics.areEqual(this.et, fr.et)
                                    && Intrinsics.areEqual(this.eid, fr.eid)
                                    && Intrinsics.areEqual(this.u, fr.u)) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return true;
                }

                /**
                 * Uses the same fold as Tar.hashCode, so an Fr and a Tar with equal contents hash
                 * alike while still being unequal. The hashCode contract allows this.
                 */
                @Override
                public int hashCode() {
                    return ((((((((((0 + (this.ks != null
                            ? this.ks.hashCode()
                            : 0)) * 31) + this.ty) * 31) + this.lb) * 31)
                            + (this.et != null ? this.et.hashCode() : 0))
                            * 31) + (this.eid != null ? this.eid.hashCode() : 0))
                            * 31) + (this.u != null ? this.u.hashCode() : 0);
                }

                @Override
                public String toString() {
                    return "Fr(ks=" + this.ks + ", ty=" + this.ty + ", lb=" + this.lb + ", et=" + this.et + ", eid=" + this.eid + ", u=" + this.u + ")";
                }

                /**
                 * Element of Fr.ks: t and v strings, equal only to another K with matching values.
                 */
                public final static class K {
                    @SerializedName("t")
                    private String t;
                    @SerializedName("v")
                    private String v;

                    public final String getT() {
                        return this.t;
                    }

                    public final String getV() {
                        return this.v;
                    }

                    @Override
                    public boolean equals(Object o) {
                        if (this != o) {
                            if (o instanceof K) {
                                K k = (K) o;
                                if (Intrinsics.areEqual(this.t, k.t)
                                        && Intrinsics.areEqual(this.v, k.v)
                                ) {
                                    return true;
                                }
                            }
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public int hashCode() {
                        return ((0 + (this.t != null ? this.t.hashCode() : 0)) * 31)
                                + (this.v != null ? this.v.hashCode() : 0);
                    }

                    @Override
                    public String toString() {
                        return "K(t=" + this.t + ", v=" + this.v + ")";
                    }
                }
            }
        }

        /**
         * Compares all nine fields, including lnc, which has no getter. cds, fs and params are
         * order-sensitive list comparisons, and ignore is compared with ==.
         */
        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Rule) {
                    Rule rule = (Rule) o;
                    if (Intrinsics.areEqual(this.cds, rule.cds) && Intrinsics.areEqual(
                            this.eventId, rule.eventId) && Intrinsics.areEqual(
                            this.eventType, rule.eventType) && Intrinsics.areEqual(this.fs, rule.fs) && this.ignore == rule.ignore && Intrinsics.areEqual(this.ln, rule
                            .ln) && Intrinsics.areEqual(this.lnc, rule.lnc)
                            && Intrinsics.areEqual(this.act, rule.act) && Intrinsics.areEqual(this.params, rule.params)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        /**
         * ignore contributes 1 or 0. Example: ignore true and every other field null give 1 * 31^4
         * = 923521, since four more fields (ln, lnc, act, params) follow it.
         */
        @Override
        public int hashCode() {
            return ((((((((((((((((0 + (this.cds != null ? this.cds.hashCode() : 0)) * 31)
                    + (this.eventId != null ? this.eventId.hashCode() : 0)) * 31)
                    + (this.eventType != null ? this.eventType.hashCode() : 0)) * 31)
                    + (this.fs != null ? this.fs.hashCode() : 0)) * 31)
                    + (this.ignore ? 1 : 0)) * 31)
                    + (this.ln != null ? this.ln.hashCode() : 0))
                    * 31) + (this.lnc != null ? this.lnc.hashCode() : 0))
                    * 31) + (this.act != null ? this.act.hashCode() : 0))
                    * 31) + (this.params != null ? this.params.hashCode() : 0);
        }

        /**
         * Builds the string recursively through the nested toString methods, so printing one rule
         * prints its whole subtree.
         */
        @Override
        public String toString() {
            return "Rule(cds=" + this.cds + ", eid=" + this.eventId + ", et=" + this.eventType + ", fs=" + this.fs + ", ig=" + this.ignore + ", ln=" + this.ln + ", lnc=" +
                    this
                    .lnc + ", act=" + this.act + ", ps=" + this.params + ")";
        }
    }

    /**
     * Returns the stored list itself, or null when the fields key is absent.
     */
    public final List<String> getFields() {
        return this.fields;
    }

    public final List<Rule> getRules() {
        return this.rules;
    }

    /**
     * Equal only when fields, id, projectName and rules all match, so two configs with the same
     * rules but a different id are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof RuleConfigBean) {
                RuleConfigBean ruleConfigBean = (RuleConfigBean) o;
                if (Intrinsics.areEqual(this.fields, ruleConfigBean.fields) && Intrinsics.areEqual(this.id, ruleConfigBean.id)
                        && Intrinsics.areEqual(this.projectName, ruleConfigBean.projectName)
                        && Intrinsics.areEqual(this.rules, ruleConfigBean.rules)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Hashes the same four fields that equals compares, which keeps the two consistent. Adding a
     * field to one without the other breaks lookups in hash-based collections.
     */
    @Override
    public int hashCode() {
        return ((((((0 + (this.fields != null ? this.fields.hashCode() : 0)) * 31) + (this.id != null ? this
                .id.hashCode() : 0)) * 31) + (this.projectName != null ? this.projectName.hashCode() : 0))
                * 31) + (this.rules != null ? this.rules.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "RuleConfigBean(fields=" + this.fields + ", id=" + this.id + ", projectName=" + this.projectName + ", rules=" + this.rules + ")";
    }
}
