/*
 * Builds one shared context for the bot: it copies the controller's sensor and command modules
 * into final fields, then creates every behaviour module with itself as argument, so the modules
 * reach each other through it. The controller drives it: onInitialize once the map is known,
 * onLogic on every tick, and onDebugRender when drawing is wanted. onLogic first records the game
 * time and then runs the modules in a fixed order, so each module reads this tick's time from
 * now() and sees the state left by the modules run before it.
 */
package dalrebex;

import cz.cuni.amis.pogamut.base.communication.command.IAct;
import cz.cuni.amis.pogamut.base.communication.worldview.IWorldView;
import cz.cuni.amis.pogamut.base.utils.logging.LogCategory;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensomotoric.Weaponry;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.AgentInfo;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavPoints;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.visibility.Visibility;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.UT2004PathExecutor;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.floydwarshall.FloydWarshallMap;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.loquenavigator.LoqueNavigator;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.navmesh.drawing.UT2004Draw;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.stuckdetector.UT2004DistanceStuckDetector;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.stuckdetector.UT2004PositionStuckDetector;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.stuckdetector.UT2004TimeStuckDetector;
import cz.cuni.amis.pogamut.ut2004.bot.command.AdvancedLocomotion;
import cz.cuni.amis.pogamut.ut2004.bot.command.ImprovedShooting;

import dalrebex.Modules.Brain.RobertLee;
import dalrebex.Modules.Drawing.Drawing;
import dalrebex.Modules.Enemy.Enemy;
import dalrebex.Modules.Items.ItemControl;
import dalrebex.Modules.Movement.PrecisionMovement;
import dalrebex.Modules.Movement.WellRunner;
import dalrebex.Modules.Navigation.NavigationControl;
import dalrebex.Modules.Shooting.ShootingControl;

public class Bundle
{	
	/**
	 * Static, so one switch covers every instance; while it is false, onDebugRender returns at
	 * once.
	 */
	public static boolean ENABLE_DEBUG_RENDER = false;
	public final Drtikol drtikol;
	
// drtikol
	public final IAct act;
	public final AgentInfo info;
	public final FloydWarshallMap fwMap;
	public final IWorldView world;
	public final AdvancedLocomotion motion;
	public final UT2004Draw oldDraw;
	public final Weaponry weaponry;
	public final ImprovedShooting shooting;
	public final NavPoints navpoints;
	public final Visibility visibility;
	
// modules
	public final Listeners listeners;
	public final Enemy enemy;
	public final Drawing drawing;
	public final PrecisionMovement movement;
	public final RobertLee robertLee;
	public final NavigationControl navigation;
	public final ItemControl itemControl;
	public final UT2004PathExecutor<ILocated> pathExecutor;
	public final ShootingControl shootingControl;

	public Bundle(Drtikol drtikol)
	{
		// The controller's modules are copied before any behaviour module is built, so these
		// fields are already set when each module's constructor receives this.
		this.drtikol = drtikol;
		act = drtikol.getAct();
		info = drtikol.getInfo();
		fwMap = drtikol.getFwMap();
		world = drtikol.getWorld();
		motion = drtikol.getMove();
		oldDraw = drtikol.getDraw();
		weaponry = drtikol.getWeaponry();
		shooting = drtikol.getShoot();
		navpoints = drtikol.getNavpoints();
		visibility = drtikol.getVisibility();

		// Each module gets this while the constructor is still running, so fields assigned further
		// down (pathExecutor, navigation, listeners) are still null inside these constructors.
		enemy = new Enemy(this);
		drawing = new Drawing(this);
		robertLee = new RobertLee(this);
		movement = new PrecisionMovement(this);
		itemControl = new ItemControl(this);
		shootingControl = new ShootingControl(this);
		
		// The path executor walks paths through a LoqueNavigator whose low-level running is done
		// by a WellRunner on this bundle, and it gets three stuck detectors: by time, by position
		// and by distance.
		pathExecutor = new UT2004PathExecutor<ILocated>(drtikol.getBot(), info, motion, 
				new LoqueNavigator(drtikol.getBot(), info, motion, new WellRunner(this), new LogCategory("Movement")));
		pathExecutor.addStuckDetector(new UT2004TimeStuckDetector(drtikol.getBot(), 1500, 10000));
		pathExecutor.addStuckDetector(new UT2004PositionStuckDetector(drtikol.getBot()));
		pathExecutor.addStuckDetector(new UT2004DistanceStuckDetector(drtikol.getBot()));
		
		// Built after pathExecutor is assigned, so NavigationControl's constructor can already
		// reach it through this.
		navigation = new NavigationControl(this);
		listeners = new Listeners(this);
	}
	
	public void onLogic()
	{
		currentTime = drtikol.getInfo().getTime();
		enemy.onLogic();
		movement.onLogic();
		itemControl.onLogic();
		navigation.onLogic();
		shootingControl.onLogic();
		robertLee.onLogic();
	}
	
	public void onDebugRender()
	{
		if(!ENABLE_DEBUG_RENDER)return;
		drawing.clearAll();
	}
	
	/**
	 * Stays 0 until the first onLogic call, so now() reads 0 during construction and
	 * initialization.
	 */
	private double currentTime = 0f;
	public double now(){return currentTime;}
	
	public void onInitialize()
	{
		itemControl.onInitialize();
	}

}
