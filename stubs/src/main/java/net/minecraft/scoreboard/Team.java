// Stand-in for the game's net.minecraft.scoreboard.Team: only the members miteren calls.
package net.minecraft.scoreboard;

public abstract class Team {
    public abstract Team.CollisionRule func_186681_k();

    public static enum CollisionRule {
        ALWAYS,
        NEVER,
        HIDE_FOR_OTHER_TEAMS,
        HIDE_FOR_OWN_TEAM
    }
}
