/*
 * Shows the bot's internal state in a desktop window split into three stacked, scrollable text
 * panes: opponent and item intel, the current objective, and basic status. The constructor builds
 * and shows the window. refresh, called from the bot's logic each tick, rebuilds all three texts
 * from scratch out of modules reached through Setup and replaces each pane's contents. Closing the
 * window ends the process.
 */
package gha.gladiatorBot.module;

import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;

import gha.gladiatorBot.module.attribute.Life;
import gha.gladiatorBot.module.intel.opponent.IOpponentIntel;
import gha.gladiatorBot.task.ITask;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LiveDisplay extends Frame {

	protected static final long serialVersionUID = 1L;
	
	protected Setup setup;
	
	/**
	 * One pane per row of the 3-by-1 grid, top to bottom in this order.
	 */
	protected ScrolledTextArea intelText, objectiveText, statusText;
	
	public LiveDisplay(Setup setup) {
		this.setup = setup;
		this.setTitle("GladiatorBot live display");
		this.setSize(800, 600);
		this.setVisible(true);
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(3,1));
		this.add(panel);
		panel.setVisible(true);
		intelText = new ScrolledTextArea();
		panel.add(intelText.getFrame());
		objectiveText = new ScrolledTextArea();
		panel.add(objectiveText.getFrame());
		statusText = new ScrolledTextArea();
		panel.add(statusText.getFrame());
		// Closing the window calls System.exit, which stops the whole JVM, the bot included.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		// The panel and panes were added after the first setVisible, so the frame is shown and
		// validated again to lay them out.
		this.setVisible(true);
		this.validate();
	}
	
	public void refresh() {
		StringBuilder text = new StringBuilder();
		// Only inventory spots holding the UDamage pack get a line. Each line shows the item intel
		// and its spawn chance at the current game time.
		for (NavPoint navPoint : setup.getWorld().getAll(NavPoint.class).values()) {
			if (navPoint.isInvSpot() && navPoint.getItemClass() == UT2004ItemType.U_DAMAGE_PACK) {
				text.append("UDAMAGE SPAWN CHANCE: " + setup.getIntel().getItemMap().getItemIntel(navPoint) + " " + setup.getIntel().getItemMap().getItemSpawnedChance(navPoint, setup.info.getTime()) + "\n");
			}
		}
		
		List<Player> players = new ArrayList<Player>(setup.getPlayers().getEnemies().values());
		java.util.Collections.sort(players, new Comparator<Player>() {
			@Override
			public int compare(Player o1, Player o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		IOpponentIntel playerIntel = setup.getIntel().getOpponentIntel();
		// The whole opponent section is skipped while no opponent player is known.
		if (playerIntel.getPlayer() != null) {
			Life life = playerIntel.getAttributeSheet().getLife();
			text.append(playerIntel.getPlayer().getName() + ":\n");
			// After the effective hp, the bracketed numbers are health, low armor and high armor,
			// in that order.
			text.append("\teffective hp: " + playerIntel.getAttributeSheet().getEffectiveHp() + "  (" + life.getHealth() + "/" + life.getLowArmor() + "/" + life.getHighArmor() + ")\n");
			text.append("\tdistance est: " + setup.getInfo().getDistance(playerIntel.getWhereabouts().getEpiCenter()) + "\n");
			if (playerIntel.getAttributeSheet().getUltraDamageEndTime() != null) {
				// Prints the time remaining, end time minus now: an end time of 130 at time 100
				// prints 30.
				text.append("\thas ultra damage " + (playerIntel.getAttributeSheet().getUltraDamageEndTime() - setup.getInfo().getTime()) + "\n");
			}
			text.append("\tlocation: inside navpoint area of size " + playerIntel.getWhereabouts().getAreaSize() + ":\n");
			List<String> area = new ArrayList<String>(playerIntel.getWhereabouts().getAreaSize());
			for (NavPoint navPoint : playerIntel.getWhereabouts().getArea()) {
				// Keeps only the segment of each nav point id between its first and second dot.
				area.add(navPoint.getId().getStringId().split("\\.")[1]);
			}
			// Sorted alphabetically, so the grid order does not depend on the iteration order of
			// the area.
			java.util.Collections.sort(area);
			long i = 0;
			long lineCount = 1;
			text.append("\t\t");
			for (String navPoint : area) {
				// Pads each name with spaces to 20 columns; names of 20 or more characters get no
				// padding. The monospaced font keeps the columns aligned.
				text.append(navPoint + "                     ".substring(0, Math.max(0, 20 - navPoint.length())));
				// i counts the names already in the current row, so a newline follows every fifth
				// name.
				if (i != 4) {
					i++;
					continue;
				}
				text.append("\n\t\t");
				i = 0;
				// lineCount counts rows. When it reaches 30, the list is cut with "..." after 29
				// full rows, that is 145 names.
				if (++lineCount == 30) {
					text.append("...");
					break;
				}
			}
			// Pads with blank lines up to 30 rows so the section keeps a fixed height. With 12
			// names the loop ends at lineCount 3 and this adds 28 newlines.
			while (lineCount++ <= 30) {
				text.append("\n");
			}
			text.append("\n");
		}
		intelText.setText(text.toString());
		
		text = new StringBuilder();
		// The objective's name goes first, then each line of its description indented by a tab.
		ITask task = setup.getBrain().getCurrentObjective();
		text.append("Current task: " + task.toString() + "\n");
		for (String line : task.getDescription().split("\n")) {
			text.append("\t" + line + "\n");
		}
		objectiveText.setText(text.toString());
		
		text = new StringBuilder();
		text.append("name: " + setup.getInfo().getName() + "\n");
		text.append("is shooting: " + setup.getInfo().isShooting() + "\n");
		text.append("is navigating: " + setup.getNavigation().isExecuting() + "\n");
		text.append("is moving: " + setup.getInfo().isMoving() + "\n");
		text.append("movement state: " + setup.getMovement().getState() + "\n");
		text.append("adrenaline: " + setup.getInfo().getAdrenaline() + "\n");
		statusText.setText(text.toString());
	}
	
	/**
	 * Pairs a monospaced JTextArea with the scroll pane that wraps it; only the scroll pane is
	 * added to the layout.
	 */
	protected static class ScrolledTextArea {
		protected JTextArea text;
		protected JScrollPane scroll;
		public ScrolledTextArea() {
			text = new JTextArea();
			text.setFont(new Font("Monospaced", Font.PLAIN, 12));
			text.setVisible(true);
			scroll = new JScrollPane(text);
			// The vertical scrollbar is always shown; the horizontal one appears only when a line
			// is wider than the pane.
			scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scroll.setVisible(true);
		}
		public void setText(String text) {
			this.text.setText(text);
		}
		/**
		 * Returns the scroll pane rather than the text area, since the pane is the component that
		 * contains the area.
		 */
		public JComponent getFrame() {
			return scroll;
		}
	}
	
}
