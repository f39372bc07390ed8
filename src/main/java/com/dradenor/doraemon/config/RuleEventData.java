/*
 * Carries one rule's event data as an immutable value. The constructor rejects a null params list,
 * eventId or rule, and stores them with the ignore flag in final fields. Gson annotations give the
 * fields the JSON keys ig, ps, eid and rules. equals, hashCode and toString compare, hash and
 * print by content.
 */
package com.dradenor.doraemon.config;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class RuleEventData {
    @SerializedName("ig")
    private final boolean ignore;
    @SerializedName("ps")
    private final List<String> params;
    @SerializedName("eid")
    private final String eventId;
    @SerializedName("rules")
    private final RuleConfigBean.Rule rules;

    /**
     * Each check throws before any field is assigned, so this constructor never yields an instance
     * with a null ps, eid or rules. The list is stored as passed, not copied.
     */
    public RuleEventData(boolean ig, List<String> ps, String eid, RuleConfigBean.Rule rules) {
        Intrinsics.checkNotNullParameter(ps, "ps");
        Intrinsics.checkNotNullParameter(eid, "eid");
        Intrinsics.checkNotNullParameter(rules, "rules");
        this.ignore = ig;
        this.params = ps;
        this.eventId = eid;
        this.rules = rules;
    }

    public final String getEventId() {
        return this.eventId;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof RuleEventData) {
                RuleEventData ruleEventData = (RuleEventData) o;
                if (this.ignore == ruleEventData.ignore
                        && Intrinsics.areEqual(this.params, ruleEventData.params) && Intrinsics.areEqual(
                        this.eventId, ruleEventData.eventId) && Intrinsics.areEqual(this.rules, ruleEventData.rules)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return (((((0 + (this.ignore ? 1 : 0)) * 31)
                + (this.params != null ? this.params.hashCode() : 0)) * 31)
                + (this.eventId != null ? this.eventId.hashCode() : 0)) * 31
                + (this.rules != null ? this.rules.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "RuleEventData(ig=" + this.ignore + ", ps=" + this.params + ", eid=" + this.eventId + ", rules=" + this.rules + ")";
    }
}
