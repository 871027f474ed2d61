package gha.gladiatorBot.module.intel.itemMap.intel;

public interface IItemIntel {

    /**
     * Returns probability the item will be spawned at this spawn point at simulation time "when".
     */
    public double getItemSpawnedChance(double when);

    /**
     * Method combine() should handle only the following cases:
     * first = IPO, second = IPO
     * first = IPO, second = IAO
     * first = IPO, second = IRE
     * first = IAO, second = IPO
     * first = IAO, second = IAO
     * first = IAO, second = IRE
     * first = IRE, second = IPO
     * first = IRE, second = IAO
     * first = IRE, second = IRE
     */
    public IItemIntel combine(IItemIntel other);

    /**
     * The higher rank resolves combine, and a lower-ranked receiver delegates. Ranks are: absence
     * 1, presence 2, estimate 3, zero 4.
     */
    public long getCombineAuthorityRank();

}
