/*
 * Exposes one static hook that takes a NavigationGraphBuilder; its empty body leaves the bot's
 * navigation graph unchanged.
 */
package cz.evlevel.fit.pogamut.bot;

import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavigationGraphBuilder;

/**
 * Map-specific edits of the navigation graph, applied once in botInitialized. No map needs any
 * for this bot, so it edits nothing.
 */
public class MapTweaks {

    public static void tweak(NavigationGraphBuilder navBuilder) {
    }

}
