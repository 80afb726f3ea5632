/*
 * Starts the cloud server from the apps.json resource on a free port, points the SDK at it and
 * links two social tokens to names. It then boots the MIDlet headless and drives it to the main
 * menu before any test runs. Tests run in name order and share one running game, so each ends back
 * at the main menu, where the next one begins. Progress is judged by reading private fields of the
 * game's singletons through reflection and polling them with waitFor rather than by timing, and
 * keys reach the game through the emulator's display access.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltenor.app42.paas.sdk.jme.ServiceAPI;
import com.beltenor.app42.paas.sdk.jme.game.Game;
import com.beltenor.stub.cloud.CloudServer;
import component.CUtility;
import component.gameData;
import ingame.CIngameManager;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import mainmenu.CMainMenuManager;
import mainmenu.COptionManager;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator's headless mode against the cloud stand-in and plays it with
 * keys, watching the game's own state to know when a screen has been reached.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	/**
	 * Negative key codes that the emulated device uses for the left and right soft keys, fire and
	 * the directions; name entry sends letters as their char values instead.
	 */
	private static final int LSK = -6, RSK = -7, FIRE = -5, DOWN = -2, LEFT = -3, RIGHT = -4;
	private static final String GAME = "Dhoom:3 The Game";
	private static CloudServer cloud;

	@BeforeClass
	public static void start() throws Exception {
		try (InputStream in = GameTest.class.getResourceAsStream("/apps.json")) {
			// Port 0 lets the server take any free port, which getPort reads back for the base
			// URL.
			cloud = new CloudServer(0, new JSONObject(new String(in.readAllBytes(), "UTF-8")));
		}
		cloud.start();
		ServiceAPI.setBaseURL("http://127.0.0.1:" + cloud.getPort() + "/");
		// These links are made before the game starts; c_facebookGivesTheNameOrNothing relies on
		// ann-token resolving to Ann, while unknown-token has no link at all.
		api().buildSocialService().linkUserFacebookAccount("Ann", "ann-token");
		api().buildSocialService().linkUserFacebookAccount("BOB", "bob-token");
		// The system class loader makes the classes this test touches (gameData, the managers,
		// CCanvas) the same ones the game runs, so their static state is shared rather than held
		// in separate copies. The resizable device is set to 240 by 320.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320",
				"game.gameMidlet" });
		// Waits for main state 0 with the logo manager at logo state 2, the point at which FIRE
		// moves the game on to menu state 4, the main menu.
		waitFor("the splash", () -> manager() != null && manager().getCurrentState() == 0
				&& (Integer) field(field(manager(), "objLogoManager"), "iCurrentLogoState") == 2);
		press(FIRE);
		waitFor("the main menu", () -> menuState() == 4);
	}

	@AfterClass
	public static void stop() {
		cloud.stop();
	}

	@Test
	public void a_menusOptionsStoreAndStatistics() throws Exception {
		press(RSK);
		// RSK on the main menu raises the exit question, and a second RSK dismisses it without
		// quitting.
		waitFor("the exit question", () -> (Boolean) field(field(menus(), "objMainMenu"), "isGameExit"));
		press(RSK);
		waitFor("the exit question closed", () -> !(Boolean) field(field(menus(), "objMainMenu"), "isGameExit"));

		choose(MAIN_MENU, 1);
		waitFor("the options", () -> menuState() == 1);
		choose(OPTIONS, 0);
		// The first option flips record 4 from 0 to 1, and FIRE on it again flips it back, so
		// sound is left on.
		waitFor("sound off", () -> gameData.getData(4) == 1);
		press(FIRE);
		waitFor("sound on", () -> gameData.getData(4) == 0);
		// Option indexes 1 to 3 open option states 12, 13 and 14, since state - 11 gives the
		// index, and RSK returns to option state 15, the list.
		for (int state = 12; state <= 14; state++) {
			choose(OPTIONS, state - 11);
			int expected = state;
			waitFor("options state " + state, () -> optionState() == expected);
			if (state == 14) {
				// State 14 loads the top scores from the cloud, so RSK is pressed only once they
				// are in.
				waitFor("the top scores", () -> (Boolean) field(field(COptionManager.getInstance(), "objLeaderboard"), "isScoreLoaded"));
			}
			press(RSK);
			waitFor("the options again", () -> optionState() == 15);
		}
		press(RSK);
		waitFor("the main menu", () -> menuState() == 4);

		// 2800 in record 1 is exactly what the five purchases below spend, leaving 0, so the next
		// FIRE brings up popup 7, too few coins.
		gameData.saveData(1, 2800);
		choose(MAIN_MENU, 2);
		waitFor("the store", () -> menuState() == 2);
		// Each item is picked by the store's iIndex and bought with LSK; items 1 and 2 both raise
		// record 5, first to 1 and then to 2.
		int[][] items = { { 16, 2 }, { 5, 1 }, { 5, 2 }, { 6, 1 }, { 7, 1 } }; // record, value after buying
		for (int i = 0; i < items.length; i++) {
			choose(() -> field(menus(), "objStore"), "iIndex", i);
			press(LSK);
			int[] item = items[i];
			waitFor("item " + i + " bought", () -> gameData.getData(item[0]) == item[1]);
		}
		// Besides the record checked for each item, the purchases leave record 8 at 10 and record
		// 9 at 5.
		assertEquals(10, gameData.getData(8));
		assertEquals(5, gameData.getData(9));
		assertEquals(0, gameData.getData(1));
		press(FIRE);
		waitFor("too few coins", () -> (Integer) field(field(menus(), "objStore"), "iPopupMsgIndex") == 7);
		// The first RSK closes the popup and the second leaves the store.
		press(RSK);
		press(RSK);
		waitFor("the main menu", () -> menuState() == 4);

		choose(MAIN_MENU, 3);
		waitFor("the statistics", () -> menuState() == 3);
		press(RSK);
		waitFor("the main menu", () -> menuState() == 4);

		// a touch slid from the highlighted button onto another opens the one it is released on
		int[] buttonY = (int[]) field(field(menus(), "objMainMenu"), "iMenuButtonY");
		// The press lands on button 3 and the release on button 1, both at x 120 and 5 pixels into
		// each button, so option screen 1 must open.
		display().pointerPressed(120, buttonY[3] + 5);
		display().pointerReleased(120, buttonY[1] + 5);
		waitFor("the options by touch", () -> menuState() == 1);
		press(RSK);
		waitFor("the main menu", () -> menuState() == 4);
	}

	@Test
	public void b_playToGameOverThenSubmitWithInsertedName() throws Exception {
		// Records 5 and 8 are set to the values a_ leaves behind, so this test does not depend on
		// a_ having run.
		gameData.saveData(5, 1);
		gameData.saveData(8, 10);
		choose(MAIN_MENU, 0);
		// Play switches the main manager to state 2, and in-game state 4 there is the cut-scene
		// that RSK skips.
		waitFor("the cut-scene", () -> manager().getCurrentState() == 2 && ingameState() == 4);
		press(RSK);
		waitFor("the bike choice", () -> ingameState() == 2);
		press(FIRE);
		waitFor("the loaded road", () -> ingameState() == 0 && (Boolean) field(ingame(), "isStateLoaded"));
		// FIRE on the bike choice takes the current bike, which must be 1.
		assertEquals(1, CIngameManager.getInstance().getCurrentBike());
		press(FIRE);
		waitFor("the ride", () -> (Boolean) field(ingame(), "isNextOnLoading"));

		// These objects are read once and held, so the loop below relies on the play state keeping
		// the same bike and bullets objects for the whole ride.
		Object play = field(ingame(), "objIngameStatePlay");
		Object bike = field(play, "objPlayerBike");
		Object ammo = field(play, "objBullets");
		press(FIRE);
		waitFor("a bullet fired", () -> (Integer) field(ammo, "iAmmoCount") == 9);
		press(RSK);
		waitFor("the pause menu", () -> (Boolean) field(play, "isPaused"));
		press(RSK);
		waitFor("the ride again", () -> !(Boolean) field(play, "isPaused"));

		int held = 0;
		boolean savedOnce = false;
		long end = System.currentTimeMillis() + 40000;
		// Rides until the in-game state leaves 0 or 40 seconds pass. On each pass it dismisses the
		// control info with RSK, takes the Save Me offer once with FIRE, and steers toward the
		// road car, or toward the obstacle when there is no car.
		while (ingameState() == 0 && System.currentTimeMillis() < end) {
			if ((Boolean) field(play, "isCtrlInfoActive")) {
				press(RSK);
			} else if ((Boolean) field(play, "isSaveMeActive") && !savedOnce) {
				press(FIRE);
				savedOnce = true;
			}
			// ride into the traffic ahead to be caught
			Object target = field(play, "objRoadCar");
			if (target == null) {
				target = field(play, "objObstacle");
			}
			int want = 0;
			if (target != null) {
				int dx = (Integer) field(target, "iPosX") - (Integer) field(bike, "iPosX");
				// Steers only when more than 6 pixels off, so dx -10 gives LEFT while dx 4 holds
				// no key, which keeps the bike from jittering around the target.
				want = dx < -6 ? LEFT : dx > 6 ? RIGHT : 0;
			}
			// A direction key is held down across polls and released only when the wanted
			// direction changes, because press would release it at once.
			if (want != held) {
				if (held != 0) {
					display().keyReleased(held);
				}
				if (want != 0) {
					display().keyPressed(want);
				}
				held = want;
			}
			Thread.sleep(20);
		}
		// Releases any held key so that it does not carry over into the game over screen.
		if (held != 0) {
			display().keyReleased(held);
		}
		assertTrue("Save Me offered and used", savedOnce);
		// The game over screen counts only once any ad has closed, that is, when CCanvas.isShowAdd
		// is false.
		waitFor("the game over screen", () -> ingameState() == 1 && !CCanvas.isShowAdd);
		assertEquals(1, gameData.getData(16));
		int best = gameData.getData(12);
		assertTrue(best > 0);

		// With the token property cleared, the name is typed here letter by letter as char key
		// codes and is saved in string record 11.
		System.clearProperty("facebook.accessToken");
		press(RSK);
		press(LSK);
		waitFor("the name insert", () -> ingameState() == 3);
		for (char c : "BOB".toCharArray()) {
			press(c);
		}
		press(LSK);
		press(LSK);
		waitFor("the game over screen again", () -> ingameState() == 1);
		assertEquals("BOB", gameData.getString(11));
		press(RSK);
		press(LSK);
		waitFor("the question to post", () -> gameOverState() == 4);
		press(LSK);
		waitFor("the post", () -> gameOverState() == 6);

		// The cloud's top ten for GAME must lead with BOB and with the best score taken from
		// record 12.
		Game top = api().buildScoreBoardService().getTopNRankers(GAME, Integer.valueOf(10));
		Game.Score score = (Game.Score) top.getScoreList().elementAt(0);
		assertEquals("BOB", score.getUserName());
		assertEquals(best, score.getValue().intValue());

		press(RSK);
		waitFor("the main menu", () -> manager().getCurrentState() == 1 && menuState() == 4);
		choose(MAIN_MENU, 1);
		waitFor("the options", () -> menuState() == 1);
		choose(OPTIONS, 3);
		waitFor("the top scores", () -> optionState() == 14
				&& (Boolean) field(field(COptionManager.getInstance(), "objLeaderboard"), "isScoreLoaded"));
		// The game's own leaderboard must show the same single entry.
		assertEquals("BOB", ((String[]) field(field(COptionManager.getInstance(), "objLeaderboard"), "strArrTopName"))[0]);
		assertEquals(1, field(field(COptionManager.getInstance(), "objLeaderboard"), "iTotalTopScores"));
		press(RSK);
		press(RSK);
		waitFor("the main menu", () -> menuState() == 4);
	}

	@Test
	public void c_facebookGivesTheNameOrNothing() {
		gameData.saveData(11, "");
		System.setProperty("facebook.accessToken", "unknown-token");
		assertFalse(CUtility.fbConnect());
		assertEquals("", gameData.getString(11));
		System.setProperty("facebook.accessToken", "ann-token");
		assertTrue(CUtility.fbConnect());
		assertEquals("Ann", gameData.getString(11));
		assertTrue(CUtility.fbStatusUpdate("Ann", 1234));
		assertFalse(CUtility.fbStatusUpdate("Carl", 1234));
	}

	@Test
	public void d_leaderboardConnectsOffTheGameLoop() throws Exception {
		// The base URL points at a socket that is bound but never read from, so the score request
		// gets no answer. RSK must still leave state 14, which shows the scores are loaded off the
		// game loop. The finally block restores the cloud's URL even if a wait fails.
		try (ServerSocket silent = new ServerSocket(0)) {
			ServiceAPI.setBaseURL("http://127.0.0.1:" + silent.getLocalPort() + "/");
			choose(MAIN_MENU, 1);
			waitFor("the options", () -> menuState() == 1);
			choose(OPTIONS, 3);
			waitFor("the top scores", () -> optionState() == 14);
			press(RSK);
			waitFor("the options while the scores never come", () -> optionState() == 15);
		} finally {
			ServiceAPI.setBaseURL("http://127.0.0.1:" + cloud.getPort() + "/");
		}
		press(RSK);
		waitFor("the main menu", () -> menuState() == 4);
	}

	/**
	 * The suppliers return the menu classes, whose index fields are static, so field reads them
	 * through the Class. choose compares a supplier with MAIN_MENU by identity to pick the field
	 * name.
	 */
	private static final Supplier<Object> MAIN_MENU = () -> mainmenu.CMainMenu.class;
	private static final Supplier<Object> OPTIONS = () -> mainmenu.COptionMenu.class;

	/** Moves down a menu until its index field (static for the two menus) is at idx, then selects. */
	private static void choose(Supplier<Object> screen, int idx) throws InterruptedException {
		choose(screen, screen == MAIN_MENU ? "menuIdx" : "iOptionMenuIdx", idx);
	}

	private static void choose(Supplier<Object> screen, String name, int idx) throws InterruptedException {
		// Presses DOWN at most 8 times while the index differs, then asserts that it arrived, so
		// an index that is never reached fails at the assert rather than looping forever.
		for (int i = 0; i < 8 && (Integer) field(screen.get(), name) != idx; i++) {
			press(DOWN);
		}
		assertEquals(idx, field(screen.get(), name));
		press(FIRE);
	}

	private static ServiceAPI api() {
		return new ServiceAPI("YOUR_APP42_API_KEY", "YOUR_APP42_SECRET_KEY");
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Presses and releases a key, then gives the game two frames to take it. */
	private static void press(int key) throws InterruptedException {
		display().keyPressed(key);
		display().keyReleased(key);
		Thread.sleep(3000 / CCanvas.FPS);
	}

	private static CMainGameManager manager() {
		return CMainGameManager.getInstance();
	}

	private static Object menus() {
		return CMainMenuManager.getInstance();
	}

	private static int menuState() {
		return (Integer) field(menus(), "iCurrentMenuState");
	}

	private static int optionState() {
		return (Integer) field(COptionManager.getInstance(), "iCurrentState");
	}

	private static Object ingame() {
		return CIngameManager.getInstance();
	}

	private static int ingameState() {
		return (Integer) field(ingame(), "iCurrentState");
	}

	private static int gameOverState() {
		return (Integer) field(field(ingame(), "objGameOverScreen"), "Current_SubState");
	}

	/**
	 * Reads a declared field even when it is private. A Class argument reads a static field of
	 * that class, since f.get ignores the object for statics, and anything else reads an instance
	 * field of its exact class, so inherited fields are not found. A wrong name fails the test.
	 */
	private static Object field(Object o, String name) {
		try {
			Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Polls every 10 ms for up to 10 seconds. A NullPointerException, for example from unboxing a
	 * field that is still null, counts as not yet reached rather than as a failure.
	 */
	private static void waitFor(String what, BooleanSupplier reached) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			try {
				if (reached.getAsBoolean()) {
					return;
				}
			} catch (NullPointerException e) {
				// the screen is being built
			}
			Thread.sleep(10);
		}
		throw new AssertionError("did not reach " + what);
	}
}
