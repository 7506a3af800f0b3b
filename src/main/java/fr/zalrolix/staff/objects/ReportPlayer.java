/*
 * Holds one report as three fixed strings: who sent it, whom it names and the reason given. All
 * three are set in the constructor and only read afterwards.
 */
package fr.zalrolix.staff.objects;

public class ReportPlayer {

    private final String player;
    private final String target;
    private final String reason;

    public ReportPlayer(String player, String target, String reason) {
        this.player = player;
        this.target = target;
        this.reason = reason;
    }

    public String getPlayer() {
        return player;
    }

    public String getTarget() {
        return target;
    }

    public String getReason() {
        return reason;
    }
}
