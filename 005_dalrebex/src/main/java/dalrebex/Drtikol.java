/*
 * Plugs the bot into the Pogamut UT2004 controller lifecycle and passes each stage to a Bundle.
 * prepareBot creates it, and botInitialized rebuilds the navigation graph from all known NavPoints
 * and then initializes items. The first spawn and the first logic tick set up enemy tracking,
 * drawing, respawn state and the event listeners, and every logic tick calls Bundle.onLogic.
 */
package dalrebex;

import cz.cuni.amis.pogamut.base.utils.guice.AgentScoped;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavPoints;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.navmesh.drawing.UT2004Draw;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004BotModuleController;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Initialize;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.BotKilled;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.ConfigChange;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.GameInfo;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.InitedMessage;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Self;
import cz.cuni.amis.pogamut.ut2004.utils.UT2004BotRunner;
import cz.cuni.amis.utils.exception.PogamutException;

import java.util.logging.Level;

import dalrebex.Modules.Revamper.NavigationDatabase;

@AgentScoped
public class Drtikol extends UT2004BotModuleController
{
	Bundle bundle;
	
	@Override
	public void prepareBot(UT2004Bot bot)
	{
		// The Bundle constructor reads the controller's modules, so it is built in prepareBot,
		// ahead of the callbacks that use bundle.
		this.bundle = new Bundle(this);
	}
	
	@Override
	public Initialize getInitializeCommand()
	{
		return new Initialize().setSkin("Dominator").setName("Drtikol");
	}
	
	@Override
	public void botInitialized(GameInfo gameInfo, ConfigChange currentConfig, InitedMessage init)
	{
		// Silences these two logger categories entirely; other categories keep their levels.
		bot.getLogger().getCategory("Yylex").setLevel(Level.OFF);
		bot.getLogger().getCategory("FloydWarshallMap26").setLevel(Level.OFF);
		
		// The graph is rebuilt before bundle.onInitialize, which only initializes the item module.
		NavigationDatabase.revampNavigationGraph(world.getAll(NavPoint.class), navBuilder);
		bundle.onInitialize();
	}
	
	@Override
	public void botFirstSpawn(GameInfo gameInfo, ConfigChange config, InitedMessage init, Self self)
	{
		bundle.enemy.position.onInitialize();
		bundle.drawing.clearAll();
	}
	
	@Override
	public void beforeFirstLogic()
	{
		bundle.robertLee.onRespawn();
		// Listeners are registered only here, so world events that arrive before the first logic
		// tick reach none of the Listeners handlers.
		bundle.listeners.registerListeners();
	}
	
	@Override
	public void logic() throws PogamutException
	{
		bundle.onLogic();
	}
	
	public void botKilled(BotKilled event)
	{
		// Runs the same reset as beforeFirstLogic on each death.
		bundle.robertLee.onRespawn();
	}

	/**
	 * Exposes the controller's protected navPoints and draw fields so Bundle can copy them.
	 */
	public NavPoints getNavpoints()
	{
		return navPoints;		
	}

	public UT2004Draw getDraw()
	{
		return draw;		
	}
	
	
	public static void main(String args[]) throws PogamutException
	{
		// Starts a single agent named Drtikol and marks the runner as main.
		new UT2004BotRunner(Drtikol.class, "Drtikol").setMain(true).startAgents(1);
	}
}
