// Part of the UT2004 server stand-in: its settings, read from system properties.
//   ut2004.map        map file (default: the DM-StandinArena bundled here)
//   ut2004.time       match length in game seconds (default 120)
//   ut2004.opponents  number of stand-in native bots (default 1)
//   ut2004.seed       random seed (default: a new one, printed at the start)
//   ut2004.paced      true plays at wall-clock speed, false as fast as it can (default true)
package ut2004.server;

public final class Settings {

    public final String map;
    public final double time;
    public final int opponents;
    public final long seed;
    public final boolean paced;

    private Settings(String map, double time, int opponents, long seed, boolean paced) {
        this.map = map;
        this.time = time;
        this.opponents = opponents;
        this.seed = seed;
        this.paced = paced;
    }

    public static Settings fromSystemProperties() {
        String seed = System.getProperty("ut2004.seed");
        return new Settings(System.getProperty("ut2004.map"),
                Double.parseDouble(System.getProperty("ut2004.time", "120")),
                Integer.parseInt(System.getProperty("ut2004.opponents", "1")),
                seed == null ? System.nanoTime() : Long.parseLong(seed),
                Boolean.parseBoolean(System.getProperty("ut2004.paced", "true")));
    }

}
