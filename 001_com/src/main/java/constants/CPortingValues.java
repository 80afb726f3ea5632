package constants;

/**
 * Values of the game that depend on the handset: menu size, store prices, power-up times, levels.
 */
public class CPortingValues {
    /** Buttons on the main menu and on the option menu. */
    public static final int iMaxLabelsOnMenu = 4;

    /** Coins for the next magnet star, by stars owned (0..4). */
    public static final int[] COST_MAGNET = { 300, 600, 1200, 2400, 4800 };
    /** Coins for the next shield star, by stars owned (0..4). */
    public static final int[] COST_SHIELD = { 300, 600, 1200, 2400, 4800 };

    /** Seconds a magnet lasts, by stars owned (0..5). */
    public static final int[] AMOUNT_MAGNET_TIME = { 6, 8, 10, 12, 14, 16 };
    /** Seconds a shield lasts, by stars owned (0..5). */
    public static final int[] AMOUNT_SHIELD_TIME = { 5, 7, 9, 11, 13, 15 };

    /** Distance in metres at which each level (0..15) ends. */
    public static final int[] LEVEL_UP_DIST = { 600, 1200, 2000, 3000, 4500, 6000, 7500, 9000,
            11000, 13000, 15500, 18000, 21000, 24000, 27000, 30000 };
}
