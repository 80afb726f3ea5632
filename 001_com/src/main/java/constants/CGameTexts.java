package constants;

/**
 * The texts of the game: store messages, tips, dialogues, connection messages and game-over lines.
 */
public class CGameTexts {
    /** Store popups: 0-6 ask to buy each item, 7 too few coins, 8 fully upgraded. */
    public static final String[] strArrStorePopupMsg = {
        "Buy one Save Me? It brings you back after you are caught.",
        "Buy the Bullet Bike? It comes with 10 bullets.",
        "Buy the Missile Bike? It comes with 5 missiles.",
        "Buy 10 more bullets?",
        "Buy 5 more missiles?",
        "Upgrade the Magnet? It will last longer.",
        "Upgrade the Shield? It will last longer.",
        "Not enough coins! Ride more to collect them.",
        "Fully upgraded!"
    };

    /** Store labels: [0] buy, [1] owned. */
    public static final String[] strArrStoreBuyStatus = { "BUY", "OWNED" };

    /** Tips on the loading screen. */
    public static final String[] strArrTip = {
        "Tip: Keep to the lanes free of traffic to ride further.",
        "Tip: Collect coins to buy bikes, bullets and upgrades in the store.",
        "Tip: A Save Me brings you back when the police catch you.",
        "Tip: Shoot the cars ahead with the Bullet Bike or the Missile Bike.",
        "Tip: Upgrade the Magnet and the Shield so they last longer."
    };

    /** What the police officer says. */
    public static final String[] strArrJayDialig = {
        "Stop right there! You cannot outrun us.",
        "All units, the bike is heading downtown!",
        "Pull over now!"
    };

    /** What his partner says. */
    public static final String[] strArrAliDialig = {
        "He is too fast, sir!",
        "We are right behind him!",
        "Block the road ahead!"
    };

    /** Game over popup: 0 name, 1 submit, 2 ask to post, 3 posting, 4 done, 5 error. */
    public static final String[] strArrConnectionMsg = {
        "Getting your name from Facebook",
        "Submitting your score",
        "Score submitted! Post it on Facebook?",
        "Posting on Facebook",
        "Posted on Facebook!",
        "Error! Check your connection and try again."
    };

    /** Lines of the game over screen. */
    public static final String[] strGameOver = {
        "They got you this time. Ride again!",
        "Nice ride! Can you go further?",
        "The police were faster today."
    };
}
