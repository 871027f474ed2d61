// Part of the UT2004 server stand-in: one notable event of the match, as printed and kept for a look afterwards.
package ut2004.server;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

public final class Record {

    /** join, spawn, pickup, shot, damage, kill, dodge, jump, noise, combo, chat, end. */
    public final String kind;
    public final double time;
    public final String actor;
    /** The other player (damaged, killed), or null. */
    public final String other;
    /** The item, weapon, damage type or message. */
    public final String what;
    /** Damage, or distance heard; 1 for a shot of the alternate fire mode. */
    public final double amount;
    /** Where the actor was. */
    public final Location location;

    Record(String kind, double time, String actor, String other, String what, double amount, Location location) {
        this.kind = kind;
        this.time = time;
        this.actor = actor;
        this.other = other;
        this.what = what;
        this.amount = amount;
        this.location = location;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "[%7.2f] %-6s %s%s%s%s", time, kind, actor, other == null ? "" : " -> " + other,
                what == null ? "" : " " + what, amount == 0 ? "" : " " + Math.round(amount));
    }

}
